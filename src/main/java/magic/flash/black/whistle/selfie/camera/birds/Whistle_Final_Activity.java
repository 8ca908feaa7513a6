/*
 * Shows the picture just taken and lets the user keep or drop it. Cancel only finishes. Save
 * writes the full picture into the gallery folder and a small copy into app storage, then
 * finishes, or stays open with a toast if writing fails.
 */
package magic.flash.black.whistle.selfie.camera.birds;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Whistle_Final_Activity extends Activity {

	LinearLayout btn_cancel, btn_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whistle_final_activity);

		// The camera screen fills this static field before starting this one, so it must already
		// be set here.
		final Bitmap picture = Whistle_Camera_Activity.camera_final_bitmap;
		((ImageView) findViewById(R.id.final_image)).setImageBitmap(picture);

		btn_cancel = (LinearLayout) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_save = (LinearLayout) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picture goes into the gallery's folder; a small copy is the camera
				// screen's last-picture thumbnail.
				File folder = new File(Environment.getExternalStorageDirectory() + "/"
						+ getString(R.string.AccountName) + "/"
						+ getString(R.string.FolderName));
				folder.mkdirs();
				try {
					// The name comes from the current time in milliseconds, so each save makes a
					// new file.
					savePng(picture, new File(folder, System.currentTimeMillis() + ".png"));
					// The thumbnail is 120 wide and keeps the aspect ratio: a 300x400 picture
					// gives 120*400/300 = 160 high.
					int thumbHeight = 120 * picture.getHeight() / picture.getWidth();
					savePng(Bitmap.createScaledBitmap(picture, 120, thumbHeight, true),
							new File(getFilesDir(), "lastThumb.png"));
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(Whistle_Final_Activity.this, e.getMessage(), Toast.LENGTH_LONG).show();
					// Skipping finish keeps the screen open, so the user can try again.
					return;
				}
				finish();
			}
		});
	}

	/**
	 * The stream is closed in finally, even when compress throws.
	 */
	private void savePng(Bitmap bitmap, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
