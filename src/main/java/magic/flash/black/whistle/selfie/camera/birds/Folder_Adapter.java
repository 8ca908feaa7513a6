/*
 * Fills each grid cell from an ImageItem. A reused or newly inflated row gets its picture loaded
 * from the item's path and its date text set.
 */
package magic.flash.black.whistle.selfie.camera.birds;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

// The gallery's grid: each picture with its date, loaded by ImageLoader as the other screens'
// lists load their icons, in the background and scaled to the cell.
public class Folder_Adapter extends ArrayAdapter<ImageItem> {
	int layoutId;
	Context context;

	public Folder_Adapter(Context context, int layoutId, ArrayList<ImageItem> data) {
		super(context, layoutId, data);
		this.layoutId = layoutId;
		this.context = context;
		// ImageLoader is one shared instance, so it must be set up before any displayImage call;
		// this does it once per adapter.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// The context must be an Activity, because its inflater is taken from it.
			row = ((Activity) context).getLayoutInflater().inflate(layoutId, parent, false);
		}
		ImageItem item = getItem(position);
		// ImageLoader takes a URI, so the plain path gets the file scheme.
		ImageLoader.getInstance().displayImage("file://" + item.getImagePath(),
				(ImageView) row.findViewById(R.id.mywork_grid_image));
		((TextView) row.findViewById(R.id.mywork_grid_date)).setText(item.getDate());
		return row;
	}
}
