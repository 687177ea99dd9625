/*
 * Shows the current city's real estate properties in a grid and can switch to a map with one
 * marker per property. onCreate builds the feed URL from the Global city fields. A background task
 * fetches the JSON, and parseRealestateList fills data_list, which ListAdapter reads for each grid
 * cell and updateMapData reads for the markers. data_list is shared state: the parser may replace
 * it with null, and the detail screen receives it through the static RealestateVenueDetail.venues
 * together with a position extra. The map button toggles grid and map through maapListflag, and
 * onResume obtains the map through setUpMapIfNeeded before the user can press that button.
 */
package com.ixrelor.mylowermainland;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixrelor.mylowermainland.model.RealestateVenue;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.Log;
import com.ixrelor.utility.Utils;
import com.evvira.MainApp;
import com.evvira.UsatUtils;
import com.evvira.map.CustomInfoWindowAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealestateList extends DivumActivity {

	/**
	 * Rebuilt on each onCreate and read by the background task, so it always reflects the city
	 * that was current when the activity was created.
	 */
	public static String FEATURED_URL;
	private GridView gridview;
	private ArrayList<RealestateVenue> data_list;
	private ImageButton btnMapList;
	private RelativeLayout relMap;
	/**
	 * True while the map is shown and the grid is hidden; only updateMapListView flips it.
	 */
	private boolean maapListflag = false;
	private GoogleMap mapView;
	/**
	 * Marker positions of the properties, rebuilt by each updateMapData and read later by the
	 * layout listener to fit the camera.
	 */
	private ArrayList<LatLng> allCoordinates = new ArrayList<LatLng>();
	String id;
	PublisherAdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.realestate_list_activity);
		adView = new PublisherAdView(this);
		
		// The city coordinates and id are read once here, so a city change made after creation is
		// not seen until the activity is created again.
		FEATURED_URL = "http://api.example/v2/realstatedetails"
				+ "?latitude="+Global.cityLat+"&longitude="+Global.cityLon+"&city_id="+Global.city_id;
		
		gridview = (GridView) findViewById(R.id.gridview);
		btnMapList = (ImageButton) findViewById(R.id.btnMapList);
		relMap = (RelativeLayout) findViewById(R.id.relMap);
		data_list  = new ArrayList<RealestateVenue>();

		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Hashtable<String, Object> contextData = new Hashtable<String, Object>();
				contextData.put("address", data_list.get(position).address);
				contextData.put("property_id", data_list.get(position).id);
				contextData.put("property_name", data_list.get(position).title);

				// The detail screen picks its venue from this static list by the "position" extra,
				// so the list must be set before startActivity; the grid position equals the list
				// index because ListAdapter reads data_list by that same index.
				RealestateVenueDetail.venues = data_list;
				Intent intent = new Intent(RealestateList.this, RealestateVenueDetail.class);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});

		// Fetching and parsing run off the UI thread, and the grid is bound only in onPostExecute,
		// after data_list is completely filled.
		Utils.execute(new AsyncTask<Void, Void, Boolean>() {

			protected void onPreExecute() {
				super.onPreExecute();
				ProgressShow("Loading");
			};

			@Override
			protected Boolean doInBackground(Void... param) {
				BaseParser parser = new BaseParser(FEATURED_URL, RealestateList.this);
				JSONObject obj = parser.getJsonObject();
				// A null object yields a null result; onPostExecute ignores the result and decides
				// only by the state of data_list.
				if (obj != null)
					return parseRealestateList(obj);
				return null;
			}

			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				try 
				{
					ProgressCancel();

					// parseRealestateList sets data_list to null when success is not "Y" or there are
					// no properties, so the null check must come before size().
					if(data_list != null && data_list.size()>0){

						int total_item_count = data_list.size();

						if (data_list != null && total_item_count > 0) {

							gridview.setAdapter(new ListAdapter());					

							// With pauseOnScroll false and pauseOnFling true, images keep loading
							// during a normal scroll and pause only during a fling.
							PauseOnScrollListener pauselistener = new PauseOnScrollListener(
									ImageLoader.getInstance(), false, true);
							gridview.setOnScrollListener(pauselistener);
						}else {
							Toast.makeText(RealestateList.this,"No Data Found.",Toast.LENGTH_LONG).show();
							finish();
						}

					}else{
						Toast.makeText(RealestateList.this,"No data found.",Toast.LENGTH_LONG).show();
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(RealestateList.this, "No data found. Please check your internet connection.", Toast.LENGTH_LONG).show();
					finish();
				}
			}
		});
		
		btnMapList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Utils.log("mapBtn clicked");
				gaScreenTaging("ListView_Map");
				updateMapListView();
			}
		});

		RelativeLayout adcontainer = (RelativeLayout) findViewById(R.id.adcontainer);

		// The ad tag is requested for the home screen placement of the RealEstate section; adView
		// is then paused, resumed and destroyed along with the activity.
		String ad_type = Global.getAdTag(this, "homescreen", "RealEstate",null,null);
		
		UsatUtils.getInstance().loadAds(this,adcontainer,ad_type,adView);

	}

	/**
	 * Only switching to the map calls updateMapData, so the markers are rebuilt from data_list
	 * each time the map is opened, while returning to the grid just swaps visibility.
	 */
	private void updateMapListView() {
		if(maapListflag){
			maapListflag = false;
			btnMapList.setImageResource(R.drawable.gm_header_location);
			gridview.setVisibility(View.VISIBLE);
			relMap.setVisibility(View.GONE);
		}else{
			maapListflag = true;
			btnMapList.setImageResource(R.drawable.gm_header_sidemenu);
			gridview.setVisibility(View.GONE);
			relMap.setVisibility(View.VISIBLE);
			updateMapData();
		}
	}

	/**
	 * Clears the list, then reads response.properties only when success equals "Y" ignoring case,
	 * adding one RealestateVenue per element. Returns true only when at least one property was
	 * added. When success is not "Y" or the array is empty, data_list is set to null. A
	 * JSONException, such as a missing key, returns false, and venues added before the failing
	 * element stay in the list.
	 */
	private boolean parseRealestateList(JSONObject obj) {

		JSONArray jArray;
		JSONObject jObj;
		boolean isDataAvilable = false;
		try {
			if(data_list != null){
				data_list.clear();
			}

			if(obj.getString("success").equalsIgnoreCase("Y")){

				jObj = obj.getJSONObject("response");
				jArray = jObj.getJSONArray("properties");

				if (jArray != null && jArray.length() > 0) 
				{
					int jarry_length = jArray.length();
					// Sizes the list once for all jarry_length venues, so it does not grow
					// repeatedly while adding.
					data_list.ensureCapacity(jarry_length);

					for (int i = 0; i < jarry_length; i++) 
					{
						jObj = jArray.getJSONObject(i);
						RealestateVenue venue = new RealestateVenue();
						venue.id = jObj.getInt("id");
						venue.real_state_id = jObj.getString("real_state_id");
						venue.venue_city_id = jObj.getInt("venue_city_id");
						venue.input_city = jObj.getString("input_city");
						venue.title = jObj.getString("title");
						venue.address = jObj.getString("address");
						venue.sales_address = jObj.getString("sales_address");
						venue.geo_area = jObj.getString("geo_area");
						venue.status = jObj.getString("status");
						// Coordinates stay strings here and are parsed to doubles only when
						// markers are built in updateMapData.
						venue.latitude = jObj.getString("latitude");
						venue.longitude = jObj.getString("longitude");
						venue.phone = jObj.getString("phone");
						venue.phone2 = jObj.getString("phone2");
						venue.phone_originaltext = jObj.getString("phone_originaltext");
						venue.logo_large = jObj.getString("logo_large");
						venue.photo_large = jObj.getString("photo_large");
						venue.published_date = jObj.getString("published_date");
						venue.updated_date = jObj.getString("updated_date");
						venue.development_type = jObj.getString("development_type");
						venue.developer_name = jObj.getString("developer_name");
						venue.marketing_agency = jObj.getString("marketing_agency");
						venue.price = jObj.getString("price");
						venue.email = jObj.getString("email");
						venue.hours = jObj.getString("hours");
						venue.summary = jObj.getString("summary");
						venue.link = jObj.getString("link");
						
						data_list.add(venue);
					}
					isDataAvilable = true;
				}else{
					data_list = null;
				}

			}else{
				data_list = null;
			}
		} catch (JSONException e) 
		{
			isDataAvilable = false;
			e.printStackTrace();
		}
		return isDataAvilable;

	}

	/**
	 * Reads data_list directly; it is set as the grid adapter only after onPostExecute has checked
	 * that the list is non-null and non-empty.
	 */
	class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data_list.size();
		}

		@Override
		public Object getItem(int position) {
			return data_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, which is also the index into data_list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder =null;
			// A fresh row is inflated and its child views cached in the tag; a recycled row reuses
			// that cache and skips the findViewById lookups.
			if(convertView==null)
			{
				viewHolder = new ViewHolder();

				convertView = ((LayoutInflater)getSystemService(
						Context.LAYOUT_INFLATER_SERVICE
						)).inflate(R.layout.row_realestate_grid, parent, false);

				viewHolder.title = (TextView) convertView.findViewById(R.id.title);
				viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
				viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
				viewHolder.desc = (TextView) convertView.findViewById(R.id.desc);

				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}

			// Each cell shows the development type as its title and the geographic area as its
			// description.
			viewHolder.title.setText(data_list.get(position).development_type);
			viewHolder.desc.setText(data_list.get(position).geo_area);
			
			String imageUrl = data_list.get(position).photo_large;

			final ViewHolder holder = viewHolder;

			// While loading, the image is hidden and the spinner shown; completion, failure and
			// cancellation all show the image and hide the spinner. Failure or a null bitmap falls
			// back to the default image.
			ImageLoader.getInstance()
			.displayImage(imageUrl, viewHolder.img, MainApp.optionsSmallRealStates, new SimpleImageLoadingListener() {

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					super.onLoadingCancelled(imageUri, view);
					holder.img.setVisibility(View.VISIBLE);
					holder.progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					holder.img.setVisibility(View.VISIBLE);
					holder.progressBar.setVisibility(View.GONE);

					if(loadedImage != null){
						holder.img.setImageBitmap(loadedImage);
					}else{
						holder.img.setImageResource(R.drawable.gm_listview_defaultimage);
					}
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					holder.img.setVisibility(View.VISIBLE);
					holder.img.setImageResource(R.drawable.gm_listview_defaultimage);
					holder.progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					super.onLoadingStarted(imageUri, view);
					holder.img.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.VISIBLE);
				}
			});

			return convertView;
		}
	}
	/**
	 * Child views of one grid row, stored in the row's tag so recycled rows can skip the lookups.
	 */
	static class ViewHolder{
		TextView title;
		ImageView img;
		ProgressBar progressBar;
		TextView desc;
		RelativeLayout item_layout_one;
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
     
    /**
     * The map is set up here, which happens before the user can press the map button that leads to
     * updateMapData.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setUpMapIfNeeded();
        if (adView != null) {
            adView.resume();
        }
    }
    
    /**
     * Called on every onResume but fetches the map only while mapView is still null; the
     * my-location layer is turned on only once a map has been obtained.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mapView == null) {
            // Try to obtain the map from the SupportMapFragment.
            mapView = ((SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.mapView)).getMap();
            // Check if we were successful in obtaining the map.
            if (mapView != null) {
                mapView.setMyLocationEnabled(true);
            }
        }
    }
    
    /**
     * Clears the map, adds a "You" marker at Global.actual_lat/actual_lon, then adds one marker
     * per venue with its title and address, recording each position. It then installs the info
     * window adapter and click listener and fits the camera once the map is laid out. Any
     * exception is logged, and the map keeps whatever markers were added before it.
     */
    private void updateMapData() {
		
    	Utils.log(">>> load map results");
    	// A new list each time, so positions from an earlier showing never enter the camera
    	// bounds.
    	allCoordinates = new ArrayList<LatLng>();
    	try {
    		
			if (data_list != null && data_list.size() > 0) {
			
				mapView.getUiSettings().setZoomControlsEnabled(true); // true to enable
				// Markers of an earlier showing are removed before all are added again.
				mapView.clear();

				mapView.addMarker(new MarkerOptions()
				.position(new LatLng(Global.actual_lat, Global.actual_lon))
				.title("You")
				.snippet("Your position")
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.current_circle)));

				Utils.log(">>>>>>>>>>>>> load map resultList:"+data_list);
				for(RealestateVenue l : data_list) {

					Utils.log(">>>>>>>>>>>>> load map resultList:"+data_list.size());
					// parseDouble throws on a non-numeric coordinate string; the catch below ends
					// marker creation at that venue.
					LatLng newCoordinates = new LatLng(Double.parseDouble(l.latitude), Double.parseDouble(l.longitude));

					allCoordinates.add(newCoordinates);

					Utils.log(">>> load map name:"+l.title);
					Utils.log(">>> load map desc:"+l.address);

					mapView.addMarker(new MarkerOptions()
						.position(newCoordinates)
						.title(l.title)
						.snippet(l.address)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.other_circle)));
				}
			
				CustomInfoWindowAdapter infoWindowAdpater = new CustomInfoWindowAdapter(this);
				mapView.setInfoWindowAdapter(infoWindowAdpater);

				GoogleMap.OnInfoWindowClickListener infoWindowListener = new GoogleMap.OnInfoWindowClickListener() {
				
				@Override
				public void onInfoWindowClick(Marker mrk) {
				// Maps the tapped marker back to a list index by matching title and address,
				// ignoring case, and the first match wins. For example, if the third venue
				// matches, position is 2. If nothing matches, nothing opens. The "You" marker
				// matches only a venue titled "You" with the address "Your position".
				int position = 0;
				for (RealestateVenue l : data_list) {
				if(l.title.equalsIgnoreCase(mrk.getTitle()) && l.address.equalsIgnoreCase(mrk.getSnippet())) {
				RealestateVenueDetail.venues = data_list;
				Intent intent = new Intent(RealestateList.this, RealestateVenueDetail.class);
				intent.putExtra("position", position);
				startActivity(intent);
				break;
				}
				position++;
				}
				}
				};

				mapView.setOnInfoWindowClickListener(infoWindowListener);

				// Fit the camera to all markers once the map view has been laid out
				final View mapViewView = getSupportFragmentManager().findFragmentById(R.id.mapView).getView();
				// newLatLngBounds with padding needs the map view's size, so the camera move waits
				// for layout. The bounds cover only the property markers, because the "You"
				// position is not in allCoordinates.
				if (mapViewView.getViewTreeObserver().isAlive()) {
				mapViewView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override 
				@SuppressLint("NewApi") 
				public void onGlobalLayout() {

				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				for (int k = 0; k < allCoordinates.size(); k++) 
				builder.include(allCoordinates.get(k));
				LatLngBounds bounds = builder.build();
				// Below Jelly Bean only the older removal method exists; the listener removes
				// itself so the camera is fitted once per updateMapData.
				if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) 
				mapViewView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				else
				mapViewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

				// The 50 is the padding in pixels kept between the outermost markers and the map
				// edge.
				mapView.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
				}
				});
				} else {
				// This alert appears only when the view tree observer is no longer alive, and no
				// camera fit is scheduled in that case.
				AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
				alertbox.setTitle("Sorry");
				alertbox.setIcon(android.R.drawable.ic_dialog_alert);
				alertbox.setMessage("No places found");
				alertbox.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				}
				});
				alertbox.show();
				}
			}
    		
    	} catch (Exception e) {
			Log.e("", "----error on map---" + e);
		}
		
	}
}
