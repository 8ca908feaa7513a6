/*
 * Holds one gallery picture's display date and file path, set once and only read afterwards.
 */
package magic.flash.black.whistle.selfie.camera.birds;

// A picture of the gallery: its date as shown and its file's path.
public class ImageItem {
	private String date;
	private String imagePath;

	public ImageItem(String date, String imagePath) {
		this.date = date;
		this.imagePath = imagePath;
	}

	public String getDate() {
		return date;
	}

	public String getImagePath() {
		return imagePath;
	}
}
