/*
 * Covers the gallery screen and its single-picture viewer, using real files in the folder the
 * final screen saves into. The tests cover listing pictures with dates, opening one, the empty
 * state, sharing, going home and deleting after a confirmation. galleryFolder and picture are
 * shared with FinalTest.
 */
package magic.flash.black.whistle.selfie.camera.birds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	// The gallery's folder, the one the final screen saves into.
	static File galleryFolder() {
		Context context = RuntimeEnvironment.getApplication();
		// The path is built the same way as the save path, from external storage plus the
		// AccountName and FolderName strings, so both sides agree.
		return new File(Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.AccountName)
				+ "/" + context.getString(R.string.FolderName));
	}

	static File picture(String name) throws Exception {
		File file = new File(galleryFolder(), name);
		// Creates the folder first, since a test may start on empty storage.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Writes a real, tiny PNG rather than an empty file.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void listsPicturesWithDatesAndOpensTheTappedOne() throws Exception {
		picture("one.png");
		File two = picture("two.png");
		// A non-picture file that the list must leave out, so three files give two items.
		new File(galleryFolder(), "notes.txt").createNewFile();
		Activity folder = Robolectric.setupActivity(Folder.class);
		GridView grid = (GridView) folder.findViewById(R.id.mywork_gridView);
		assertEquals(View.GONE, folder.findViewById(R.id.mywork_noimage).getVisibility());
		assertEquals(2, grid.getAdapter().getCount());
		View item = grid.getAdapter().getView(0, null, grid);
		assertFalse(((TextView) item.findViewById(R.id.mywork_grid_date)).getText().toString().isEmpty());

		// The listing order is not fixed, so the position of two.png is found from the items'
		// paths.
		int position = ((ImageItem) grid.getAdapter().getItem(0)).getImagePath().equals(two.getAbsolutePath()) ? 0 : 1;
		grid.performItemClick(null, position, position);
		Intent view = HomeTest.next(folder);
		assertEquals(FolderView.class.getName(), view.getComponent().getClassName());
		// The viewer gets the tapped file's absolute path under imgPath.
		assertEquals(two.getAbsolutePath(), view.getStringExtra("imgPath"));
	}

	@Test
	public void withoutPicturesSaysSo() {
		Activity folder = Robolectric.setupActivity(Folder.class);
		assertEquals(View.VISIBLE, folder.findViewById(R.id.mywork_noimage).getVisibility());
		// With no pictures, the empty message replaces the grid.
		assertEquals(View.GONE, folder.findViewById(R.id.mywork_gridView).getVisibility());
	}

	@Test
	public void viewerSharesDeletesAndGoesHome() throws Exception {
		File file = picture("shot.png");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), FolderView.class).putExtra("imgPath", file.getPath());
		Activity viewer = Robolectric.buildActivity(FolderView.class, open).setup().get();

		viewer.findViewById(R.id.share_lay).performClick();
		Intent chooser = HomeTest.next(viewer);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent, whose stream is the file's URI.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));

		viewer.findViewById(R.id.home_lay).performClick();
		assertEquals(Video_Home_Activity.class.getName(), HomeTest.next(viewer).getComponent().getClassName());

		viewer.findViewById(R.id.delete_lay).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Tapping delete only asks; the file stays until the positive button is pressed.
		assertTrue(file.exists());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the work queued on the main thread run before the file and the toast are checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(file.exists());
		assertEquals("Creation deleted.", ShadowToast.getTextOfLatestToast());
	}
}
