/*
 * Checks the final screen's two buttons end to end. Save writes one new gallery picture that the
 * camera screen's thumbnail then opens, while cancel writes nothing and leaves openPath with
 * nothing to show.
 */
package magic.flash.black.whistle.selfie.camera.birds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinalTest {

	static Activity finalScreen() {
		// The final screen reads this static bitmap in onCreate, so it is set before the screen
		// starts; 300x400 gives a 120x160 thumbnail.
		Whistle_Camera_Activity.camera_final_bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
		return Robolectric.setupActivity(Whistle_Final_Activity.class);
	}

	@Test
	public void saveKeepsThePictureAndTheCameraScreenOpensIt() throws Exception {
		File older = GalleryTest.picture("older.png");
		// This file is a minute older than the save, so opening the newest picture must pick the
		// saved one.
		older.setLastModified(System.currentTimeMillis() - 60000);
		Activity saving = finalScreen();
		saving.findViewById(R.id.btn_save).performClick();
		assertTrue(saving.isFinishing());
		// Every file except older.png is new from the save.
		File[] saved = GalleryTest.galleryFolder().listFiles((dir, name) -> !name.equals("older.png"));
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".png"));

		Activity camera = Robolectric.setupActivity(Whistle_Camera_Activity.class);
		View thumbnail = camera.findViewById(R.id.thumbnail);
		assertEquals(View.VISIBLE, thumbnail.getVisibility());
		assertEquals(View.VISIBLE, camera.findViewById(R.id.thumbnail_container).getVisibility());
		thumbnail.performClick();
		Intent view = HomeTest.next(camera);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(saved[0]), view.getData());
		assertEquals("image/*", view.getType());
	}

	@Test
	public void cancelWritesNothingAndNoPictureOpensNothing() {
		Activity cancelling = finalScreen();
		cancelling.findViewById(R.id.btn_cancel).performClick();
		assertTrue(cancelling.isFinishing());
		// Cancel leaves even the folder uncreated, since only save runs mkdirs.
		assertFalse(GalleryTest.galleryFolder().exists());
		assertFalse(new File(cancelling.getFilesDir(), "lastThumb.png").exists());

		new OpenGalleryActivity().openPath(cancelling, GalleryTest.galleryFolder().getPath());
		// A missing folder lists as null and openPath starts nothing, so next returns null.
		assertNull(HomeTest.next(cancelling));
	}
}
