/*
 * Shows the camera's live picture on a surface, turned a quarter for portrait. The surface
 * callbacks drive it: creation binds, turns and starts the preview, and each size change picks a
 * preview size, then stops the preview, applies the size and restarts it. The size picked stays
 * readable afterwards.
 */
package magic.flash.black.whistle.selfie.camera.birds;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

// The live camera picture, turned to portrait.
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private Camera mCamera;
	private Camera.Size mPreviewSize;

	public CameraPreview(Context context, Camera camera) {
		super(context);
		mCamera = camera;
		getHolder().addCallback(this);
	}

	// The preview size in use, null until the surface is there.
	public Camera.Size getPreviewSize() {
		return mPreviewSize;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera.setPreviewDisplay(holder);
			mCamera.setDisplayOrientation(90);
			mCamera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Camera sizes are landscape: the largest one whose turned size fits the portrait
		// view, else the smallest.
		Camera.Parameters parameters = mCamera.getParameters();
		Camera.Size best = null;
		Camera.Size smallest = null;
		for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
			// Width and height swap because the preview is turned, so a 640x480 size shows as 480
			// wide and 640 tall. A 480x800 view fits it. For a 200x300 view neither 320x240 nor
			// 640x480 fits, so the smallest, 320x240, is taken.
			if (size.height <= width && size.width <= height
					&& (best == null || size.width * size.height > best.width * best.height)) {
				best = size;
			}
			if (smallest == null || size.width * size.height < smallest.width * smallest.height) {
				smallest = size;
			}
		}
		mPreviewSize = best != null ? best : smallest;
		// Android expects the preview to be stopped while its size changes.
		mCamera.stopPreview();
		parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
		mCamera.setParameters(parameters);
		mCamera.startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The activity stops and releases the camera.
	}
}
