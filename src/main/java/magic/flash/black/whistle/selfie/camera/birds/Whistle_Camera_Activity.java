/*
 * Runs a whistle-triggered selfie camera screen: it opens a camera through the
 * android.hardware.Camera API, shows its preview, and lets the user switch cameras, cycle flash
 * modes and zoom by pinch or volume keys. While resumed it starts WhistleDetectionService and
 * listens for its whistle broadcast; a whistle hides the controls and runs a spoken countdown,
 * after which a shutter sound plays and a picture is taken. The JPEG callback decodes the capture,
 * rotates it (and mirrors it for the front camera) into the static bitmap fields, then opens
 * Whistle_Final_Activity. maCamera is the shared camera handle: closeCamera nulls it, and onResume
 * uses that null to decide whether to reopen.
 */
package magic.flash.black.whistle.selfie.camera.birds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

import magic.flash.black.whistle.selfie.camera.birds.service.WhistleDetectionService;

public class Whistle_Camera_Activity extends Activity implements ScaleGestureDetector.OnScaleGestureListener {

	private Camera maCamera;
	private CameraPreview maPreview;
	private FrameLayout maLayoutPreview;
	private Context mContext;
	public float scaleHeight = 0;
	public float scaleWidth = 0;
	Boolean frontcamclick = true;
	LinearLayout btn_cancel, btn_save;
	/**
	 * Output size for a capture, written by getShareAspectRatio and passed to
	 * getResizedOriginalBitmap.
	 */
	int sharewidth, shareheight;
	private TextToSpeech ttobj;
	/**
	 * Loaded in onCreate and told of back presses in onBackPressed.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);
	private ScaleGestureDetector mScaleGestureDetector = null;
	/**
	 * Scale factor of the previous pinch event, reset to 1 at each gesture start and end so
	 * onScale can tell growing from shrinking.
	 */
	private float prevScale = 1.0f;
	private boolean mShowedNoZoomToast = false;
	private boolean mSavingPicture = false;
	private WhistleReceiver mWhistleReceiver = null;
	/**
	 * -1 until the first getCameraInstance call, which then picks the front camera when two or
	 * more exist.
	 */
	private int mCurrentCameraId = -1;
	private List<String> mFlashModes;
	private int mCurrentFlashModeIndex = 0;
	private boolean mFirstTimeInitialized = false;
	private OrientationEventListener mOrientationListener = null;
	private int mLastOrientation = 0;

	/**
	 * Decodes the JPEG bytes at full resolution (inSampleSize 1, ARGB_8888, no density scaling)
	 * after a bounds-only pass, keeps that decode in camera_temp_bitmap and returns a transformed
	 * copy: for the back camera it is rotated 90 degrees, for the front camera it is rotated 270
	 * degrees and then mirrored.
	 */
	public Bitmap getResizedOriginalBitmap(byte[] data, int targetWidth, int targetHeight) {
		BitmapFactory.Options localOptions = new BitmapFactory.Options();
		// First pass fills only outWidth and outHeight; no pixel memory is allocated.
		localOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(new ByteArrayInputStream(data), null,
				localOptions);
		int width = localOptions.outWidth;
		int height = localOptions.outHeight;
		int sampleSize = 1;
		Bitmap resizedBitmap;
		if (sampleSize == 1) {
			Log.i("in if", "ajsdgasd");
			float widthScale = targetWidth / width;
			float heightScale = targetHeight / height;
			localOptions.inJustDecodeBounds = false;
			localOptions.inDither = false;
			localOptions.inSampleSize = sampleSize;
			localOptions.inScaled = false;
			localOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
			camera_temp_bitmap = BitmapFactory.decodeStream(
					new ByteArrayInputStream(data), null, localOptions);
			Matrix matrix = new Matrix();
			if (frontcamclick) {
				Log.i("inclick", "asdfa");
				// This rotation is discarded by the new Matrix on the next line, so the
				// front-camera transform is only the mirror and the 270 degree turn below.
				matrix.preRotate(90);
				matrix = new Matrix();
				Matrix matrixMirrorY = new Matrix();
				// Row-major 3x3 values that negate x, a horizontal flip; createBitmap shifts the
				// mapped bounds back to the origin, so the negative coordinates do not matter.
				float[] mirrorY = { -1, 0, 0, 0, 1, 0, 0, 0, 1 };
				matrixMirrorY.setValues(mirrorY);
				matrix.postConcat(matrixMirrorY);
				// preRotate puts the rotation before the mirror already held, so pixels are turned
				// 270 degrees first and flipped second.
				matrix.preRotate(270);
			} else {
				matrix.postRotate(90);
			}
			resizedBitmap = Bitmap.createBitmap(camera_temp_bitmap, 0, 0,
					camera_temp_bitmap.getWidth(),
					camera_temp_bitmap.getHeight(), matrix, true);
		} else {
			int halfWidth = width / 2;
			int halfHeight = height / 2;
			int doubledSampleSize = sampleSize * 2;
			resizedBitmap = camera_temp_bitmap;
		}

		return resizedBitmap;
	}

	/**
	 * JPEG bytes of the last capture; non-null means a shot was taken and the preview is stopped,
	 * which onBackPressed checks.
	 */
	private byte[] mData;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle aSavedInstanceData) {
		super.onCreate(aSavedInstanceData);
		mContext = this;
		setContentView(R.layout.cameraview);

		StartAppSDK.init(this, getString(R.string.ApplicationID), true);
		startAppAd.loadAd();
		// Force camera to be in portrait
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// To keep screen from turning off
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setupPreview();

		// Must exist before enableZoom, whose touch listener hands every event to it.
		mScaleGestureDetector = new ScaleGestureDetector(this, this);
		enableZoom();

		// Has to run here: onResume calls mOrientationListener.enable() and needs the listener
		// already built.
		initializeFirstTime();

		ttobj = new TextToSpeech(getApplicationContext(),
				new TextToSpeech.OnInitListener() {
					@Override
					public void onInit(int status) {
						// On success the speech language follows the device locale; on error
						// countdown speech is simply not configured.
						if (status != TextToSpeech.ERROR) {
							ttobj.setLanguage(getResources().getConfiguration().locale);
						}
					}
				});

		final ImageView imgCameraRotation = (ImageView) findViewById(R.id.camera_rotation);
		// With a single camera there is nothing to switch to, so the control is hidden.
		if (Camera.getNumberOfCameras() < 2) {
			imgCameraRotation.setVisibility(View.GONE);
		} else {
			imgCameraRotation.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The tag only alternates the label; the real flip happens in
					// getCameraInstance, which setupPreview calls after closeCamera released the
					// old camera.
					if (v.getTag().equals("front")) {
						closeCamera();
						// Reset because the new camera can report a different, shorter flash mode
						// list.
						mCurrentFlashModeIndex = 0;
						setupPreview();
						v.setTag("back");
					} else if (v.getTag().equals("back")) {
						closeCamera();
						mCurrentFlashModeIndex = 0;
						setupPreview();
						v.setTag("front");
					}
				}
			});
		}

		RelativeLayout thumbnailContainerLayout = (RelativeLayout) findViewById(R.id.thumbnail_container);
		ImageView thumbnail = (ImageView) findViewById(R.id.thumbnail);
		// Thumbnail of the last shot kept in app-private storage; exceptions are caught and
		// ignored so a bad file never stops onCreate.
		File lastThumbFile = new File(getFilesDir(), "lastThumb.png");
		try {
			if (lastThumbFile.exists()) {
				thumbnail.setImageURI(Uri.fromFile(lastThumbFile));
				thumbnail.setVisibility(View.VISIBLE);
				thumbnailContainerLayout.setVisibility(View.VISIBLE);
				Bitmap bitmap = BitmapFactory.decodeFile(lastThumbFile.toString());
				thumbnail.setMinimumWidth(bitmap.getWidth());
				thumbnail.setMinimumHeight(bitmap.getHeight());
			}
		} catch (Exception e) {
		}
		thumbnail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenGalleryActivity openGallery = new OpenGalleryActivity();
				// Opens the app's media folder on external storage, built from two string
				// resources.
				openGallery.openPath(Whistle_Camera_Activity.this, Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name_folder) + "/media/" + getString(R.string.app_name_folder2));
			}
		});

	}

	/**
	 * Static, so the bitmaps belong to the class and outlive this activity instance.
	 */
	static Bitmap camera_final_bitmap;
	static Bitmap camera_temp_bitmap;

	@Override
	public void onBackPressed() {
		// With no pending shot, back leaves normally; otherwise it restarts the stopped preview,
		// shows the freeze button again and forgets the shot.
		if (mData == null) {
			super.onBackPressed();
			startAppAd.onBackPressed();
		} else {
			if (maCamera != null)
				maCamera.startPreview();
			findViewById(R.id.btn_freeze).setVisibility(View.VISIBLE);
			mData = null;
		}
	}

	/**
	 * JPEG callback of takePicture: measures the image, sizes it to a 500 pixel long side, decodes
	 * and rotates it, then opens the result screen even when data is null.
	 */
	Camera.PictureCallback mPicture = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			mData = data;
			if (mData != null) {
				BitmapFactory.Options localOptions = new BitmapFactory.Options();
				localOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(new ByteArrayInputStream(mData),
						null, localOptions);
				int width = localOptions.outWidth;
				int height = localOptions.outHeight;

				System.out.println("LocalOptions:" + width);
				System.out.println("LocalOptions:" + height);
				getShareAspectRatio(width, height);
				camera_temp_bitmap = getResizedOriginalBitmap(mData,
						sharewidth, shareheight);
				// Copies the rotated bitmap into camera_final_bitmap.
				camera_final_bitmap = Bitmap.createBitmap(camera_temp_bitmap, 0,
						0, camera_temp_bitmap.getWidth(),
						camera_temp_bitmap.getHeight());
			}

			Intent in = new Intent(Whistle_Camera_Activity.this, Whistle_Final_Activity.class);
			startActivity(in);
		}
	};

	/**
	 * Fits the image into 500 on its longer side keeping the ratio: 4000x3000 gives ratio 1.333,
	 * width 500, height 375; 3000x4000 gives 375x500; a square goes to the else branch and becomes
	 * 500x500.
	 */
	public void getShareAspectRatio(int bmpwidth, int bmpheight) {

		float aspectRatio = (float) bmpwidth / bmpheight;
		if (aspectRatio > 1) {
			scaleWidth = 500;
			scaleHeight = scaleWidth / aspectRatio;

		} else {
			scaleHeight = 500;
			scaleWidth = scaleHeight * aspectRatio;

		}
		sharewidth = (int) scaleWidth;
		shareheight = (int) scaleHeight;

	}

	/**
	 * Opens the next camera (getCameraInstance flips front and back), wraps it in a CameraPreview
	 * inside the preview frame, and wires the flash control for it.
	 */
	private void setupPreview() {
		try {

			maCamera = getCameraInstance();

			maLayoutPreview = (FrameLayout) findViewById(R.id.camera_preview);
			maPreview = new CameraPreview(this, maCamera);

			// Polls every 500 ms until the preview reports a size, then sets the frame height to
			// the longer side, which is the height in the forced portrait layout.
			final Handler h = new Handler();
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					getDisplayWH();
					Camera.Size d = maPreview.getPreviewSize();
					if (d != null) {
						RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) maLayoutPreview.getLayoutParams();
						p.height = Math.max(d.height, d.width);
						maLayoutPreview.setLayoutParams(p);
					} else {
						h.postDelayed(this, 500);
					}
				}
			}, 500);

			maLayoutPreview.addView(maPreview);

			setUIProperties();
		} catch (Exception e) {
			// Reached when opening or configuring the camera throws, as Camera.open does when the
			// camera is in use; the user only sees a toast.
			e.printStackTrace();
			Toast.makeText(mContext, R.string.camera_is_used, Toast.LENGTH_LONG).show();
			return;
		}
	}

	private void setUIProperties() {
		final ImageView imgCameraFlash = (ImageView) findViewById(R.id.camera_flash);
		mFlashModes = maCamera.getParameters().getSupportedFlashModes();
		// No list or a single mode leaves nothing to cycle through, so the button is hidden.
		if (mFlashModes == null || mFlashModes.size() == 1) {
			imgCameraFlash.setVisibility(View.GONE);
			mCurrentFlashModeIndex = 0;
		} else {
			imgCameraFlash.setVisibility(View.VISIBLE);
			Camera.Parameters params = maCamera.getParameters();
			params.setFlashMode(mFlashModes.get(mCurrentFlashModeIndex));
			maCamera.setParameters(params);
			updateFlashModeIcon(imgCameraFlash);
			imgCameraFlash.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Advances at most one full lap, wrapping to 0, and stops at the first of off,
					// auto, on or red-eye; other modes are skipped. With [off, auto, on, torch]
					// and index 2, torch at 3 is passed and off at 0 is set.
					for (int i = 0; i < mFlashModes.size(); i++) {
						if (++mCurrentFlashModeIndex >= mFlashModes.size()) {
							mCurrentFlashModeIndex = 0;
						}
						String currentFlashMode = mFlashModes.get(mCurrentFlashModeIndex);
						if (currentFlashMode.compareTo("off") == 0 ||
								currentFlashMode.compareTo("auto") == 0 ||
								currentFlashMode.compareTo("on") == 0 ||
								currentFlashMode.compareTo("red-eye") == 0) {
							Camera.Parameters params = maCamera.getParameters();
							params.setFlashMode(mFlashModes.get(mCurrentFlashModeIndex));
							maCamera.setParameters(params);
							break;
						}
					}
					updateFlashModeIcon(imgCameraFlash);
				}
			});
		}
	}

	private void updateFlashModeIcon(ImageView flashImage) {
		// Any mode outside the four known ones shows the off icon.
		String currentFlashMode = maCamera.getParameters().getFlashMode();
		if (currentFlashMode.compareTo("off") == 0) {
			flashImage.setImageResource(R.drawable.flash_off);
		} else if (currentFlashMode.compareTo("auto") == 0) {
			flashImage.setImageResource(R.drawable.flash_auto);
		} else if (currentFlashMode.compareTo("on") == 0) {
			flashImage.setImageResource(R.drawable.flash_on);
		} else if (currentFlashMode.compareTo("red-eye") == 0) {
			flashImage.setImageResource(R.drawable.flash_red_eye);
		} else {
			flashImage.setImageResource(R.drawable.flash_off);
		}
	}

	private void enableZoom() {
		findViewById(R.id.camera_preview_over_layout).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mScaleGestureDetector.onTouchEvent(event);
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Volume keys always report handled, on both down and up, so they only zoom and never
		// change the volume; zoom acts on key down alone.
		boolean rtn = true;
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (action == KeyEvent.ACTION_DOWN) {
					zoomCamera(true);
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (action == KeyEvent.ACTION_DOWN) {
					zoomCamera(false);
				}
				break;
			default:
				rtn = super.dispatchKeyEvent(event);
				break;
		}
		return rtn;
	}

	/**
	 * Steps zoom by 3 and clamps to 0..getMaxZoom: with max 30, zooming in from 29 gives 32,
	 * clamped to 30.
	 */
	public void zoomCamera(boolean zoomInOrOut) {
		if (maCamera != null) {
			Camera.Parameters parameter = maCamera.getParameters();
			if (parameter.isZoomSupported()) {
				int maxZoom = parameter.getMaxZoom();
				int currentZoom = parameter.getZoom();
				if (zoomInOrOut && currentZoom < maxZoom && currentZoom >= 0) {
					currentZoom += 3;
					if (currentZoom > maxZoom) currentZoom = maxZoom;
					parameter.setZoom(currentZoom);
				} else if (!zoomInOrOut && currentZoom <= maxZoom && currentZoom > 0) {
					currentZoom -= 3;
					if (currentZoom < 0) currentZoom = 0;
					parameter.setZoom(currentZoom);
				}
			} else {
				// The no-zoom toast is shown only once per activity instance.
				if (mShowedNoZoomToast == false) {
					Toast.makeText(mContext, R.string.no_zoom, Toast.LENGTH_LONG).show();
				}
				mShowedNoZoomToast = true;
			}
			// Parameters are written back on every call, changed or not.
			maCamera.setParameters(parameter);
		}
	}

	/**
	 * Each call switches the camera: with two or more cameras, any id other than front opens the
	 * front camera, else the back one. The first call (id -1) therefore opens the front camera,
	 * and every setupPreview after closeCamera flips it. frontcamclick follows the camera opened.
	 */
	private Camera getCameraInstance() {
		if (mCurrentCameraId != Camera.CameraInfo.CAMERA_FACING_FRONT &&
				Camera.getNumberOfCameras() >= 2) {
			mCurrentCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
		} else {
			mCurrentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
		}
		frontcamclick = mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
		return Camera.open(mCurrentCameraId);
	}

	@SuppressLint("NewApi")
	private Point getDisplayWH() {
		// initial display info
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		Integer phoneWidth = outMetrics.widthPixels;
		Integer phoneHeight = outMetrics.heightPixels;
		// init width and height
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
			try {
				// On API 14 to 16 the raw size comes from getRawWidth and getRawHeight by
				// reflection; failures keep the DisplayMetrics values.
				phoneWidth = (Integer) Display.class.getMethod("getRawWidth")
						.invoke(display);
				phoneHeight = (Integer) Display.class
						.getMethod("getRawHeight").invoke(display);
			} catch (Exception ignored) {
			}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			try {
				Point realSize = new Point();
				// From API 17 getRealSize gives the physical size and overrides the values above.
				Display.class.getMethod("getRealSize", Point.class)
						.invoke(display, realSize);
				phoneWidth = realSize.x;
				phoneHeight = realSize.y;
			} catch (Exception ignored) {
			}

		return new Point(phoneWidth, phoneHeight);
	}

	/**
	 * Scales the camera size to fill one display side keeping its ratio. Display 1080x1920 and
	 * camera 1920x1080 give ratios 0.5625 and 1.78, so x = 1080 and y = 1080 * 1080 / 1920 = 607.
	 * Equal ratios return null.
	 */
	private Point calcCamPrevDimensions(Point displayDim, Camera.Size cameraDim) {
		double widthRatio = (double) displayDim.x / cameraDim.width;
		double heightRatio = (double) displayDim.y / cameraDim.height;

		if (widthRatio < heightRatio) {
			Point calcDimensions = new Point();
			calcDimensions.x = displayDim.x;
			calcDimensions.y = displayDim.x * cameraDim.height / cameraDim.width;
			return calcDimensions;
		}
		if (widthRatio > heightRatio) {
			Point calcDimensions = new Point();
			calcDimensions.x = displayDim.y * cameraDim.width / cameraDim.height;
			calcDimensions.y = displayDim.y;
			return calcDimensions;
		}
		return null;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float scale = detector.getScaleFactor();
		System.out.println(scale);
		if (scale == 1f) {
			prevScale = 1f;
		} else {
			boolean direction = scale > prevScale;
			zoomCamera(direction);
			prevScale = scale;
		}
		return false;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		prevScale = 1f;
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		prevScale = 1f;
	}

	/**
	 * Removes the preview view and releases the camera, then nulls maCamera so onResume and
	 * zoomCamera see that no camera is open.
	 */
	private void closeCamera() {
		if (maCamera != null) {
			maLayoutPreview.removeView(maPreview);
			maCamera.stopPreview();
			maCamera.setPreviewCallback(null);
			maCamera.lock();
			maCamera.release();
			maCamera = null;
		}
	}

	@Override
	public void onResume() {
		// onCreate already opened the camera, so only a resume after onPause (which nulls it)
		// reopens here, stepping the id back first because setupPreview flips it.
		if (maCamera == null) {
			mCurrentCameraId = mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT
					? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
			setupPreview();
		}
		// Resumes sensor updates that onPause turned off.
		mOrientationListener.enable();

		super.onResume();
		// Start listening for whistles
		startService(new Intent(Whistle_Camera_Activity.this, WhistleDetectionService.class));
		if (mWhistleReceiver == null) mWhistleReceiver = new WhistleReceiver();
		// Whistles arrive as this broadcast action; the receiver is created once and reused across
		// resumes.
		registerReceiver(mWhistleReceiver, new IntentFilter("whistledetectionservice.whistle_detected"));
	}

	@Override
	public void onPause() {
		// Frees the camera first so other apps can use it while this screen is paused.
		closeCamera();
		mOrientationListener.disable();

		// Wait briefly after releasing the camera
		try {
			// Blocks the main thread for 500 ms before the rest of the pause work.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (mWhistleReceiver != null) unregisterReceiver(mWhistleReceiver);
		// Stop listening for whistles
		stopService(new Intent(Whistle_Camera_Activity.this, WhistleDetectionService.class));
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Frees the text-to-speech engine built in onCreate.
		ttobj.shutdown();
		super.onDestroy();
	}

	private boolean isImageCaptureIntent() {
		// True when launched as a capture or still-image camera intent.
		String action = getIntent().getAction();
		return MediaStore.ACTION_IMAGE_CAPTURE.equals(action)
				|| MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA.equals(action);
	}

	/**
	 * Counts down one step per second by reposting itself: 3 shows and speaks "3", then "2", then
	 * "1", and at 0 hides the text and shoots if a camera is open.
	 */
	private void pictureCountDown(final int countDown) {
		TextView CountDownTxt = (TextView) findViewById(R.id.CountDownTxt);
		if (countDown <= 0) {
			CountDownTxt.setVisibility(View.GONE);
			if (!mSavingPicture) {
				if (maCamera != null) takePicture();
			} else {
				findViewById(R.id.btn_freeze_container).setVisibility(View.GONE);
			}
		} else {
			CountDownTxt.setText(String.valueOf(countDown));
			CountDownTxt.setVisibility(View.VISIBLE);
			// QUEUE_FLUSH drops any unfinished number so speech keeps pace with the display.
			ttobj.speak(String.valueOf(countDown), TextToSpeech.QUEUE_FLUSH, null);
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				public void run() {
					pictureCountDown(countDown - 1);
				}
			}, 1000);
		}
	}

	private class WhistleReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("whistledetectionservice.whistle_detected")) {
				final ImageView btnFreeze = (ImageView) Whistle_Camera_Activity.this
						.findViewById(R.id.btn_freeze);
				// The visible freeze button marks an idle screen; hiding it makes later whistles
				// during the countdown or after the shot do nothing until onBackPressed shows it
				// again.
				if (btnFreeze.getVisibility() == View.VISIBLE) {
					btnFreeze.setVisibility(View.GONE);
					findViewById(R.id.camera_properties).setVisibility(View.GONE);
					findViewById(R.id.thumbnail_container).setVisibility(View.GONE);
					pictureCountDown(3);
				}
			}
		}
	}

	private void takePicture() {
		// A fresh player per shot plays the shutter sound from assets and releases itself on
		// completion, or at once if setup fails.
		MediaPlayer mp = new MediaPlayer();
		if (mp.isPlaying()) mp.stop();
		try {
			mp.reset();
			AssetFileDescriptor afd = Whistle_Camera_Activity.this.getAssets().openFd("camera_click.wav");
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					player.release();
				}
			});
			mp.prepare();
			mp.start();
		} catch (Exception e) {
			e.printStackTrace();
			mp.release();
		}
		// The picture is requested whether or not the sound played; only the JPEG callback is
		// supplied.
		maCamera.takePicture(null, null, mPicture);
	}

	private void initializeFirstTime() {
		// Guarded so the orientation listener is built only once per instance.
		if (!mFirstTimeInitialized) {
			mFirstTimeInitialized = true;

			mOrientationListener = new OrientationEventListener(this) {

				@Override
				public void onOrientationChanged(int orientationInput) {
					int neworientation = orientationInput;

					// Unknown orientation counts as 0; the steps below round the angle to the
					// nearest quarter turn, so 100 becomes 90 and 330 becomes 0.
					if (neworientation == ORIENTATION_UNKNOWN) neworientation = 0;
					neworientation = neworientation % 360;

					// Convert to 0 - 90 - 180 - 270 values
					if (neworientation >= (360 - 45) || neworientation < 45)
						neworientation = 0;
					else if (neworientation < 135) neworientation = 90;
					else if (neworientation < 225) neworientation = 180;
					else if (neworientation < 315) neworientation = 270;
					else neworientation = 0;

					if (mLastOrientation != neworientation) {
						ImageView imgFreeze = (ImageView) findViewById(R.id.btn_freeze);
					}
				}
			};

			mOrientationListener.enable();

		}
	}
}
