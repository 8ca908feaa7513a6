/*
 * Checks the home screen reached through the launcher: its three buttons, where they and back
 * lead, and the promotion area filled from a local catalog. launch resolves whatever activity the
 * manifest marks as launcher. next, which the other tests use too, takes the next intent an
 * activity started.
 */
package magic.flash.black.whistle.selfie.camera.birds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.Button;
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

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Rule
	public TemporaryFolder catalog = new TemporaryFolder();

	// Starts the activity that the manifest's MAIN/LAUNCHER filter names.
	static Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0);
		Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		// The activity is built with the MAIN intent, so it sees the same intent a launcher would
		// send.
		return Robolectric.buildActivity(type, main).setup().get();
	}

	@Test
	public void launcherOpensHomeWithItsThreeButtons() throws Exception {
		Activity home = launch();
		// The launcher entry must be the home screen.
		assertEquals(Video_Home_Activity.class, home.getClass());
		for (int id : new int[] {R.id.btn_create_song, R.id.btn_your_song, R.id.btn_rate_song}) {
			Button button = (Button) home.findViewById(id);
			assertEquals(View.VISIBLE, button.getVisibility());
			// Each button must have some text, not just exist.
			assertNotEquals("", button.getText().toString());
		}
	}

	@Test
	public void buttonsAndBackOpenTheirScreens() throws Exception {
		Activity home = launch();
		home.findViewById(R.id.btn_create_song).performClick();
		assertEquals(Whistle_Camera_Activity.class.getName(), next(home).getComponent().getClassName());
		home.findViewById(R.id.btn_your_song).performClick();
		assertEquals(Folder.class.getName(), next(home).getComponent().getClassName());
		home.findViewById(R.id.btn_rate_song).performClick();
		// Rate opens the developer's store page over https, unlike the market links used for
		// single apps.
		assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer",
				next(home).getDataString());
		home.onBackPressed();
		// Back on home opens the exit screen rather than just leaving.
		assertEquals(ExitActivity.class.getName(), next(home).getComponent().getClassName());
	}

	@Test
	public void promotionsShowTwoGiftsAndThreeOtherApps() throws Exception {
		HttpServer server = Promo.serve(catalog.getRoot());
		try {
			final Activity home = launch();
			final ImageView gift = (ImageView) home.findViewById(R.id.top_gift);
			final ImageView giftLeft = (ImageView) home.findViewById(R.id.top_gift_left);
			// The images and the grid arrive after a fetch, so the test waits for the grid and
			// both gift images.
			Promo.waitUntil(() -> home.findViewById(R.id.bottom_gridview) != null
					&& gift.getDrawable() != null && giftLeft.getDrawable() != null);
			assertEquals(View.VISIBLE, home.findViewById(R.id.top_lay).getVisibility());
			// The left gift's container is animated.
			assertNotNull(home.findViewById(R.id.top_lay_left).getAnimation());

			GridView grid = (GridView) home.findViewById(R.id.bottom_gridview);
			assertEquals(3, grid.getAdapter().getCount());
			for (int i = 0; i < 3; i++) {
				VideoExitItem.VideoExitAllData app = (VideoExitItem.VideoExitAllData) grid.getAdapter().getItem(i);
				// This app is never offered among the three.
				assertNotEquals(home.getPackageName(), app.getPkgName());
			}
			// Position 1 is tapped and its package read back to check the store link.
			grid.performItemClick(null, 1, 1);
			String picked = ((VideoExitItem.VideoExitAllData) grid.getAdapter().getItem(1)).getPkgName();
			assertEquals("market://details?id=" + picked, next(home).getDataString());
		} finally {
			server.stop(0);
		}
	}

	static Intent next(Activity activity) {
		// Each call takes the next started intent off the queue, and returns null once none is
		// left.
		return shadowOf(activity).getNextStartedActivity();
	}
}
