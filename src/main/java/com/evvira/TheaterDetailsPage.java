/*
 * Shows one theater's details, taken from the shared Global.globalJson object, and lets the user
 * buy tickets for the movies it plays. onCreate wires the collapsible where/when/wow/nah sections,
 * the call, map, share and report actions and the Google Maps fragment, then starts a background
 * fetch of the theater's movie listing keyed by house_id. That fetch turns each movie into a
 * MsgStandard row and hands the whole list to Movie_Details_ListAdapter. A row's buy button
 * fetches that movie's show dates and times into the adapter's lists and opens a popup where the
 * user picks a date, then a time. Done then fetches a ticket URL and opens it in DivumWebView.
 */
package com.evvira;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.HeightListViewNew;
import com.ixrelor.utility.Log;
import com.ixrelor.utility.Utils;
import com.evvira.map.CustomInfoWindowAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TheaterDetailsPage extends DivumActivity {
	/**
	 * Dialog id passed to showDialog when the share button is pressed.
	 */
	private static final int DIALOG_LIST = 1;
	final String TAG = "DetailsPage3";
	HeightListViewNew mylist;
	Typeface ttf;
	Button btnCall, btnMap;
	/**
	 * Same object as Global.globalJson; every view, intent and marker on this page reads name,
	 * street, city, phone and lat/lon from it.
	 */
	JSONObject detailedObj;
	/**
	 * Overwritten by BuyTicketUrl_Task with the whole buy-ticket response.
	 */
	JSONObject obj;
	private GoogleMap mapView;
	private LatLng placeCoordinates;
	RelativeLayout rel_where, rel_when, rel_wow, rel_nah, rel_where_hide, rel_when_hide, rel_wow_hide, rel_nah_hide;
	TextView head_txt_title, txt_title, txt_where_title, txt_where_location, txt_distance;
	/**
	 * Section toggles: each header click flips its flag, so the first click makes the flag true
	 * and shows the section.
	 */
	boolean expandwhere = false;
	boolean expandNah = false;
	boolean expandWow = false;
	boolean expandWhen = false;
	List<MsgStandard> imageList = new ArrayList<MsgStandard>();
	String HideFlag = "N";
	/**
	 * Passed unchanged to the adapter; while it equals "9999" the popup fills its text from attr4
	 * to attr7 of the row.
	 */
	String TimeHour = "9999";
	Integer categoryType = 0;
	private String title;
	/**
	 * Filled by dataproviderDetails with one entry per movie and then shared by reference with the
	 * adapter.
	 */
	List<MsgStandard> theatresList = new ArrayList<MsgStandard>();
	/**
	 * Stays "" when the key is missing; used in the listing URL and copied into every movie row so
	 * the showtime and ticket requests can reuse it.
	 */
	String house_id = "";
	TextView ww_title;
	public static String twitterMessage = "";
	static String result = "";
	public static boolean completed = false;
	String fb_access_tokenId = "";
	String FB_URL = "";
	ProgressDialog progressDialog;

	@Override
	public void onNetworkDisconnected() {
		super.onNetworkDisconnected();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_theater);
		ttf = FontManager.getinstance().getParkBlackFont(TheaterDetailsPage.this);
		detailedObj = Global.globalJson;
		// getExtras() must not be null, so the launching intent has to carry at least one extra.
		categoryType = getIntent().getExtras().getInt("categoryType");

		try {
			// A JSONException is only printed, leaving house_id as "".
			house_id = Global.globalJson.getString("house_id");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rel_where = (RelativeLayout) findViewById(R.id.rel_where);
		rel_when = (RelativeLayout) findViewById(R.id.rel_when);
		rel_wow = (RelativeLayout) findViewById(R.id.rel_wow);
		rel_nah = (RelativeLayout) findViewById(R.id.rel_nah);
		rel_where_hide = (RelativeLayout) findViewById(R.id.rel_where_hide);
		rel_when_hide = (RelativeLayout) findViewById(R.id.rel_when_hide);
		rel_wow_hide = (RelativeLayout) findViewById(R.id.rel_wow_hide);
		rel_nah_hide = (RelativeLayout) findViewById(R.id.rel_nah_hide);
		head_txt_title = (TextView) findViewById(R.id.head_txt_title);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_where_title = (TextView) findViewById(R.id.txt_where_title);
		txt_distance = (TextView) findViewById(R.id.txt_distance);
		txt_where_location = (TextView) findViewById(R.id.txt_where_location);

		head_txt_title.setTypeface(ttf);
		rel_where.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				expandwhere = !expandwhere;
				updateGoneFunction(rel_where_hide, expandwhere);
			}
		});
		rel_when.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				expandWhen = !expandWhen;
				updateGoneFunction(rel_when_hide, expandWhen);
			}
		});
		rel_where_hide.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the full map only when the lat string is longer than one character, so an
				// empty or one-character value does nothing.
				if (Global.getMyJsonString(detailedObj, "lat").length() > 1) {
					Intent intent = new Intent(TheaterDetailsPage.this, SingleMapActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("Lat", Global.getMyJsonString(detailedObj, "lat"));
					bundle.putString("Lon", Global.getMyJsonString(detailedObj, "lon"));
					// This address is street plus city; btnMap below sends street only, or
					// location when street is absent.
					bundle.putString("Add", Global.getMyJsonString(detailedObj, "street") + " " + Global.getMyJsonString(detailedObj, "city"));
					bundle.putString("Name", Global.getMyJsonString(detailedObj, "name"));
					intent.putExtras(bundle);
					startActivityForResult(intent, 100);
				}
			}
		});
		// initShare and initNAH attach listeners to views inside the collapsible sections, so they
		// run after setContentView.
		initShare();
		rel_wow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				expandWow = !expandWow;
				updateGoneFunction(rel_wow_hide, expandWow);
			}
		});
		initNAH();
		rel_nah.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				expandNah = !expandNah;
				updateGoneFunction(rel_nah_hide, expandNah);
			}
		});

		btnCall = (Button) findViewById(R.id.btnCall);
		btnMap = (Button) findViewById(R.id.btnMap);
		// An empty phone value disables the call button and gives it the disabled background up
		// front.
		if (Global.getMyJsonString(detailedObj, "phone").equals("")) {
			btnCall.setEnabled(false);
			btnCall.setBackgroundResource(R.drawable.btn_three_disable);
		} else {
			btnCall.setEnabled(true);
			btnCall.setBackgroundResource(R.drawable.btn_three);
		}
		btnCall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// If dialing throws, the user gets a toast and the button is disabled for the
					// rest of this page's life.
					makeCall(Global.getMyJsonString(detailedObj, "phone"));
				} catch (Exception e) {
					e.printStackTrace();
					ShowToast("No valid phone nunmber.");
					btnCall.setClickable(false);
					btnCall.setEnabled(false);
				}
			}
		});
		btnMap.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Global.getMyJsonString(detailedObj, "lat").length() > 1) {
					Intent intent = new Intent(TheaterDetailsPage.this, SingleMapActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("Lat", Global.getMyJsonString(detailedObj, "lat"));
					bundle.putString("Lon", Global.getMyJsonString(detailedObj, "lon"));
					if (detailedObj.has("street")) {
						bundle.putString("Add", Global.getMyJsonString(detailedObj, "street"));
					} else {
						bundle.putString("Add", Global.getMyJsonString(detailedObj, "location"));
					}
					bundle.putString("Name", Global.getMyJsonString(detailedObj, "name"));
					intent.putExtras(bundle);
					startActivityForResult(intent, 100);
				}
			}
		});

		mylist = (HeightListViewNew) findViewById(R.id.mylist);
		title = Global.getMyJsonString(detailedObj, "name");
		txt_title.setText(title);
		txt_where_title.setText(Global.getMyJsonString(detailedObj, "street"));
		try {
			// String concatenation turns a missing extra into the text "null km" rather than
			// throwing.
			txt_distance.setText(getIntent().getStringExtra("distance") + " km");
		} catch (Exception e) {
			e.printStackTrace();
		}
		txt_where_location.setText(Global.getMyJsonString(detailedObj, "street") + ", " + Global.getMyJsonString(detailedObj, "city") + ", "
				+ Global.getMyJsonString(detailedObj, "state") + ", " + Global.getMyJsonString(detailedObj, "zip"));
		// The map is drawn before the listing fetch starts, so the markers appear while the movie
		// list is still loading.
		loadMap();
		// Starts the activity's own listing task; house_id must already be set because the
		// background step puts it in the URL.
		Utils.execute(new dataproviderDetails());
	}

	/**
	 * Shows the view when expand is true and removes it from layout when false, so the hidden
	 * section takes no space.
	 */
	private void updateGoneFunction(View v, boolean expand) {
		if (expand) {
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.GONE);
		}
	}

	/**
	 * ACTION_DIAL opens the dialer with the trimmed number filled in, without placing the call; a
	 * space-padded value becomes a clean tel: URI.
	 */
	void makeCall(String phoneNumber) {
		Log.e(TAG, "phoneNumber->" + phoneNumber);
		String numberToDial = "tel:" + phoneNumber.trim();
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(numberToDial)));
	}

	/**
	 * Activity-level listing task: shows the progress dialog, fetches the theater's movies in the
	 * background, then builds theatresList and binds the adapter on the UI thread.
	 */
	class dataproviderDetails extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected void onPreExecute() {
			ProgressShow("Loading");
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			// Built from Global's city name, city coordinates, city id and app data plus this
			// theater's house_id and the device id.
			String listUrl = "https://api.showtimes.example/v2/listings/movies/theatresshowtimes?format=json&api_key="
					+ "YOUR_API_KEY" + "&city=" + Global.cityStringNormal + "&latitude=" + Global.cityLat + "&longitude="
					+ Global.cityLon + "&house_id=" + house_id + "&device_id=" + deviceId + "&app_name=" + Global.appName + "&app_version=" + Global.appVersion
					+ "&DeviceType=" + Global.deviceType + "&city_id=" + Global.city_id;
			Utils.log("listUrl:" + listUrl);
			BaseParser parser = new BaseParser(listUrl, TheaterDetailsPage.this);
			JSONObject obj = parser.getJsonObject();
			System.out.println("listUrl    " + listUrl);
			return obj;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			try {
				// The dialog is closed before parsing, so it goes away even when the response is
				// null or malformed.
				ProgressCancel();
			} catch (Exception e) {
			}
			try {
				System.out.println("cancel loading");
				// A null result or missing response/movies key throws here; the catch below leaves
				// the list without an adapter.
				JSONArray resultList = result.getJSONObject("response").getJSONArray("movies");
				for (int i = 0; i < resultList.length(); i++) {
					MsgStandard msg = new MsgStandard();
					JSONObject currJson = (JSONObject) resultList.get(i);
					// Row layout used by the adapter: attr1 movie id, attr2 house id, attr4 name,
					// attr5 rating and runtime, attr8 first show time, boolAttr1 ticketing.
					msg.setAttr1(Global.getMyJsonString(currJson, "movie_id"));
					msg.setAttr2(house_id);
					msg.setAttr4(Global.getMyJsonString(currJson, "movies_name"));
					JSONArray show_time_list = currJson.getJSONArray("show_time_list");
					if (show_time_list != null && show_time_list.length() > 0) {
						String show_times = Global.getMyJsonString((JSONObject) show_time_list.get(0), "show_times");
						// Convert the first 24-hour show time to 12-hour format
						try {
							// Examples: "19:30" gives h 19 and "7:30 PM", "12:15" stays "12:15
							// PM", "09:00" becomes "09:00 AM"; a value with no colon makes
							// substring throw and is kept as it is.
							int h = Integer.parseInt(show_times.substring(0, show_times.indexOf(":")));
							if (h < 12) {
								msg.setAttr8(show_times + " AM");
							} else {
								msg.setAttr8((h == 12 ? 12 : h - 12) + show_times.substring(show_times.indexOf(":"), show_times.length()) + " PM");
							}
						} catch (Exception e) {
							msg.setAttr8((show_times));
						}
					} else {
						// A null attr8 makes getView hide the time text for this row.
						msg.setAttr8((null));
					}
					// Every "null" substring is stripped from the rating before four spaces and
					// the runtime are appended, so rating "PG" and runtime "120 min" give "PG
					// 120 min".
					msg.setAttr5((Global.getMyJsonString(currJson, "rating").replace("null", "")) + "    " + Global.getMyJsonString(currJson, "runtime"));
					msg.setAttr6(Global.getMyJsonString(detailedObj, "street"));
					msg.setAttr7(Global.getMyJsonString(detailedObj, "street"));
					// Only a ticketing value equal to "true" in any letter case shows the buy
					// button.
					msg.setBoolAttr1(Global.getMyJsonString(currJson, "ticketing").equalsIgnoreCase("True"));
					theatresList.add(msg);
				}
				// The adapter is created once, after the loop, because it records the row count in
				// its constructor.
				Movie_Details_ListAdapter adapter = new Movie_Details_ListAdapter(TheaterDetailsPage.this, theatresList, colorString, TimeHour, deviceId, token,
						userid);
				mylist.setAdapter(adapter);

			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Binds the three report options; each passes its own issue suffix to callNAH and logs a
	 * matching event name.
	 */
	protected void initNAH() {
		TextView txt_nah_hide1 = (TextView) findViewById(R.id.txt_nah_hide1);
		txt_nah_hide1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				callNAH(" has Incorrect Name/Address");
				logEvent("Incorrect Name or Address");
			}
		});
		TextView txt_nah_hide2 = (TextView) findViewById(R.id.txt_nah_hide2);
		txt_nah_hide2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				callNAH(" as Closed");
				logEvent("Venue is Closed");
			}
		});
		TextView txt_nah_hide3 = (TextView) findViewById(R.id.txt_nah_hide3);
		txt_nah_hide3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				callNAH(" as duplicate");
				logEvent("Venue is a duplicate");
			}
		});
	}

	/**
	 * Opens Nah_ReviewPage with a nah flag, this theater's house_id as Mcw_Master_Id, the issue
	 * suffix and the theater name.
	 */
	protected void callNAH(String issue) {
		Log.e(TAG, "call NAH -- " + issue);
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putBoolean("nah", true);
		b.putString("Mcw_Master_Id", Global.getMyJsonString(detailedObj, "house_id"));
		b.putString("issue", issue);
		try {
			b.putString("name", Global.getMyJsonString(detailedObj, "name"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.putExtras(b);
		intent.setClass(getApplication(), Nah_ReviewPage.class);
		startActivity(intent);
	}

	/**
	 * The share button shows dialog DIALOG_LIST and then the social sharing dialog, using the
	 * website value as both the image and the share URL and the Latitude and Longitude keys of
	 * detailedObj.
	 */
	void initShare() {
		Button share_app = (Button) findViewById(R.id.btn_wow_hide1_share);
		share_app.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DIALOG_LIST);
				String title = Global.getMyJsonString(detailedObj, "name");
				// The description is the name followed directly by street, then city and phone.
				String share_desc = Global.getMyJsonString(detailedObj, "name") + Global.getMyJsonString(detailedObj, "street") + ", "
						+ Global.getMyJsonString(detailedObj, "city") + " Ph:" + Global.getMyJsonString(detailedObj, "phone");
				String image_url = Global.getMyJsonString(detailedObj, "website");
				String share_url = Global.getMyJsonString(detailedObj, "website");
				UsatUtils.getInstance().showSocialSharingDiaog(com.evvira.TheaterDetailsPage.this, title, share_desc, image_url, share_url,
						Global.getMyJsonString(detailedObj, "Latitude"), Global.getMyJsonString(detailedObj, "Longitude"));
			}
		});
	}

	@Override
	protected void onResume() {
		// Retries map setup each time the page resumes; exceptions are ignored, and once mapView
		// is set later calls do nothing.
		super.onResume();
		try {
			setUpMapIfNeeded();
		} catch (Exception e) {

		}
	}

	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mapView == null) {
			// Try to obtain the map from the SupportMapFragment.
			mapView = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
			// Check if we were successful in obtaining the map.
			if (mapView != null) {
				// The my-location layer needs location permission; any exception here reaches the
				// caller's catch.
				mapView.setMyLocationEnabled(true);
			}
		}
	}

	/**
	 * Draws two markers, the user's position from Global.actual_lat/actual_lon and the theater
	 * from detailedObj, and centres on the theater once the map view is laid out. Any failure is
	 * logged and the rest of the map setup is skipped.
	 */
	private void loadMap() {
		try {
			setUpMapIfNeeded();
			// Removes markers from an earlier call so they are not drawn twice.
			mapView.clear();
			LatLng meCoordinates = new LatLng(Global.actual_lat, Global.actual_lon);
			// An empty or non-numeric lat/lon throws here, before either marker is added, so the
			// map stays blank.
			placeCoordinates = new LatLng(Double.parseDouble(Global.getMyJsonString(detailedObj, "lat")), Double.parseDouble(Global.getMyJsonString(detailedObj,
					"lon")));
			mapView.getUiSettings().setZoomControlsEnabled(true);
			mapView.addMarker(new MarkerOptions().position(meCoordinates).title("You").snippet("Your position")
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.current_circle)));
			mapView.addMarker(new MarkerOptions()
					.position(placeCoordinates)
					.title(Global.getMyJsonString(detailedObj, "name"))
					.snippet(Global.getMyJsonString(detailedObj, "street") + " " + Global.getMyJsonString(detailedObj, "city"))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.other_circle)));
			mapView.setInfoWindowAdapter(new CustomInfoWindowAdapter(TheaterDetailsPage.this));
			final View mapViewView = getSupportFragmentManager().findFragmentById(R.id.mapView).getView();
			// The camera move is deferred to the first global layout pass of the map fragment's
			// view.
			if (mapViewView.getViewTreeObserver().isAlive()) {
				mapViewView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressLint("NewApi")
					// We check which build version we are using.
					@Override
					public void onGlobalLayout() {
						// The listener removes itself, so the camera is centred once; the old
						// method name is used below API 16 where the new one does not exist.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							mapViewView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						} else {
							mapViewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
						// Zoom level 14 on the theater's coordinates.
						mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(placeCoordinates, 14));
					}
				});
			}
		} catch (Exception e) {
			Log.e("DetailsPage3", "firstLoad-" + e);
			e.printStackTrace();
		}
	}

	/**
	 * Binds one row per movie and also owns the buy-ticket popup state: radioList1 holds raw
	 * dates, dateFormateradioList1 their display text, showDates the per-date time lists, Position
	 * the picked date index, and finalDate/finalTime the user's choice.
	 */
	class Movie_Details_ListAdapter extends BaseAdapter {

		final String TAG = "ListingAdapter";
		private Activity activity;
		private LayoutInflater inflater = null;
		/**
		 * size is taken from the list once in the constructor; rows added to the list later are
		 * not counted.
		 */
		int size = 0, Position = 0;
		List<MsgStandard> msgList, showDates;
		ListView refineList1, refineList2;
		Typeface tf;
		ImageLoader imageLoader;
		private List<String> radioList1 = new ArrayList<String>();
		private List<String> dateFormateradioList1 = new ArrayList<String>();
		PopupWindow popupWindow;
		TextView choose1, choose2;
		RelativeLayout rel_refineCustom, refine_neighbourhood;
		/**
		 * finalDate holds MMddyyyy and finalTime the raw API time; Done accepts them only when
		 * both are longer than one character.
		 */
		public String finalDate = "", finalTime = "";
		String DeviceId, TimeHour, showList_url = "";
		String userid = "", token = "";

		public Movie_Details_ListAdapter(Activity activity, List<MsgStandard> array, String colorString, String TimeHour, String DeviceId, String token,
				String userid) {
			this.activity = activity;
			this.msgList = array;
			this.userid = userid;
			this.token = token;
			this.showDates = new ArrayList<MsgStandard>();
			size = array.size();
			this.DeviceId = DeviceId;
			this.TimeHour = TimeHour;
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A missing font asset throws here and the adapter is not created.
			tf = Typeface.createFromAsset(activity.getAssets(), "font/Pakt.TTF");
			imageLoader = ImageLoader.getInstance();
		}

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row's MsgStandard.
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			// A fresh holder is made on every call but is replaced by the tagged one when a row
			// view is reused.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				vi = inflater.inflate(R.layout.theater_movies_details_list, null);
				holder.txt_name = (TextView) vi.findViewById(R.id.txt_name);
				holder.txt_name.setTypeface(tf);
				holder.txt_duration = (TextView) vi.findViewById(R.id.txt_duration);
				holder.txt_duration.setTypeface(tf);
				holder.txt_movie_time = (TextView) vi.findViewById(R.id.txt_movie_time);
				holder.txt_movie_time.setTypeface(tf);
				holder.buy_now = (Button) vi.findViewById(com.google.android.gms.R.id.buy_now);
				vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();
			}
			try {
				final MsgStandard message = msgList.get(position);
				holder.txt_name.setText(message.getAttr4());
				holder.txt_duration.setText(message.getAttr5());
				if (message.getAttr8() != null) {
					holder.txt_movie_time.setVisibility(View.VISIBLE);
					holder.txt_movie_time.setText(message.getAttr8());
				} else {
					holder.txt_movie_time.setVisibility(View.GONE);
					holder.txt_movie_time.setText("");
				}
				// A reused row's buy_now is hidden again for a movie without ticketing.
				if (message.getBoolAttr1()) {
					holder.buy_now.setVisibility(View.VISIBLE);
					// A new listener is bound each time, capturing this row's message and
					// position.
					holder.buy_now.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								// The three lists and the chosen date and time are cleared before
								// a new fetch so dates and times from an earlier movie do not mix
								// with this one and the index pairing stays intact.
								radioList1.clear();
								dateFormateradioList1.clear();
								showDates.clear();
								finalDate = "";
								finalTime = "";
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Showtime request for this row's movie_id and house_id plus city,
							// device, app, access token and user id.
							showList_url = "https://api.showtimes.example/v2/listings/movies/moviesshowtimes?format=json" + "&movie_id="
									+ message.getAttr1() + "&house_id=" + message.getAttr2() + "&city=" + Global.cityStringNormal + "&api_key="
									+ "YOUR_API_KEY" + "&device_id=" + DeviceId + "&app_name=" + Global.appName + "&app_version="
									+ Global.appVersion + "&DeviceType=" + Global.deviceType + "&AccessToken=" + token + "&user_id=" + userid;
							// Inside the adapter this name resolves to the adapter's own nested
							// task, which reads showList_url, so the URL must be set first.
							Utils.execute(new dataproviderDetails());
							// The popup opens at once while the fetch runs; opening the date list
							// before data arrives shows a Loading toast.
							refineMethod(position);
						}
					});
				} else {
					holder.buy_now.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				Log.e(TAG, "inside getView", e);
			}
			return vi;
		}

		class ViewHolder {
			Button buy_now;
			TextView txt_movie_time;
			TextView txt_name;
			TextView txt_duration;
		}

		protected void refineMethod(int position) {
			try {
				// On the first call popupWindow is null; the exception is caught and the popup is
				// built. A popup already showing stops a second one.
				if (popupWindow.isShowing()) {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			View layout = inflater.inflate(R.layout.movie_details_popup, null);
			// Full-screen and focusable, with a black background at alpha 200 of 255, shown 60
			// pixels below the top.
			popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(200, 0, 0, 0)));
			popupWindow.showAtLocation(layout, Gravity.TOP, 0, 60);
			rel_refineCustom = (RelativeLayout) layout.findViewById(R.id.refine_cuisine);
			refine_neighbourhood = (RelativeLayout) layout.findViewById(R.id.refine_neighbourhood);
			Button btnDone = (Button) layout.findViewById(R.id.btnDone);
			btnDone.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (finalDate.length() > 1 && finalTime.length() > 1) {
						// Ticket request for the row's house id (attr2) and movie id (attr1) with
						// the chosen date as perfd and time as perft.
						String url = "https://api.showtimes.example/v2/listings/movies/buyTicket/?house_id=" + msgList.get(position).getAttr2()
								+ "&movie_id=" + msgList.get(position).getAttr1() + "&perfd=" + finalDate + "&perft=" + finalTime;
						Utils.execute(new BuyTicketUrl_Task(), url);
					} else {
						Toast.makeText(activity, "Please select Date and Time", Toast.LENGTH_SHORT).show();
					}
				}

			});
			Button reset = (Button) layout.findViewById(R.id.btnReset);

			reset.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reset clears both labels and the selection and hides both lists; the loaded
					// date and time data stay in place.
					choose1.setText(R.string.choose);
					choose2.setText(R.string.choose);
					refineList1.setVisibility(View.GONE);
					refineList2.setVisibility(View.GONE);
					finalTime = "";
					finalDate = "";
				}
			});
			choose1 = (TextView) layout.findViewById(R.id.default_choose1);
			choose2 = (TextView) layout.findViewById(R.id.default_choose2);
			TextView txt_popup_title = (TextView) layout.findViewById(R.id.txt_popup_title);
			txt_popup_title.setTypeface(tf);
			TextView txt_popup_hour = (TextView) layout.findViewById(R.id.txt_popup_hour);
			txt_popup_hour.setTypeface(tf);
			TextView txt_popup_name = (TextView) layout.findViewById(R.id.txt_popup_name);
			txt_popup_name.setTypeface(tf);
			TextView txt_popup_road = (TextView) layout.findViewById(R.id.txt_popup_road);
			txt_popup_road.setTypeface(tf);
			if (TimeHour.equals("9999")) {
				txt_popup_title.setText(msgList.get(position).getAttr4());
				txt_popup_hour.setText(msgList.get(position).getAttr5());
				txt_popup_name.setText(msgList.get(position).getAttr6());
				txt_popup_road.setText(msgList.get(position).getAttr7());
			} else {
				txt_popup_title.setText(msgList.get(position).getAttr3());
				txt_popup_hour.setText(TimeHour);
				txt_popup_name.setText(msgList.get(position).getAttr4());
				txt_popup_road.setText(msgList.get(position).getAttr5());
			}
			// The name line always ends up showing the theater title, whichever branch ran above.
			txt_popup_name.setText(title);

			final ImageView cuisineLay = (ImageView) layout.findViewById(R.id.refine_cuisine_image);
			final ImageView neighbourhoodLay = (ImageView) layout.findViewById(R.id.refine_neighbourhood_image);

			refineList1 = (ListView) layout.findViewById(R.id.list_refine1);
			refineList2 = (ListView) layout.findViewById(R.id.list_refine2);
			Button close = (Button) layout.findViewById(R.id.btnClose);
			close.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						popupWindow.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			RelativeLayout cuisineLayout = (RelativeLayout) layout.findViewById(R.id.refine_cuisine);
			cuisineLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opening the date list rebinds it from the current data, so dates that
					// arrived after the popup opened show up.
					if (refineList1.getVisibility() == View.GONE) {
						refineList1.setVisibility(View.VISIBLE);
						updateRadioButton();
						neighbourhoodLay.setImageResource(R.drawable.refine_show_arrow);
					} else {
						refineList1.setVisibility(View.GONE);
						neighbourhoodLay.setImageResource(R.drawable.refine_hide_arrow);
					}
				}
			});
			RelativeLayout neighbourhoodLayout = (RelativeLayout) layout.findViewById(R.id.refine_neighbourhood);
			neighbourhoodLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (refineList2.getVisibility() == View.GONE) {
						refineList2.setVisibility(View.VISIBLE);
						// Opening the time list uses the last picked date index, which is 0 before
						// any date is picked.
						updatePosition(Position);
						cuisineLay.setImageResource(R.drawable.refine_show_arrow);
					} else {
						refineList2.setVisibility(View.GONE);
						cuisineLay.setImageResource(R.drawable.refine_hide_arrow);
					}
				}
			});
		}

		/**
		 * Binds the display dates as a single-choice list; picking one sets finalDate, shows the
		 * display date, resets the time label and loads that date's times.
		 */
		private void updateRadioButton() {
			if (radioList1.size() > 0) {
				refineList1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				refineList1.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_list_item_single_choice, dateFormateradioList1));
				refineList1.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int Pos, long arg3) {
						// yyyy-MM-dd becomes MMddyyyy
						String[] dateSpliteStrings = (radioList1.get(Pos)).split("-");
						finalDate = dateSpliteStrings[1] + dateSpliteStrings[2] + dateSpliteStrings[0];
						choose1.setText(dateFormateradioList1.get(Pos));
						choose2.setText(R.string.choose);
						// The picked date index also selects the matching time list, because
						// radioList1 and showDates are filled in the same order by the
						// showtimes task.
						Position = Pos;
						updatePosition(Position);
					}
				});

			} else {
				// No dates yet, either still loading or the response had none.
				Toast.makeText(activity, "Loading...", Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * The index is bounds-checked against showDates before use; attriList1 holds raw times and
		 * attriList2 their display text at the same indexes.
		 */
		private void updatePosition(final int Position) {
			if (showDates != null && Position < showDates.size() && showDates.get(Position) != null) {
				if (showDates.get(Position).getAttriList1().size() > 0) {
					refineList2.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					refineList2.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_list_item_single_choice, showDates.get(Position)
							.getAttriList2()));
					refineList2.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
							// The raw time, not the AM/PM text, is what goes into the ticket URL.
							finalTime = showDates.get(Position).getAttriList1().get(pos);
							choose2.setText(showDates.get(Position).getAttriList2().get(pos));
						}
					});
				}
			}
		}

		/**
		 * Fetches the ticket URL in the background and opens it in DivumWebView. A null response
		 * or missing BuyTicketUrl key makes the task return false, and nothing opens.
		 */
		private class BuyTicketUrl_Task extends AsyncTask<String, Void, Boolean> {
			String newurl;

			@Override
			protected void onPreExecute() {
				ProgressShow("Loading");
			}

			@Override
			protected Boolean doInBackground(String... params) {
				Boolean b;
				try {
					BaseParser parser = new BaseParser(params[0], TheaterDetailsPage.this);
					obj = parser.getJsonObject();
					// newurl is written on the background thread and read in onPostExecute;
					// AsyncTask makes the write visible there.
					newurl = obj.getJSONObject("response").get("BuyTicketUrl").toString();
					b = true;
				} catch (Exception e) {
					b = false;
				}
				return b;
			}

			@Override
			protected void onPostExecute(Boolean res) {
				try {
					// The dialog is closed for both outcomes before the result is checked.
					ProgressCancel();
				} catch (Exception e) {
				}
				if (res) {
					Intent intent = new Intent(TheaterDetailsPage.this, DivumWebView.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", newurl);
					bundle.putString("heading", "BUY TICKET");
					intent.putExtras(bundle);
					startActivityForResult(intent, 100);
				}
			}
		}

		/**
		 * Adapter-level showtime task: no progress dialog. It reads showList_url, then appends one
		 * entry per date to radioList1, dateFormateradioList1 and showDates and rebinds the date
		 * list.
		 */
		class dataproviderDetails extends AsyncTask<Void, Void, JSONObject> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected JSONObject doInBackground(Void... params) {
				BaseParser parser = new BaseParser(showList_url, TheaterDetailsPage.this);
				return parser.getJsonObject();
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				try {
					MsgStandard msg;
					JSONArray resultList = result.getJSONObject("response").getJSONArray("movies");
					for (int i = 0; i < resultList.length(); i++) {
						msg = new MsgStandard();
						JSONObject currJson = (JSONObject) resultList.get(i);
						msg.setAttr1(Global.getMyJsonString(currJson, "date"));
						String inputText = Global.getMyJsonString(currJson, "date");
						DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
						// Both date formats must use the same zone, otherwise formatting a UTC
						// midnight in the device zone could show the previous day.
						inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
						// Display pattern gives the short weekday, short month name and day number
						// joined by dots, in the device's default locale.
						DateFormat outputFormat = new SimpleDateFormat("EEE.MMM.dd");
						outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
						Date parsed = inputFormat.parse(inputText);
						String outputText = outputFormat.format(parsed);
						msg.setAttr2(outputText);
						JSONArray show = currJson.getJSONArray("show_time");
						ArrayList<String> timeList = new ArrayList<String>();
						ArrayList<String> timedateFormatList = new ArrayList<String>();
						for (int k = 0; k < show.length(); k++) {
							JSONObject currJsonList = (JSONObject) show.get(k);
							timeList.add(Global.getMyJsonString(currJsonList, "time"));
							String[] TimeFormat = Global.getMyJsonString(currJsonList, "time").split(":");
							// Examples: "13:45" becomes "1:45 PM", "12:00" gives hour 0 and then
							// "12:00 PM", "09:30" becomes "09:30 AM". A non-numeric hour throws
							// and ends the whole loop.
							if (Integer.parseInt(TimeFormat[0]) > 11) {
								int hour = Integer.parseInt(TimeFormat[0]) % 12;
								if (hour == 0) {
									hour = 12;
								}
								timedateFormatList.add(hour + ":" + TimeFormat[1] + " PM");
							} else {
								timedateFormatList.add(Global.getMyJsonString(currJsonList, "time") + " AM");
							}
						}
						// radioList1, dateFormateradioList1 and showDates must stay
						// index-aligned; a date that fails to parse aborts the loop before any of
						// the three gets its entry.
						radioList1.add(msg.getAttr1());
						dateFormateradioList1.add(msg.getAttr2());
						msg.setAttriList1(timeList);
						msg.setAttriList2(timedateFormatList);
						showDates.add(msg);
					}
					// Skipped when parsing throws, so dates added before the failure show only
					// when the user next opens the date list.
					updateRadioButton();
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onPostExecute(result);
			}

		}
	}

	class TheatresProvider extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

	}
}
