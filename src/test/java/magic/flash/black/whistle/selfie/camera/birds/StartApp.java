/*
 * Manual run of the home screen against the served catalog; HomeTest.launch supplies the started
 * activity. The wait ends once bottom_gridview exists and has a child, or after about ten seconds
 * without failing, so the picture can still show an empty grid.
 */
package magic.flash.black.whistle.selfie.camera.birds;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// The README's start: opens the launcher activity, waits for the promotion back ends, prints the
// screen's texts and writes target/home.png. Run with: mvn -q test -Dtest=StartApp
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		final Activity home = HomeTest.launch();
		// The null check runs first and && short-circuits, so the cast never sees a missing view.
		Promo.waitUntil(() -> home.findViewById(R.id.bottom_gridview) != null
				&& ((ViewGroup) home.findViewById(R.id.bottom_gridview)).getChildCount() > 0);
		View screen = home.getWindow().getDecorView();
		print(screen);
		// createBitmap throws on a zero width or height, so the decor view must already be laid
		// out; NATIVE graphics mode is what makes draw render real pixels.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The target folder must already exist, or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/home.png");
	}

	/**
	 * Walks the tree depth-first in child order; isShown also needs every ancestor visible, so
	 * texts under a hidden group are visited but not printed.
	 */
	static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
