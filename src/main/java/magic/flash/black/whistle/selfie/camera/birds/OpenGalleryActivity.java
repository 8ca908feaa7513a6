/*
 * openPath filters the folder's files by extension, keeps the last modified one and starts a view
 * intent for it from the given activity.
 */
package magic.flash.black.whistle.selfie.camera.birds;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FilenameFilter;

// Opens the newest picture of a folder in the device's picture viewer.
public class OpenGalleryActivity {

	public void openPath(Activity activity, String folder) {
		File[] pictures = new File(folder).listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				// The match ignores case, so "A.JPG" counts; other files are skipped.
				return name.toLowerCase().endsWith(".png")
						|| name.toLowerCase().endsWith(".jpg");
			}
		});
		// A missing folder gives null and an empty one gives no files; either way nothing is
		// started.
		if (pictures == null || pictures.length == 0) {
			return;
		}
		File newest = pictures[0];
		for (File picture : pictures) {
			// Only a strictly later time replaces the pick, so on equal times the first listed
			// file wins.
			if (picture.lastModified() > newest.lastModified()) {
				newest = picture;
			}
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(newest), "image/*");
		activity.startActivity(intent);
	}
}
