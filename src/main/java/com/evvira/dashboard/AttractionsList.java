/*
 * Shows nearby attractions as a list or as a map. onCreate empties four shared Global lists and
 * builds the query URL from Global city and position values. setupView wires the header buttons,
 * starts dataProviderDeals to fetch and parse items off the UI thread, and centres the map on the
 * city. When loading ends, the items are sorted by distance and bound to AdapterAttractions. The
 * map button switches to a marker view built from the same attractionList, and tapping a marker's
 * info window opens a details screen.
 */
package com.evvira.dashboard;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.utility.CommonUtilities;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.Log;
import com.ixrelor.utility.Utils;
import com.evvira.DetailsPage1;
import com.evvira.ListingPage;
import com.evvira.UsatUtils;
import com.evvira.map.CustomInfoWindowAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttractionsList extends DivumActivity {

	ListView list_deals;
	Button btnBack;
	TextView txt_head;
	String url = "";
	RelativeLayout rel_more;
	int sizeItemArray = 0;
	/**
	 * Raw item array from the last response; sizeItemArray holds its length.
	 */
	JSONArray itemArray;
	final String TAG = "Attraction";
	/**
	 * Replaced, not cleared, by each load, so the adapter keeps the old list until onPostExecute
	 * binds the new one.
	 */
	List<MsgStandard> attractionList = new ArrayList<MsgStandard>();
	dataProviderDeals dataProvider;
	Button btnSettings;
	PublisherAdView adView;
	RelativeLayout rel_mayView;
	/**
	 * True while the map is shown and the list is hidden.
	 */
	boolean maapListflag = false;
	GoogleMap mapView;
	int size = 0;
	Drawable current_place;
	String[] allValue = null;
	/**
	 * Rebuilt by updateMapData and read later by its layout listener to fit the camera.
	 */
	private ArrayList<LatLng> allCoordinates = new ArrayList<LatLng>();
	Drawable drawable;
	Button mapBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loader appends to these four Global lists in step, one entry per item, so they are
		// emptied first to hold only this screen's results.
		Global.latMap.clear();
		Global.lonMap.clear();
		Global.distanceMap.clear();
		Global.place_nameMap.clear();

		// The result only decides whether the city position is logged.
		Boolean mCheckServicestatus = isMyServiceRunning();
		Log.e("==mCheckServicestatus---", "erwer" + mCheckServicestatus);

		if (mCheckServicestatus == true) {
			Log.e("==Attraction---", Global.cityLat + "\nLong: "
					+ Global.cityLon);
		}

		// The loader appends the page and featured parameters to this base URL, so it must be
		// built before the loader starts.
		url = "https://api.example/v2/attractions?latitude="
				+ Global.cityLat + "&longitude=" + Global.cityLon
				+ "&format=json&city_id=" + Global.city_id + "&actual_lat="
				+ Global.actual_lat + "&actual_lon=" + Global.actual_lon;

		Log.e("==Url==", url);
		// The layout must be set before setUpMapIfNeeded can find the map fragment.
		setContentView(R.layout.dashboard_dining);
		setUpMapIfNeeded();
		adView = new PublisherAdView(this);
		initList();

	}

	@Override
	public void onNetworkDisconnected() {
		super.onNetworkDisconnected();
	}

	@Override
	public void setupView() {
		super.setupView();

		list_deals = (ListView) findViewById(R.id.list_deals);
		btnBack = (Button) findViewById(R.id.btnBack);
		txt_head = (TextView) findViewById(R.id.txt_head);
		UsatUtils.getInstance().setHeaderFont(AttractionsList.this, txt_head);
		rel_more = (RelativeLayout) findViewById(R.id.rel_more);
		// This row opens the full attractions listing through the click handler below.
		rel_more.setVisibility(View.VISIBLE);

		rel_mayView = (RelativeLayout) findViewById(R.id.rel_mayView);
		txt_head.setText("ATTRACTIONS");

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				logEvent("DashboardAttractions_Back");

			}
		});

		mapBtn = (Button) findViewById(R.id.btnMap);
		mapBtn.setVisibility(View.VISIBLE);

		// Map Button click event
		mapBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				logEvent("Attraction_Map");
				updateMapListView();
			}
		});

		rel_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ListingPage receives category type 9, category "34" and an ad tag for the
				// attractions section.
				Intent i = new Intent(AttractionsList.this, ListingPage.class);
				Bundle b = new Bundle();
				b.putInt("categoryType", 9);
				b.putString("categoryID", "34");
				b.putString("subCategoryID", "");
				b.putString("categoryText", "Attractions");
				b.putString("section", "HomeScreen");
				b.putString("sub_section", "Attraction");
				b.putString(
						"ad_type",
						Global.getAdTag(AttractionsList.this, "cityguide",
								"Travel", "Attractions", null));
				i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				i.putExtras(b);
				startActivity(i);
			}
		});
		// The loader starts here and fills attractionList off the UI thread; map markers are only
		// built later from that list when the user switches to map view.
		dataProvider = new dataProviderDeals();
		Utils.execute(dataProvider);
		// initMap dereferences mapView, so the map is obtained first.
		setUpMapIfNeeded();
		initMap();

		RelativeLayout adcontainer = (RelativeLayout) findViewById(R.id.adcontainer);
		String ad_type = Global.getAdTag(this, "homescreen", "Attraction",
				null, null);

		// Any earlier ad view is replaced with a fresh one before loadAds receives it.
		if (adView != null) {
			adView = null;
			adView = new PublisherAdView(this);
		}

		UsatUtils.getInstance().loadAds(
				this,
				adcontainer,
				(RelativeLayout) findViewById(R.id.adcontainer1),
				ad_type, adView);

	}

	private void initMap() {

		// Global.cityLat and cityLon are strings, and Double.parseDouble throws on a non-numeric
		// value.
		final LatLng cityCoordinates = new LatLng(
				Double.parseDouble(Global.cityLat),
				Double.parseDouble(Global.cityLon));

		mapView.getUiSettings().setZoomControlsEnabled(true);

		final View mapViewView = getSupportFragmentManager()
				.findFragmentById(R.id.mapView).getView();
			// The camera is moved in a one-shot layout callback, after the map view has been laid
			// out.
			if (mapViewView.getViewTreeObserver().isAlive()) {
				mapViewView.getViewTreeObserver().addOnGlobalLayoutListener(
						
						new ViewTreeObserver.OnGlobalLayoutListener() {

							// We check which build version we are using.
							@SuppressWarnings("deprecation")
							@SuppressLint("NewApi")
							@Override
							public void onGlobalLayout() {
								// The listener removes itself so the camera is set only once.
								// Before Jelly Bean the older, deprecated method name is used.
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
									mapViewView.getViewTreeObserver()
											.removeGlobalOnLayoutListener(this);
								} else {
									mapViewView.getViewTreeObserver()
											.removeOnGlobalLayoutListener(this);
								}

								// Centres the map on the city at zoom level 10.
								mapView.moveCamera(CameraUpdateFactory
										.newLatLngZoom(cityCoordinates, 10));
							}
						});
			}
		
	}

	/*
	 * Display the map and its list view type on toggle button event
	 */
	private void updateMapListView() {

		// Each tap flips between the two views. Showing the map also rebuilds its markers from the
		// current attractionList.
		if (maapListflag) {
			maapListflag = false;
			list_deals.setVisibility(View.VISIBLE);
			mapBtn.setBackgroundResource(R.drawable.gm_header_location);

			rel_mayView.setVisibility(View.GONE);

		} else {
			maapListflag = true;
			list_deals.setVisibility(View.GONE);
			mapBtn.setBackgroundResource(R.drawable.actionbar_list);
			rel_mayView.setVisibility(View.VISIBLE);
			// The map may not have been available when the activity was created, so it is fetched
			// again here.
			setUpMapIfNeeded();
			updateMapData();

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The ad view follows the activity lifecycle: it is paused, resumed and destroyed along
		// with the activity.
		if (adView != null) {
			adView.destroy();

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
	protected void onResume() {
		super.onResume();
		setUpMapIfNeeded();
		if (adView != null) {
			adView.resume();
		}
	}

	/***** Sets up the map if it is possible to do so *****/
	private void setUpMapIfNeeded() {
		// getMap can return null while the map is not ready, so each call retries until mapView is
		// set, including from onResume.
		if (mapView == null) {

			// Try to obtain the map from the SupportMapFragment.
			mapView = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.mapView)).getMap();

			// Check if we were successful in obtaining the map.

			if (mapView != null) {
				// Turns on the map's own current-location layer.
				mapView.setMyLocationEnabled(true);
			}
		}
	}

	/**
	 * Fetches the first page of featured attractions. Any parse or network failure is swallowed,
	 * leaving attractionList empty or partly filled, so no adapter is set.
	 */
	class dataProviderDeals extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

			ProgressShow("Loading");
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// A new list, so a reload fills nothing that the shown adapter holds.
				attractionList = new ArrayList<MsgStandard>();

				// Requests only the first page of featured items.
				BaseParser parser = new BaseParser(url + "&page=1&featured_flag=Y&heading=Y", AttractionsList.this);
				JSONObject obj = parser.getJsonObject();
				// The items sit under content.item. A missing key or a bad response throws, and
				// the catch below ends parsing.
				itemArray = obj.getJSONObject("content").getJSONArray("item");
				sizeItemArray = itemArray.length();

				if(sizeItemArray > 0) {					
					for (int i = 0; i < sizeItemArray; i++) {

						JSONObject catListElement = (JSONObject) itemArray.get(i);
						MsgStandard msga = new MsgStandard();
						msga.setAttr1(Global.getMyJsonString(
								catListElement, "Mcw_Master_Id"));
						msga.setAttr2(Global
								.getMyJsonString(catListElement, "Ml_Id"));
						msga.setAttr3(Global.getMyJsonString(
								catListElement, "Latitude"));
						msga.setAttr4(Global.getMyJsonString(
								catListElement, "Longitude"));
						msga.setAttr5(Global.getMyJsonString(
								catListElement, "Category_Id"));
						msga.setAttr6(Global.getMyJsonString(
								catListElement, "SubCategory_Id"));
						msga.setAttr7(Global
								.getMyJsonString(catListElement, "Rank"));
						msga.setAttr8(Global
								.getMyJsonString(catListElement, "Name"));
						msga.setAttr9(Global.getMyJsonString(
								catListElement, "Address"));
						msga.setAttr10(Global.getMyJsonString(
								catListElement, "City"));
						msga.setAttr11(Global.getMyJsonString(
								catListElement, "Image_url"));
						msga.setAttr12(Global
								.getMyJsonString(catListElement, "Id"));
						msga.setAttr13(Global.getMyJsonString(
								catListElement, "city_Id"));
						msga.setAttr14(Global.getMyJsonString(
								catListElement, "input_city"));

						// The distance is computed from the item's and the user's coordinates,
						// with the response's Distance passed as well.
						msga.setDistance(CommonUtilities
								.getinstance()
								.getDistanceBetweenTwoLatLongs(
										Global.getMyJsonString(
												catListElement, "Latitude"),
										Global.getMyJsonString(
												catListElement, "Longitude"),
										Global.actual_lat, Global.actual_lon,
										Global.getMyJsonString(
												catListElement, "Distance")));

						// attr20 holds the same distance. sortNearby parses it, and the map passes
						// it to the details screen.
						msga.setAttr20(CommonUtilities
								.getinstance()
								.getDistanceBetweenTwoLatLongs(
										Global.getMyJsonString(
												catListElement, "Latitude"),
										Global.getMyJsonString(
												catListElement, "Longitude"),
										Global.actual_lat, Global.actual_lon,
										Global.getMyJsonString(
												catListElement, "Distance")));
						// One entry is added to each Global list per item, so index i in all four
						// lists refers to the same attraction.
						Global.latMap.add(msga.getAttr3());
						Global.lonMap.add(msga.getAttr4());
						Global.distanceMap.add(msga.getAttr20());
						Global.place_nameMap.add(msga.getAttr8());
						attractionList.add(msga);

					}

				}

			} catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				ProgressCancel();
				// The adapter is set only when at least one item was parsed.
				if (attractionList != null && attractionList.size() > 0) {
					// Sorting happens before the adapter is built, so the list shows the nearest
					// item first.
					sortNearby();
					for (int j = 0; j < attractionList.size(); j++) {
						Log.d("=chk==",
								"=Name=" + attractionList.get(j).getAttr8()
										+ "=Diatance="
										+ attractionList.get(j).getAttr20());
					}
					AdapterAttractions adapter = new AdapterAttractions(AttractionsList.this, attractionList);
					list_deals.setAdapter(adapter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 222 reloads the data after clearing the Global lists, as onCreate does.
		// Request code 789 refreshes user data instead.
		if (resultCode == 222) {
			Global.latMap.clear();
			Global.lonMap.clear();
			Global.distanceMap.clear();
			Global.place_nameMap.clear();
			dataProviderDeals deals = new dataProviderDeals();
			Utils.execute(deals);
		} else if (requestCode == 789) {
			refreshUserData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void updateMapData() {

		Utils.log(">>> load map results");
		// A fresh list each time, so the camera bounds cover only the markers added in this call.
		allCoordinates = new ArrayList<LatLng>();
		try {
			if (attractionList != null && attractionList.size() > 0) {

				mapView.getUiSettings().setZoomControlsEnabled(true);

				// The user's marker is not added to allCoordinates, so the bounds fit only the
				// attractions.
				mapView.addMarker(new MarkerOptions()
						.position(
								new LatLng(Global.actual_lat,
										Global.actual_lon)).title("You")
						.snippet("Your position")
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.current_circle)));

				Utils.log(">>>>>>>>>>>>> load map resultList:" + attractionList);

				for (MsgStandard l : attractionList) {

					Utils.log(">>>>>>>>>>>>> load map resultList:"
							+ attractionList.size());

					// The latitude and longitude strings are parsed here. A bad value throws,
					// stops adding markers and is logged by the outer catch.
					LatLng newCoordinates = new LatLng(Double.parseDouble(l.getAttr3()),
							Double.parseDouble(l.getAttr4()));
					allCoordinates.add(newCoordinates);
					Utils.log(">>> load map name:" + l.getAttr8());
					Utils.log(">>> load map desc:" + l.getAttr9());
					mapView.addMarker(new MarkerOptions().position(newCoordinates)
							.title(l.getAttr8()).snippet(l.getAttr9())
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.other_circle)));
				}

				mapView.setInfoWindowAdapter(new CustomInfoWindowAdapter(
						AttractionsList.this));
				mapView.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

					@Override
					public void onInfoWindowClick(Marker mrk) {

						// The tapped marker is matched to an item by name and address, ignoring
						// case. With duplicates, the first match in sorted order opens because of
						// the break.
						for (MsgStandard l : attractionList) {

							if (l.getAttr8().equalsIgnoreCase(mrk.getTitle())
									&& l.getAttr9().equalsIgnoreCase(
											mrk.getSnippet())) {
								System.out.println("dadamndamnda : "
										+ l.getAttr20());
								Intent i = new Intent();
								Bundle b = new Bundle();
								b.putInt("categoryType", 9);
								b.putString("Mcw_Master_Id", l.getAttr1());
								b.putString("HideFlag", "N");
								b.putString("Distance", l.getAttr20());
								b.putString("section", "Attraction");
								b.putString("sub_section", "Attraction");

								i.putExtras(b);
								i.setClass(AttractionsList.this,
										DetailsPage1.class);
								startActivity(i);
								break;

							}
						}

					}
				});

				final View mapViewView = getSupportFragmentManager()
						.findFragmentById(R.id.mapView).getView();
				if (mapViewView.getViewTreeObserver().isAlive()) {
					mapViewView
							.getViewTreeObserver()
							.addOnGlobalLayoutListener(
									new ViewTreeObserver.OnGlobalLayoutListener() {
										// We check which build version we are
										// using.
										@SuppressWarnings("deprecation")
										@SuppressLint("NewApi")
										@Override
										public void onGlobalLayout() {
											// The bounds include every attraction. attractionList
											// is non-empty here, so at least one point is
											// included.
											LatLngBounds.Builder builder = new LatLngBounds.Builder();
											for (int k = 0; k < allCoordinates
													.size(); k++) {
												builder.include(allCoordinates
														.get(k));
											}
											LatLngBounds bounds = builder
													.build();
											// The listener is removed before the camera moves, so
											// later layouts do not refit the map.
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

											// newLatLngBounds needs the view's size, hence this
											// runs after layout. The 50 is padding in pixels
											// around the bounds.
											mapView.moveCamera(CameraUpdateFactory
													.newLatLngBounds(bounds, 50));
										}
									});
				}

				else {
					// This branch is reached when the view tree observer is no longer alive. It
					// shows a dismissible dialog.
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
			// Any exception while building the map is logged, which can leave the map with only
			// some of its markers.
			Log.e("", "----error on map---" + e);
		}

	}

	private boolean isMyServiceRunning() {
		// Scans all running services, since Integer.MAX_VALUE is the limit, for one whose class
		// name matches exactly.
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.example.MyService".equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public void sortNearby() {

		Collections.sort(attractionList, new Comparator<MsgStandard>() {
			public int compare(MsgStandard lhs, MsgStandard rhs) {

				// The distances are parsed from attr20. For example, "1.2" against "3.5" returns
				// -1, so the nearer item comes first. Equal values return 0, and the sort is
				// stable.
				double lhsDistance = Double.parseDouble(lhs.getAttr20());
				double rhsDistance = Double.parseDouble(rhs.getAttr20());
				Log.d("Inside comparator lhsDistance==", "=>" + lhsDistance
						+ "==>" + rhsDistance + "=city=" + lhs.getAttr8());
				return lhsDistance < rhsDistance ? -1 : lhsDistance > rhsDistance ? 1
						: 0;

			}
		});
	}

}
