/*
 * Shows a paged city listing in one of three modes (movies, theatres or the top ten movies), with
 * a search popup, a refine popup and, for theatres, a map of the results. setupView builds the
 * base request URL from the mode, search and refine state. It then resets paging, the shared
 * Global lists, resultList and itemArray, and starts a DataProvider. Each DataProvider fetches one
 * page of 15 in the background and appends its rows and raw JSON on the UI thread. loadNextPage
 * starts the next page when the list adapter reports that it has scrolled far enough. resultList
 * and itemArray must stay index-aligned, because list clicks and map info-window clicks read the
 * raw JSON for the detail screen by position. Search and the refine popup's Done button change
 * flags and URL fragments and then call the inherited initList.
 */
package com.evvira;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.ActivityCallback;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.ListingMessage;
import com.ixrelor.nonui.MovieTheatresPageAdapter;
import com.ixrelor.nonui.MoviesPageAdapter;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.nonui.RefinePageAdapter;
import com.ixrelor.utility.CommonUtilities;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.Log;
import com.ixrelor.utility.Utils;
import com.evvira.map.CustomInfoWindowAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * Listing screen driven by the type field and by the flags that search and refine set. Adapters
 * call back into it through ActivityCallback.loadNextPage, and the search box calls back through
 * onEditorAction.
 */
public class MovieListingPage extends DivumActivity implements ActivityCallback,
		TextView.OnEditorActionListener {
	final String TAG = "ListingPage";
	/**
	 * Base request URL without a page number; DataProvider appends "&page=" and currentPage on
	 * every fetch, so later pages reuse the same filters.
	 */
	String url = "";
	public static ListView list;
	String categoryID = "";
	String subCategoryID = "";
	String categoryText = "";
	String screenName = "";
	String eventName = "";
	/**
	 * One-based index into Global.btnTop, because setupView reads btnTop[categoryType - 1]; the
	 * launching intent must therefore supply a value of at least 1.
	 */
	int categoryType = 3;
	/**
	 * Set from the response's total_records after each page; -1 means no page has answered yet
	 * since the last reset.
	 */
	private int totalCount = -1;
	/**
	 * One-based page number; with a limit of 15 per page, currentPage * 15 is the number of rows
	 * requested so far.
	 */
	private int currentPage = 1;
	/**
	 * Row count the adapter reported when the last extra page was requested; it stops repeat
	 * requests for the same count and sets the scroll position after the page arrives.
	 */
	private int previousTotal = 0;
	/**
	 * True while a page fetch is outstanding. loadNextPage does nothing until onPostExecute clears
	 * it after rows are shown.
	 */
	private boolean loading = true;

	/**
	 * Every row shown so far, across pages; position n here matches position n in itemArray.
	 */
	List<ListingMessage> resultList = new ArrayList<ListingMessage>();
	Typeface ttf;

	/**
	 * Listing mode: 1 movies, 2 theatres, 3 top ten movies. It chooses the endpoint, the enabled
	 * buttons, the row parsing, the adapter and the detail screen.
	 */
	int type = 1;

	TextView txtTitle;
	Button mapBtn, refineBtn, searchBtn, moviesBtn, theatersBtn, top10Btn;
	private LayoutInflater mInflater;
	PopupWindow popupWindow;
	DataProvider dataProvider;

	int size = 0;
	/**
	 * Raw JSON object for each row in resultList, in the same order; the detail screens receive
	 * the selected one through Global.globalJson.
	 */
	JSONArray itemArray;
	double longitu[] = null;
	double latitu[] = null;
	String allValue[] = null;
	/**
	 * Set by a search submission and consumed once by setupView, which adds extraParam to the URL
	 * and then resets the flag. Pages after the first keep the search because it is already part
	 * of url.
	 */
	boolean searchFlag = false;
	/**
	 * Search query fragment of the form "&search=<encoded text>&city_id=<id>".
	 */
	String extraParam = "";

	/* refine popup */
	ListView refineList1, refineList2;
	RefinePageAdapter refineAdapter1, refineAdapter2;
	TextView txt_refineChoose1, txt_refineChoose2;
	List<MsgStandard> refineresultList1 = new ArrayList<MsgStandard>();
	List<MsgStandard> refineresultList2 = new ArrayList<MsgStandard>();
	/**
	 * Set by the refine Done button, so that setupView uses a refine endpoint. Tapping a tab
	 * clears it, and so does an empty first page from a non-finish load.
	 */
	boolean refineDoneFlag = false;
	private PublisherAdView adView;
	private LinearLayout mapViewContainer;
	RelativeLayout rel_mayView;

	/**
	 * Refine section the next option fetch and adapter build act on: 1 for ratings, 2 for genres.
	 */
	int refineType = 1;
	/**
	 * True until the ratings (1) or genres (2) options have been fetched once; after that, opening
	 * a section rebuilds its adapter from the lists already loaded.
	 */
	boolean refine1Flag = true, refine2Flag = true;
	/**
	 * Radius fragment built by setRadius; empty when no radius is chosen.
	 */
	String radiusParam = "";
	/**
	 * Either empty or "&json_input=" followed by the URL-encoded ratings and genres filter object.
	 */
	String refineJsonString = "";

	/**
	 * Selected radius step: 0 means none, and 1 to 4 match the four radius buttons from left to
	 * right.
	 */
	int radius = 0;
	/**
	 * True on the movies tab, where refine offers ratings and genres; false on the theatres tab,
	 * where it offers a radius instead.
	 */
	Boolean refineFlagChecking = true;
	/**
	 * Recorded when the refine popup opens. True makes setupView use the theatre refine endpoint
	 * with radiusParam, and false uses the movie refine endpoint with refineJsonString.
	 */
	Boolean flagRefineFlag = true;

	LinearLayout refine_radiusLayout;
	/**
	 * Four radius buttons, filled by initRadiusBtns each time the refine popup is built.
	 */
	LinearLayout radiusBtnArray[] = new LinearLayout[4];
	ImageView radiusImageArray[] = new ImageView[4];

	ImageView radiusZero;

	@Override
	public void onNetworkDisconnected() {
		super.onNetworkDisconnected();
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

	/**
	 * Resumes the banner and tries again to get the map. Any exception from map setup is ignored
	 * so that resume still completes.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (adView != null) {
			adView.resume();
		}
		try {
			setUpMapIfNeeded();
		} catch (Exception e) {
		}
	}

	/**
	 * Map from the fragment; it stays null until setUpMapIfNeeded gets a non-null map.
	 */
	GoogleMap mapView;

	/**
	 * Gets the map only once. If getMap returns null, the field stays null and the next call (for
	 * example, from onResume) tries again.
	 */
	private void setUpMapIfNeeded() {
		if (mapView == null) {
			mapView = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.mapView)).getMap();
			if (mapView != null) {
				mapView.setMyLocationEnabled(true);
			}
		}

	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the category data from the intent extras; the extras bundle must be present,
		// because it is used without a null check.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movies_listing);

		ttf = FontManager.getinstance().getParkBlackFont(this);
		logEvent("Movies_List");
		txtTitle = (TextView) findViewById(R.id.txt_title);
		txtTitle.setTypeface(ttf);
		txtTitle.setText("Movies".toUpperCase());
		mapBtn = (Button) findViewById(R.id.btnMap);
		refineBtn = (Button) findViewById(R.id.btnRefine);
		searchBtn = (Button) findViewById(R.id.btnSearch);
		moviesBtn = (Button) findViewById(R.id.btnMovies);
		theatersBtn = (Button) findViewById(R.id.btnTheaters);
		top10Btn = (Button) findViewById(R.id.btnTop10);

		Bundle bundle = getIntent().getExtras();
		categoryType = bundle.getInt("categoryType");
		categoryID = bundle.getString("categoryID");
		subCategoryID = bundle.getString("subCategoryID");
		categoryText = bundle.getString("categoryText");
		screenName = bundle.getString("screenName");
		eventName = bundle.getString("eventName");

		gaScreenTaging("CityGuide_Movies_Listing");
		gaTrack(Global.getGATag(this, "CG_WhatsOn", "Movies", "ListView", null, false, false), "", "", "");

		// Hides the optional rel_mayView container if the layout has one.
		rel_mayView = (RelativeLayout) findViewById(R.id.rel_mayView);

		if (rel_mayView != null) {
			rel_mayView.setVisibility(View.GONE);
		}

		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Clears the shared map lists before the first load so that earlier screens' theatre
		// coordinates are not mixed in.
		Global.clearGlobalMapData();
		Log.e("==TYPE==", "->" + type);
		
		initList();
	}

	@Override
	public void setupView() {
		super.setupView();

		System.out.println("ndsdnsdsdn : " + refineDoneFlag + " " + searchFlag);

		Log.d("=cityStringNormal=", Global.cityStringNormal + "=city="
				+ Global.city_name);

		if (refineDoneFlag && !searchFlag) {
			// Refine loads are not finish loads, so an empty first page in onPostExecute turns
			// refine off again for the next setupView.
			finishFlag = false;
			if (flagRefineFlag) {
				url = "http://api.movieguide.example/v2/catalog/movies/theatresrefinelist?api_key=YOUR_API_KEY&latitude="
						+ Global.cityLat
						+ "&longitude=" + Global.cityLon
						+ "&city=" + Global.cityStringNormal
						+ radiusParam + "&actual_lat="
						+ Global.actual_lat + "&actual_lon="
						+ Global.actual_lon;
			} else {
				url = "http://api.movieguide.example/v2/catalog/movies/moviesrefinelist?api_key=YOUR_API_KEY&format=json&latitude="
						+ Global.cityLat + "&longitude=" + Global.cityLon
						+ "&city=" + Global.cityStringNormal
						+ refineJsonString + "&actual_lat="
						+ Global.actual_lat + "&actual_lon="
						+ Global.actual_lon;
			}
		} else {
			System.out.println("refine FALSE");
			// Search loads are also not finish loads; plain list loads are.
			finishFlag = searchFlag ? false : true;
			Log.d("=cityStringNormal=>", Global.cityStringNormal);
			Log.d("=cityName=>", MCWPreferanceMain.getString("city_name", Global.city_name));
			if (type == 1) {
				url = "http://api.movieguide.example/v2/catalog/movies/movieslist?format=json"
						+ "&api_key=YOUR_API_KEY&limit=15"
						+ "&latitude=" + Global.cityLat
						+ "&longitude=" + Global.cityLon + "&city="
						+ Global.cityStringNormal + (searchFlag ? extraParam : "")
						+ "&actual_lat=" + Global.actual_lat
						+ "&actual_lon=" + Global.actual_lon;
			} else if (type == 2) {
				url = "http://api.movieguide.example/v2/catalog/movies/theatrelist?format=json"
						+ "&api_key=YOUR_API_KEY&limit=15"
						+ "&latitude=" + Global.cityLat
						+ "&longitude=" + Global.cityLon + "&city="
						+ Global.cityStringNormal + (searchFlag ? extraParam : "")
						+ "&actual_lat=" + Global.actual_lat
						+ "&actual_lon=" + Global.actual_lon;

			} else {
				url = "http://api.movieguide.example/v2/catalog/movies/moviestoptenlist?format=json"
						+ "&api_key=YOUR_API_KEY&limit=15"
						+ "&latitude=" + Global.cityLat
						+ "&longitude=" + Global.cityLon + "&city="
						+ Global.cityStringNormal + (searchFlag ? extraParam : "")
						+ "&actual_lat=" + Global.actual_lat
						+ "&actual_lon=" + Global.actual_lon;
			}

		}

		// The shared lists are refilled row by row for theatres in DataProvider, so they are
		// emptied here to restart in step with resultList.
		Global.latMap.clear();
		Global.lonMap.clear();
		Global.distanceMap.clear();
		Global.place_nameMap.clear();
		Global.Mcw_Master_Id.clear();

		itemArray = new JSONArray();
		resultList.clear();
		// The search fragment is already part of url, so the flag is cleared to keep the next
		// setupView (for example, from a tab tap) from searching again.
		searchFlag = false;

		// Paging restarts at page 1 with no outstanding request marker. loading stays true until
		// the first page is shown, so scroll callbacks cannot request page 2 early.
		totalCount = -1;
		currentPage = 1;
		previousTotal = 0;
		loading = true;

		// btnTop is read from a fresh Global instance and indexed by the one-based categoryType.
		Global globalconstants = new Global();
		refineBtn.setBackgroundResource(globalconstants.btnTop[categoryType - 1]);
		mapBtn.setBackgroundResource(globalconstants.btnTop[categoryType - 1]);
		searchBtn.setBackgroundResource(globalconstants.btnTop[categoryType - 1]);

		// Movies allow refine and search but not the map; theatres allow all three; the top ten
		// allows none. The active tab gets the btn_three background, and the other tabs get the
		// disabled one.
		if (type == 1) {
			refineBtn.setClickable(true);
			refineBtn.setEnabled(true);
			searchBtn.setClickable(true);
			searchBtn.setEnabled(true);
			mapBtn.setClickable(false);
			mapBtn.setEnabled(false);
			// Makes the next refine popup show the ratings and genres sections rather than the
			// radius section.
			refineFlagChecking = true;
			mapBtn.setBackgroundResource(R.drawable.btn_three_disabled);
			moviesBtn.setBackgroundResource(R.drawable.btn_three);
			theatersBtn.setBackgroundResource(R.drawable.btn_three_disabled);
			top10Btn.setBackgroundResource(R.drawable.btn_three_disabled);

		} else if (type == 2) {
			refineBtn.setClickable(true);
			refineBtn.setEnabled(true);
			searchBtn.setClickable(true);
			searchBtn.setEnabled(true);
			mapBtn.setClickable(true);
			mapBtn.setEnabled(true);
			refineFlagChecking = false;
			theatersBtn.setBackgroundResource(R.drawable.btn_three);
			moviesBtn.setBackgroundResource(R.drawable.btn_three_disabled);
			top10Btn.setBackgroundResource(R.drawable.btn_three_disabled);
		} else if (type == 3) {

			mapBtn.setClickable(false);
			mapBtn.setEnabled(false);
			refineBtn.setClickable(false);
			refineBtn.setEnabled(false);
			searchBtn.setClickable(false);
			searchBtn.setEnabled(false);
			mapBtn.setBackgroundResource(R.drawable.btn_three_disabled);
			refineBtn.setBackgroundResource(R.drawable.btn_three_disabled);
			searchBtn.setBackgroundResource(R.drawable.btn_three_disabled);
			top10Btn.setBackgroundResource(R.drawable.btn_three);
			moviesBtn.setBackgroundResource(R.drawable.btn_three_disabled);
			theatersBtn.setBackgroundResource(R.drawable.btn_three_disabled);

		}

		// Each tab handler clears the list, drops any refine state, sets the title and type, and
		// calls setupView to rebuild and reload.
		moviesBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logEvent("Movies_List");
				Log.e("==Movie=", "sfdsfs");
				setListButtonMovie();
				refineDoneFlag = false;
				txtTitle.setText("Movies".toUpperCase());
				type = 1;

				setupView();
			}
		});
		theatersBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logEvent("Movies_List_Theaters");
				Log.e("==Theater---->", "theater");
				setListButtonMovie();
				refineDoneFlag = false;
				txtTitle.setText("Theaters".toUpperCase());
				type = 2;
				setupView();
			}
		});
		top10Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setListButtonMovie();
				refineDoneFlag = false;
				logEvent("Movies_List_Top");
				txtTitle.setText("Top 10 Movies".toUpperCase());
				type = 3;
				setupView();
			}
		});

		list = (ListView) findViewById(R.id.list_movieslistingPage);

		// true makes the map button toggle between the map and the list instead of reloading the
		// list.
		initButtons(true);
		setColorScheme(categoryType);
		ProgressShow("Loading");

		// The new task replaces the field. An older task that finishes later sees that it is no
		// longer dataProvider and discards its page.
		dataProvider = new DataProvider();
		Utils.execute(dataProvider);
		RelativeLayout adcontainer = (RelativeLayout) findViewById(R.id.adcontainer);
		// setupView runs again on every tab switch, so the previous banner is destroyed and
		// removed before a new one is added to the same container.
		if (adView != null) {
			adView.destroy();
			adcontainer.removeView(adView);
		}
		adView = new PublisherAdView(this);
		adView.setAdSizes(AdSize.BANNER);

		adView.setAdUnitId(Global.getAdTag(this, "cityguide", "WhatsOn", "Movies", null));
		adView.setAdListener(new AdListener() {

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				gaScreenTaging("Ad_" + categoryText + "_DN");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// On a load failure, the whole ad container is hidden so that it takes no space.
				super.onAdFailedToLoad(errorCode);
				RelativeLayout adcontainer = (RelativeLayout) findViewById(R.id.adcontainer);
				adcontainer.setVisibility(View.GONE);
			}

		});

		adcontainer.addView(adView);
		Location location = new Location("");
		location.setLatitude(Double.parseDouble(Global.cityLat));
		location.setLongitude(Double.parseDouble(Global.cityLon));
		location.setAccuracy(100f); // accuracy in meters
		adView.loadAd(Utils.createRequest(null));
		Utils.log(">>>>>>>>>>ads lat lon:" + Global.cityLat + ","
				+ Global.cityLon);

		// Stores this activity in the static context that getMapContext returns.
		setMapContext(this);

		mapViewContainer = (LinearLayout) findViewById(R.id.mapViewContainer);
		setUpMapIfNeeded();
	}

	/**
	 * Wires the back, map, search and refine buttons. Inside the map listener, type is this
	 * boolean parameter, not the int listing mode.
	 */
	private void initButtons(final boolean type) {

		/* back button */
		ImageButton back = (ImageButton) findViewById(R.id.btnBack);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				logEvent("Movies_List_Theaters_Close");
				MovieListingPage.this.gaTrack("Movies_List_Theaters_Close", ""
						+ categoryType, subCategoryID, categoryText);
				finish();
			}
		});

		mapBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				MovieListingPage.this.gaTrack("Movies_List_Theaters_Map", ""
						+ categoryType, subCategoryID, categoryText);
				gaTrack(Global.getGATag(MovieListingPage.this, "CG_WhatsOn", "Movies", "ListView", null, false, true), "", "", "");

				Log.v(TAG, "mapBtn clicked");
				Log.e("=MAP Click=>", "type=>" + type);
				// When true, the button toggles: if the map is showing, it goes back to the list;
				// otherwise it shows the map and places the markers. When false, it returns to the
				// list and reloads it.
				if (type) {
					if (mapViewContainer.getVisibility() == View.VISIBLE) {
						Log.e("=MAP Click1=>", "type=>" + type);
						setListButton();
					} else {
						Log.e("=MAP Click2=>", "type=>" + type);
						setMapButton();
						loadMapView();
					}
				} else {
					Log.e("=MAP else=>", "type=>" + type);
					setListButton();
					initList();
				}
			}
		});

		searchBtn.setOnClickListener(searchClickListener);
		refineBtn.setOnClickListener(refineClickListener);
	}

	/**
	 * Shows the list and turns the toggle button back into a Map button.
	 */
	private void setListButton() {
		mapViewContainer.setVisibility(View.GONE);
		list.setVisibility(View.VISIBLE);
		mapBtn.setText("Map");
		Drawable img = getResources().getDrawable(R.drawable.icon_map);
		mapBtn.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
	}

	/**
	 * Also detaches the adapter, so rows from the old tab are not shown while the new tab's first
	 * page loads.
	 */
	private void setListButtonMovie() {
		mapViewContainer.setVisibility(View.GONE);
		list.setVisibility(View.VISIBLE);
		list.setAdapter(null);
		mapBtn.setText("Map");
		Drawable img = getResources().getDrawable(R.drawable.icon_map);
		mapBtn.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
	}

	/**
	 * Shows the map container and turns the toggle button into a List button.
	 */
	private void setMapButton() {
		mapViewContainer.setVisibility(View.VISIBLE);
		list.setVisibility(View.GONE);
		mapBtn.setText("List");
		Drawable img = getResources().getDrawable(R.drawable.icon_note);
		mapBtn.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
	}

	/**
	 * Opens a full-screen focusable search popup. Submitting from its text box reaches
	 * onEditorAction, which runs the search; the close button only dismisses the popup.
	 */
	View.OnClickListener searchClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			logEvent("Movies_List_Search");
			View layout = mInflater.inflate(R.layout.search_intermediate, null);

			popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);

			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(
					55, 0, 0, 0)));
			// Placed at the top of the window, 40 pixels down.
			popupWindow.showAtLocation(layout, Gravity.TOP, 0, 40);

			EditText editSearch = (EditText) layout
					.findViewById(R.id.edit_search);
			editSearch.setBackgroundColor(Color.parseColor(colorString));
			editSearch.setOnEditorActionListener(MovieListingPage.this);

			Button close = (Button) layout.findViewById(R.id.btnClose);
			close.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					logEvent("Movies_List_Theaters_Search_Cancel");
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});

		}
	};

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		String searchText = v.getText().toString();

		if (searchText.length() > 0) {
			gaTrack("Movies_List_Search", searchText, "", "");
			
			if (popupWindow != null) {
				popupWindow.dismiss();
			}

			searchFlag = true;
			try {
				extraParam = "&search=" + URLEncoder.encode(searchText, "UTF-8") + "&city_id=" + Global.city_id;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Clears the shared map lists before the search results replace the current listing.
			Global.clearGlobalMapData();
			initList();
		} else {
			Toast.makeText(getApplication(),
					"Please enter some values to search.", Toast.LENGTH_SHORT)
					.show();
		}

		// Returning false leaves the editor action unconsumed, so the text view still performs its
		// default handling.
		return false;
	}

	@Override
	public void loadNextPage(int totalItems) {
		Log.e(TAG, "loading->" + loading + " |list.getChildCount()  "
				+ totalItems + " | previousTotal " + previousTotal);
		if (loading == false) {
			if ((currentPage * 15) < totalCount && totalItems > previousTotal) {
				previousTotal = totalItems;
				loading = true;
				currentPage++;
				ProgressShow("Loading");
				dataProvider = new DataProvider();
				Utils.execute(dataProvider);

			}
		}
	}

	/**
	 * Marker positions from the last loadMapView; the layout listener reads them to fit the camera
	 * to all the markers.
	 */
	private ArrayList<LatLng> allCoordinates = new ArrayList<LatLng>();

	/**
	 * Places a "You" marker at the user's actual position and one marker for each row, titled with
	 * the name and with the address as the snippet. It does nothing when there are no rows. The
	 * map button is enabled only on the theatres tab, which is the only row type that sets a
	 * latitude and longitude.
	 */
	private void loadMapView() {
		Utils.log(">>> load map results");
		allCoordinates = new ArrayList<LatLng>();

		try {
			if (resultList.size() > 0) {
				mapView.clear();
				mapView.getUiSettings().setZoomControlsEnabled(true);
				mapView.addMarker(new MarkerOptions()
						.position(
								new LatLng(Global.actual_lat,
										Global.actual_lon)).title("You")
						.snippet("Your position")
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.current_circle)));

				Utils.log(">>>>>>>>>>>>> load map resultList:"
						+ resultList);

				for (ListingMessage l : resultList) {
					Utils.log(">>>>>>>>>>>>> load map resultList:"
							+ resultList.size());

					// parseDouble throws on a missing or non-numeric coordinate; the outer catch
					// then logs the error, and the rest of the markers are not placed.
					LatLng newCoordinates = new LatLng(Double.parseDouble(l.getLatitude()),
									Double.parseDouble(l.getLongitude()));
					allCoordinates.add(newCoordinates);

					Utils.log(">>> load map name:" + l.getName());
					Utils.log(">>> load map desc:" + l.getAddress());

					mapView.addMarker(new MarkerOptions()
					.position(newCoordinates)
					.title(l.getName())
					.snippet(l.getAddress())
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.other_circle)));
				}

				mapView.setInfoWindowAdapter(new CustomInfoWindowAdapter(
						this));
				// Setting a click event handler for the map
				mapView.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick(Marker mrk) {

						int position = 0;
						for (ListingMessage l : resultList) {
							if (l.getName().equalsIgnoreCase(
									mrk.getTitle())
									&& l.getAddress().equalsIgnoreCase(
											mrk.getSnippet())) {
								try {
									Intent i = new Intent();
									i.putExtra("distance", resultList
											.get(position).getDistance());

									Bundle b = new Bundle();
									b.putInt("categoryType", categoryType);
									JSONObject detailedObj = itemArray
											.getJSONObject(position);
									Global.globalJson = detailedObj;

									b.putString("movie_id",
											Global.getMyJsonString(detailedObj,
													"movie_id"));

									// Movie modes open DetailsPage3 with the movie_id; the theatre
									// mode also passes house_id and id and opens
									// TheaterDetailsPage.
									if (type == 1 || type == 3) {// MOVIE or Top
																	// 10
																	// MOVIE
										i.setClass(getApplicationContext(),
												DetailsPage3.class);
									} else {
										// if movie theatres click
										b.putString("house_id",
												Global.getMyJsonString(
														detailedObj, "house_id"));
										b.putString("id", Global
												.getMyJsonString(detailedObj,
														"id"));
										i.setClass(getApplicationContext(),
												TheaterDetailsPage.class);

									}

									i.putExtras(b);
									startActivity(i);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							}
							position++;
						}
					}
				});
				// Fit the camera to all markers once the map view is laid out
				final View mapViewView = getSupportFragmentManager()
						.findFragmentById(R.id.mapView).getView();
				// Camera fitting waits for a layout pass, because newLatLngBounds with padding
				// needs the map view to have its size. The listener removes itself, so it runs
				// only once.
				if (mapViewView.getViewTreeObserver().isAlive()) {
					mapViewView.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@SuppressLint("NewApi")
							@Override
							public void onGlobalLayout() {
								LatLngBounds.Builder builder = new LatLngBounds.Builder();
								for (int k = 0; k < allCoordinates.size(); k++) {
									builder.include(allCoordinates.get(k));
								}
								// allCoordinates has at least one point here, because resultList
								// is non-empty and every row either adds a point or ends the
								// method through the catch.
								LatLngBounds bounds = builder.build();
								// Before API 16, only the older name of the listener removal
								// method exists.
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
									mapViewView.getViewTreeObserver()
											.removeGlobalOnLayoutListener(this);
								} else {
									mapViewView.getViewTreeObserver()
											.removeOnGlobalLayoutListener(this);
								}
								// Fits all the markers with 50 pixels of padding on each side.
								mapView.moveCamera(CameraUpdateFactory
										.newLatLngBounds(bounds, 50));
							}
						});
				} else {
					// If the view tree observer is no longer alive, a "No places found" alert is
					// shown instead of fitting the camera.
					AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
					alertbox.setTitle("Sorry");
					alertbox.setIcon(android.R.drawable.ic_dialog_alert);
					alertbox.setMessage("No places found");
					alertbox.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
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
	 * Static holder for the most recent activity passed to setMapContext; getMapContext returns
	 * it.
	 */
	static private Context thisContext;

	public void setMapContext(Context context) {
		thisContext = context;
	}

	public Context getMapContext() {
		return thisContext;
	}

	View.OnClickListener refineClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			logEvent("Movies_List_Refine");
			Log.e("DY Click===>", "==");
			
			showRefinePopup();
		}
	};

	/**
	 * Builds the refine popup. It returns at once if a popup is already showing, and since search
	 * and refine share popupWindow, that includes the search popup. On movies it shows the ratings
	 * and genres sections; on theatres it shows the radius selector.
	 */
	protected void showRefinePopup() {

		Log.e("=Refine==", "======");

		try {
			if (popupWindow != null && popupWindow.isShowing()) {

				return;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		View layout = mInflater.inflate(R.layout.refine_movie_list, null);

		popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);

		popupWindow.setBackgroundDrawable(new ColorDrawable(Color
				.argb(200, 0, 0, 0)));

		popupWindow.showAtLocation(layout, Gravity.TOP, 0, 60);

		refineList1 = (ListView) layout.findViewById(R.id.list_refine1);
		refineList2 = (ListView) layout.findViewById(R.id.list_refine2);

		txt_refineChoose1 = (TextView) layout
				.findViewById(R.id.txt_refineChoose1);
		txt_refineChoose2 = (TextView) layout
				.findViewById(R.id.txt_refineChoose2);
		refine_radiusLayout = (LinearLayout) layout
				.findViewById(R.id.refine_radiusLayout);

		final ImageView cuisineLay = (ImageView) layout
				.findViewById(R.id.refine_cuisine_image);
		final ImageView neighbourhoodLay = (ImageView) layout
				.findViewById(R.id.refine_neighbourhood_image);

		initRadiusBtns(layout);

		Button reset = (Button) layout.findViewById(R.id.btnReset);
		reset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				logEvent("Movies_List_Refine_Reset");

				// Reset clears the radius, sets both labels back to "choose..", selects only the
				// first entry (the "All" entry) of each option list, and refreshes both adapters.
				for (ImageView view : radiusImageArray) {
					view.setImageResource(R.drawable.btn_radius_unselected);
				}
				radius = 0;

				txt_refineChoose1.setText("choose..");
				txt_refineChoose2.setText("choose..");

				if (refineresultList1 != null) {
					int i = 0;
					while (i < refineresultList1.size()) {

						if (i == 0) {
							refineresultList1.get(0).setBoolAttr1(true);
						} else {
							refineresultList1.get(i).setBoolAttr1(false);
						}
						i++;
					}
					if (refineAdapter1 != null)
						refineAdapter1.refreshList();
				}
				if (refineresultList2 != null) {
					int i = 0;
					while (i < refineresultList2.size()) {

						if (i == 0) {
							refineresultList2.get(0).setBoolAttr1(true);
						} else {
							refineresultList2.get(i).setBoolAttr1(false);
						}
						i++;
					}
					if (refineAdapter2 != null)
						refineAdapter2.refreshList();
				}
			}
		});

		Button done = (Button) layout.findViewById(R.id.btnDone);
		done.setOnClickListener(new View.OnClickListener() {
			// Done dismisses the popup and marks refine as done. On theatres it turns the chosen
			// radius into radiusParam; it then builds the ratings and genres JSON and reloads
			// through initList.
			public void onClick(View v) {
				logEvent("Movies_List_Refine_Done");
				gaTrack("Movies_List_Refine_Done", "", "", "");
				url = "";
				try {
					popupWindow.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				refineDoneFlag = true;
				if (!refineFlagChecking) {
					setRadius();
				}

				refineJsonString = "";
				String ratingsJson = "";
				String genresJson = "";

				try {
					genresJson = createJsonObjGenreType();
				} catch (Exception e) {
					System.out.println("----" + e);
				}

				try {
					ratingsJson = createJsonObjRatingType();
				} catch (Exception e) {
					System.out.println("----" + e);
				}

				// An empty array, "[]", has 2 characters, and any array holding even one object is
				// longer than 5, so only a failed or empty build is replaced with "[]".
				if (genresJson.length() <= 5) {
					genresJson = "[]";
				}

				if (ratingsJson.length() <= 5) {
					ratingsJson = "[]";
				}

				// After that normalisation, refineJsonString stays empty only when both arrays are
				// empty. With the default selection, ratings is [{"rating":"All"}], so the filter
				// object is still sent.
				if ((ratingsJson.length() > 5)
						|| (genresJson.length() > 5)) {

					refineJsonString = "{\"Actions\": {\"Action\": [{";
					refineJsonString = refineJsonString + "\""
							+ "city" + "\": \""
							+ Global.cityStringNormal + "\","
							+ "\""+ "latitude" + "\": \"" + Global.cityLat
							+ "\"," + "\""+ "longitude" + "\": \""
							+ Global.cityLon + "\"," + "\"order_release\": \"Y\",";
					refineJsonString = refineJsonString + "\"ratings\":"
							+ ratingsJson + ",";
					refineJsonString = refineJsonString + "\"genres\":"
							+ genresJson + "}]}}";
					try {
						// The whole object is URL-encoded so that it travels as the single
						// json_input query value.
						refineJsonString = "&json_input="
								+ URLEncoder.encode(refineJsonString, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				Utils.log(">>refineJsonString:" + refineJsonString);
				initList();

			}

			// Collects every selected rating from the ratings adapter as {"rating": value}. If the
			// ratings section was never opened, the adapter is null, the exception is caught, and
			// an empty string is returned.
			private String createJsonObjRatingType() {

				try {
					List<MsgStandard> msg = refineAdapter1.getRefreshedMessage();
					JSONArray ratingsArray = new JSONArray();
					for (int i = 0; i < msg.size(); i++) {

						if (msg.get(i).getBoolAttr1() == true) {
							try {
								JSONObject sub_obj = new JSONObject().put("rating", msg.get(i).getAttr1());
								ratingsArray.put(sub_obj);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
					Log.e(TAG, "cusineJson->" + ratingsArray);
					return ratingsArray.toString();
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
				return "";

			}

			// Collects the selected genres as {"genre": value} in the same way. It returns an
			// empty string if the genres adapter was never built.
			private String createJsonObjGenreType() {

				try {
					List<MsgStandard> msg = refineAdapter2.getRefreshedMessage();
					JSONArray genresArray = new JSONArray();
					for (int i = 0; i < msg.size(); i++) {

						if (msg.get(i).getBoolAttr1() == true) {
							try {
								JSONObject sub_obj = new JSONObject().put("genre", msg.get(i).getAttr1());
								genresArray.put(sub_obj);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
					Log.e(TAG, "neighbourhoodJson->" + genresArray);
					return "" + genresArray;
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
				return "";

			}

		});

		RelativeLayout cuisineLayout = (RelativeLayout) layout
				.findViewById(R.id.refine_cuisine);
		// Opening the ratings section fetches its options the first time and rebuilds the adapter
		// from the loaded list after that; tapping it again hides the list.
		cuisineLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (refineList1.getVisibility() == View.GONE) {
					refineList1.setVisibility(View.VISIBLE);
					refineType = 1;

					if (refine1Flag) {
						Utils.execute(new RefineDataProvider());
					} else {

						updateListInRefine();
					}

					refine1Flag = false;
					neighbourhoodLay.setImageResource(R.drawable.refine_show_arrow);
				} else {
					refineList1.setVisibility(View.GONE);
					neighbourhoodLay.setImageResource(R.drawable.refine_hide_arrow);
				}

			}
		});
		RelativeLayout neighbourhoodLayout = (RelativeLayout) layout
				.findViewById(R.id.refine_neighbourhood);
		// Opening the genres section follows the same rules as the ratings section, with
		// refineType 2 and refine2Flag.
		neighbourhoodLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (refineList2.getVisibility() == View.GONE) {
					refineList2.setVisibility(View.VISIBLE);
					refineType = 2;

					if (refine2Flag) {
						Utils.execute(new RefineDataProvider());
					} else {

						updateListInRefine();
					}
					refine2Flag = false;
					cuisineLay.setImageResource(R.drawable.refine_show_arrow);
				} else {
					refineList2.setVisibility(View.GONE);
					cuisineLay.setImageResource(R.drawable.refine_hide_arrow);
				}
			}

		});

		// flagRefineFlag records which kind of refine this popup offered, so that setupView later
		// picks the theatre or the movie refine endpoint.
		if (refineFlagChecking) {
			flagRefineFlag = false;
			cuisineLayout.setVisibility(View.VISIBLE);
			neighbourhoodLayout.setVisibility(View.VISIBLE);
			refine_radiusLayout.setVisibility(View.GONE);
		} else {
			flagRefineFlag = true;
			refine_radiusLayout.setVisibility(View.VISIBLE);
			cuisineLayout.setVisibility(View.GONE);
			neighbourhoodLayout.setVisibility(View.GONE);

		}

		// colorString is a hex color string that Color.parseColor must be able to read; an invalid
		// value throws here.
		cuisineLayout.setBackgroundColor(Color.parseColor(colorString));
		neighbourhoodLayout.setBackgroundColor(Color.parseColor(colorString));
		refine_radiusLayout.setBackgroundColor(Color.parseColor(colorString));

	}

	/**
	 * Sets up the four radius buttons as a filling bar: tapping button n lights images 0 through n
	 * and sets radius to n + 1. The separate zero control clears every image and sets radius to 0.
	 * Each time the popup is built, radius starts again at 0.
	 */
	private void initRadiusBtns(View layout) {
		Log.d(TAG, "initRadiusBtns");
		radius = 0;
		radiusImageArray[0] = (ImageView) layout
				.findViewById(R.id.img_refine_pt2Mi);
		radiusImageArray[1] = (ImageView) layout
				.findViewById(R.id.img_refine_pt5Mi);
		radiusImageArray[2] = (ImageView) layout
				.findViewById(R.id.img_refine_2Mi);
		radiusImageArray[3] = (ImageView) layout
				.findViewById(R.id.img_refine_2plusMi);

		radiusBtnArray[0] = (LinearLayout) layout
				.findViewById(R.id.lay_refine_pt2Mi);
		radiusBtnArray[0].setTag("0");
		radiusBtnArray[1] = (LinearLayout) layout
				.findViewById(R.id.lay_refine_pt5Mi);
		radiusBtnArray[1].setTag("1");
		radiusBtnArray[2] = (LinearLayout) layout
				.findViewById(R.id.lay_refine_2Mi);
		radiusBtnArray[2].setTag("2");
		radiusBtnArray[3] = (LinearLayout) layout
				.findViewById(R.id.lay_refine_2plusMi);
		radiusBtnArray[3].setTag("3");

		for (ImageView view : radiusImageArray) {
			view.setImageResource(R.drawable.btn_radius_unselected);
		}

		// For example, tapping the third button lights images 0, 1 and 2 and sets radius to 3.
		radiusBtnArray[0].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				for (ImageView view : radiusImageArray) {
					view.setImageResource(R.drawable.btn_radius_unselected);
				}
				radiusImageArray[0]
						.setImageResource(R.drawable.btn_radius_selected);
				radius = 1;
			}
		});
		radiusBtnArray[1].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				for (ImageView view : radiusImageArray) {
					view.setImageResource(R.drawable.btn_radius_unselected);
				}
				radiusImageArray[0]
						.setImageResource(R.drawable.btn_radius_selected);
				radiusImageArray[1]
						.setImageResource(R.drawable.btn_radius_selected);
				radius = 2;
			}
		});
		radiusBtnArray[2].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				for (ImageView view : radiusImageArray) {
					view.setImageResource(R.drawable.btn_radius_unselected);
				}
				radiusImageArray[0]
						.setImageResource(R.drawable.btn_radius_selected);
				radiusImageArray[1]
						.setImageResource(R.drawable.btn_radius_selected);
				radiusImageArray[2]
						.setImageResource(R.drawable.btn_radius_selected);
				radius = 3;
			}
		});
		radiusBtnArray[3].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				for (ImageView view : radiusImageArray) {
					view.setImageResource(R.drawable.btn_radius_unselected);
				}
				radiusImageArray[0]
						.setImageResource(R.drawable.btn_radius_selected);
				radiusImageArray[1]
						.setImageResource(R.drawable.btn_radius_selected);
				radiusImageArray[2]
						.setImageResource(R.drawable.btn_radius_selected);
				radiusImageArray[3]
						.setImageResource(R.drawable.btn_radius_selected);
				radius = 4;
			}
		});

		radiusZero = (ImageView) layout.findViewById(R.id.lay_refine_0mi);
		radiusZero.setTag("-1");
		radiusZero.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				for (ImageView view : radiusImageArray) {
					view.setImageResource(R.drawable.btn_radius_unselected);
				}
				radius = 0;
			}
		});
	}

	/**
	 * Maps the radius step to the value sent to the server: 1 to 0.2, 2 to 0.5, 3 to 2, and 4 to
	 * 5. For example, a radius of 2 gives "&radius_flag=Y&radius_value=0.5", and a radius of 0
	 * leaves the fragment empty.
	 */
	void setRadius() {
		radiusParam = "";
		if (radius > 0) {
			String radiusValue = "5";
			if (radius == 1) {
				radiusValue = "0.2";
			} else if (radius == 2) {
				radiusValue = "0.5";
			} else if (radius == 3) {
				radiusValue = "2";
			} else if (radius == 4) {
				radiusValue = "5";
			}

			radiusParam = "&radius_flag=Y&radius_value=" + radiusValue;
		}
	}

	/**
	 * Builds a fresh adapter over the option list loaded for the current section, so earlier
	 * selections stored in the list remain. An empty list leaves the section's list view without
	 * an adapter.
	 */
	private void updateListInRefine() {
		if (refineType == 1) {
			if (refineresultList1 != null && refineresultList1.size() > 0) {
				refineAdapter1 = new RefinePageAdapter(this, refineresultList1,
						colorString, txt_refineChoose1);
				refineList1.setAdapter(refineAdapter1);
			}
		} else if (refineType == 2) {
			if (refineresultList2 != null && refineresultList2.size() > 0) {
				refineAdapter2 = new RefinePageAdapter(this, refineresultList2,
						colorString, txt_refineChoose2);
				refineList2.setAdapter(refineAdapter2);
			}
		}

	}

	/**
	 * Fetches one page for the current url and currentPage. It parses the rows into its own lists
	 * in the background, then onPostExecute merges them into resultList and itemArray and rebuilds
	 * the list adapter.
	 */
	class DataProvider extends AsyncTask<Void, Void, Void> {
		// This page's rows and raw objects; onPostExecute appends them on the UI thread.
		List<ListingMessage> rows = new ArrayList<ListingMessage>();
		JSONArray items = new JSONArray();

		@Override
		protected void onPreExecute() {
			// The click handler is registered again for every page. It reads resultList and
			// itemArray at the clicked position and passes the raw object through
			// Global.globalJson to the detail screen chosen by type.
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					Intent i = new Intent();
					i.putExtra("distance",
							resultList.get(position).getDistance());

					Bundle b = new Bundle();
					b.putInt("categoryType", categoryType);
					i.putExtras(b);
					try {
						Global.globalJson = itemArray.getJSONObject(position);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (type == 1 || type == 3) {// MOVIE or Top 10 MOVIE
						i.setClass(getApplicationContext(), DetailsPage3.class);
					} else {
						i.setClass(getApplicationContext(), TheaterDetailsPage.class);
					}
					startActivity(i);
				}
			});
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The page number is appended to the base url, so every page uses the same
				// filters.
				BaseParser parser = new BaseParser(url + "&page="
						+ currentPage, MovieListingPage.this);
				JSONObject obj = parser.getJsonObject().getJSONObject("response");
				totalCount = Integer.parseInt(obj.getString("total_records"));
				// A total of 0 adds nothing, and onPostExecute then reports "No data found" if
				// there are no earlier rows.
				if (totalCount > 0) {
					JSONArray tempArray = obj.getJSONArray("movies");

					// The raw objects are stored for every type, so items stays aligned with rows.
					// The detail screens read the selected entry from itemArray.
					for (int i = 0; i < tempArray.length(); i++) {
						items.put(tempArray.get(i));
					}
					// Each mode maps its JSON into the ListingMessage slots differently.
					for (int i = 0; i < tempArray.length(); i++) {
						if (type == 1) {

							ListingMessage msg = new ListingMessage();
							JSONObject currentElement = tempArray
									.getJSONObject(i);

							// For movies, the slots are reused: synopsis goes in city, photo in
							// phone, trailer in price range, actors in category id and rating in
							// distance. Anything that reads these rows must use the same slots.
							msg.setName(Global.getMyJsonString(currentElement, "title"));
							msg.setMcw_Master_Id(Global.getMyJsonString(currentElement, "id"));
							msg.setCity(Global.getMyJsonString(currentElement,"synopsis"));
							msg.setPhone(Global.getMyJsonString(currentElement, "photo"));
							msg.setPrice_Range(Global.getMyJsonString(currentElement, "movie_trailor"));
							// Genres and runtime share one field, joined by a comma; for example,
							// "Drama" and "120" become "Drama,120".
							msg.setCategory(Global.getMyJsonString(currentElement, "genres")
									+ "," + Global.getMyJsonString(currentElement, "runtime"));
							msg.setCategory_Id(Global.getMyJsonString(currentElement, "actors"));
							msg.setDistance(Global.getMyJsonString(currentElement, "rating"));

							rows.add(msg);
						} else if (type == 2) {// theater
							Log.e("==2=", "ssa");
							ListingMessage msg = new ListingMessage();
							JSONObject currentObj = tempArray.getJSONObject(i);
							msg.setName(Global.getMyJsonString(currentObj, "name"));
							msg.setAddress(Global.getMyJsonString(currentObj,"street"));
							// The shown distance comes from CommonUtilities, given the theatre's
							// lat and lon, the user's actual position and the server's own
							// distance value.
							msg.setDistance(CommonUtilities.getinstance().getDistanceBetweenTwoLatLongs(
											Global.getMyJsonString(currentObj, "lat"),
											Global.getMyJsonString(currentObj,	"lon"),
											Global.actual_lat,
											Global.actual_lon,
											Global.getMyJsonString(currentObj, "distance")));
							msg.setLongitude(Global.getMyJsonString(currentObj,	"lon"));
							msg.setLatitude(Global.getMyJsonString(currentObj,"lat"));
							msg.setMcw_Master_Id(Global.getMyJsonString(currentObj,	"id"));
							msg.setRatings(Global.getMyJsonString(currentObj,"ticketing"));
							msg.setFavouriteFlag(false);
							Log.e("==Phoneee==",
									Global.getMyJsonString(currentObj, "phone"));
							msg.setPhone(Global.getMyJsonString(currentObj, "phone"));

							rows.add(msg);
							// Only theatre rows feed the shared Global map lists, one entry per
							// row, in the same order as resultList.
							Global.latMap.add(msg.getLatitude());
							Global.lonMap.add(msg.getLongitude());
							Global.distanceMap.add(msg.getDistance());
							Global.place_nameMap.add(msg.getName());
							Global.Mcw_Master_Id.add(msg.getMcw_Master_Id());

							Log.e(TAG,
									String.valueOf(i)
											+ " mm  "
											+ Global.Mcw_Master_Id.get(i));

						} else if (type == 3) {
							// Top 10 movie LIST
							ListingMessage msg = new ListingMessage();
							JSONObject currentElement = tempArray
									.getJSONObject(i);

							msg.setName(Global.getMyJsonString(currentElement, "title"));
							msg.setMcw_Master_Id(Global.getMyJsonString(currentElement, "id"));
							msg.setCity(Global.getMyJsonString(currentElement, "synopsis"));
							msg.setPhone(Global.getMyJsonString(currentElement, "photo"));
							msg.setPrice_Range(Global.getMyJsonString(currentElement, "movie_trailor"));

							msg.setCategory(Global.getMyJsonString(currentElement, "genres") + ","
											+ Global.getMyJsonString(currentElement, "runtime"));
							msg.setCategory_Id(Global.getMyJsonString(currentElement,"actors"));
							msg.setDistance(Global.getMyJsonString(currentElement,"rating"));

							rows.add(msg);
						}
					}

					return null;
				} else {

					return null;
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
			// A page of a listing that setupView has since replaced is dropped.
			if (dataProvider != this)
				return;
			try {
				ProgressCancel();
			} catch (Exception e) {
			}
			resultList.addAll(rows);
			for (int i = 0; i < items.length(); i++)
				itemArray.put(items.opt(i));
			if (resultList != null && resultList.size() > 0) {
				if (type == 2) { // theater adapter

					MovieTheatresPageAdapter adapter = new MovieTheatresPageAdapter(
							MovieListingPage.this, MovieListingPage.this,
							resultList, colorString);
					list.setAdapter(adapter);

				} else { // Movie adapter

					MoviesPageAdapter adapter = new MoviesPageAdapter(
							MovieListingPage.this, MovieListingPage.this,
							resultList, colorString);
					list.setAdapter(adapter);
				}

				// Moves the list back to the row that was last when this page was requested; for
				// example, after page 2 loads, previousTotal is 15, so row 14 is selected.
				list.setSelection(previousTotal - 1);
				loading = false;

			
			} else {// No data found
				// An empty listing after a search or refine load turns refine off. The next
				// setupView then builds the plain list URL for the current tab.
				list.setAdapter(null);
				if (!finishFlag) {
					refineDoneFlag = false;
				}
				if (!finishFlag) {
					searchFlag = false;
				}
				try {
					ShowNewAlert("No data found.");
				} catch (Exception e) {
				}

			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Loads the options for the ratings or genres section selected by refineType, adding them to
	 * the matching list. The first response item is preceded by a selected "All" entry.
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
				// The request carries the city and both positions, together with the device and
				// app details.
				String refineUrl = "http://api.movieguide.example/v2/catalog/movies/refinecategorylist?format=json"
						+ "&page=1&limit=15"
						+ "&latitude="
						+ Global.cityLat
						+ "&longitude="
						+ Global.cityLon
						+ "&city="
						+ Global.cityStringNormal
						+ "&device_id="
						+ deviceId
						+ "&app_name="
						+ Global.appName
						+ "&app_version="
						+ Global.appVersion
						+ "&DeviceType="
						+ Global.deviceType
						+ "&api_key=YOUR_API_KEY"
						+ "&actual_lat=" + Global.actual_lat
						+ "&actual_lon=" + Global.actual_lon;


				BaseParser parser = new BaseParser(refineUrl, MovieListingPage.this);

				JSONArray itemArray;
				JSONObject obj = parser.getJsonObject();
				if (refineType == 1) {
					itemArray = obj.getJSONObject("response").getJSONArray("rating_array");
				} else {
					itemArray = obj.getJSONObject("response").getJSONArray("genres_array");
				}

				for (int i = 0; i < itemArray.length(); i++) {
					JSONObject currentObj = itemArray.getJSONObject(i);
					MsgStandard msg = new MsgStandard();
					if (refineType == 1) {
						// For example, a rating_array with G and PG gives the list [All
						// (selected), G, PG].
						if (i == 0) {

							MsgStandard msgtemp = new MsgStandard();
							msgtemp.setAttr1("All");
							msgtemp.setAttr2("all");
							msgtemp.setBoolAttr1(true);
							refineresultList1.add(msgtemp);
						} else {
							msg.setBoolAttr1(false);
						}

						msg.setAttr1(Global.getMyJsonString(currentObj, "rating"));
						refineresultList1.add(msg);
					} else {
						if (i == 0) {

							MsgStandard msgtemp = new MsgStandard();
							msgtemp.setAttr1("All");
							msgtemp.setAttr2("all");
							msgtemp.setBoolAttr1(true);
							refineresultList2.add(msgtemp);
						} else {
							msg.setBoolAttr1(false);
						}

						msg.setAttr1(Global.getMyJsonString(currentObj, "genres"));
						refineresultList2.add(msg);
					}

					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				ProgressCancel();
			} catch (Exception e) {
			}

			// Builds the adapter for whichever section refineType names when the fetch finishes.
			updateListInRefine();

			super.onPostExecute(result);
		}

	}

	/**
	 * True for plain list loads and false for search and refine loads, as set by setupView;
	 * onPostExecute reads it when a load comes back empty.
	 */
	boolean finishFlag = true;

}
