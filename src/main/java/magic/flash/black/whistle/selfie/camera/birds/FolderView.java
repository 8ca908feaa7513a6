/*
 * Shows one saved image, whose path arrives in the "imgPath" extra, and offers share, delete and
 * home actions. The decoded bitmap is held in a field for the life of the activity and recycled in
 * onDestroy. Delete finishes this screen, so Folder reloads its list in onResume. Home also
 * finishes the open Folder instance through Folder.mywork before starting the home activity.
 */
package magic.flash.black.whistle.selfie.camera.birds;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;

public class FolderView extends Activity {
	private ImageView imageView_myworkview;
	LinearLayout btn_Share_myworkview, btn_Delete_myworkview,btn_Home_myworkview;
	private String mywork_selectimagePath;
	private Bitmap mywork_bitmap;
	private StartAppAd startAppAd = new StartAppAd(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mywork_view);
		
		StartAppSDK.init(this,getString(R.string.ApplicationID), true);
    	startAppAd.loadAd();

		FindId();
		

	}

	private void FindId() {
		imageView_myworkview = (ImageView) findViewById(R.id.imageView_myworkview);
		btn_Share_myworkview = (LinearLayout) findViewById(R.id.share_lay);
		btn_Delete_myworkview = (LinearLayout) findViewById(R.id.delete_lay);
		btn_Home_myworkview = (LinearLayout) findViewById(R.id.home_lay);
		mywork_selectimagePath = getIntent().getStringExtra("imgPath");
		// Decodes the full file into memory; the same bitmap is displayed and later recycled.
		mywork_bitmap = BitmapFactory.decodeFile(mywork_selectimagePath);
		imageView_myworkview.setImageBitmap(mywork_bitmap);
		imageView_myworkview.invalidate();

		btn_Share_myworkview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				try {
					// Shares the file as a file Uri with type image/png whatever its extension;
					// any failure to start the chooser is ignored.
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/png");
					intent.putExtra(
							Intent.EXTRA_STREAM,
							Uri.fromFile(new File(mywork_selectimagePath)));
					startActivity(Intent.createChooser(intent, "My Photo"));
				} catch (Exception e) {
				}

			}
		});
		btn_Delete_myworkview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				new AlertDialog.Builder(FolderView.this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle("Delete File ?")
						.setMessage(
								"Are you sure you want to delete Your Creation?. You will lose it permanently.")
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Finishes whether or not the delete succeeded; the toast
										// appears only on success.
										if (new File(mywork_selectimagePath)
												.delete()) {
											Toast.makeText(FolderView.this,
													"Creation deleted.",
													Toast.LENGTH_SHORT).show();
										}
										finish();
									}

								}).setNegativeButton("No", null).show();
			}
		});
		btn_Home_myworkview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Closes the gallery list first, so going home does not leave it in the back
				// stack.
				if (Folder.mywork != null) {
					Folder.mywork.finish();
				  }


				 Intent i = new Intent(FolderView.this,
				 Video_Home_Activity.class);
				 startActivity(i);
				 finish();

			}
		});

	}

	@Override
	protected void onDestroy() {
		// Recycles only after the activity is ending, when the ImageView no longer needs the
		// pixels.
		if (mywork_bitmap != null) {
			mywork_bitmap.recycle();
			mywork_bitmap = null;
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		startAppAd.onBackPressed();
	}
}
