/*
 * Lists the app's saved PNG and JPG images from a folder on external storage as a grid, and opens
 * FolderView for a tapped image. The list is rebuilt in every onResume, so files deleted in
 * FolderView drop out on return. The activity also loads a banner, an interstitial and a StartApp
 * ad. It publishes itself through the static mywork field, so FolderView can finish it.
 */
package magic.flash.black.whistle.selfie.camera.birds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class Folder extends Activity {

	int pos;
	 InterstitialAd mInterstitialAd;
	 // Gates the interstitial: it is cleared on back and on item click, so an ad that loads after
	 // the user leaves is not shown.
	 boolean ad_mywork = true;
    private StartAppAd startAppAd = new StartAppAd(this);
	private ArrayList<ImageItem> mywork_imageitem = new ArrayList<ImageItem>();
	private GridView mywork_gridView;
	private Folder_Adapter mywork_imagegridadapter;
	TextView mywork_noimage;

	private static final SimpleDateFormat mywork_currentdatephoto = new SimpleDateFormat(
			"MMM dd hh:mm aaa");
	
	// Current instance, read by FolderView's home button; cleared in onDestroy only if it still
	// points at this activity.
	static  Folder mywork;

	// Scans external storage under AccountName/FolderName and matches extensions
	// case-insensitively, so "A.JPG" is included. Each match becomes an ImageItem holding its
	// last-modified time formatted as "MMM dd hh:mm aaa" and its absolute path. A missing folder
	// leaves the list empty.
	private void getData() {
		mywork_imageitem = new ArrayList<ImageItem>();
		File path = new File(Environment.getExternalStorageDirectory() + "/"
				+ getApplicationContext().getString(R.string.AccountName) + "/"
				+ getApplicationContext().getString(R.string.FolderName));
		if (path.exists()) {
			File[] pictures = path.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					if (name.toLowerCase().endsWith(".png")
							|| name.toLowerCase().endsWith(".jpg")) {
						return true;
					}
					return false;
				}
			});
			for (int i = 0; i < pictures.length; i++) {
				String filename = pictures[i]
						.getName()
						.substring(0,
								pictures[i].getName().lastIndexOf("."));
				Long times = pictures[i].lastModified();

				String date = mywork_currentdatephoto.format(new Date(times));

				mywork_imageitem.add(new ImageItem(date, pictures[i]
						.getAbsolutePath()));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywork);
		
        // Runs after setContentView because it looks up the banner view in this layout.
        AdmobLoad();
		StartAppSDK.init(this,getString(R.string.ApplicationID), true);
		startAppAd.loadAd();
		
		mywork = this;
		 
	}

	@Override
	protected void onDestroy() {
		if (mywork == this) mywork = null;
		super.onDestroy();
	}

	
    @Override
  	public void onBackPressed() {
    ad_mywork = false;
    super.onBackPressed();
	// Runs after the superclass has already started finishing the activity.
	startAppAd.onBackPressed();
    
  	}
	
	 // Loads the banner right away, then requests an interstitial that shows itself on load only
	 // while ad_mywork is still true.
	 private void AdmobLoad() {

		  AdView mAdView = (AdView) findViewById(R.id.google_ad_banner);
		  AdRequest adRequest = new AdRequest.Builder().build();
		  mAdView.loadAd(adRequest);

		  // Create the interstitial.

		  mInterstitialAd = new InterstitialAd(this);
		  mInterstitialAd.setAdUnitId(getString(R.string.google_full_id));
		  Toast.makeText(getApplicationContext(), "wait ad loading", Toast.LENGTH_SHORT).show();

		  mInterstitialAd.setAdListener(new AdListener() {
		   @Override
		   public void onAdClosed() {
            
		   }

		   @Override
		   public void onAdFailedToLoad(int errorCode) {

		   }

		   @Override
		   public void onAdLoaded() {
		    super.onAdLoaded();
		    // Show the interstitial as soon as it loads, unless the user is leaving
		    if (ad_mywork == true) {
		     mInterstitialAd.show();
		    }

		   }
		  });

		  AdRequest adResquest = new AdRequest.Builder().build();
		  mInterstitialAd.loadAd(adResquest);

		 }
	// Reloads the file list and rebuilds the adapter on every resume. With no images the grid is
	// hidden and the empty-state text shown, otherwise the reverse.
	@Override
	public void onResume() {
		super.onResume();

		getData();

		mywork_gridView = (GridView) findViewById(R.id.mywork_gridView);
		mywork_noimage = (TextView) findViewById(R.id.mywork_noimage);
		if (mywork_imageitem.size() > 0) {

			mywork_noimage.setVisibility(View.GONE);
			mywork_gridView.setVisibility(View.VISIBLE);
			mywork_imagegridadapter = new Folder_Adapter(Folder.this,
					R.layout.mywork_grid_item, mywork_imageitem);
			mywork_gridView.setAdapter(mywork_imagegridadapter);

			mywork_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {

					ad_mywork =false;
					pos = position;
					Intent intentView = new Intent(Folder.this,
							FolderView.class);
					// Passes the absolute path under "imgPath", the key FolderView reads.
					intentView.putExtra("imgPath",
							mywork_imageitem.get(pos).getImagePath());
					startActivity(intentView);

				}
			});
		} else {
			mywork_gridView.setVisibility(View.GONE);
			mywork_noimage.setVisibility(View.VISIBLE);

		}

	}
}
