/*
 * Shows the details of one transit stop: its name, distance, address, the routes serving it with
 * their next arrival, and a map with the user's and the stop's positions. onCreate binds the
 * views, reads the stop's identity from the launching intent's extras, builds the request URL and
 * starts DetailsPageParser, with a progress dialog up until the task ends. The task parses the
 * JSON off the main thread into singleItem (stop details) and stopList (one MsgStandard per
 * route). onPostExecute then fills the views, builds the route list and badges, and draws the map.
 * The shared Global lists are emptied on create and get one entry each for this stop once data
 * arrives.
 */
package com.evvira;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.ixrelor.nonui.publicTransitDetailsListAdapter;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.HeightListView;
import com.ixrelor.utility.Log;
import com.ixrelor.utility.Utils;
import com.evvira.map.CustomInfoWindowAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for a single stop; most fields are filled once in onCreate or by the background task and
 * then only read by click handlers and the map code.
 */
public class Public_Transit_Details_DashBoard extends DivumActivity {
	final String TAG = "Public_Transit_Details_DashBoard";
	static final int SPEED_ANIMATION_TRANSITION = 300;
	/**
	 * Filled from the intent extras in onCreate; category_Id is sent as the stop id and
	 * transist_type as the transit type in details_url.
	 */
	String category_Id = "", category_Name = "", transist_type = "",Mcw_Master_Id="",
			address = "";
	int  categoryType = 1;
	String details_url = "",distance="";

	private int previousTotal = 0;
	/**
	 * Written by DetailsPageParser on its worker thread and read on the UI thread only from
	 * onPostExecute onward.
	 */
	List<MsgStandard> stopList = new ArrayList<MsgStandard>();
	JSONObject singleItem;
	TextView txt_where_title,txt_when_title1,arrive_min;
	RelativeLayout rel_where,rel_where_hide,rel_when,rel_when_hide;
	/**
	 * Each flag starts false, so the first tap on its header shows the hidden section and the next
	 * tap hides it again.
	 */
	Boolean rel_where_flag = false,rel_when_flag =false;

	TextView txt_title;
	TextView txt_distance;
	TextView txt_singleImage;
	TextView txt_subTitle;
	Button btn_map,btnAlert;
	public ImageLoader imageLoader;
	ImageView where_image,who_image,when_image;

	LinearLayout linear_image;
	ProgressDialog progressDialog;

	public void onNetworkDisconnected() {
		super.onNetworkDisconnected();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_transit_details);
		ProgressShow();
		// Empties the five parallel Global lists so that after the fetch each holds exactly one
		// entry, all at index 0, for this stop.
		Global.latMap.clear();
		Global.lonMap.clear();
		Global.distanceMap.clear();
		Global.place_nameMap.clear();
		Global.Mcw_Master_Id.clear();

		setColorScheme(categoryType);
		txt_title = (TextView) findViewById(R.id.txt_title);
		TextView head_title = (TextView)findViewById(R.id.head_title);
		head_title.setTypeface(FontManager.getinstance().getParkBlackFont(this));
		txt_distance = (TextView) findViewById(R.id.txt_distance);
		txt_where_title= (TextView) findViewById(R.id.txt_where_title);
		arrive_min= (TextView) findViewById(R.id.arrive_min);
		txt_when_title1= (TextView) findViewById(R.id.txt_when_title1);
		btn_map= (Button) findViewById(R.id.btnMap);
		btnAlert =  (Button) findViewById(R.id.btnAlert);
		when_image= (ImageView) findViewById(R.id.when_image);
		txt_singleImage = (TextView) findViewById(R.id.when_image_txt);
		linear_image = (LinearLayout) findViewById(R.id.linear_image);

		rel_where=(RelativeLayout) findViewById(R.id.rel_where);
		rel_where_hide=(RelativeLayout) findViewById(R.id.rel_where_hide);
		rel_when=(RelativeLayout) findViewById(R.id.rel_when);
		rel_when_hide=(RelativeLayout) findViewById(R.id.rel_when_hide);
		where_image= (ImageView) findViewById(R.id.where_image);
		who_image= (ImageView) findViewById(R.id.who_image);
		txt_subTitle = (TextView) findViewById(R.id.txt_subTitle);

		btnAlert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logEvent("TransitDetails_Alerts");
				Intent intent = new Intent(Public_Transit_Details_DashBoard.this, Public_Transit_Route.class);
				startActivityForResult(intent, 100);
			}
		});
		btn_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logEvent("TransitDetails_Where_Map");
				// Opens the map screen only when stop_lat holds at least two characters, so taps
				// before the fetch completes or for a stop without coordinates do nothing.
				if(Global.getMyJsonString(singleItem, "stop_lat").length()>1){
					Intent intent = new Intent(Public_Transit_Details_DashBoard.this, SingleMapActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("Lat",Global.getMyJsonString(singleItem, "stop_lat"));
					bundle.putString("Lon",Global.getMyJsonString(singleItem, "stop_lon"));
					bundle.putString("Add",Global.getMyJsonString(singleItem, "address"));
					bundle.putString("Name",category_Name.toUpperCase());
					intent.putExtras(bundle);
					startActivityForResult(intent, 100);
				}
			}
		});
		rel_where_hide.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("DefaultLocale")
			@Override
			public void onClick(View v) {
				if(Global.getMyJsonString(singleItem, "stop_lat").length()>1){
					Intent intent = new Intent(Public_Transit_Details_DashBoard.this, SingleMapActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("Lat",Global.getMyJsonString(singleItem, "stop_lat"));
					bundle.putString("Lon",Global.getMyJsonString(singleItem, "stop_lon"));
					bundle.putString("Add",Global.getMyJsonString(singleItem, "address"));
					bundle.putString("Name",category_Name.toUpperCase());
					intent.putExtras(bundle);
					startActivityForResult(intent, 100);
				}
			}
		});
		rel_where.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logEvent("TransitDetails_Where");
				// Toggles the flag and applies it, so the section's visibility always matches the
				// flag.
				rel_where_flag = !rel_where_flag;
				updateGoneFunction(rel_where_hide,rel_where_flag);

			}
		});
		rel_when.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logEvent("TransitDetails_When");
				rel_when_flag = !rel_when_flag;
				updateGoneFunction(rel_when_hide,rel_when_flag);
			}
		});
		Button back = (Button) findViewById(R.id.btn_back);  
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
				logEvent("TransitDetails_Close");
			}
		});

		imageLoader = ImageLoader.getInstance();
		Bundle bundle = getIntent().getExtras();
		categoryType = bundle.getInt("categoryType");
		Mcw_Master_Id = bundle.getString("Mcw_Master_Id");
		category_Name = bundle.getString("category_Name");
		category_Id = bundle.getString("category_Id");
		transist_type  = bundle.getString("transist_type");
		address = bundle.getString("address");
		distance = bundle.getString("distance");

		try
		{
			// Only the transit type and stop id are URL-encoded; the device id and city values are
			// appended as they are. If encoding failed, details_url would stay empty.
			details_url= "http://api.transit.example/v2/region/transit/widgetclick/?device_primary_id="+deviceId+"&city="+Global.cityStringNormal+"&latitude="+Global.cityLat+"&longitude="+Global.cityLon+"&format=&transit_type="+URLEncoder.encode(transist_type, "UTF-8")+"&transit_stop_id="+URLEncoder.encode(category_Id, "UTF-8");
		}
		catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}


		// Starts the fetch; updateView below runs at once using only the extras, without waiting
		// for the response.
		Utils.execute(new DetailsPageParser());

		updateView();

	}
	private void updateGoneFunction(View v, boolean expand) {
		if (expand) {
			v.setVisibility(View.VISIBLE);
		} else { 
			// GONE, not INVISIBLE, so the collapsed section takes no layout space.
			v.setVisibility(View.GONE);
		}
	}	
	@SuppressLint("DefaultLocale")
	private void updateView() {
		try {

			txt_title.setText(category_Name.toUpperCase());
			// Shows at most the first five characters of the distance string, e.g. "12.3456"
			// becomes "12.34 km" and "3.2" stays "3.2 km".
			txt_distance.setText(distance.subSequence(0, Math.min(5, distance.length()))+" km");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void updatelistItem() {
		try
		{ 
			HeightListView mylist = (HeightListView) findViewById(R.id.mylist);
			// A new adapter is built over the whole stopList each time, replacing any earlier one.
			publicTransitDetailsListAdapter adapter = new publicTransitDetailsListAdapter(this, stopList);
			mylist.setAdapter(adapter);
			mylist.setSelection(previousTotal - 1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public void updateImageIcon() {
		// Caps the badges at the first three routes, e.g. five routes give three badges, two give
		// two.
		int totalCount = stopList.size();
		if(stopList.size()>3)
			totalCount = 3;
		for(int i=0 ; i< totalCount; i++){ 
			// A route_image value longer than two characters is used as an image prefix: prefix P
			// with route text 99 loads P99.png; otherwise a text badge with the route text is
			// drawn.
			if(stopList.get(i).getAttr6().length()>2){
				ImageView  addImage = new ImageView(this);
				addImage.setTag(stopList.get(i).getAttr6()+stopList.get(i).getAttr2()+".png");
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(10, 4, 0, 0); 
				linear_image.addView(addImage, lp); 
				imageLoader.displayImage(stopList.get(i).getAttr6()+stopList.get(i).getAttr2()+".png", addImage, MainApp.optionsSmall);
				// when_image and txt_singleImage are overwritten on each pass, so they end up
				// showing the last image route or text route among the first three.
				when_image.setVisibility(View.VISIBLE);
				when_image.setTag(stopList.get(i).getAttr6()+stopList.get(i).getAttr2()+".png");
				imageLoader.displayImage(stopList.get(i).getAttr6()+stopList.get(i).getAttr2()+".png", when_image, MainApp.optionsSmall);

			}
			else{
				TextView txt_routeColor = new TextView(this);
				txt_routeColor.setTextColor(Color.WHITE);
				txt_routeColor.setPadding(10, 5, 10, 5);
				txt_routeColor.setText(stopList.get(i).getAttr2());
				txt_routeColor.setBackgroundResource(R.drawable.transitbordercolor); 
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
				lp.setMargins(10, 4, 0, 0); 
				linear_image.addView(txt_routeColor, lp); 

				txt_singleImage.setVisibility(View.VISIBLE);
				txt_singleImage.setBackgroundResource(R.drawable.transitbordercolor);
				txt_singleImage.setText(stopList.get(i).getAttr2());
			}
		}
	}
	private void loadMap() {
		try
		{
			setUpMapIfNeeded();
			LatLng meCoordinates = new LatLng(Global.actual_lat,Global.actual_lon);
			// parseDouble throws if stop_lat or stop_lon is empty or not numeric; the catch below
			// then logs it and the map stays without markers.
			placeCoordinates = new LatLng(Double.parseDouble(Global.getMyJsonString(singleItem, "stop_lat")), Double.parseDouble( Global.getMyJsonString(singleItem, "stop_lon")));
			String title=Global.getMyJsonString(singleItem, "stop_name");
			String	desc=Global.getMyJsonString(singleItem, "address");
			mapView.getUiSettings().setZoomControlsEnabled(true);
			// Clears earlier markers so each call leaves exactly the two markers added next.
			mapView.clear();
			mapView.addMarker(new MarkerOptions().position(meCoordinates)
					.title("You").snippet("Your position")
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.current_circle)));
			mapView.addMarker(new MarkerOptions().position(placeCoordinates)
					.title(title).snippet(desc)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.other_circle)));


			mapView.setInfoWindowAdapter(new CustomInfoWindowAdapter(this));

			final View mapViewView = getSupportFragmentManager()
					.findFragmentById(R.id.mapView).getView();
			// The listener is added only while the observer is alive; the camera then moves to the
			// stop at zoom 14 after the map view's first layout.
			if (mapViewView.getViewTreeObserver().isAlive()) {
				mapViewView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@SuppressLint("NewApi")
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// Remove the listener so the camera is moved only once.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							mapViewView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						} else {
							mapViewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
						mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(
								placeCoordinates, 14));
					}
				});
			}
		}
		catch (Exception e)
		{
			Log.e(TAG,"map load "+e);
		}
	}

	/**
	 * Set once by setUpMapIfNeeded and reused; placeCoordinates is set in loadMap and read later
	 * by the layout listener.
	 */
	private GoogleMap mapView;
	private LatLng placeCoordinates; 
	@Override
	protected void onResume() {
		super.onResume();
		// Tries again to obtain the map on each resume, since the fragment may not have supplied
		// one during onCreate; failures are ignored.
		try {
			setUpMapIfNeeded();
		} catch (Exception e) {
		}
	}

	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		try {

			if (mapView == null) {

				// Try to obtain the map from the SupportMapFragment.
				mapView = ((SupportMapFragment) getSupportFragmentManager()
						.findFragmentById(R.id.mapView)).getMap();
				// Check if we were successful in obtaining the map.
				if (mapView != null) {
					// Turns on the map's own location layer in addition to the "You" marker drawn
					// in loadMap.
					mapView.setMyLocationEnabled(true);
				}
			}
		} catch (Exception e) {
		}
	}
	public void ProgressShow() {
		try {
			// If showing the dialog fails, progressDialog stays null and ProgressCancel's dismiss
			// throws inside its own catch, which ignores it.
			progressDialog = ProgressDialog.show(Public_Transit_Details_DashBoard.this, "Loading...", "Please wait...");
		} catch (Exception e) {

		}
	}

	@Override
	public void ProgressCancel() {
		try {
			progressDialog.dismiss();
		} catch (Exception e) {

		}
	}
	class DetailsPageParser extends AsyncTask<Void, Void, Void>{
		protected Void doInBackground(Void... params) {
			try {


				BaseParser parser = new BaseParser(details_url,Public_Transit_Details_DashBoard.this);
				JSONObject obj = parser.getJsonObject();
				// Stop details come from response.stop_details; any missing key throws and skips
				// the rest, leaving singleItem unset and stopList as filled so far.
				singleItem = obj.getJSONObject("response").getJSONObject("stop_details");
				// A second parser on the same URL supplies response.item, the array of routes
				// serving the stop.
				BaseParser parserList = new BaseParser(details_url,Public_Transit_Details_DashBoard.this);

				JSONArray ItemArray = parserList.getJsonObject().getJSONObject("response").getJSONArray("item");

				for (int i = 0; i < ItemArray.length(); i++) {
					JSONObject currentObj = ItemArray.getJSONObject(i); 

					MsgStandard  route = new MsgStandard();

					// Attribute slots: 1 route id, 2 route text shown on badges, 3 long name, 4
					// next times, 5 agency logo URL, 6 route image prefix, 7 direction name.
					route.setAttr1(Global.getMyJsonString(currentObj, "route_id"));
					route.setAttr2(Global.getMyJsonString(currentObj, "route_id_txt"));
					route.setAttr3(Global.getMyJsonString(currentObj, "route_long_name"));
					route.setAttr4(Global.getMyJsonString(currentObj, "next_time_data"));
					route.setAttr5(Global.getMyJsonString(currentObj, "agency_logo"));
					route.setAttr6(Global.getMyJsonString(currentObj, "route_image"));
					route.setAttr7(Global.getMyJsonString(currentObj, "direction_name"));
					stopList.add(route);
				}
				return null; 
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		@Override
		protected void onPostExecute(Void result) {
			try{
				// A stop with no routes leaves the route views as they are.
				if (!stopList.isEmpty()) {
					// The first route's agency logo and direction stand for the whole stop in the
					// header.
					who_image.setTag(stopList.get(0).getAttr5());
					imageLoader.displayImage(stopList.get(0).getAttr5(), who_image, MainApp.optionsSmall );
					txt_subTitle.setText(stopList.get(0).getAttr7());
					updateImageIcon();
				}
				TextView txt_where_location = (TextView) findViewById(R.id.txt_where_location);

				// Builds "address, City, State, Zipcode" when any of the first three is non-empty,
				// e.g. "12 Main St, Springfield, BC, " when the zipcode is empty; otherwise shows
				// ".".
				if(Global.getMyJsonString(singleItem, "address").length()>0||Global.getMyJsonString(singleItem, "City").length()>0||Global.getMyJsonString(singleItem, "State").length()>0){
					txt_where_location.setText(Global.getMyJsonString(singleItem, "address")+", "+Global.getMyJsonString(singleItem, "City")+", "+Global.getMyJsonString(singleItem, "State")+", "+Global.getMyJsonString(singleItem, "Zipcode")); 
				}
				else{
					txt_where_location.setText(".");
				}
				txt_where_title.setText(Global.getMyJsonString(singleItem, "address"));
				if (!stopList.isEmpty()) {
					// Takes the first comma-separated entry and keeps what precedes "(", e.g. "5
					// min (10:32),12 min" shows "5 min ".
					String[] splitTime = stopList.get(0).getAttr4().split(",");

					try {
						String[] splitTimeOnly = splitTime[0].split("\\(");
						arrive_min.setText(splitTimeOnly[0]);
					} catch (Exception e) {
						arrive_min.setText(splitTime[0]);	
					}
					// Shows the first route's long name beside the first arrival time.
					txt_when_title1.setText(stopList.get(0).getAttr3());
				}

				updatelistItem();			
				// Appends this stop's data as one row across the parallel Global lists, with an
				// empty string in the Mcw_Master_Id slot.
				Global.latMap.add(Global.getMyJsonString(singleItem, "stop_lat"));
				Global.lonMap.add(Global.getMyJsonString(singleItem, "stop_lon"));
				Global.distanceMap.add(distance);
				Global.place_nameMap.add(Global.getMyJsonString(singleItem, "address"));
				Global.Mcw_Master_Id.add("");

				// Runs after singleItem is set, since loadMap reads the stop's coordinates, name
				// and address from it.
				loadMap();			

			}catch(Exception e)	
			{
				e.printStackTrace();
			}	
			try {
				// Runs outside the try above, so the dialog is dismissed even when filling the
				// views threw.
				ProgressCancel();
			} catch (Exception e) {

			}
			super.onPostExecute(result);
		}
	}
}
