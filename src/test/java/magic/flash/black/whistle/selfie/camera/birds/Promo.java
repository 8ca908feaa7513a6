package magic.flash.black.whistle.selfie.camera.birds;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

// Serves a catalog of this app and four others on every promotion path through stubs/PromoServer.
class Promo {
	static final String[] PATHS = {"FrontLinks/front.php", "GiftLinks/static.php",
			"MagicalFlashBlackBirds/MagicFlashBlackExit/magicflashbirdsexit.php"};

	static HttpServer serve(File root) throws Exception {
		StringBuilder data = new StringBuilder("{\"data\":[");
		for (String pkg : new String[] {"magic.flash.black.whistle.selfie.camera.birds", "a.one", "b.two", "c.three", "d.four"}) {
			data.append("{\"AppName\":\"App ").append(pkg).append("\",\"PkgName\":\"").append(pkg)
					.append("\",\"AppIcon\":\"http://www.backend.example/icon.png\"},");
		}
		// Swaps the comma left after the last entry for the closing bracket; the list is never
		// empty, so the opening '[' is never overwritten.
		data.setCharAt(data.length() - 1, ']');
		data.append('}');
		for (String path : PATHS) {
			File file = new File(root, path);
			// The paths are nested, for example two folders deep for the exit page, so parent
			// folders must exist before the write.
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
		}
		// Files.copy without options throws if icon.png already exists, so root must be a fresh
		// folder for each call.
		Files.copy(new File("stubs/promo/icons/birds.png").toPath(), new File(root, "icon.png").toPath());
		// PromoServer is in the unnamed package, which Java code in a named package cannot import,
		// so it is found and called by reflection.
		return (HttpServer) Class.forName("PromoServer").getMethod("start", File.class).invoke(null, root);
	}

	// Runs the main looper until the background fetches have shown what the condition asks.
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// At most 200 rounds, about ten seconds, and the loop simply returns on timeout without
		// failing.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			// The sleep gives background threads real time, and idleFor then advances the paused
			// main looper by the same 50 ms and runs what fell due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}
}
