/*
 * Drives the camera screen under Robolectric with shadow cameras and sensors. It covers switching
 * cameras, pausing, preview sizing, flash and zoom controls, a camera without those features, and
 * a whistle broadcast that leads to a counted, upright shot. JpegCamera replaces takePicture so
 * the screen gets real JPEG bytes, while twoCameras, press and icon set up devices and inspect
 * controls.
 */
package magic.flash.black.whistle.selfie.camera.birds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;

import magic.flash.black.whistle.selfie.camera.birds.service.WhistleDetectionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraTest.JpegCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {

	// A camera that hands the shot over as a JPEG, as a device does.
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		/**
		 * The test sets these bytes before the shutter; every takePicture afterwards hands them
		 * over.
		 */
		static byte[] jpeg;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback picture) {
			// Only the final callback runs, at once and with a null camera; the shutter and raw
			// callbacks are never called.
			picture.onPictureTaken(jpeg, null);
		}
	}

	// A back camera (0) and a front one (1), with flash modes off/auto/on/torch and zoom up to 30,
	// or plain ones with only flash off and no zoom.
	static void twoCameras(boolean full) {
		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = id;
			ShadowCamera.addCameraInfo(id, info);
			Camera camera = Camera.open(id);
			Camera.Parameters parameters = camera.getParameters();
			shadowOf(parameters).setSupportedFlashModes(full ? new String[] {"off", "auto", "on", "torch"} : new String[] {"off"});
			if (full) {
				parameters.set("zoom-supported", "true");
				parameters.set("max-zoom", 30);
			}
			// The changes count only once the parameters are set back on the camera.
			camera.setParameters(parameters);
		}
	}

	/**
	 * Reads the zoom from whichever camera the screen opened last.
	 */
	static int zoom() {
		return Camera.open(ShadowCamera.getLastOpenedCameraId()).getParameters().getZoom();
	}

	/**
	 * Each press sends a down event and an up event, as a key press does on a device.
	 */
	static void press(Activity camera, int key, int times) {
		for (int i = 0; i < times; i++) {
			camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
	}

	/**
	 * Returns the resource id the ImageView's drawable was made from, which tells the flash icons
	 * apart.
	 */
	static int icon(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void previewSwitchesCamerasCyclesFlashAndZooms() {
		twoCameras(true);
		ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE));
		// The accelerometer gives the screen an orientation sensor to register and, on pause,
		// drop.
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ActivityController<Whistle_Camera_Activity> controller = Robolectric.buildActivity(Whistle_Camera_Activity.class).setup();
		Activity camera = controller.get();
		ViewGroup preview = (ViewGroup) camera.findViewById(R.id.camera_preview);
		assertTrue(preview.getChildAt(0) instanceof CameraPreview);
		// The screen opens the front camera, id 1, first.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());

		camera.findViewById(R.id.camera_rotation).performClick();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		// Switching replaces the preview view rather than adding a second one.
		assertEquals(1, preview.getChildCount());

		// Leaving stops the orientation sensor; coming back reopens the same camera.
		controller.pause();
		assertTrue(sensors.getListeners().isEmpty());
		controller.resume();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertEquals(1, preview.getChildCount());

		// The preview takes the largest size that fits the portrait view, else the smallest.
		CameraPreview live = (CameraPreview) preview.getChildAt(0);
		assertNull(live.getPreviewSize());
		// With sizes 320x240 and 640x480 offered, a 200x300 view fits neither turned size
		// (240x320, 480x640), so the smallest, 320 wide, is taken. A 480x800 view fits 480x640,
		// the largest, so 640 is taken.
		live.surfaceChanged(live.getHolder(), 0, 200, 300);
		assertEquals(320, live.getPreviewSize().width);
		live.surfaceChanged(live.getHolder(), 0, 480, 800);
		assertEquals(640, live.getPreviewSize().width);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Once the main thread's queued work has run, the container's height equals the preview's
		// width, since the turned picture's height is the camera's width.
		assertEquals(640, preview.getLayoutParams().height);

		ImageView flash = (ImageView) camera.findViewById(R.id.camera_flash);
		assertEquals(R.drawable.flash_off, icon(flash));
		// The torch mode is offered but is not part of the cycle, which goes off, auto, on and
		// back to off.
		int[] expected = {R.drawable.flash_auto, R.drawable.flash_on, R.drawable.flash_off};
		for (int drawable : expected) {
			flash.performClick();
			assertEquals(drawable, icon(flash));
		}

		// Each press moves the zoom by 3 within 0 to 30. Eleven ups would reach 33 and stop at 30,
		// four downs give 18, and seven more would give -3 and stop at 0.
		press(camera, KeyEvent.KEYCODE_VOLUME_UP, 11);
		assertEquals(30, zoom());
		press(camera, KeyEvent.KEYCODE_VOLUME_DOWN, 4);
		assertEquals(18, zoom());
		press(camera, KeyEvent.KEYCODE_VOLUME_DOWN, 7);
		assertEquals(0, zoom());
	}

	@Test
	public void aPlainCameraHidesFlashAndSaysNoZoomOnce() {
		twoCameras(false);
		Activity camera = Robolectric.setupActivity(Whistle_Camera_Activity.class);
		assertEquals(View.GONE, camera.findViewById(R.id.camera_flash).getVisibility());
		press(camera, KeyEvent.KEYCODE_VOLUME_UP, 2);
		// Two presses show one toast, so the screen warns only the first time.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("no zoom", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aWhistleCountsDownAndShootsUpright() throws Exception {
		// A landscape shot, red on its left, from a device's only camera, a back one.
		Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.BLUE);
		Canvas left = new Canvas(shot);
		left.clipRect(0, 0, 20, 30);
		left.drawColor(Color.RED);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		shot.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		JpegCamera.jpeg = jpeg.toByteArray();
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		Activity camera = Robolectric.setupActivity(Whistle_Camera_Activity.class);
		// Opening the screen starts the whistle listener.
		assertEquals(WhistleDetectionService.class.getName(),
				shadowOf(camera).getNextStartedService().getComponent().getClassName());

		// Sends the same action the service broadcasts on a whistle, so the screen reacts as it
		// would to a real one.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("whistledetectionservice.whistle_detected"));
		shadowOf(Looper.getMainLooper()).idle();
		// The freeze button hides as soon as the countdown begins.
		assertEquals(View.GONE, camera.findViewById(R.id.btn_freeze).getVisibility());
		// Four seconds cover the spoken 3, 2, 1 and the shot.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(Arrays.asList("3", "2", "1"),
				shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());
		assertEquals(Whistle_Final_Activity.class.getName(), HomeTest.next(camera).getComponent().getClassName());
		// The shutter sound file must exist in the assets.
		assertTrue(camera.getAssets().openFd("camera_click.wav").getLength() > 0);
		// Turned a quarter clockwise: the left goes to the top.
		Bitmap upright = Whistle_Camera_Activity.camera_final_bitmap;
		assertEquals(30, upright.getWidth());
		assertEquals(40, upright.getHeight());
		// In the 30x40 result, (15, 5) lies in the top half and (15, 35) in the bottom half.
		assertTrue(Color.red(upright.getPixel(15, 5)) > Color.blue(upright.getPixel(15, 5)));
		assertTrue(Color.red(upright.getPixel(15, 35)) < Color.blue(upright.getPixel(15, 35)));

		// Back with the picture held restarts the preview instead of leaving.
		camera.onBackPressed();
		assertFalse(camera.isFinishing());
		assertEquals(View.VISIBLE, camera.findViewById(R.id.btn_freeze).getVisibility());
		// The screen's camera field is read by reflection to check that its preview runs again.
		Camera held = ReflectionHelpers.getField(camera, "maCamera");
		assertTrue(shadowOf(held).isPreviewing());
	}
}
