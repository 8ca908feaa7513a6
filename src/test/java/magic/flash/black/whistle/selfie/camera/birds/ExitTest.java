/*
 * Checks the exit screen against a local promo catalog. The screen lists four other apps with
 * icons and ratings, opens store pages for a tapped app and for this app, ignores back, and
 * returns home on close; without a network it asks the user to connect.
 */
package magic.flash.black.whistle.selfie.camera.birds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {
	@Rule
	public TemporaryFolder catalog = new TemporaryFolder();

	@Test
	public void listsTheOtherAppsAndItsButtonsWork() throws Exception {
		// The server is stopped in the finally, so it ends even when an assertion fails.
		HttpServer server = Promo.serve(catalog.getRoot());
		try {
			final Activity exit = Robolectric.setupActivity(ExitActivity.class);
			final GridView grid = (GridView) exit.findViewById(R.id.gridView_exit);
			// Loading is asynchronous, so the test waits for the adapter before counting.
			Promo.waitUntil(() -> grid.getAdapter() != null);
			assertEquals(4, grid.getAdapter().getCount());

			for (int i = 0; i < 4; i++) {
				View item = grid.getAdapter().getView(i, null, grid);
				assertNotNull(item.findViewById(R.id.exit_page_listitem_layout).getBackground());
				assertNotNull(((ImageView) item.findViewById(R.id.exit_page_apprating)).getDrawable());
				// No listed app may be this app itself.
				assertNotEquals(exit.getPackageName(),
						((VideoExitItem.VideoExitAllData) grid.getAdapter().getItem(i)).getPkgName());
			}
			// Clicking the third item opens that app's store page by package name.
			grid.performItemClick(null, 2, 2);
			assertEquals("market://details?id=" + ((VideoExitItem.VideoExitAllData) grid.getAdapter().getItem(2)).getPkgName(),
					HomeTest.next(exit).getDataString());

			exit.findViewById(R.id.rate).performClick();
			assertEquals("market://details?id=" + exit.getPackageName(), HomeTest.next(exit).getDataString());
			exit.onBackPressed();
			// Back alone does not leave this screen; only close does.
			assertFalse(exit.isFinishing());
			exit.findViewById(R.id.close).performClick();
			assertEquals(Video_Home_Activity.class.getName(), HomeTest.next(exit).getComponent().getClassName());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void offlineAsksToConnect() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the screen see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.setupActivity(ExitActivity.class);
		assertEquals("Please Connect Internet !!!!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
