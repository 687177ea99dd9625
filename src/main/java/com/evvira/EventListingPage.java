/*
 * Shows a paged list of events for the current city, fetched as JSON on a background task, and
 * lets the user switch to a map of the same results, search by keyword, or refine by category,
 * date range and radius. setupView builds the request URL through initUrl from the flags that the
 * search and refine handlers set. DataProvider then fetches page currentPage, parserMyJson appends
 * rows to resultList and to the Global lat, lon, distance and name lists, and onPostExecute
 * rebinds the list. loadNextPage asks for the next page only while loading is false. The map and
 * its info-window handler read the same resultList and match markers back to rows by venue name
 * and address.
 */
package com.evvira;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.ActivityCallback;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.EventListingPageAdapter;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.nonui.RefinePageAdapter;
import com.ixrelor.utility.CommonUtilities;
import com.ixrelor.utility.CustomDialog;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.Log;
import com.ixrelor.utility.Utils;
import com.evvira.dashboard.EventsDetails;
import com.evvira.map.CustomInfoWindowAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ActivityCallback to receive loadNextPage calls, and OnEditorActionListener to receive
 * the submit action from the search popup's text field.
 */
public class EventListingPage extends DivumActivity implements ActivityCallback,
		OnEditorActionListener {
	private final String TAG = "ListingPage";
	Button mapBtn;
	private String url = "";
	private ListView list;
	private TextView txtTitle;
	private DataProvider dataProvider;
	/**
	 * Both are read from the intent extras in onCreate. A subCategoryID of "-1" is replaced by an
	 * empty string in setupView.
	 */
	private String subCategoryID = "", categoryText = "";
	/**
	 * Indexes global.btnTop as categoryType - 1 in initButtons, so it must be at least 1 and
	 * within that array's length.
	 */
	private int categoryType = 1;
	/**
	 * Stays -1 until a response's total_records is parsed. loadNextPage compares it against
	 * currentPage * 10.
	 */
	private int totalCount = -1;
	/**
	 * This page number is appended to url on each fetch. It is raised by loadNextPage, lowered
	 * again when a fetch fails, and set back to 1 by initUrl.
	 */
	private int currentPage = 1;
	/**
	 * Row count the list had when the last page was requested. loadNextPage needs a larger count
	 * before it asks again, and onPostExecute scrolls to row previousTotal - 1.
	 */
	private int previousTotal = 0;
	/**
	 * Starts true so that loadNextPage ignores callbacks until the first page has been bound.
	 */
	private boolean loading = true;
	JSONArray itemArray;
	/**
	 * Rows from every fetched page are appended here. A list position or a marker match is used
	 * directly as an index into it. initButtons clears it.
	 */
	private List<MsgStandard> resultList = new ArrayList<MsgStandard>();
	private PublisherAdView adView;
	RelativeLayout layout;
	List<MsgStandard> refineresultList1 = new ArrayList<MsgStandard>();
	List<MsgStandard> refineresultList2 = new ArrayList<MsgStandard>();
	PopupWindow popupWindow;
	RefinePageAdapter refineAdapter1;
	RefinePageAdapter refineAdapter2;
	ListView refineList1, refineList2;
	RadioButton refineRadio1, refineRadio2;
	TextView txt_refineChoose1;
	LayoutInflater datePickerInflater;
	LinearLayout refine_radiusLayout;
	/**
	 * refineDoneFlag and searchFlag select which URL initUrl builds, and initUrl clears both after
	 * it builds.
	 */
	boolean refineDoneFlag = false;
	boolean searchFlag = false;
	/**
	 * True until the first time the category header is expanded. Later expands reuse
	 * refineresultList1 instead of fetching the categories again.
	 */
	boolean refine1Flag = true;
	boolean refine2Flag = true;
	/**
	 * radiusParam holds either "&radius_value=N" from setRadius or the search key fragment from
	 * onEditorAction, and initUrl appends it to the search and refine URLs.
	 */
	String radiusParam = "", refineJsonString = "";
	private LayoutInflater mInflater;
	/**
	 * Radius code: 0 means no radius, and 1 to 4 map to 1, 5, 10 and 20 in setRadius.
	 * initRadiusBtns and Reset set it to 4.
	 */
	int radius = 0; 
	/**
	 * Four radius buttons and their images. The images are lit cumulatively, so choosing button n
	 * lights images 0 through n.
	 */
	LinearLayout[] radiusBtnArray = new LinearLayout[4];
	ImageView[] radiusImageArray = new ImageView[4];
	int size = 0;
	/**
	 * loadData fills allValue with one "name<>lon<>lat<>distance" string per entry in
	 * Global.place_nameMap.
	 */
	double longitu[] = null, latitu[] = null;
	String allValue[] = null;
	/**
	 * True while the map is shown and the list is hidden. updateMapListView flips it.
	 */
	boolean maapListflag  = false;
	/**
	 * Static, so it holds the most recent instance passed to setMapContext, and all instances
	 * share it.
	 */
	private static Context thisContext;
	RelativeLayout relMap;
	GoogleMap mapView;
	/**
	 * Coordinates of the result markers only. The bounds computed after layout include these and
	 * leave out the "You" marker.
	 */
	private ArrayList<LatLng> allCoordinates = new ArrayList<LatLng>();
	/**
	 * Comma-separated category ids built when Done is pressed. An empty string means "All" or no
	 * selection.
	 */
	String categoryIdString = "";
	/**
	 * The date strings are built as year-month-day with unpadded fields. The integer parts stay 0
	 * until a date is picked, and the Done check compares them.
	 */
	String date1String = "", date2String = "";
	int year1 = 0, month1 = 0, date1 = 0;
	int year2 = 0, month2 = 0, date2 = 0;
	/**
	 * False for search and refine requests and true for the plain list. On an empty result,
	 * onPostExecute clears the refine flags only when it is false.
	 */
	boolean finishFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The launching intent must carry extras. getExtras returns null otherwise, and the getInt
		// call would then throw.
		Bundle bundle = getIntent().getExtras();
		categoryType = bundle.getInt("categoryType");
		subCategoryID = bundle.getString("subCategoryID");
		categoryText = bundle.getString("categoryText");

		// The layout is set before initList so the views that setupView looks up exist.
		setContentView(R.layout.listing);
		initList();
	}

	@Override
	public void onNetworkDisconnected() {

		super.onNetworkDisconnected();
	}

	@Override
	public void setupView() {
		// Registers analytics, prepares the URL and list, and starts the first fetch. It also sets
		// up the banner ad and the map context.
		super.setupView();
		gaScreenTaging("EventListng");
		gaTrack(
				Global.getGATag(EventListingPage.this, "Weather", "ListView",
						null, null, false, false), "", "", "");
		// Called before the first fetch, ahead of parserMyJson appending to the Global lat, lon,
		// distance and name lists.
		Global.clearGlobalMapData();
		// "-1" is turned into an empty string here, before any code that reads subCategoryID.
		if (subCategoryID.equalsIgnoreCase("-1")) {
			subCategoryID = "";
		}
		relMap = (RelativeLayout) findViewById(R.id.rel_mayView); 
		datePickerInflater = LayoutInflater.from(this);
		// Must run before DataProvider is executed at the fetch below, because doInBackground
		// reads url.
		initUrl();
		list = (ListView) findViewById(R.id.list_listingPage);
		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The row position is used directly as an index into resultList. The chosen row is handed
		// to EventsDetails through Global.msgDetails, with a "Flag" extra set to true.
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent i = new Intent();
				Global.msgDetails = resultList.get(position);
				Bundle bundle = new Bundle();
				bundle.putBoolean("Flag", true);
				i.putExtras(bundle);
				i.setClass(EventListingPage.this, EventsDetails.class);
				startActivity(i);
			}
		});
		// Also clears resultList, so the first page starts from an empty list.
		initButtons(true);

		setColorScheme(categoryType);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText(categoryText.toUpperCase());
		txtTitle.setTypeface(FontManager.getinstance()
				.getParkBlackFont(EventListingPage.this));
		// The progress indicator shown here is cancelled in DataProvider.onPostExecute.
		ProgressShow("Loading");

		dataProvider = new DataProvider();
		Utils.execute(dataProvider);
		layout = (RelativeLayout) findViewById(R.id.adcontainer);
		adView = new PublisherAdView(this);
		adView.setAdSizes(AdSize.BANNER);
		adView.setAdUnitId(Global.getAdTag(EventListingPage.this, "cityguide","WhatsOn", "Events", null));
		// The ad container becomes visible only once an ad loads, and it is hidden again if
		// loading fails.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				layout.setVisibility(View.VISIBLE);
				findViewById(R.id.adcontainer1).setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailedToLoad(int errorcode) {
				super.onAdFailedToLoad(errorcode);
				layout.setVisibility(View.GONE);
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				gaScreenTaging("Ad_EventListingPage_DN");
			}
		});
		layout.addView(adView);

		// Double.parseDouble throws NumberFormatException if Global.cityLat or Global.cityLon is
		// not numeric, which would end setupView at this point.
		Location location = new Location("");
		location.setLatitude(Double.parseDouble(Global.cityLat));
		location.setLongitude(Double.parseDouble(Global.cityLon));
		location.setAccuracy(100);

		adView.loadAd(Utils.createRequest(null));
		// Stores this instance in the static thisContext, which getMapContext returns.
		setMapContext(EventListingPage.this);
	}

	/**
	 * Chooses one of three request URLs. Search is used when refineDoneFlag and searchFlag are
	 * both set, refine when only refineDoneFlag is set, and the plain list otherwise.
	 */
	public void initUrl() {
		if (refineDoneFlag) {
			// Marks the result as a filtered one, so an empty response makes onPostExecute drop
			// the refine flags.
			finishFlag = false;
			if (searchFlag) {
				// The search URL leaves the dates empty. Here radiusParam carries
				// "&search_flag=Y&search_key=..." from onEditorAction.
				url = "https://api.cityguide.example/v2/glacier/events/search?city_name="
						+ Global.cityStringNormal
						+ "&latitude="
						+ Global.cityLat
						+ "&longitude="
						+ Global.cityLon
						+ "&format=json&page=1&limit=15&&date_from=&date_to=&api_key=YOUR_API_KEY"
						+ radiusParam
						+ "&device_primary_id="
						+ deviceId
						+ "&actual_lat="
						+ Global.actual_lat
						+ "&actual_lon="
						+ Global.actual_lon;
			} else {
				System.out.println("yyyyyyyy");
				// Carries categoryIdString and both date strings. For example, year 2030, month 3
				// and day 7 give "2030-3-7", because the fields are not zero-padded.
				url = "https://api.cityguide.example/v2/glacier/events/refine?location="
						+ Global.cityStringNormal
						+ "&latitude="
						+ Global.cityLat
						+ "&longitude="
						+ Global.cityLon
						+ "&format=json&page=1&limit=15&category_id="
						+ categoryIdString
						+ "&date_from="
						+ date1String
						+ "&date_to="
						+ date2String
						+ "&api_key=YOUR_API_KEY"
						+ radiusParam
						+ "&device_primary_id="
						+ deviceId
						+ "&actual_lat="
						+ Global.actual_lat
						+ "&actual_lon="
						+ Global.actual_lon;
			}
		} else {
			// Plain listing with no filters. DataProvider appends a further "&page=" with
			// currentPage to every URL.
			finishFlag = true;
			url = "https://api.cityguide.example/v2/glacier/events/list?location="
					+ Global.cityStringNormal
					+ "&latitude="
					+ Global.cityLat
					+ "&longitude="
					+ Global.cityLon
					+ "&api_key=YOUR_API_KEY&format=json&page=1&limit=15&date_from=&date_to=&page=1&device_primary_id="
					+ deviceId+"&actual_lat="+Global.actual_lat+"&actual_lon="+Global.actual_lon;
		}
		// The flags and parameters are cleared after each build, so the next call returns to the
		// plain list unless they are set again first. currentPage restarts at 1 and previousTotal at
		// 0 for the new result set.
		searchFlag = false;
		refineDoneFlag = false;
		currentPage = 1;
		previousTotal = 0;
		radiusParam = "";
		refineJsonString = "";
	}

	/**
	 * Wires the back, map, refine and search buttons and tints them with the category's button
	 * background. The type argument is not read.
	 */
	private void initButtons(boolean type) {
		// Clearing resultList here means setupView always starts from an empty list.
		resultList.clear();
		ImageButton back = (ImageButton) findViewById(R.id.btnBack);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mapBtn = (Button) findViewById(R.id.btnMap);
		mapBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v(TAG, "mapBtn clicked");
				
				logEvent("EventsList_Map");
				
				gaTrack(Global.getGATag(EventListingPage.this, "Weather","ListView", null, null, false, true), "", "", "");
				updateMapListView();
			}
		});
		// The instance is created only to reach its btnTop array.
		Global global = new Global();

		Button refineBtn = (Button) findViewById(R.id.btnRefine);
		Button searchBtn = (Button) findViewById(R.id.btnSearch);

		searchBtn.setVisibility(View.VISIBLE);
		refineBtn.setVisibility(View.VISIBLE);
		// categoryType - 1 turns the 1-based category into an array index. A categoryType of 1
		// uses btnTop[0].
		refineBtn.setBackgroundResource(global.btnTop[categoryType - 1]);
		mapBtn.setBackgroundResource(global.btnTop[categoryType - 1]);
		searchBtn.setBackgroundResource(global.btnTop[categoryType - 1]);

		// setOnClickListener on the next lines makes a view clickable again, so the refine button
		// still responds to taps.
		refineBtn.setClickable(false);

		searchBtn.setOnClickListener(searchClickListener);
		refineBtn.setOnClickListener(refineClickListener);
	}

	/**
	 * Toggles between the list and the map and swaps the button's text and icon. Each switch to
	 * the map rebuilds the markers through loadMapView.
	 */
	private void updateMapListView() {
		if (maapListflag) {
			maapListflag = false;
			mapBtn.setText("Map");
			list.setVisibility(View.VISIBLE);
			relMap.setVisibility(View.GONE);
			mapBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_map,
					0, 0, 0);
			
		} else {
			
			maapListflag = true;
			mapBtn.setText("list");
			list.setVisibility(View.GONE);
			relMap.setVisibility(View.VISIBLE);
			loadMapView();
			mapBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_list,
					0, 0, 0);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// An empty query shows a toast and leaves the flags unchanged. A non-empty one closes the
		// popup and sets both flags, so initUrl builds the search URL.
		String searchText = v.getText().toString();
		if (searchText.length() > 0) {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			searchFlag = true;
			refineDoneFlag = true;

			try {
				// The query is URL-encoded with UTF-8 before it is placed into radiusParam. If the
				// encoding is rejected, radiusParam keeps its earlier value.
				radiusParam = "&search_flag=Y&search_key="
						+ URLEncoder.encode(searchText, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			initList();
		} else {
			Toast.makeText(EventListingPage.this.getApplication(),
					"Enter some values to search.", Toast.LENGTH_SHORT).show();
		}

		// Returning false leaves the action unconsumed, so the field's default handling still
		// runs.
		return false;
	}


	@Override
	public void loadNextPage(int totalItems) {
		Log.e(TAG, "loading->" + loading + " |list.getChildCount()  "
				+ totalItems + " | previousTotal " + previousTotal);
		// A fetch starts only when no load is running, the list has grown since the last request,
		// and currentPage * 10 is below totalCount. For example, with totalCount 35, page 3 gives
		// 30 < 35 and page 4 is fetched, while page 4 gives 40 and stops.
		if (!loading && totalItems > (previousTotal)
				&& (currentPage * 10) < totalCount) {
			// Records the count now, so repeated callbacks at the same size do not start a second
			// fetch.
			previousTotal = totalItems;
			loading = true;
			++currentPage;
			ProgressShow("Loading");
			dataProvider = new DataProvider();
			Utils.execute(dataProvider);

		}
	}


	/**
	 * Appends one MsgStandard per JSON item to resultList. Nothing is cleared first, so successive
	 * pages accumulate. Any exception inside is caught and logged rather than thrown.
	 */
	public void parserMyJson(JSONObject obj) throws NumberFormatException,
			JSONException {
		try {
			// Reads total_records from content.@attributes. If that read fails, totalCount keeps
			// its previous value and no items are added.
			totalCount = Integer.parseInt(obj.getJSONObject("content")
					.getJSONObject("@attributes").getString("total_records"));
			// A total of zero or less skips reading "item" entirely.
			if (totalCount > 0) {

				itemArray = obj.getJSONObject("content").getJSONArray("item");
				for (int i = 0; i < itemArray.length(); i++) {
					MsgStandard msg = new MsgStandard();
					// Field mapping: attr1 id, attr3 title, attr4 url, attr16 ticket_url, attr14
					// price, attr10 description, attr5 and attr6 start and stop time, attr12 and
					// attr13 latitude and longitude.
					msg.setAttr1(Global.getMyJsonString(itemArray.getJSONObject(i), "id"));
					msg.setAttr3(Global.getMyJsonString(itemArray.getJSONObject(i), "title"));
					msg.setAttr4(Global.getMyJsonString(itemArray.getJSONObject(i), "url"));
					msg.setAttr16(Global.getMyJsonString(itemArray.getJSONObject(i), "ticket_url"));
					msg.setAttr14(Global.getMyJsonString(itemArray.getJSONObject(i), "price"));
					msg.setAttr10(Global.getMyJsonString(itemArray.getJSONObject(i), "description"));
					msg.setAttr5(Global.getMyJsonString(itemArray.getJSONObject(i), "start_time"));
					msg.setAttr6(Global.getMyJsonString(itemArray.getJSONObject(i), "stop_time"));
					msg.setAttr12(Global.getMyJsonString(itemArray.getJSONObject(i), "latitude"));
					msg.setAttr13(Global.getMyJsonString(itemArray.getJSONObject(i), "longitude"));
					// attr18 is computed by CommonUtilities from the item's coordinates, the
					// user's actual position and the item's "distance" field.
					msg.setAttr18(CommonUtilities.getinstance().getDistanceBetweenTwoLatLongs(
							Global.getMyJsonString(itemArray.getJSONObject(i), "latitude"), 
							Global.getMyJsonString(itemArray.getJSONObject(i), "longitude")
							, Global.actual_lat
							, Global.actual_lon,
							Global.getMyJsonString(itemArray.getJSONObject(i), "distance")));
					
                    // Reads only the first venue. attr15 is venue_id, attr7 venue_name, attr17
                    // phone, attr9 venue_address and attr19 city_name. If an item has no venue
                    // array, the exception ends the loop, so earlier items are kept and the rest
                    // of the page is dropped.
                    JSONObject arrayDetails = obj.getJSONObject("content").getJSONArray("item").getJSONObject(i).getJSONArray("venue").getJSONObject(0);
                    msg.setAttr15(Global.getMyJsonString(arrayDetails, "venue_id"));
                    msg.setAttr7(Global.getMyJsonString(arrayDetails, "venue_name"));
                    msg.setAttr17(Global.getMyJsonString(arrayDetails, "phone"));
                    msg.setAttr9(Global.getMyJsonString(arrayDetails, "venue_address"));
                    msg.setAttr19(Global.getMyJsonString(arrayDetails, "city_name"));
                    
                    // Reads only the first image. attr20 is image_url, attr21 thumb_nail_url,
                    // attr22 small_image and attr8 medium_image.
                    JSONObject arrayDetailsimages = obj.getJSONObject("content") .getJSONArray("item").getJSONObject(i).getJSONArray("images") .getJSONObject(0);
                    msg.setAttr20(Global.getMyJsonString(arrayDetailsimages,"image_url"));
                    msg.setAttr21(Global.getMyJsonString(arrayDetailsimages,"thumb_nail_url"));
                    msg.setAttr22(Global.getMyJsonString(arrayDetailsimages,"small_image"));
                    msg.setAttr8(Global.getMyJsonString(arrayDetailsimages,"medium_image"));
                    
                    
                    // These four Global lists are appended in the same order as resultList, so
                    // index i refers to the same event. loadData relies on that alignment.
                    Global.latMap.add(msg.getAttr12());
            		Global.lonMap.add(msg.getAttr13());
            		Global.distanceMap.add(msg.getAttr18()+"");
            		Global.place_nameMap.add(msg.getAttr3());					
					resultList.add(msg);
				}
			}
		} catch (Exception e) {
			Log.e("Event  ", "error in parser " + e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The ad view's lifecycle follows the activity: destroy, pause and resume are forwarded
		// when it exists.
		if (adView != null)
			adView.destroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (adView != null)
			adView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null)
			adView.resume();

		// Obtaining the map here means loadMapView has a map once the activity is resumed.
		setUpMapIfNeeded();

	}

	/**
	 * Obtains the map from the {@link SupportMapFragment} if it has not been
	 * obtained yet and enables the my-location layer on it.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mapView == null) {
			// Try to obtain the map from the SupportMapFragment.
			mapView = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.mapView)).getMap();
			// Check if we were successful in obtaining the map.
			if (mapView != null)
				mapView.setMyLocationEnabled(true);
		}
	}

	/**
	 * Adds a "You" marker and one marker per result, then fits the camera to the result markers
	 * after layout. If resultList is empty, nothing is drawn.
	 */
	private void loadMapView() {
		Utils.log(">>> load map results");

		// A new list is created on each call, so the bounds cover only the current markers.
		allCoordinates = new ArrayList<LatLng>();

		try {
			if (resultList.size() > 0) {
				// If mapView was never obtained, this call throws NullPointerException, which the
				// outer catch logs.
				mapView.getUiSettings().setZoomControlsEnabled(true);

				// initialize marker for current location
				mapView.addMarker(new MarkerOptions()
						.position(
								new LatLng(Global.actual_lat, Global.actual_lon))
						.title("You").snippet("Your position")
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.current_circle)));

				Utils.log(">>>>>>>>>>>>> load map resultList:" + resultList);
				// Each marker's title is the venue name (attr7) and its snippet is the venue
				// address (attr9). Coordinates that are not numeric throw in parseDouble and end
				// the loop early, through the outer catch.
				for (MsgStandard l : resultList) {
					Utils.log(">>>>>>>>>>>>> load map resultList:"
							+ resultList.size());
					final LatLng newCoordinates = new LatLng(
							Double.parseDouble(l.getAttr12()),
							Double.parseDouble(l.getAttr13()));
					allCoordinates.add(newCoordinates);

					Utils.log(">>> load map name:" + l.getAttr7());
					Utils.log(">>> load map desc:" + l.getAttr9());

					mapView.addMarker(new MarkerOptions()
							.position(newCoordinates).title(l.getAttr7())
							.snippet(l.getAttr9())
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.other_circle)));
				}

				mapView.setInfoWindowAdapter(new CustomInfoWindowAdapter(this));

				// Walks resultList to find the first row whose venue name and address match the
				// marker, ignoring case. That row is opened in EventsDetails in the same way as a
				// list tap. Events sharing a venue all resolve to the first of them.
				mapView.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {

					@Override
					public void onInfoWindowClick(Marker mrk) {
						// position counts the rows passed over, so it equals the index of the
						// matching row when the loop breaks.
						int position=0;
						for (MsgStandard l : resultList) {
							if (l.getAttr7().equalsIgnoreCase(mrk.getTitle())
									&& l.getAttr9().equalsIgnoreCase(
											mrk.getSnippet())) {
								Intent i = new Intent();
								Global.msgDetails = resultList.get(position);
								Bundle bundle = new Bundle();
								bundle.putBoolean("Flag", true);
								i.putExtras(bundle);
								i.setClass(EventListingPage.this, EventsDetails.class);
								startActivity(i);
								break;
							}
							position++;
						}

					}
				});

				final View mapViewView = getSupportFragmentManager()
						.findFragmentById(R.id.mapView).getView();
				// Camera bounds need the map view to have a size. The camera move therefore waits
				// for a global layout pass, and the "No places found" alert is shown when the
				// observer is no longer alive.
				if (mapViewView.getViewTreeObserver().isAlive()) {
					mapViewView.getViewTreeObserver().addOnGlobalLayoutListener(
							new OnGlobalLayoutListener() {
								@SuppressLint("NewApi")
								// We check which build version we are using.
								@Override
								public void onGlobalLayout() {
									// Builds bounds from allCoordinates. build() throws if the
									// list is empty, but loadMapView only reaches here with at
									// least one result.
									LatLngBounds.Builder builder = new LatLngBounds.Builder();
									for (int k = 0; k < allCoordinates.size(); k++) {
										builder.include(allCoordinates
												.get(k));
									}
									LatLngBounds bounds = builder.build();
									// Below Jelly Bean only the older removal method exists, so
									// the listener is removed through whichever method the API
									// level provides. Removing it makes the camera move happen
									// once.
									if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
										mapViewView
												.getViewTreeObserver()
												.removeGlobalOnLayoutListener(
														this);
									} else {
										mapViewView
												.getViewTreeObserver()
												.removeOnGlobalLayoutListener(
														this);
									}
									// Moves the camera to fit every result marker, with 50 pixels
									// of padding.
									mapView.moveCamera(CameraUpdateFactory
											.newLatLngBounds(bounds, 50));
								}
							});
				} else {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
					alertbox.setTitle("Sorry");
					alertbox.setIcon(android.R.drawable.ic_dialog_alert);
					alertbox.setMessage("No places found");
					alertbox.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									arg0.dismiss();
								}
							});
					alertbox.show();
				}
			}
		} catch (Exception e) {
			Log.e("", "----error on map---" + e);
		}
	}

	
	
	/**
	 * Runs one page fetch off the UI thread and binds the result on the UI thread. The URL, page
	 * number and result list are read from the enclosing activity's fields.
	 */
	class DataProvider extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... arg0) {
			try {
				// The current page number is appended to the URL built by initUrl.
				BaseParser parser = new BaseParser(url + "&page="+ currentPage, EventListingPage.this);
				JSONObject obj = parser.getJsonObject();
				// A null JSON object is treated as a failed fetch and handled by the failure
				// branch in onPostExecute.
				if (obj == null)
					return false;
				parserMyJson(obj);
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				
				try {
					ProgressCancel();
				} catch (Exception e) {}
				
				// A new adapter is created over the whole accumulated resultList on each success,
				// so every page fetched so far is rebound.
				if (totalCount > 0 && resultList != null && resultList.size() > 0) {
					EventListingPageAdapter adapter = new EventListingPageAdapter(
							EventListingPage.this, EventListingPage.this, resultList, colorString);
					list.setAdapter(adapter);
					PauseOnScrollListener pauselistener = new PauseOnScrollListener(
							ImageLoader.getInstance(), false, true);
					list.setOnScrollListener(pauselistener);
					// Scrolls back to where the user was. After page 2 with previousTotal 15, row
					// 14 is selected.
					list.setSelection(previousTotal-1);
					// Clearing loading allows loadNextPage to fetch again.
					loading = false;
				} else {
					// An empty result removes the adapter, so the rows from the previous request
					// disappear before the alert is shown.
					list.setAdapter(null);
					if (!finishFlag) {
						refineDoneFlag= false;
						searchFlag = false;
					}
					ShowNewAlert("No data found.");
				}
			} else {
				// The page that failed is asked for again when the last row shows next.
				ProgressCancel();
				loading = false;
				previousTotal = 0;
				// Stepping back undoes the increment from loadNextPage, so the retry requests the
				// same page.
				currentPage--;
				Toast.makeText(EventListingPage.this.getApplication(),
						"There is no network connection", Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	/**
	 * Stores the given context in the static field, which every instance shares.
	 */
	public void setMapContext(Context context) {
		thisContext = context;
	}

	public Context getMapContext() {
		return thisContext;
	}

	/**
	 * Opens a full-screen, focusable search popup whose text field reports its submit action to
	 * onEditorAction.
	 */
	OnClickListener searchClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			View layout = mInflater.inflate(R.layout.search_intermediate, null);
			popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);

			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(55,
					0, 0, 0)));
			popupWindow.showAtLocation(layout, Gravity.TOP, 0, 0);
			EditText editSearch = (EditText) layout
					.findViewById(R.id.edit_search);
			editSearch.setBackgroundColor(android.graphics.Color
					.parseColor(colorString));
			// Submitting the field calls this activity's onEditorAction, which starts the search.
			editSearch.setOnEditorActionListener(EventListingPage.this);

			Button btnClose = (Button) layout.findViewById(R.id.btnClose);
			btnClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupWindow != null) {
						popupWindow.dismiss();
					}

					// Sets only searchFlag. initUrl reads searchFlag only when refineDoneFlag is
					// also set.
					searchFlag = true;
				}
			});

		}
	};

	OnClickListener refineClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			showRefinePopup();
		}
	};

	/**
	 * Builds the refine popup each time it is opened. The category list and date section start
	 * hidden, and the radius controls are re-initialised.
	 */
	protected void showRefinePopup() {
		try {
			// If a popup is already showing, the method returns at once, so a second refine popup
			// is never stacked on the first.
			if (popupWindow != null && popupWindow.isShowing()) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		View layout = mInflater.inflate(R.layout.refine_nightlife, null);
		popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(200, 0,
				0, 0)));
		// The popup is shown 60 pixels below the top of the window.
		popupWindow.showAtLocation(layout, Gravity.TOP, 0, 60);

		refineList1 = (ListView) layout.findViewById(R.id.list_refine1);
		refineList2 = (ListView) layout.findViewById(R.id.list_refine2);
		txt_refineChoose1 = (TextView) layout.findViewById(R.id.txt_refineChoose1);
		// refineList2 and both radio buttons are hidden. Only the category list, the date section
		// and the radius controls are shown.
		refineList2.setVisibility(View.GONE);
		final RelativeLayout rel_datePicker = (RelativeLayout) layout.findViewById(R.id.rel_datePicker);
		refineRadio1 = (RadioButton) layout.findViewById(R.id.refine_radio1);
		refineRadio1.setVisibility(View.GONE);
		refineRadio2 = (RadioButton) layout.findViewById(R.id.refine_radio2);
		refineRadio2.setVisibility(View.GONE);
		refine_radiusLayout = (LinearLayout) layout.findViewById(R.id.refine_radiusLayout);

		TextView txt_list1 = (TextView) layout.findViewById(R.id.list1_text);
		TextView txt_list2 = (TextView) layout.findViewById(R.id.list2_text);

		txt_list1.setText("By Category");
		txt_list2.setText("By Date");
		final ImageView cuisineLay = (ImageView) layout.findViewById(R.id.refine_cuisine_image);
		final ImageView neighbourhoodLay = (ImageView) layout.findViewById(R.id.refine_neighbourhood_image);
		final TextView Edit_one = (TextView) layout.findViewById(R.id.edit1_date);
		final TextView Edit_two = (TextView) layout.findViewById(R.id.edit2_date);
		// Tapping the "from" field opens a date picker. Done stores the picked year, month and day
		// and shows them as year-month-day.
		Edit_one.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final CustomDialog dateDialog = new CustomDialog(EventListingPage.this,
						R.style.myCoolDialog);
				dateDialog.setContentView(datePickerInflater.inflate(R.layout.datepicker, null));
				TextView txt_dilogTitle = (TextView) dateDialog.findViewById(R.id.txt_dialogTitle);
				txt_dilogTitle.setText("Select Date");
				txt_dilogTitle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dateDialog.dismiss();
					}
				});
				Button btn_done = (Button) dateDialog.findViewById(R.id.btn_done);
				final DatePicker datepic = (DatePicker) dateDialog.findViewById(R.id.date_picker);
				btn_done.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						year1 = datepic.getYear();
						// DatePicker months are 0-based, so 1 is added. For example, a picked
						// month of 0 is stored as 1.
						month1 = datepic.getMonth() + 1;
						date1 = datepic.getDayOfMonth();
						date1String = year1 + "-" + month1 + "-" + date1;
						Edit_one.setText(date1String);
						dateDialog.dismiss();
					}
				});
				dateDialog.show();
			}
		});
		// Same flow as the "from" field, but it fills the "to" fields (year2, month2, date2) that
		// the Done check compares.
		Edit_two.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final CustomDialog dateDialog = new CustomDialog(EventListingPage.this,
						R.style.myCoolDialog);
				dateDialog.setContentView(datePickerInflater.inflate(R.layout.datepicker, null));
				TextView txt_dilogTitle = (TextView) dateDialog.findViewById(R.id.txt_dialogTitle);
				txt_dilogTitle.setText("Select Date");
				txt_dilogTitle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dateDialog.dismiss();
					}
				});
				Button btn_done = (Button) dateDialog.findViewById(R.id.btn_done);
				final DatePicker datepic = (DatePicker) dateDialog.findViewById(R.id.date_picker);
				btn_done.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						year2 = datepic.getYear();
						month2 = datepic.getMonth() + 1;
						date2 = datepic.getDayOfMonth();
						date2String = year2 + "-" + month2 + "-" + date2;
						Edit_two.setText(date2String);
						dateDialog.dismiss();
					}
				});
				dateDialog.show();
			}
		});
		Button reset = (Button) layout.findViewById(R.id.btnReset);

		reset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				logEvent("EventsList_Refine_Reset");
				gaTrack(Global.getGATag(EventListingPage.this, "Weather", "ListView", null, null, false, false), "", "", "");

				// Reset checks the first category, which is "All", clears both dates, and sets the
				// radius back to 20 km with every radius image lit.
				refineRadio1.setChecked(true);
				refineRadio2.setChecked(false);
				txt_refineChoose1.setText("choose..");
				for (ImageView view : radiusImageArray) {
					view.setImageResource(R.drawable.btn_radius_selected);
				}
				radius = 4;
				Edit_one.setText("");
				Edit_two.setText("");
				date1String = date2String = "";
				year1 = month1 = date1 = year2 = month2 = date2 = 0;
				// Only index 0 stays checked, matching the "All" entry that RefineDataProvider
				// inserts first. The adapter is then refreshed so the rows show the new state.
				if (refineresultList1 != null) {
					for (int i = 0; i < refineresultList1.size(); i++) {
						if (i == 0) {
							refineresultList1.get(0).setBoolAttr1(true);
						} else {
							refineresultList1.get(i).setBoolAttr1(false);
						}
					}
					if (refineAdapter1 != null) {
						refineAdapter1.refreshList();
					}
				}

				// Every entry in the second list is unchecked.
				if (refineresultList2 != null) {
					for (int i = 0; i < refineresultList2.size(); i++) {
						refineresultList2.get(i).setBoolAttr1(false);
					}
					if (refineAdapter2 != null) {
						refineAdapter2.refreshList();
					}

				}
			}
		});
		// The radius returns to 4 (20 km) every time the popup is built, so an earlier choice is
		// not carried over.
		initRadiusBtns(layout);
		Button done = (Button) layout.findViewById(R.id.btnDone);
		done.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no dates picked, all fields are 0 and the check passes. If only the "from"
				// date is set, the "to" value is 0, which is smaller, so the error alert is shown.
				logEvent("EventsList_Refine_Done");
				Log.e("=====Click===>", "=radius=" + radius);
				// compare the whole dates, not each field on its own
				if (year2 * 10000 + month2 * 100 + date2 >= year1 * 10000 + month1 * 100 + date1) {
					searchFlag = false;
					url = "";
					try {
						popupWindow.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Marks a refine, not a search, so initUrl builds the refine URL. setRadius
					// rebuilds radiusParam from the current radius code.
					refineDoneFlag = true;
					setRadius();
					refineJsonString = "";
					try {
						// If building the id string throws, categoryIdString keeps its previous
						// value.
						categoryIdString = createCategoryIdString();
						System.out.println("NEIGHBOUR HOOD JSON STRING"
								+ categoryIdString);
					} catch (Exception e) {
						System.out.println("----" + e);
					}
					// A new load starts only if a radius ("&radius_value=" is longer than 3), a
					// category or a date was chosen. Otherwise the popup just closes.
					if (radiusParam.length() > 3 || categoryIdString.length() > 0
							|| (date1String + date2String).length() > 0) {
						initList();
					}
				} else {
					updateDateErrorMsg();
				}

			}

			// Joins the attr2 ids of the checked rows after index 0 with commas and drops the
			// trailing comma. For example, rows 12 and 40 checked give "12,40," and then "12,40".
			// With nothing beyond "All" checked, substring(0, -1) throws, the catch logs it, and
			// "" is returned.
			private String createCategoryIdString() {
				String categoryIds = "";

				try {
					List<MsgStandard> msg = refineAdapter1.getRefreshedMessage();
					for (int i = 0; i < msg.size(); i++) {
						if (msg.get(i).getBoolAttr1()) {
							try {
								// Index 0 is the "All" entry. It sets the string to empty, and
								// since it is visited first, rows checked after it are still
								// appended.
								if (i == 0) {
									categoryIds = "";
								} else {
									categoryIds += msg.get(i).getAttr2() + ",";
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}

						}
					}

					categoryIds = categoryIds.substring(0,
							categoryIds.length() - 1);
					Log.e(TAG, "neighbourhoodJson->" + categoryIds);
					return categoryIds;
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
				return "";

			}
		});
		// 1st refine

		RelativeLayout cuisineLayout = (RelativeLayout) layout.findViewById(R.id.refine_cuisine);
		// Expands or collapses the category list. On collapse, the adapter's current checks are
		// copied into refineresultList1, so the next expand restores them.
		cuisineLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (refineList1.getVisibility() == View.GONE) {
					refineList1.setVisibility(View.VISIBLE);
					// The first expand fetches the categories. Later ones rebuild the adapter from
					// the stored list.
					if (refine1Flag) {
						RefineDataProvider refineDataProvier = new RefineDataProvider();
						Utils.execute(refineDataProvier);
					} else {
						updateListInRefine();
					}
					refine1Flag = false;
					neighbourhoodLay.setImageResource(R.drawable.refine_show_arrow);
				} else {
					if (refineAdapter1 != null) {
						refineresultList1 = refineAdapter1.getRefreshedMessage();
					}
					refineList1.setVisibility(View.GONE);
					neighbourhoodLay.setImageResource(R.drawable.refine_hide_arrow);
				}
			}
		});
		RelativeLayout neighbourhoodLayout = (RelativeLayout) layout.findViewById(R.id.refine_neighbourhood);
		// Shows or hides the date section. This toggles the arrow image held in cuisineLay.
		neighbourhoodLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rel_datePicker.getVisibility() == View.GONE) {
					rel_datePicker.setVisibility(View.VISIBLE);
					cuisineLay.setImageResource(R.drawable.refine_show_arrow);
				} else {
					rel_datePicker.setVisibility(View.GONE);
					cuisineLay.setImageResource(R.drawable.refine_hide_arrow);
				}
			}
		});
		// color set
		refineRadio1.setBackgroundColor(android.graphics.Color.parseColor(colorString));
		// Color.parseColor throws IllegalArgumentException if colorString is not in a recognised
		// color format.
		refineRadio2.setBackgroundColor(android.graphics.Color.parseColor(colorString));
		refine_radiusLayout.setBackgroundColor(android.graphics.Color.parseColor(colorString));
		cuisineLayout.setBackgroundColor(android.graphics.Color.parseColor(colorString));
		neighbourhoodLayout.setBackgroundColor(android.graphics.Color.parseColor(colorString));
	}

	/**
	 * Shown when the "to" date is before the "from" date. The refine popup stays open so the user
	 * can change the dates.
	 */
	protected void updateDateErrorMsg() {
		AlertDialog.Builder error = new AlertDialog.Builder(EventListingPage.this);
		error.setTitle("Sorry!");
		error.setMessage("'Find' date is after 'to' date. Please change your selection.");
		error.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		error.show();
	}

	/**
	 * Maps the radius code to a km value. For example, code 3 gives "&radius_value=10". Code 0
	 * leaves radiusParam empty, and a positive code outside 1 to 4 keeps the default "5".
	 */
	void setRadius() {
		String radiusValue = "5";
		radiusParam = "";
			if (radius > 0) {
				if (radius == 1) {
					radiusValue = "1";
				} else if (radius == 2) {
					radiusValue = "5";
				} else if (radius == 3) {
					radiusValue = "10";
				} else if (radius == 4) {
					radiusValue = "20";
				}

				radiusParam = "&radius_value=" + radiusValue;
			}
	}

	/**
	 * Labels the four radius buttons 1, 5, 10 and 20 km and lights all four images for the default
	 * code 4. Each button lights its own image and those below it, and sets the matching code.
	 */
	private void initRadiusBtns(View layout) {
		Log.d("ListingPage", "initRadiusBtns");
		radius = 4;

		TextView lbl = (TextView) layout.findViewById(R.id.radius_1);
		lbl.setText("1 km");

		lbl = (TextView) layout.findViewById(R.id.radius_2);
		lbl.setText("5 km");

		lbl = (TextView) layout.findViewById(R.id.radius_3);
		lbl.setText("10 km");

		lbl = (TextView) layout.findViewById(R.id.radius_4);
		lbl.setText("20 km");

		radiusImageArray[0] = (ImageView) layout.findViewById(R.id.img_refine_pt2Mi);
		radiusImageArray[1] = (ImageView) layout.findViewById(R.id.img_refine_pt5Mi);
		radiusImageArray[2] = (ImageView) layout.findViewById(R.id.img_refine_2Mi);
		radiusImageArray[3] = (ImageView) layout.findViewById(R.id.img_refine_2plusMi);

		radiusBtnArray[0] = (LinearLayout) layout.findViewById(R.id.lay_refine_pt2Mi);
		radiusBtnArray[0].setTag("0");
		
		radiusBtnArray[1] = (LinearLayout) layout.findViewById(R.id.lay_refine_pt5Mi);
		radiusBtnArray[1].setTag("1");
		
		radiusBtnArray[2] = (LinearLayout) layout.findViewById(R.id.lay_refine_2Mi);
		radiusBtnArray[2].setTag("2");

		radiusBtnArray[3] = (LinearLayout) layout.findViewById(R.id.lay_refine_2plusMi);
		radiusBtnArray[3].setTag("3");

		// All four images are lit to match radius = 4 set above.
		for (ImageView view : radiusImageArray) {
			view.setImageResource(R.drawable.btn_radius_selected);
		}

		// The first button lights only image 0 and sets code 1 (1 km).
		radiusBtnArray[0].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (ImageView view : radiusImageArray) {
					view.setImageResource(R.drawable.btn_radius_unselected);
				}
				radiusImageArray[0].setImageResource(R.drawable.btn_radius_selected);
				radius = 1;
			}
		});

		radiusBtnArray[1].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (ImageView view : radiusImageArray) {
					view.setImageResource(R.drawable.btn_radius_unselected);
				}
				radiusImageArray[0].setImageResource(R.drawable.btn_radius_selected);
				radiusImageArray[1].setImageResource(R.drawable.btn_radius_selected);
				radius = 2;
			}
		});

		radiusBtnArray[2].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (ImageView view : radiusImageArray) {
					view.setImageResource(R.drawable.btn_radius_unselected);
				}
				radiusImageArray[0].setImageResource(R.drawable.btn_radius_selected);
				radiusImageArray[1].setImageResource(R.drawable.btn_radius_selected);
				radiusImageArray[2].setImageResource(R.drawable.btn_radius_selected);
				radius = 3;
			}
		});

		radiusBtnArray[3].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (ImageView view : radiusImageArray) {
					view.setImageResource(R.drawable.btn_radius_unselected);
				}
				radiusImageArray[0].setImageResource(R.drawable.btn_radius_selected);
				radiusImageArray[1].setImageResource(R.drawable.btn_radius_selected);
				radiusImageArray[2].setImageResource(R.drawable.btn_radius_selected);
				radiusImageArray[3].setImageResource(R.drawable.btn_radius_selected);
				radius = 4;
			}
		});
		// The zero control unlights every image and sets code 0, so setRadius adds no radius
		// parameter.
		ImageView radiusZero = (ImageView) layout.findViewById(R.id.lay_refine_0mi);
		radiusZero.setTag("-1");
		radiusZero.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				for (ImageView view : radiusImageArray) {
					view.setImageResource(R.drawable.btn_radius_unselected);
				}
				radius = 0;
			}
		});
	}

	
	/**
	 * Binds the category list only when entries exist. The adapter is given txt_refineChoose1
	 * along with the list.
	 */
	private void updateListInRefine() {
		if (refineresultList1.size() > 0) {
			System.out.println("AFTER REFINE RESULT LIST");
			refineAdapter1 = new RefinePageAdapter(EventListingPage.this, refineresultList1, colorString, txt_refineChoose1);
			refineList1.setAdapter(refineAdapter1);
		}
	}
	

	/**
	 * Fetches the category list for the refine popup off the UI thread, then binds it on the UI
	 * thread. Any failure is caught, leaving refineresultList1 partly filled or empty.
	 */
	class RefineDataProvider extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			ProgressShow("Loading");

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				String refineUrl = "https://api.cityguide.example/v2/glacier/events/categories?user_id=&access_token=&format=json&api_key=YOUR_API_KEY&city="
						+ Global.cityStringNormal
						+ "&actual_lat="
						+ Global.actual_lat
						+ "&actual_lon="
						+ Global.actual_lon;
				BaseParser parser = new BaseParser(refineUrl, EventListingPage.this);
				JSONObject obj = parser.getJsonObject();

				// If the fetch returns null, this line throws and the catch leaves the list as it
				// was.
				JSONArray itemArray = obj.getJSONObject("content").getJSONArray("item");
				for (int i = 0; i < itemArray.length(); i++) {
					MsgStandard msg = new MsgStandard();
					// Before the first server item, a checked "All" entry with an empty id is
					// inserted. Three server categories therefore produce four rows.
					if (i == 0) {
						MsgStandard msgtemp = new MsgStandard();
						msgtemp.setAttr1("All");
						msgtemp.setAttr2("");
						msgtemp.setBoolAttr1(true);
						refineresultList1.add(msgtemp);
					} else {
						// Server rows after the first start unchecked.
						msg.setBoolAttr1(false);
					}
					JSONObject currentObj = itemArray.getJSONObject(i);
					
					msg.setAttr2(Global.getMyJsonString(currentObj, "category_id"));
					msg.setAttr1(Global.getMyJsonString(currentObj, "category_name"));
					refineresultList1.add(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				ProgressCancel();
			} catch (Exception e) {}
			System.out.println("Onnce complete the REFINE RESULT LIST");
			// Cancels the progress indicator and binds whatever was loaded. An empty list leaves
			// refineList1 without an adapter.
			updateListInRefine();
			
			super.onPostExecute(result);
		}
	}

	/**
	 * Formats the Global map lists into allValue off the UI thread, then toggles between map and
	 * list.
	 */
	class loadData extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				// size comes from place_nameMap. The other three lists are indexed up to the same
				// size, which relies on parserMyJson appending to all four together.
				size = Global.place_nameMap.size();
				Log.e(TAG, "size->" + size);
				allValue = new String[size];
				for (int i = 0; i < size; i++) {
					// Each entry is name, longitude, latitude and distance, joined with "<>". A
					// value that is not numeric ends the loop, and later entries stay null.
					allValue[i] = Global.place_nameMap.get(i) + "<>"+ Double.parseDouble(Global.lonMap.get(i).toString())+ "<>"
								+ Double.parseDouble(Global.latMap.get(i).toString())+ "<>"
								+ Global.distanceMap.get(i).toString();
					Log.e(TAG, "i->" + i);
				}
			} catch (Exception e) {
				System.out.println("=error in Asyn==" + e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			// The map or list switch runs on the UI thread, after allValue has been filled.
			updateMapListView();

		}
	}
}
