/*
 * Shows an exit screen that lists other apps, fetched from a server, in a grid of shuffled tiles
 * that link to their store pages. The screen also has buttons to quit, go back home or rate this
 * app. onCreate wires the buttons and starts VideoExitAllDataFetch only when a network is up. That
 * task fills firstarrary_data_exit over HTTP and builds a shuffled copy in finalarrary_data_exit.
 * It then posts to handle_link_exit, and watchLink binds that shuffled list to the grid on the UI
 * thread.
 */
package magic.flash.black.whistle.selfie.camera.birds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ExitActivity extends Activity {

	TextView exit_page_rating;
	Button yes_exit, cancel_exit, rate_exit;
	Context activityContext;
	GridView gridView_exit;
	RecordHolder recordHolder;
	String allapplink = "http://www.appvendor.example/MagicalFlashBlackBirds/MagicFlashBlackExit/magicflashbirdsexit.php";
	/**
	 * Tile backgrounds, picked by position % 6, so the colours repeat every six tiles.
	 */
	int background_color_arrary[] = {
			R.drawable.exit_listitem_red_block_selector,
			R.drawable.exit_listitem_purple_block_selector,
			R.drawable.exit_listitem_brown_block_selector,
			R.drawable.exit_listitem_orange_block_selector,
			R.drawable.exit_listitem_lime_block_selector,
			R.drawable.exit_listitem_cyan_block_selector};

	/**
	 * Rating images, picked by position % 5; the stars shown come from grid position, not from any
	 * server field.
	 */
	int app_rating_arrary[] = { 
			R.drawable.rating_5, R.drawable.rating_4, R.drawable.rating_3,
			R.drawable.rating_2, R.drawable.rating_1};
	/**
	 * Apps in server order minus this app; the shuffle reads from it and the grid never uses it
	 * directly.
	 */
	ArrayList<VideoExitItem.VideoExitAllData> firstarrary_data_exit = new ArrayList<VideoExitItem.VideoExitAllData>();
	/**
	 * Shuffled copy that both the adapter and the item click listener index, so a tapped position
	 * always maps to the app drawn there.
	 */
	ArrayList<VideoExitItem.VideoExitAllData> finalarrary_data_exit = new ArrayList<VideoExitItem.VideoExitAllData>();
	/**
	 * Source indexes already taken during the shuffle, used to reject repeats.
	 */
	ArrayList<Integer> randomArrary;
	String appPkg_name;
	DisplayImageOptions display_image_options;
	
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views; what 99 (fetch failure) matches no case and is dropped.
	 */
	private Handler handle_link_exit = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// An empty result leaves the grid without an adapter.
				if (finalarrary_data_exit.size() > 0) {
					watchLink(finalarrary_data_exit);
				}
				break;

			}
		}
	};


	/**
	 * Pre and post hooks do nothing; all results return through handle_link_exit rather than
	 * onPostExecute.
	 */
	private class VideoExitAllDataFetch extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				getExitLinkData();
				// Rejection sampling: with 3 apps, draws 2, 2, 0, 1 give the order [2, 0, 1],
				// because the second 2 is already in randomArrary and is skipped.
				if (firstarrary_data_exit.size() > 0) {
					// Shuffle the fetched apps into a random order
					Random random = new Random();
					finalarrary_data_exit = new ArrayList<VideoExitItem.VideoExitAllData>(
							firstarrary_data_exit.size());
					randomArrary = new ArrayList<Integer>(
							firstarrary_data_exit.size());
					int index = 0;
					while (index < firstarrary_data_exit.size()) {
						int randomNumber = random
								.nextInt(firstarrary_data_exit.size());
						if (!randomArrary.contains(randomNumber)) {
							randomArrary.add(randomNumber);

							finalarrary_data_exit.add(firstarrary_data_exit.get(randomNumber));
							index++;
						}
					}
				}

				// Sent even when nothing was fetched; the handler's size check covers that case.
				handle_link_exit
						.sendMessage(handle_link_exit.obtainMessage(0));
			} catch (Exception e) {
				// Any exception in the fetch or shuffle posts what 99, which leaves the screen
				// without app tiles.
				handle_link_exit.sendMessage(handle_link_exit
						.obtainMessage(99));
			}
			return null;
		}

	}

	/**
	 * Raw response body, read in getExitLinkData and then parsed as JSON.
	 */
	String serverstring;

	/**
	 * Posts this package name as a form field and expects a JSON object whose "data" array holds
	 * AppName, PkgName and AppIcon strings. Each entry that is not this app is appended to
	 * firstarrary_data_exit. JSON and IO errors are caught here, so the caller sees only what has
	 * been added so far.
	 */
	private void getExitLinkData() {
		if (!allapplink.equals("")) {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// Lifts StrictMode limits for the calling thread before the blocking request runs.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
			HttpPost httpPost = new HttpPost(allapplink);
			try {

				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(3);
				params.add(new BasicNameValuePair("packagename",
						activityContext.getPackageName()));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
				httpPost.setEntity(entity);
				try {
					HttpResponse response = httpClient
							.execute(httpPost);
					serverstring = EntityUtils.toString(response
							.getEntity());

				} catch (Exception e) {
                    e.toString();
				}
				// The body is already copied into serverstring, so the connection can close before
				// parsing.
				httpClient.getConnectionManager().shutdown();
				JSONObject jsonobject = new JSONObject(serverstring);

				JSONArray jsonArray = jsonobject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					// Collect every listed app except this one
					String appName = json.getString("AppName");
					String pkgName = json.getString("PkgName");
					String appIcon = json.getString("AppIcon");

					appPkg_name = getApplicationContext().getPackageName()
							.trim();
					// Skips the entry for the running app, so it never appears in its own exit
					// list.
					if (!pkgName.equals(appPkg_name)) {

						VideoExitItem.VideoExitAllData vitem = new VideoExitItem.VideoExitAllData();
						vitem.setAppName(appName);
						vitem.setPkgName(pkgName);
						vitem.setAppIcon(appIcon);

						firstarrary_data_exit.add(vitem);
						// Passes the growing list to VideoExitAllData after every addition, not
						// once at the end.
						VideoExitItem.VideoExitAllData.setVideoExitAllData(firstarrary_data_exit);
					}
				}
			} catch (JSONException e) {
                e.toString();
			} catch (IOException e) {
                e.toString();
			}
		}
	}

	/**
	 * ImageLoader singleton; onCreate must call init before the adapter calls displayImage.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.exit_link_layout);

		activityContext = this;

		yes_exit = (Button) findViewById(R.id.yes);
		yes_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the task to the background and then kills this process to leave the app.
				moveTaskToBack(true);
				int pid = android.os.Process.myPid();
				android.os.Process.killProcess(pid);
				System.exit(0);
				finish();
			}
		});

		cancel_exit = (Button) findViewById(R.id.close);
		cancel_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Cancel returns to Video_Home_Activity and closes this screen.
				Intent i = new Intent(getApplicationContext(),
						Video_Home_Activity.class);
				startActivity(i);
				finish();

			}
		});

		rate_exit = (Button) findViewById(R.id.rate);
		rate_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the store app through a market URI and falls back to the web store page
				// when no activity handles that scheme.
				Uri uri = Uri.parse("market://details?id="
						+ getApplicationContext().getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://play.google.com/store/apps/details?id="
									+ getApplicationContext()
											.getPackageName())));
				}
			}
		});

		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		display_image_options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.exit_sample_loading)
				.showImageForEmptyUri(R.drawable.exit_sample_loading)
				.showImageOnFail(R.drawable.exit_sample_loading)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// Offline, only the alert is shown and the grid is never filled.
		if (isOnline()) {
			new VideoExitAllDataFetch().execute();
		} else {

			dialog_message("Please Connect Internet !!!!");
		}
	}

	/**
	 * Installs the adapter and click listener on the grid. Clicks read from the same list the
	 * adapter draws, so positions match, and each opens that app's store page with the same
	 * market-to-web fallback as the rate button.
	 */
	private void watchLink(
			final ArrayList<VideoExitItem.VideoExitAllData> data) {

		int j = 0;
		if (j <= data.size()) {

			gridView_exit = (GridView) findViewById(R.id.gridView_exit);
			GridViewAdapter adapter = new GridViewAdapter(this,
					R.layout.exit_listview_listitem, data);
			gridView_exit.setAdapter(adapter);

			gridView_exit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					try {
						activityContext.startActivity(new Intent(
								Intent.ACTION_VIEW, Uri
										.parse("market://details?id="
												+ data.get(position)
														.getPkgName())));
					} catch (android.content.ActivityNotFoundException anfe) {
						activityContext
								.startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("http://play.google.com/store/apps/details?id="
												+ data.get(position)
														.getPkgName())));
					}
				}
			});
		}

	}

	/**
	 * Inflates tiles from the given layout and fills them from exit_data, which is the same list
	 * object passed to the superclass.
	 */
	private class GridViewAdapter extends
			ArrayAdapter<VideoExitItem.VideoExitAllData> {

		int ResourceId_layout;

		Context context;

		ArrayList<VideoExitItem.VideoExitAllData> exit_data = new ArrayList<VideoExitItem.VideoExitAllData>();

		public GridViewAdapter(Context context, int resourceId,
				ArrayList<VideoExitItem.VideoExitAllData> objects) {
			super(context, resourceId, objects);
			this.ResourceId_layout = resourceId;
			this.context = context;
			exit_data = objects;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;

			// New rows store their child views in a RecordHolder tag, and recycled rows reuse it
			// instead of calling findViewById again.
			if (row == null) {
				LayoutInflater inflat = ((Activity) context).getLayoutInflater();
				row = inflat.inflate(ResourceId_layout, parent, false);
				recordHolder = new RecordHolder();

				recordHolder.exit_page_appicon = (ImageView) row
						.findViewById(R.id.exit_page_appicon);

				recordHolder.exit_page_apprating = (ImageView) row
						.findViewById(R.id.exit_page_apprating);

				recordHolder.exit_page_appName = (TextView) row
						.findViewById(R.id.exit_page_appname);

				recordHolder.exit_page_listitem_layout = (RelativeLayout) row
						.findViewById(R.id.exit_page_listitem_layout);

				row.setTag(recordHolder);
			} else {
				recordHolder = (RecordHolder) row.getTag();
			}
			// For example, position 7 gets background index 1 (purple) and rating index 2
			// (rating_3).
			int background_no = position % background_color_arrary.length;
			recordHolder.exit_page_listitem_layout
					.setBackgroundResource(background_color_arrary[background_no]);

			int rating_no = position % app_rating_arrary.length;
			
			recordHolder.exit_page_apprating
					.setImageResource(app_rating_arrary[rating_no]);

			VideoExitItem.VideoExitAllData adData = exit_data.get(position);

			// Loads the icon URL into the view; the loader's placeholder and cache come from its
			// default configuration set in onCreate.
			imageLoader.displayImage(adData.getAppIcon(),
					recordHolder.exit_page_appicon);
			

			recordHolder.exit_page_appName.setText(adData.getAppName());
			recordHolder.exit_page_appName.setTextSize(18f);

			return row;
		}

	}

	/**
	 * Caches one row's views; the adapter stores it in the outer recordHolder field while filling
	 * each row.
	 */
	static class RecordHolder {
		ImageView exit_page_appicon, exit_page_apprating;
		TextView exit_page_appName;
		RelativeLayout exit_page_listitem_layout;
	}

	/**
	 * Reports online only when an active network exists and is connected-or-connecting, available
	 * and connected.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Builds a non-cancelable alert, so only its OK button dismisses it.
	 */
	public void dialog_message(String msg) {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Alert !");
		alertDialog.setMessage(msg);
		alertDialog.setCancelable(false);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	@Override
	public void onBackPressed() {
		// Back is ignored on the exit screen
	}
}
