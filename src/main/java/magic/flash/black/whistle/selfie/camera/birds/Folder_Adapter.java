package magic.flash.black.whistle.selfie.camera.birds;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

// The gallery's grid: each picture with its date.
public class Folder_Adapter extends ArrayAdapter<ImageItem> {
	int layoutId;
	Context context;

	public Folder_Adapter(Context context, int layoutId, ArrayList<ImageItem> data) {
		super(context, layoutId, data);
		this.layoutId = layoutId;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = ((Activity) context).getLayoutInflater().inflate(layoutId, parent, false);
		}
		ImageItem item = getItem(position);
		((ImageView) row.findViewById(R.id.mywork_grid_image)).setImageBitmap(BitmapFactory.decodeFile(item.getImagePath()));
		((TextView) row.findViewById(R.id.mywork_grid_date)).setText(item.getDate());
		return row;
	}
}
