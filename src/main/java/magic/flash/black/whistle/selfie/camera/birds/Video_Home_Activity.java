/*
 * Builds the app's home screen: three buttons open the camera screen (after an interstitial ad
 * when one is loaded), a folder screen and a store page, and a banner ad loads at start. When a
 * network is connected, two background tasks post this app's package name to two endpoints. Each
 * task parses a JSON "data" array of app entries, drops any entry whose package equals this app's
 * own, and picks up to 3 or up to 2 distinct entries at random. Each task then sends a message to
 * a main-thread handler. The handler shows the picks either as a grid of rotating icons or as two
 * pulsing gift icons, and each click opens that package's store listing.
 */
package magic.flash.black.whistle.selfie.camera.birds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import magic.flash.black.whistle.selfie.camera.birds.VideoExitItem.VideoExitAllData;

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

public class Video_Home_Activity extends Activity {

	public static Activity home_activity;
	Button btn_create_song;
	Button btn_your_song;
	Button btn_rate_song;
	String App_pakage_name;
	@SuppressLint("NewApi")
	String serverResponse;

	/**
	 * Indices already taken during a random pick; each fetch task replaces it with a new empty
	 * list before picking.
	 */
	ArrayList<Integer> randomnumber;

	InterstitialAd mInterstitialAd;
	DisplayImageOptions display_image_options;

	Context mContext;

	/**
	 * Holder for the row most recently bound by the adapter; every getView call overwrites it
	 * before reading it.
	 */
	RecordHolder recordHolder;

	/**
	 * Built during activity construction, so messages are handled on the main thread where views
	 * may be touched. Code 0 shows the grid and code 1 shows the gift icons. Code 99, sent when a
	 * fetch throws, matches no case, so nothing appears.
	 */
	private Handler front_page_link_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				// The task swaps in a new final list before sending code 0. If nothing was picked,
				// the list is empty and the grid section stays hidden.
				if (front_page_link_final_arrary_data.size() > 0) {
					watchfrontLink(front_page_link_final_arrary_data);

				}
				break;
			}
			case 1: {
				if (gift_link_final_arrary_data.size() > 0) {
					giftLink(gift_link_final_arrary_data);

				}
				break;
			}
			}
		}
	};

	/**
	 * The "first" lists hold every parsed entry from an endpoint, and the "final" lists hold only
	 * the random picks that are displayed.
	 */
	String link = "http://www.backend.example/FrontLinks/front.php";
	ArrayList<VideoExitAllData> front_page_link_first_arrary_data = new ArrayList<VideoExitAllData>();
	ArrayList<VideoExitAllData> front_page_link_final_arrary_data = new ArrayList<VideoExitAllData>();

	String gift_link = "http://www.backend.example/GiftLinks/static.php";
	ArrayList<VideoExitAllData> gift_link_first_arrary_data = new ArrayList<VideoExitAllData>();
	ArrayList<VideoExitAllData> gift_link_final_arrary_data = new ArrayList<VideoExitAllData>();

	GridView bottom_grid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_home_activity);

		home_activity = new Video_Home_Activity();
		btn_create_song = (Button) findViewById(R.id.btn_create_song);
		btn_rate_song = (Button) findViewById(R.id.btn_rate_song);
		btn_your_song = (Button) findViewById(R.id.btn_your_song);

		btn_create_song.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// When an ad is shown, the camera screen is started from onAdClosed instead, so
				// the user reaches the camera on both paths.
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				} else {
					startActivity(new Intent(Video_Home_Activity.this,
								Whistle_Camera_Activity.class));
				}

			}
		});
		btn_your_song.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Video_Home_Activity.this,
						Folder.class));
			}
		});
		btn_rate_song.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
				}

			}
		});
		AdmobLoad();

		
		mContext = this;
		// Must run before the fetch tasks start, because the handler paths call
		// imageLoader.displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		display_image_options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.exit_sample_loading)
				.showImageForEmptyUri(R.drawable.exit_sample_loading)
				.showImageOnFail(R.drawable.exit_sample_loading)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		// Offline, no fetch runs and neither link section ever appears. Each task posts its own
		// message code, so it does not matter which one finishes first.
		if (isOnline()) {
			new GiftLinkDataFetch().execute();
			new FrontLinkDataFetch().execute();
			}
	}

	// Loads the banner ad and the interstitial shown before the camera screen.
	private void AdmobLoad() {
		AdView mAdView = (AdView) findViewById(R.id.google_ad_banner);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.google_full_id));

		mInterstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}

			// Starts the camera screen and then requests a fresh ad, so the next tap on the button
			// has a newly loaded ad to show.
			@Override
			public void onAdClosed() {
				startActivity(new Intent(Video_Home_Activity.this,
						Whistle_Camera_Activity.class));
				requestIntrestal();
			}
		});
		requestIntrestal();
	}

	protected void requestIntrestal() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);

	}

	/**
	 * True only when active network info exists and reports connecting-or-connected, available and
	 * connected. getActiveNetworkInfo is queried again for the last two checks.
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
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Expects a non-empty list, which the handler ensures. Both gift layouts become visible and
	 * share one pulsing animation. The right icon comes from entry 0 and the left icon from entry
	 * 1 when it exists.
	 */
	private void giftLink(final ArrayList<VideoExitAllData> data) {

		RelativeLayout lay = (RelativeLayout) findViewById(R.id.top_lay);
		lay.setVisibility(View.VISIBLE);
		ImageView top_gift = (ImageView) findViewById(R.id.top_gift);
		RelativeLayout left_lay = (RelativeLayout) findViewById(R.id.top_lay_left);
		
		
		left_lay.setVisibility(View.VISIBLE);
		ImageView top_gift_left = (ImageView) findViewById(R.id.top_gift_left);
	
		// Scales from full size down to 90 percent on both axes, with the pivot at the centre of
		// each view.
		Animation scale = new ScaleAnimation(1, 0.9f, 1, 0.9f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);

		// Pulsing effect on both gift icons.

		lay.startAnimation(scale);
		left_lay.startAnimation(scale);

		// Both views share this one Animation object, so these settings apply to both. With 600 ms
		// and REVERSE, each cycle shrinks for 600 ms and grows back for 600 ms, without end.
		scale.setDuration(600);
		scale.setInterpolator(new LinearInterpolator());
		scale.setRepeatCount(Animation.INFINITE);
		scale.setRepeatMode(Animation.REVERSE);
		imageLoader.displayImage(data.get(0).getAppIcon(), top_gift);
		lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					// Tries the market: scheme first. If no app handles it,
					// ActivityNotFoundException is caught and the web store page for the same
					// package opens instead.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + data.get(0).getPkgName())));
				} catch (android.content.ActivityNotFoundException anfe) {

					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ data.get(0).getPkgName())));
				}
			}
		});
		
		
		
		
		
		// The left layout was already made visible above, but it only gets an icon and a click
		// action when a second entry exists.
		if (data.size() > 1) {
			imageLoader.displayImage(data.get(1).getAppIcon(), top_gift_left);
			
			left_lay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://details?id=" + data.get(1).getPkgName())));
					} catch (android.content.ActivityNotFoundException anfe) {

						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id="
										+ data.get(1).getPkgName())));
					}

				}
			});
		}
		

	}

	/**
	 * Binds each entry's icon and name to a grid cell. The context is cast to Activity to get an
	 * inflater, so it must be given an Activity.
	 */
	private class BottomLinkListAdapter extends ArrayAdapter<VideoExitAllData> {
		ArrayList<VideoExitAllData> temp_data = new ArrayList<VideoExitAllData>();
		int layoutId;
		Context context;


		public BottomLinkListAdapter(Context context, int layoutId,
				ArrayList<VideoExitAllData> back_page_allLinklist) {
			super(context, layoutId, back_page_allLinklist);
			this.layoutId = layoutId;
			this.context = context;
			temp_data = back_page_allLinklist;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// A new row view is inflated and tagged with its holder once. Recycled rows read the
			// holder back from the tag instead of searching for views again.
			if (row == null) {

				row = ((Activity) context).getLayoutInflater().inflate(
						layoutId, parent, false);

				recordHolder = new RecordHolder();

			

				recordHolder.bottom_icon = (ImageView) row
						.findViewById(R.id.bottom_icon);

				recordHolder.bottom_name = (TextView) row
						.findViewById(R.id.bottom_name);

				row.setTag(recordHolder);
			} else {
				recordHolder = (RecordHolder) row.getTag();
			}

			VideoExitAllData data = temp_data.get(position);

			imageLoader.displayImage(data.getAppIcon(), recordHolder.bottom_icon);

			recordHolder.bottom_name.setText(data.getAppName());
			// Starts a rotation loaded from resources on every bind, including when a recycled row
			// is rebound.
			recordHolder.bottom_icon.startAnimation(AnimationUtils.loadAnimation(
					Video_Home_Activity.this, R.anim.rotate_indefinitely));

			return row;
		}

	}

	static class RecordHolder {

		TextView bottom_name;
		ImageView bottom_icon;

	}

	/**
	 * Since i is 0, the check holds for any list size and the block always runs; the handler has
	 * already rejected empty lists. Each call inflates another link layout and adds it to the
	 * container.
	 */
	private void watchfrontLink(final ArrayList<VideoExitAllData> temp_data) {
		int i = 0;
		if (i <= temp_data.size()) {
			
			RelativeLayout lay = (RelativeLayout) findViewById(R.id.video_link_layout);
			lay.setVisibility(View.VISIBLE);
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View link_layout = inflater.inflate(
					R.layout.video_front_link_layout, null);
			lay.addView(link_layout);

			GridView bottom_grid = (GridView) link_layout.findViewById(R.id.bottom_gridview);
			BottomLinkListAdapter bottom_link_adapter = new BottomLinkListAdapter(
					mContext, R.layout.video_front_listitem,
					temp_data);
			
			bottom_grid.setAdapter(bottom_link_adapter);
			
			// Indexes into the same list the adapter shows, so a clicked position maps to the
			// entry displayed in that cell.
			bottom_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try {

						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://details?id=" + temp_data.get(position).getPkgName())));
					} catch (android.content.ActivityNotFoundException anfe) {

						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id="
										+ temp_data.get(position).getPkgName())));
					}
				}
			});
			
		
		}
		}

	/**
	 * Runs the front-link request and the random pick off the main thread. It talks to the UI only
	 * through the handler message.
	 */
	private class FrontLinkDataFetch extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				getFrontLinkData();

				if (front_page_link_first_arrary_data.size() > 0) {

					// Draws indices in [0, size) and retries when a draw repeats. For example,
					// with 5 entries the draws 2, 4, 2, 0 pick entries 2, 4 and 0, and the second
					// 2 is skipped. The size bound in the loop stops it at 2 picks when only 2
					// entries exist.
					Random rand = new Random();
					front_page_link_final_arrary_data = new ArrayList<VideoExitAllData>(
							3);
					randomnumber = new ArrayList<Integer>(3);
					// Pick up to 3 distinct random entries.
					int i = 0;
					while (i < 3 && i < front_page_link_first_arrary_data.size()) {
						int randomindex = rand
								.nextInt(front_page_link_first_arrary_data.size());
						if (!randomnumber.contains(randomindex)) {
							randomnumber.add(randomindex);
							front_page_link_final_arrary_data.add(front_page_link_first_arrary_data.get(randomindex));
							i++;
						}
					}

				}

				// Code 0 is sent even when nothing was parsed; the handler's size check then
				// leaves the grid hidden.
				front_page_link_Handler
						.sendMessage(front_page_link_Handler.obtainMessage(0));

			} catch (Exception e) {
				// Any exception from fetching or picking ends up here as code 99, which the
				// handler ignores.
				front_page_link_Handler
						.sendMessage(front_page_link_Handler.obtainMessage(99));
			}

			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}
	}

	private class GiftLinkDataFetch extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			

			try {
				getGiftLinkData();

				if (gift_link_first_arrary_data.size() > 0) {

					Random rand = new Random();
					gift_link_final_arrary_data = new ArrayList<VideoExitAllData>(
							2);
					
					// The same shared index list is reused here, reset to empty before the gift
					// pick.
					randomnumber = new ArrayList<Integer>(2);
				
					// Pick up to 2 distinct random entries.
					int i = 0;
					// Same pick rule, capped at 2. With a single entry, one pick is made and the
					// loop ends because i reaches the size.
					while (i < 2 && i < gift_link_first_arrary_data.size()) {
						int randomindex = rand
								.nextInt(gift_link_first_arrary_data.size());
						if (!randomnumber.contains(randomindex)) {
							randomnumber.add(randomindex);
							gift_link_final_arrary_data.add(gift_link_first_arrary_data.get(randomindex));
							i++;
						}
					}
				}

				front_page_link_Handler
						.sendMessage(front_page_link_Handler.obtainMessage(1));

			} catch (Exception e) {
				front_page_link_Handler
						.sendMessage(front_page_link_Handler.obtainMessage(99));
			}

			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}
	}

	/**
	 * Sends a form POST with one "packagename" field, reads the body into serverResponse and shuts
	 * down the connection manager. It then parses the entries. JSONException and IOException are
	 * swallowed, which leaves whatever entries were added before the failure.
	 */
	private void getFrontLinkData() {

		// Create new HTTP Client
		DefaultHttpClient httpclient = new DefaultHttpClient();

		// Setup the request:
		HttpPost httppost = new HttpPost(link);

		// Add parameters

		try {

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
					3);
			nameValuePairs.add(new BasicNameValuePair("packagename", mContext
					.getPackageName()));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// A failed request is caught here and not rethrown, so parsing continues with whatever
			// serverResponse already holds.
			try {
				HttpResponse response = httpclient.execute(httppost);
				serverResponse = EntityUtils.toString(response.getEntity());

			} catch (Exception e) {
				e.toString();
			}
			httpclient.getConnectionManager().shutdown();
			Log.i("Response : ", serverResponse);
			JSONObject jObject;
			JSONArray jArray;
			String app_name;
			String pkg_name;
			String app_icon;

			// Expects an object with a "data" array whose items have AppName, PkgName and AppIcon
			// strings. A missing key throws JSONException and stops the loop.
			jObject = new JSONObject(serverResponse);
			jArray = jObject.getJSONArray("data");
			VideoExitAllData adData;
			for (int i = 0; i < jArray.length(); i++) {

				JSONObject object = jArray.getJSONObject(i);
				app_name = object.getString("AppName");
				pkg_name = object.getString("PkgName");
				app_icon = object.getString("AppIcon");

				App_pakage_name = getApplicationContext().getPackageName()
						.trim();
				// Skips entries that point at this app itself, so it never advertises its own
				// package.
				if (!pkg_name.equals(App_pakage_name)) {

					adData = new VideoExitAllData();

					adData.setAppName(app_name);
					adData.setPkgName(pkg_name);
					adData.setAppIcon(app_icon);

					front_page_link_first_arrary_data.add(adData);
					// Called after every added entry, each time with the whole list built so far.
					VideoExitItem.VideoExitAllData.setLinkData(front_page_link_first_arrary_data);
				}
			}

		} catch (JSONException e) {
		} catch (IOException e) {
		}
	}

	/**
	 * Same flow as getFrontLinkData, but it posts to the gift endpoint and fills the gift list.
	 */
	private void getGiftLinkData() {

		// Create new HTTP Client
		DefaultHttpClient httpclient = new DefaultHttpClient();

		// Setup the request:
		HttpPost httppost = new HttpPost(gift_link);

		// Add parameters

		try {

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
					3);
			nameValuePairs.add(new BasicNameValuePair("packagename", mContext
					.getPackageName()));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			try {
				HttpResponse response = httpclient.execute(httppost);
				serverResponse = EntityUtils.toString(response.getEntity());

			} catch (Exception e) {
				e.toString();
			}
			httpclient.getConnectionManager().shutdown();
			Log.i("Response : ", serverResponse);
			JSONObject jObject;
			JSONArray jArray;
			String app_name;
			String pkg_name;
			String app_icon;

			jObject = new JSONObject(serverResponse);
			jArray = jObject.getJSONArray("data");
			VideoExitAllData adData;
			for (int i = 0; i < jArray.length(); i++) {

				JSONObject object = jArray.getJSONObject(i);
				app_name = object.getString("AppName");
				pkg_name = object.getString("PkgName");
				app_icon = object.getString("AppIcon");

				App_pakage_name = getApplicationContext().getPackageName()
						.trim();
				if (!pkg_name.equals(App_pakage_name)) {

					adData = new VideoExitAllData();

					adData.setAppName(app_name);
					adData.setPkgName(pkg_name);
					adData.setAppIcon(app_icon);

					gift_link_first_arrary_data.add(adData);
					VideoExitItem.VideoExitAllData.setLinkData(gift_link_first_arrary_data);
				}
			}

		} catch (JSONException e) {
		} catch (IOException e) {
		}
	}

	/**
	 * Opens ExitActivity and finishes this screen, so leaving ExitActivity does not return here.
	 */
	public void onBackPressed() {
		startActivity(new Intent(this,
				ExitActivity.class));
		finish();
	}

}
