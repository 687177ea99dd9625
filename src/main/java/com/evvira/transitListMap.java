/*
 * Lists the transit maps for the current city and opens a web view for the map tapped. onCreate
 * reads category extras, sends analytics, loads a banner ad, builds the request URL, then shows a
 * progress dialog and starts MapParser. MapParser fetches JSON in the background, fills the
 * parallel lists mapName and mapLink, and on the UI thread dismisses the progress and sets an
 * adapter over the names. LoadPDFAsyncTask downloads a URL into a named file under nydn-pdf on
 * external storage and opens it with a PDF viewer. Ad lifecycle calls are forwarded in onResume,
 * onPause and onDestroy.
 */
package com.evvira;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.singleListingPageAdapter;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.FontManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class transitListMap extends DivumActivity {

	AsyncTask<String, Void, String> NewmTask;

	// Banner AD
	PublisherAdView adView;
	RelativeLayout adContainer;

	String categoryID = "";
	String subCategoryID = "";
	String categoryText = "";
	String screenName = "";
	String eventName = "";
	int categoryType = 1;
	String urlString = "";
	/**
	 * Parallel lists: index i in both describes the same map; they are filled only by
	 * parserMyListJson and read by the item click listener.
	 */
	List<String> mapName = new ArrayList<String>();
	List<String> mapLink = new ArrayList<String>();
	ListView listView;
	ArrayAdapter<String> adapter;

	TextView txtTitle;
	Typeface ttf;
	private ProgressDialog pd;

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (adView != null) {
			adView.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// A missing key gives 0 for categoryType and null for the strings; a launch with no extras
		// at all leaves bundle null, and getInt then throws.
		Bundle bundle = getIntent().getExtras();
		categoryType = bundle.getInt("categoryType");
		categoryID = bundle.getString("categoryID");
		subCategoryID = bundle.getString("subCategoryID");
		categoryText = bundle.getString("categoryText");
		screenName = bundle.getString("screenName");
		eventName = bundle.getString("eventName");

		gaScreenTaging(screenName);

		gaTrack(
				Global.getGATag(transitListMap.this, "CG_GettingAround",
						"Taxies", null, null, false, true), screenName, "", "");

		setContentView(R.layout.public_transitmap_list);

		adView = new PublisherAdView(this);
		adContainer = ((RelativeLayout) findViewById(R.id.adcontainer));

		if (adView != null) {
			adView = new PublisherAdView(this);
		}

		UsatUtils.getInstance().loadAds(
				this,
				adContainer,
				Global.getAdTag(transitListMap.this, "cityguide",
						"GettingAround", "Taxies", "Map"), adView);

		gaScreenTaging("TransitMaps");

		ttf = FontManager.getinstance().getParkBlackFont(this);

		// The request carries the device id and the city name as query parameters.
		urlString = "http://api.transitmaps.example/v2/glacier/transit/transitmaps/?device_primary_id="
				+ deviceId + "&city=" + Global.cityStringNormal;

		listView = (ListView) findViewById(R.id.mylist);

		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setTypeface(ttf);

		setColorScheme(categoryType);

		LinearLayout layPublic = (LinearLayout) findViewById(R.id.laypublic);
		layPublic.setBackgroundColor(Color.parseColor(colorString));

		// position indexes both lists, which works because the adapter shows mapName in the same
		// order that mapLink was filled.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent i = new Intent(transitListMap.this,
						trnsit_map_webView.class);

				Bundle b = new Bundle();
				b.putString("LINK", mapLink.get(position));
				b.putString("TITLE", mapName.get(position));

				i.putExtras(b);
				startActivity(i);

			}
		});

		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The dialog shown here is closed in MapParser.onPostExecute.
		ProgressShow("Loading");

		(new MapParser()).execute();

	}

	class MapParser extends AsyncTask<Void, Void, Void> {

		/**
		 * Runs off the main thread; a fetch failure is printed and leaves the lists empty, so the
		 * list shows no rows.
		 */
		@Override
		protected Void doInBackground(Void... params) {

			try {

				BaseParser parser = new BaseParser(urlString,
						transitListMap.this);

				JSONObject obj = parser.getJsonObject();

				parserMyListJson(obj);

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {

			try {

				// A failure while closing the progress is ignored so the adapter is still set
				// below.
				ProgressCancel();

			} catch (Exception ex) {
			}

			try {
				// The adapter receives only the names; the links stay in mapLink for the click
				// listener.
				singleListingPageAdapter adapter = new singleListingPageAdapter(
						transitListMap.this, mapName);
				listView.setAdapter(adapter);
			} catch (Exception e) {
				e.printStackTrace();
			}

			super.onPostExecute(result);

		}

		public void parserMyListJson(JSONObject obj)
				throws NumberFormatException, JSONException {

			JSONArray resultArray;

			try {
				// Expects a body shaped like {"response":{"response":[...]}} whose elements hold
				// Map_Name and Map_Image_Link.
				resultArray = obj.getJSONObject("response").getJSONArray(
						"response");

				for (int i = 0; i < resultArray.length(); i++) {

					JSONObject jsonobj = resultArray.getJSONObject(i);

					// One name and one link are added per element, keeping both lists the same
					// length.
					mapName.add(Global.getMyJsonString(jsonobj, "Map_Name"));

					// The subway map always points to a fixed PDF
					if (Global.getMyJsonString(jsonobj, "Map_Name")
							.equalsIgnoreCase("Subway Map")) {
						mapLink.add("http://images.transitmaps.example/maps/subway_map/Subway_Map.pdf");
					} else {
						mapLink.add(Global.getMyJsonString(jsonobj,
								"Map_Image_Link"));
					}

				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

	}

	class LoadPDFAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {

			// pd is a field so onPostExecute can dismiss the same dialog.
			pd = new ProgressDialog(transitListMap.this);
			pd.setTitle("Please Wait ...");
			pd.setMessage("Downloading Maps ...One time download only.");
			pd.setIndeterminate(true);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				// params[0] is the URL to fetch and params[1] is the file name under nydn-pdf;
				// both must be given.
				URL url = new URL(params[0]);
				HttpURLConnection c = (HttpURLConnection) url.openConnection();
				c.setRequestMethod("GET");
				c.setDoOutput(false);
				c.connect();

				String PATH = Environment.getExternalStorageDirectory()
						+ "/nydn-pdf/";
				File file = new File(PATH);
				file.mkdirs();
				File outputFile = new File(file, params[1]);

				// An existing file is never downloaded again; the download goes to a ".part" file
				// that takes the real name only once complete. The connection is still opened
				// regardless.
				if (!outputFile.exists()) {

					File partFile = new File(file, params[1] + ".part");
					FileOutputStream fos = new FileOutputStream(partFile);
					InputStream is = c.getInputStream();
					byte[] buffer = new byte[1024];
					int len = 0;

					// Copies in 1 KB chunks until read returns -1 at end of stream.
					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}

					fos.close();
					is.close();
					// Renaming happens only after both streams are closed, so a complete file is
					// what takes the real name.
					partFile.renameTo(outputFile);

				}

			} catch (IOException e) {
				e.printStackTrace();
			}

			// The file name is returned even when the download failed, so onPostExecute decides by
			// checking whether the file exists.
			return params[1];
		}

		@Override
		protected void onPostExecute(String file_name) {

			if (pd != null) {
				pd.dismiss();
			}

			String PATH = Environment.getExternalStorageDirectory()
					+ "/nydn-pdf/" + file_name;
			File file = new File(PATH);
			System.out.println("read from path " + PATH);

			// When the file is absent, for example after a failed download, the path is only
			// logged and no viewer opens.
			if (file.exists()) {

				Uri path = Uri.fromFile(file);
				Intent intent = new Intent(Intent.ACTION_VIEW);

				intent.setDataAndType(path, "application/pdf");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				try {
					// If no installed app handles application/pdf, startActivity throws
					// ActivityNotFoundException and a toast is shown instead.
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(transitListMap.this,
							"No Application Available to View PDF",
							Toast.LENGTH_SHORT).show();
				}

			} else {
				System.out.println("no file exist in the path to read " + PATH);
			}
		}

	}

}
