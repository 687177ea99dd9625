/*
 * An Android screen that shows the details of one ad: it reads the ad's name, address,
 * coordinates, phone and tracking values from the launching intent, then draws a map with two
 * markers and binds buttons and collapsible sections. Details_Tash then reads entry adv_id of the
 * shared Global.globalJson_add array in the background and, on the UI thread, fills the photo
 * gallery, category, reason, owner message, website and review link from it. Most user actions
 * (map, call, review, photo, website, directions) first run a SubmitAds task with the same
 * tracking fields and an action label. The fields set in onCreate and by Details_Tash are shared
 * state read later by click listeners, so extras must be read before loadMap and before the task
 * starts.
 */
package com.evvira;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.nonui.PhotoGalleryAdapter;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.Log;
import com.ixrelor.utility.Utils;
import com.evvira.dashboard.SubmitAds;
import com.evvira.map.CustomInfoWindowAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_Details extends DivumActivity {
	final String TAG = "Public_Transit_Details";
	String category_Name = "";
	String phone;
	String lat, lon,web_site;
	String transist_type = "";
	String Mcw_Master_Id = "";
	String address = "";
	int categoryType = 1;
	String details_url = "";
	String distance = "";
	String busImage = "";
	/**
	 * Tracking values passed unchanged to every SubmitAds call alongside the action label;
	 * onCreate overwrites these defaults from the intent extras, and a missing extra leaves null
	 * in place of the empty string.
	 */
	String ad_source="",listing_id="",getDeviceId="",reference_id="",impression_id="",Phone_Number="",keyword="",ADD_TYPE="",Ppe="";

	/**
	 * Expanded state of each collapsible section; each click flips its flag and updateGoneFunction
	 * shows or hides the matching panel, so the first click always expands.
	 */
	Boolean rel_where_flag = false, rel_when_flag = false, rel_who_flag = false, rel_what_flag = false, rel_why_flag = false;
	static final int SPEED_ANIMATION_TRANSITION = 300;
	ArrayList<HashMap<String, String>> sponsoredList = new ArrayList<HashMap<String, String>>();
	TextView txt_title, txt_distance, txt_subTitle, arrive_min, txt_what,  txt_where_location, website;
	TextView txt_where_title, txt_when_title, txt_details, txt_message,txt_provided;
	Button CallBtn, btnAlert, btn_map;
	ImageLoader imageLoader;
	TextView txt_when,  txt_who, txt_where, txt_why;
	LinearLayout review_click_part;
	RelativeLayout  rel_title, rel_where, rel_where_hide, rel_when, rel_why, rel_what;
	RelativeLayout rel_when_hide,  rel_who_hide, rel_why_hide, rel_what_hide, rel_where_hide1;
	ImageView when_image, img_logo, city_image;
	String Category, Why, Why_img;
	/**
	 * Filled by Details_Tash from image_array and customer_message; the gallery adapter, the slide
	 * show and onPostExecute read them afterwards.
	 */
	List<MsgStandard> imageList = new ArrayList<MsgStandard>();
	List<MsgStandard> customerList = new ArrayList<MsgStandard>();
	/**
	 * Index of the ad inside Global.globalJson_add; Bundle.getInt gives 0 when the extra is
	 * absent, which selects the first entry.
	 */
	private int adv_id;
	TextView txt_singleImage, txt_what_title, txt_customercontent;
	ProgressDialog progressDialog;
	JSONObject singleItem;
	/**
	 * img_count decides whether the title row becomes clickable; review_array_string keeps only
	 * the last review entry's text and gates the review page.
	 */
	String img_count,review_array_string;

	@Override
	public void onNetworkDisconnected() {
		super.onNetworkDisconnected();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_details);

		TextView head_txt = (TextView) findViewById(R.id.head_title);
		head_txt.setTypeface(FontManager.getinstance().getParkBlackFont(this));

		// Empties these shared Global maps each time the screen is created, so nothing stored
		// there earlier survives into this screen.
		Global.latMap.clear();
		Global.lonMap.clear();
		Global.distanceMap.clear();
		Global.place_nameMap.clear();
		Global.Mcw_Master_Id.clear();
		imageLoader = ImageLoader.getInstance();
		logEvent("VenueDetails_How_Transit_TransitDetails_Alerts");

		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_distance = (TextView) findViewById(R.id.txt_distance);
		txt_where_title = (TextView) findViewById(R.id.txt_where_title);
		arrive_min = (TextView) findViewById(R.id.arrive_min);
		txt_when_title = (TextView) findViewById(R.id.txt_when_title);

		txt_where_location = (TextView) findViewById(R.id.txt_where_location);

		txt_who = (TextView) findViewById(R.id.txt_who);
		txt_where = (TextView) findViewById(R.id.txt_where);
		txt_why = (TextView) findViewById(R.id.txt_why);
		txt_when = (TextView) findViewById(R.id.txt_when);
		website = (TextView) findViewById(R.id.website);
		review_click_part = (LinearLayout) findViewById(R.id.review_click_part);

		txt_details = (TextView) findViewById(R.id.txt_details);
		txt_message = (TextView)findViewById(R.id.txt_message);
		txt_provided=(TextView)findViewById(R.id.txt_provided);

		btn_map = (Button) findViewById(R.id.btnMap);
		btnAlert = (Button) findViewById(R.id.btnAlert);
		CallBtn = (Button) findViewById(R.id.btnCall);

		// The alert button is hidden here and never shown again by this code; the call button is
		// forced visible.
		btnAlert.setVisibility(View.GONE);
		CallBtn.setVisibility(View.VISIBLE);

		when_image = (ImageView) findViewById(R.id.when_image);
		city_image= (ImageView) findViewById(R.id.city_image);
		img_logo = (ImageView) findViewById(R.id.img_logo);

		txt_singleImage = (TextView) findViewById(R.id.when_image_txt);
		txt_what = (TextView) findViewById(R.id.txt_what);

		rel_where = (RelativeLayout) findViewById(R.id.rel_where);
		rel_where_hide = (RelativeLayout) findViewById(R.id.whereAndwhen);
		rel_when = (RelativeLayout) findViewById(R.id.rel_when);
		rel_when_hide = (RelativeLayout) findViewById(R.id.rel_when_hide);
		rel_why_hide = (RelativeLayout) findViewById(R.id.rel_why_hide);
		rel_what = (RelativeLayout) findViewById(R.id.rel_what);
		rel_why = (RelativeLayout) findViewById(R.id.rel_why);
		rel_title = (RelativeLayout) findViewById(R.id.rel_title);
		txt_what_title = (TextView) findViewById(R.id.txt_what_title);
		txt_customercontent=(TextView)findViewById(R.id.txt_customercontent);
		rel_who_hide = (RelativeLayout) findViewById(R.id.rel_who_hide);
		rel_what_hide = (RelativeLayout) findViewById(R.id.rel_what_hide);
		rel_where_hide1 = (RelativeLayout) findViewById(R.id.rel_where_hide1);
		txt_subTitle = (TextView) findViewById(R.id.txt_subTitle);

		btnAlert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logEvent("MCWAD_How_Alerts");
				Intent intent = new Intent(Add_Details.this,
						Public_Transit_Route.class);
				startActivityForResult(intent, 100);
			}
		});
		
		btn_map.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logEvent("MCWAD_Where_Map");
				// Opens the map only when the latitude string has at least two characters, so ""
				// or "0" skip it; the SubmitAds "map" report is sent before the map screen starts.
				if (lat.length() > 1) {
					Utils.execute(new SubmitAds(ad_source, listing_id,
							getDeviceId, reference_id, impression_id,
							Phone_Number, "map", keyword, ADD_TYPE, Ppe,
							Add_Details.this));
					Intent intent = new Intent(Add_Details.this,
							SingleMapActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("Lat", lat);
					bundle.putString("Lon", lon);
					bundle.putString("Add", address);
					bundle.putString("Name", category_Name.toUpperCase());
					intent.putExtras(bundle);
					startActivityForResult(intent, 100);
				}

			}
		});

		// Same map launch as the map button but without logging or a SubmitAds report.
		rel_where_hide1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (lat.length() > 1) {
					Intent intent = new Intent(Add_Details.this,
							SingleMapActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("Lat", lat);
					bundle.putString("Lon", lon);
					bundle.putString("Add", address);
					bundle.putString("Name", category_Name.toUpperCase());
					intent.putExtras(bundle);
					startActivityForResult(intent, 100);
				}

			}
		});

		rel_where.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rel_where_flag = !rel_where_flag;

				updateGoneFunction(rel_where_hide, rel_where_flag);
			}
		});

		rel_when.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rel_when_flag = !rel_when_flag;

				// The "review" action is reported only when the section expands, not when it
				// collapses.
				if(rel_when_flag){
					Utils.execute(new SubmitAds(ad_source, listing_id,
							getDeviceId, reference_id, impression_id,
							Phone_Number, "review", keyword, ADD_TYPE, Ppe,
							Add_Details.this));
				}
				updateGoneFunction(rel_when_hide, rel_when_flag);
			}
		});

		rel_why.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rel_why_flag = !rel_why_flag;

				updateGoneFunction(rel_why_hide, rel_why_flag);
			}
		});

		Button back = (Button) findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Add_Details.this.finish();
				logEvent("MCWAD_How_Back");
			}
		});

		// Extras are read after the listeners are attached, which is fine because no click can run
		// before onCreate returns.
		Bundle bundle = getIntent().getExtras();
		category_Name = bundle.getString("category_Name");
		address = bundle.getString("address");
		lat = bundle.getString("Latitude");
		lon = bundle.getString("Longitude");
		phone = bundle.getString("Phone");

		ad_source=bundle.getString("ad_source");
		listing_id=bundle.getString("listing_id");
		getDeviceId=bundle.getString("getDeviceId");
		reference_id=bundle.getString("reference_id");
		impression_id=bundle.getString("impression_id");

		Phone_Number=bundle.getString("Phone_Number");
		keyword=bundle.getString("keyword");
		ADD_TYPE=bundle.getString("ADD_TYPE");
		Ppe=bundle.getString("Ppe");

		adv_id = bundle.getInt("adv_id");

		// Bundle.getInt returns 0 for a missing categoryType, which makes categoryType - 1 equal
		// -1 and throws inside setColorScheme; the empty catch then keeps the layout's own colors.
		try{
			categoryType = bundle.getInt("categoryType");
			setColorScheme();
		}catch(Exception e) {
		}
		// Must follow the extras above because loadMap parses lat and lon.
		loadMap();

		txt_title.setText(category_Name);
		txt_where_location.setText(address);
		txt_where_title.setText(address);

		CallBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logEvent("MCWAD_Call");
				Utils.execute(new SubmitAds(ad_source, listing_id,
						getDeviceId, reference_id, impression_id,
						Phone_Number, "call", keyword, ADD_TYPE, Ppe,
						Add_Details.this));
				// A null phone makes trim throw inside makeCall; the catch shows a toast and
				// disables the call button for the rest of this screen's life.
				try {
					makeCall(phone);
				} catch (Exception e) {
					e.printStackTrace();
					ShowToast("No valid phone nunmber.");
					CallBtn.setClickable(false);
					CallBtn.setEnabled(false);
				}
			}
		});

		RelativeLayout rel_how_hide3 = (RelativeLayout) findViewById(R.id.rel_how_hide3);

		rel_how_hide3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.execute(new SubmitAds(ad_source, listing_id,
						getDeviceId, reference_id, impression_id,
						Phone_Number, "driving_direction", keyword, ADD_TYPE, Ppe,
						Add_Details.this));
				String uri;

				// A Global.lati of 0 is treated as "no current position", so the route starts and
				// ends at the place; otherwise it runs from Global.lati, Global.longi to the
				// place.
				if (Global.lati == 0
						&& Global.lati == 0) 
					uri = "http://maps.google.com/maps?saddr="
							+ lat + "," + lon + "&daddr=" + lat
							+ "," + lon;
				else
					uri = "http://maps.google.com/maps?saddr="
							+ Global.lati + "," + Global.longi
							+ "&daddr=" + lat + ","
							+ lon;

				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(uri));

				// Restricts the view intent to the Google Maps app's activity instead of letting
				// the system choose a handler.
				intent.setClassName("com.google.android.apps.maps",
						"com.google.android.maps.MapsActivity");

				startActivity(intent);
			}
		});

		// Started last so every view field is already bound when onPostExecute writes to them.
		Utils.execute(new Details_Tash());

	}

	/**
	 * GONE rather than INVISIBLE, so a collapsed panel also gives up its space in the layout.
	 */
	private void updateGoneFunction(View v, boolean expand) {
		if (expand) {
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.GONE);
		}
	}

	JSONObject obj;

	// Reads the selected ad from Global.globalJson_add and fills the detail sections
	public class Details_Tash extends AsyncTask<String, Void, Boolean> {

		JSONArray item_arr, imp_array, location_arr, path_arr;
		JSONObject root_obj, attribute_obj, obj;

		protected void onPreExecute() {
			ProgressShow("Loading...");
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Returns false only if an exception escapes the inner catch; a JSONException during
			// parsing still yields true.
			Boolean b = false;
			try {

				item_arr = Global.globalJson_add;

				if (item_arr != null) {
					try {
						// Each get throws JSONException when its key is missing, which ends
						// parsing at that point; fields read earlier keep their values and later
						// ones stay at their prior (initially null) values.
						Category = item_arr.getJSONObject(adv_id)
								.get("Category").toString();
						Why = item_arr.getJSONObject(adv_id).get("Why")
								.toString();
						Why_img = item_arr.getJSONObject(adv_id)
								.get("why_logo_url").toString();
						web_site = item_arr.getJSONObject(adv_id).get("website").toString();

						img_count = item_arr.getJSONObject(adv_id)
								.get("Image_count").toString();
						
						
						
						// Only the first element of customer_content is read, and an empty
						// customer_content array throws here.
						JSONArray all_reviews = item_arr.getJSONObject(adv_id)
								.getJSONArray("review_array");
						
						JSONArray customercontentArray = item_arr.getJSONObject(adv_id)
								.getJSONArray("customer_content");
						JSONArray customer_message=customercontentArray.getJSONObject(0)
								.getJSONArray("customer_message");
						// Each pass overwrites review_array_string, so with three review entries
						// only the third one's get_venue_all_reviews string remains.
						for (int kk = 0; kk < all_reviews.length(); kk++) {
						
							review_array_string=all_reviews.getJSONObject(kk).get("get_venue_all_reviews").toString();
							
						}
						for(int jj=0;jj<customer_message.length();jj++){
							JSONObject customerObj = customer_message.getJSONObject(jj);
							MsgStandard customerMsg = new MsgStandard();
							// Attr3 holds the text, Attr4 the logo URL and Attr5 the owner
							// message; onPostExecute reads them back under these slots.
							customerMsg.setAttr3(Global.getMyJsonString(customerObj, "attr_text"));
							customerMsg.setAttr4(Global.getMyJsonString(customerObj, "attr_logo"));
							customerMsg.setAttr5(Global.getMyJsonString(customerObj, "owner_message"));
							customerList.add(customerMsg);
						}
						JSONArray photoItemArray = item_arr.getJSONObject(
								adv_id).getJSONArray("image_array");
					

						for (int ii = 0; ii < photoItemArray.length(); ii++) {
							JSONObject currentObj = photoItemArray
									.getJSONObject(ii);
							MsgStandard currentImg = new MsgStandard();

							// Attr1 is the photo URL and Attr2 its logo URL; updatePhotoGallery
							// later sends them to the slide show as "url" and "desc".
							currentImg.setAttr1(Global.getMyJsonString(
									currentObj, "image_url"));
							currentImg.setAttr2(Global.getMyJsonString(
									currentObj, "logo_url"));
							imageList.add(currentImg);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplicationContext(), "Ad Error",
							Toast.LENGTH_SHORT).show();
				}
				// Set even when the array is null or parsing stopped early, so onPostExecute still
				// runs with whatever was filled.
				b = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return b;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Boolean result) {
			// The progress dialog is dismissed before any view is touched, including when result
			// is false.
			ProgressCancel();
			if (result) {
				// The gallery is built first and gets an adapter even when imageList is empty.
				updatePhotoGallery();
				try {
					// An empty or null Category hides the whole "what" row.
					if (Category != null && !Category.equalsIgnoreCase("")) {
						txt_what_title.setText(Category);
						rel_what.setVisibility(View.VISIBLE);
					} else {
						rel_what.setVisibility(View.GONE);
					}

					// The Why text fills both the section title and its detail body.
					if (Why != null && !Why.equalsIgnoreCase("")) {
						txt_when_title.setText(Why);
						txt_details.setText(Why);
						rel_when.setVisibility(View.VISIBLE);
					} else {

						rel_when.setVisibility(View.GONE);
					}

					// The reason image loads only for a non-empty URL, while img_logo below
					// receives the same URL without that check.
					if (Why_img != null && !Why_img.equals("")) {
						imageLoader.displayImage(
								Why_img,
								when_image,
								MainApp.optionsSmall);
					}

					imageLoader.displayImage(
							Why_img,
							img_logo,
							MainApp.optionsSmall);

				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
				// The click listener set inside this loop replaces the one before, so only the last
				// customer entry's listener stays attached.
				for(MsgStandard msg : customerList) {
					
					// Each entry overwrites the text and image, so the last customer entry is what
					// stays on screen; an empty list leaves the layout text untouched.
					txt_message.setText("Message from the Owner: "+msg.getAttr3());
					
					txt_provided.setText("Provided by");
					
					
						imageLoader.displayImage(
								msg.getAttr4(),
								city_image,
								MainApp.optionsSmall);
						// The "what" row becomes expandable only for entries carrying an owner
						// message, whose text goes into the hidden panel.
						if (!msg.getAttr5().equals("")) {
							
						rel_what.setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View v) 
							{
								rel_what_flag = !rel_what_flag;
								updateGoneFunction(rel_what_hide, rel_what_flag);
							}
						});
						txt_customercontent.setText(msg.getAttr5());
						}
				}
						// An Image_count of "" or "0" means no photos, so the title row gets no
						// listener; a value such as "3" makes it toggle the photo panel.
						if (img_count.equals("") || img_count.equals("0")) {
							
						} else {
							rel_title.setOnClickListener(new View.OnClickListener() 
							{
								@Override
								public void onClick(View v) 
								{
									rel_who_flag = !rel_who_flag;
									if(rel_who_flag){									
										// The "photo" action is reported only on expand.
										Utils.execute(new SubmitAds(ad_source, listing_id,
												getDeviceId, reference_id, impression_id,
												Phone_Number, "photo", keyword, ADD_TYPE, Ppe,
												Add_Details.this));
									}
									updateGoneFunction(rel_who_hide, rel_who_flag);
									
								}
							});

						}	
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				
				
				 // Without a website value the row keeps its layout text and has no click action.
				 if (web_site != null && !web_site.equals(""))
				 {
					 website.setText("Website: " + web_site);
					 website.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							Utils.execute(new SubmitAds(ad_source, listing_id,
									getDeviceId, reference_id, impression_id,
									Phone_Number, "website", keyword, ADD_TYPE, Ppe,
									Add_Details.this));
							Intent intent = new Intent(Add_Details.this, DivumWebView.class);
							Bundle bundle = new Bundle();
							bundle.putString("url", web_site);
							bundle.putString("heading", "Website");
							intent.putExtras(bundle);
							startActivityForResult(intent, 100);							
						}
					 });
				 }

				// The listener is always attached, but it opens the review list only when a review
				// string was found; the raw string travels under "From_Add" with Why_img as its
				// image.
				review_click_part.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (review_array_string != null && !review_array_string.equals("")) {
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(),
									ReviewListPage.class);

							Bundle b = new Bundle();

							b.putString("type", "Citysearch");
							b.putString("title", "Reviews");
							b.putString("img", Why_img);
							b.putString("From_Add", review_array_string);

							intent.putExtras(b);
							startActivity(intent);
						}
						
					}
				});

			}
		}
	}

	/**
	 * Splits a comma-separated list, takes the number before the first space of each part and
	 * keeps the smallest, starting from 60. For example, "12 min,5 min,70 min" gives 5, and "90
	 * min" gives 60. A part that fails to parse, such as " 5 min" whose first token is empty, ends
	 * the loop and returns the minimum found so far.
	 */
	double getMinTime(String timeArray) {
		double temptime = 60.0;
		double minTime = 60.0;
		try {
			String[] splitTime = timeArray.split(",");
			for (int k = 0; k < splitTime.length; k++) {
				temptime = Double.parseDouble(splitTime[k].split(" ")[0]);
				if (minTime > temptime)
					minTime = temptime;
			}
			return minTime;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return minTime;

	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in rather than placing the call; trim
	 * drops surrounding spaces.
	 */
	void makeCall(String phoneNumber) {
		Log.e(TAG, "phoneNumber->" + phoneNumber);
		String numberToDial = "tel:" + phoneNumber.trim();
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(numberToDial)));
	}

	/**
	 * categoryType is a 1-based row into the colour tables; column 0 colours the "who" label and
	 * title row, column 1 the where/what pair, and column 2 the why/when pair. The Left table
	 * paints the labels, the Right table paints the rows, and btnTop gives the call and map button
	 * backgrounds.
	 */
	private void setColorScheme() {
		Global gObj = new Global();
		txt_who.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeLeft[categoryType - 1][0]));
		txt_where.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeLeft[categoryType - 1][1]));
		txt_what.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeLeft[categoryType - 1][1]));
		txt_why.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeLeft[categoryType - 1][2]));
		txt_when.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeLeft[categoryType - 1][2]));
		rel_title.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeRight[categoryType - 1][0]));
		rel_where.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeRight[categoryType - 1][1]));
		rel_what.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeRight[categoryType - 1][1]));
		rel_why.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeRight[categoryType - 1][2]));
		rel_when.setBackgroundColor(Color
				.parseColor(gObj.DetailsPageColorSchemeRight[categoryType - 1][2]));

		CallBtn.setBackgroundResource(gObj.btnTop[categoryType - 1]);
		btn_map.setBackgroundResource(gObj.btnTop[categoryType - 1]);
	}

	/**
	 * Each tap rebuilds the url and desc lists from imageList and passes the tapped position, so
	 * the slide show opens at that photo.
	 */
	public void updatePhotoGallery() {

		Log.e(TAG, "updatePhotoGallery");

		Gallery photoGallery = (Gallery) findViewById(R.id.gallary_details1);

		photoGallery.setAdapter(new PhotoGalleryAdapter(this, imageList));

		photoGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int pos, long arg3) {
				logEvent("VenueDetails_Who_Photo");
				
				Intent intent = new Intent();

				ArrayList<String> url = new ArrayList<String>();
				ArrayList<String> desc = new ArrayList<String>();

				for (MsgStandard msg : imageList) {
					url.add(msg.getAttr1());
					desc.add(msg.getAttr2());
				}

				Bundle b = new Bundle();
				b.putStringArrayList("url", url);
				b.putStringArrayList("desc", desc);
				b.putInt("position", pos);

				intent.putExtras(b);
				intent.setClass(getApplication(), SlideShowActivity.class);

				startActivity(intent);
			}
		});
	}
	
	/**
	 * Stays null until setUpMapIfNeeded obtains the map from the fragment.
	 */
	private GoogleMap mapView;
	private LatLng placeCoordinates;
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Retries map setup on every resume; any failure is swallowed.
			setUpMapIfNeeded();
		} catch (Exception e) {
		}
	}

	private void setUpMapIfNeeded() {
		if (mapView == null) {
			// getMap can return null before the map is ready; the marker drawing is then skipped
			// and attempted again on the next resume.
			mapView = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.mapView)).getMap();
			if (mapView != null) {
				mapView.setMyLocationEnabled(true);
				// mapView is already non-null here, so the setUpMapIfNeeded call inside loadMap
				// returns at once instead of recursing.
				loadMap();
			}
		}
	}

	private void loadMap() {
		try {
			setUpMapIfNeeded();
			// Clearing first stops markers from being added twice, since loadMap runs from
			// onCreate and again from setUpMapIfNeeded; a still-null map throws here and the catch
			// below logs it.
			mapView.clear();
			LatLng meCoordinates = new LatLng(Global.actual_lat, Global.actual_lon);
			// parseDouble throws on a null or non-numeric coordinate, which skips all markers
			// through the catch.
			placeCoordinates = new LatLng(Double.parseDouble(lat),Double.parseDouble(lon));
			mapView.getUiSettings().setZoomControlsEnabled(true);
			mapView.addMarker(new MarkerOptions().position(meCoordinates)
					.title("You").snippet("Your position")
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.current_circle)));
			mapView.addMarker(new MarkerOptions().position(placeCoordinates)
					.title(category_Name).snippet(address)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.other_circle)));

			mapView.setInfoWindowAdapter(new CustomInfoWindowAdapter(this));
			final View mapViewView = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView)).getView();
			// The listener removes itself on the first layout pass, so the camera centres on the
			// place at zoom 14 only once; the removal method has a different name before Jelly
			// Bean, hence the version check.
			if (mapViewView.getViewTreeObserver().isAlive()) {
				mapViewView.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {

							@Override
							@SuppressLint("NewApi")
							public void onGlobalLayout() {
								// Remove the listener before proceeding
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
									mapViewView.getViewTreeObserver()
											.removeGlobalOnLayoutListener(this);
								} else {
									mapViewView.getViewTreeObserver()
											.removeOnGlobalLayoutListener(this);
								}
								// Center the map on the place
								mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(placeCoordinates,
												14));

							}
						});
			}
		} catch (Exception e) {
			Utils.log("firstLoad-" + e);
			e.printStackTrace();

		}

	}
	
	
}
