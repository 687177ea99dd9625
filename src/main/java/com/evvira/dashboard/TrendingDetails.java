/*
 * Shows the detail screen for one trending place, built in two stages from a JSON element stored
 * in the static trendingElement before launch. setupView first fills a header from that element:
 * address, distance from the city coordinates in Global, time since the first photo, and a photo
 * strip. It then runs TrendingDetailTask to turn the element's location_id into a venue id. Only
 * when that id arrives does loadVenuDetails wire up the Who/What/Where/Why/How/Wow/Nah/When rows
 * and start background tasks for venue details, transit stops, reviews and click tracking. Each
 * task fills its own part of the layout in onPostExecute, reading fields such as itemArray,
 * transitList, imageList and Mcw_Master_Id that its doInBackground wrote; click listeners read the
 * same fields later.
 */
package com.evvira.dashboard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.BaseParser;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.ListingMessage;
import com.ixrelor.nonui.MsgStandard;
import com.ixrelor.nonui.PhotoGalleryAdapter;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.Log;
import com.ixrelor.utility.Utils;
import com.evvira.DivumWebView;
import com.evvira.MainApp;
import com.evvira.Nah_ReviewPage;
import com.evvira.ReviewListPage;
import com.evvira.SingleMapActivity;
import com.evvira.SlideShowActivity;
import com.evvira.UsatUtils;
import com.evvira.publicTransitList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Members used here without a declaration, such as userid, token, deviceId, logEvent, gaTrack,
 * gaScreenTaging, ProgressShow, ProgressCancel, ShowToast and getDeviceId_2, are inherited from
 * DivumActivity.
 */
public class TrendingDetails extends DivumActivity
{

	/**
	 * Photo cache for the Who gallery. PhotoDetailsProvider appends to it and the Who tap reuses
	 * it once it is non-empty, so the photo request runs only while the list is still empty. Attr1
	 * holds the full image URL, attr2 the logo URL and attr3 a caption field.
	 */
	private List<MsgStandard> imageList = new ArrayList<MsgStandard>();
	ImageButton btnBack;
	AlertDialog.Builder ratingAlert;
	Typeface ttf;
	TextView txt_who, txt_what, txt_where, txt_why, txt_how, txt_wow, txt_nah, txt_when, txt_who_ans, txt_what_ans, txt_where_ans, txt_why_ans;
	TextView txt_who_click, txt_where_click, txt_what_click, txt_who_photo, txt_who_hide1_photos, txt_when_ans;
	TextView txt_distance, txt_where_hide_address, txt_what_hide1_price, txt_how_click, txt_why_click;
	TextView txt_wow_click, txt_nah_click, txt_why_happyhour, txt_when_click, txt_when_hide, txt_what_hide1_cards;
	String[] mPermissions;
	LinearLayout how_section;
	SharedPreferences prefs;
	RelativeLayout rel_who_ans, rel_what_ans, rel_where_ans, rel_why_ans, rel_how_ans, rel_wow_ans, rel_nah_ans, rel_when_ans,
	rel_nah_hide, rel_who_hide, rel_what_hide, rel_where_hide, rel_why_hide, rel_wow_hide;
	RelativeLayout rel_when, rel_when_hide;
	Button CallBtn;
    Button MapBtn;
	TextView headline_txt;
	ImageView img_why;
	ImageLoader imageLoader;
	/**
	 * Holds the content.item array from the venue-details request, whose index 0 becomes
	 * detailedObj; it stays null when that request fails, and callNAH then drops into its catch
	 * and shows a retry toast.
	 */
	JSONArray itemArray;
	dataproviderDetails dataProvider;
	/**
	 * First venue record from itemArray. The Map, Where-map, Call and Who listeners read it when
	 * tapped rather than when attached, so they see it only after dataproviderDetails has
	 * finished.
	 */
	JSONObject  detailedObj;
	String images_title;
	private Button but_share;
	private LinearLayout details_root;

	//Advertisment
	PublisherAdView adView;
	RelativeLayout adContainer;

	static final int SPEED_ANIMATION_TRANSITION = 300;
	/**
	 * Id passed to showDialog when the share button is tapped.
	 */
	private static final int DIALOG_LIST = 1;

	/**
	 * Place element this screen shows; it must be set before the activity starts, because
	 * setupView reads images, latitude, longitude, location_name and location_id from it and
	 * finishes the activity when it is null.
	 */
	public static JSONObject trendingElement=null;

	public static String twitterMessage="";
	String url_trending ="";
	int sizeItemArray = 0;
	/**
	 * Text shown by mUpdateTwitterNotification; it must be assigned before that runnable runs.
	 */
	private String twitterPostStatus = "";
	/**
	 * Shows twitterPostStatus as a long toast; because it builds a Toast, it has to run on the UI
	 * thread.
	 */
	final Runnable mUpdateTwitterNotification = new Runnable() {
		public void run() {
			Toast.makeText(getBaseContext(), twitterPostStatus, Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Pauses, resumes and destroys the ad view alongside the activity so the ad does not keep
	 * loading while the screen is in the background or gone.
	 */
	@Override
	protected void onPause(){
		super.onPause();
		// adView can be null if these callbacks arrive before onCreate assigns it, hence the
		// check.
		if (adView != null) {
			adView.pause();
		}
	}
	@Override
	protected void onResume(){
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dashboard_trending_details);

		// Created before setupView so that the null check there sees an existing view and swaps in
		// a fresh one before loading ads.
		adView= new PublisherAdView(this);

		setupView();
	}

	@Override
	public void setupView() {
		super.setupView();
		// getExtras() must be non-null, so the launching intent has to carry at least the "title"
		// extra.
		images_title = getIntent().getExtras().getString("title");
		TextView textview = (TextView) findViewById(R.id.txt_head);



		UsatUtils.getInstance().setHeaderFont(this, textview);
		adContainer=(RelativeLayout) findViewById(R.id.adcontainer);
		// Any existing ad view is dropped and recreated, so loadAds always receives a newly built
		// PublisherAdView bound to this activity.
		if (adView != null) {
			adView = null;
			adView = new PublisherAdView(this);
		}
		// The ad tag is built from the fixed screen path "homescreen" / "TrendingPlaces" /
		// "Details".
		UsatUtils.getInstance().loadAds(this, adContainer, Global.getAdTag(this, "homescreen", "TrendingPlaces", "Details",null), adView);

		btnBack = (ImageButton)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() 
		{


			@Override
			public void onClick(View arg0) {
				finish();

			}
		}
				);  



		TextView usernamev=(TextView)findViewById(R.id.username);
		TextView agov=(TextView)findViewById(R.id.ago);
		TextView addressv=(TextView)findViewById(R.id.address);
		TextView distancev=(TextView)findViewById(R.id.distance);
		Gallery galleryv=(Gallery)findViewById(R.id.gallery);
		LinearLayout mapbtn=(LinearLayout)findViewById(R.id.mapbtn);
		details_root=(LinearLayout)findViewById(R.id.details_root);
		// The venue-detail section stays hidden until dataproviderDetails has loaded a record;
		// every failure path leaves it GONE.
		details_root.setVisibility(View.GONE);
		// Without a place element there is nothing to show, so the activity closes at once.
		if(trendingElement==null)
		{
			finish();
		}
		else 
		{				
			try {
				// Any JSONException in this block, such as a missing "images" array or an empty
				// one when index 0 is read, skips the rest of the header setup; the fields set
				// before the failure keep their values.
				JSONArray imagesSublist=trendingElement.getJSONArray("images");
				// Latitude and longitude are kept as strings in Global and in the element, so they
				// are parsed here; a non-numeric value throws NumberFormatException, which this
				// catch does not handle.
				float latMe=Float.parseFloat(Global.cityLat);
				float lonMe=Float.parseFloat(Global.cityLon);

				float []results =new float[3];

				float lat=Float.parseFloat(Global.getMyJsonString(trendingElement, "latitude"));
				float lon=Float.parseFloat(Global.getMyJsonString(trendingElement, "longitude"));
				Location.distanceBetween(lat, lon,latMe,lonMe, results);
				// Distance from the city coordinates to the place, formatted with up to two
				// decimals and a km suffix: 3.14159 becomes "3.14 km".
				double distance=Utils.calculateDistance(lat, lon,Double.parseDouble(Global.cityLat),Double.parseDouble(Global.cityLon));
				DecimalFormat myFormatter = new DecimalFormat("###.##");
				dist = myFormatter.format(distance);
				if(dist!=null && dist.length()>0)
				{
					dist = dist + " km";
				}	
				else 
				{
					dist = "";
				}


				// The map button sends the place name, raw coordinate strings and the formatted
				// dist to TrendingDetailsMap; dist is read when the button is tapped, so it is the
				// value set just above.
				mapbtn.setOnClickListener(new OnClickListener() 
				{				 
					@Override
					public void onClick(View v) 
					{
						Intent i = new Intent(TrendingDetails.this, TrendingDetailsMap.class);

						i.putExtra("title", Global.getMyJsonString(trendingElement, "location_name"));
						i.putExtra("lat", Global.getMyJsonString(trendingElement, "latitude"));
						i.putExtra("lon", Global.getMyJsonString(trendingElement, "longitude"));
						i.putExtra("dist", dist);
						startActivity(i);
					}
				});

				// The first image's timestamp is in seconds and is multiplied by 1000 to get
				// milliseconds; with a minResolution of 0 the text comes out as a span such as "5
				// minutes ago".
				String tAgo= DateUtils.getRelativeTimeSpanString(Long.parseLong(Global.getMyJsonString(imagesSublist.getJSONObject(0), "timestamp"))*1000, System.currentTimeMillis(), 0).toString();				
				addressv.setText(Global.getMyJsonString(trendingElement, "location_name"));
				agov.setText(tAgo);
				distancev.setText(dist);
				List<MsgStandard> trendingImages = new ArrayList<MsgStandard>();		
				// Each image becomes a MsgStandard with attr1 = full-size URL, attr2 = thumbnail
				// URL and attr3 = user name, in the order the images arrive.
				for(int i=0;i<imagesSublist.length();i++)
				{
					MsgStandard currentImg = new MsgStandard();	
					currentImg.setAttr1(Global.getMyJsonString(imagesSublist.getJSONObject(i),"standard_resolution_image")); 
					currentImg.setAttr2(Global.getMyJsonString(imagesSublist.getJSONObject(i),"thumbnail_image"));
					currentImg.setAttr3(Global.getMyJsonString(imagesSublist.getJSONObject(i),"user_name"));
					trendingImages.add(currentImg);
				}
				galleryv.setAdapter(new PhotoGalleryAdapter(TrendingDetails.this, trendingImages));
				galleryv.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
							long arg3) {
					}
				});
				// The header user name is the one on the first image, the same image whose
				// timestamp drives the "ago" text.
				usernamev.setText(Global.getMyJsonString(imagesSublist.getJSONObject(0), "user_name"));

			} catch (JSONException e) {
				e.printStackTrace();
			}


		}

		// location_id is the only key the detail lookup needs; without it TrendingDetailTask never
		// runs and the detail section stays hidden.
		location_id = Global.getMyJsonString(trendingElement, "location_id");
		Utils.log(">>>>location_id:"+location_id);
		if(location_id != null && location_id.length()>0){
			Utils.execute(new TrendingDetailTask());
		}else{
			details_root.setVisibility(View.GONE);
		}


	}

	/**
	 * venue and Mcw_Master_Id are written by TrendingDetailTask on its background thread and read
	 * on the UI thread once it completes.
	 */
	private String location_id;
	private JSONObject venue;
	private String Mcw_Master_Id;
	/**
	 * Formatted distance such as "3.14 km", or empty; the header's map button passes it to
	 * TrendingDetailsMap.
	 */
	private String dist;

	/**
	 * Runs only after TrendingDetailTask has set Mcw_Master_Id, because every URL and tracking
	 * call built here includes that id. It finds all row views, attaches their listeners, colours
	 * them, and then starts the review, details, transit and ad-click tasks.
	 */
	private void loadVenuDetails() {

		prefs = PreferenceManager.getDefaultSharedPreferences(this);	
		/*
		 *1. Who? 
		 *2. What?
		 *3. Where?
		 *4. Why?
		 *5. How?
		 *6. Wow?
		 *7. Nah?
		 */

		findViewById(R.id.btn_who_hide1_photos).setVisibility(View.GONE);
		// The rating button and the second Why panel start hidden in this screen; nothing shown
		// here makes them visible again.
		findViewById(R.id.btn_what_hide1_rating).setVisibility(View.GONE);
		findViewById(R.id.rel_why_hide2).setVisibility(View.GONE);

		imageLoader = ImageLoader.getInstance();
		// Built here rather than earlier because it embeds Mcw_Master_Id; TransitParser, started
		// at the end of this method, reads it.
		url_for_transit="http://api.venueguide.example/v2/glacier/transit/transitvenuedetail/?mcw_id="+Mcw_Master_Id+"&time=&format=json&city="+Global.cityStringNormal +"&api_key=YOUR_API_KEY";	
		ratingAlert = new AlertDialog.Builder(this);
		// Detail request for the venue, identifying the device, app, city, user and access token;
		// dataproviderDetails reads this field, so it must be set before that task starts.
		url_trending = "https://api.venueguide.example/v2/glacier/places/placesdetails?api_key=YOUR_API_KEY&mcw_id="+Mcw_Master_Id+"&date=&day=&device_id="+deviceId+"&app_name="+Global.appName+"&app_version="+Global.appVersion+"&DeviceType="+Global.deviceType+"&city="+Global.cityStringNormal+"&user_id="+userid+"&AccessToken="+token+"&device_primary_id="+deviceId+"&api_key=YOUR_API_KEY";
		

		ttf = FontManager.getinstance().getParkBlackFont(this);

		txt_who     = (TextView)findViewById(R.id.txt_who);  

		txt_what     = (TextView)findViewById(R.id.txt_what);

		txt_where     = (TextView)findViewById(R.id.txt_where);

		txt_why     = (TextView)findViewById(R.id.txt_why);  

		txt_how     = (TextView)findViewById(R.id.txt_how);

		txt_wow     = (TextView)findViewById(R.id.txt_wow);

		// Lookup of the Nah label is guarded; setColorScheme guards its colouring of txt_nah in
		// the same way.
		try
		{
			txt_nah     = (TextView)findViewById(R.id.txt_nah);
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}

		txt_when = (TextView)findViewById(R.id.txt_when);
		
		// The share button opens the dialog registered under DIALOG_LIST.
		but_share = (Button)findViewById(R.id.btn_wow_hide1_share);
		but_share.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Utils.log("but_share click");
				showDialog(DIALOG_LIST);	
			}
		});
		
		rel_who_ans = (RelativeLayout)findViewById(R.id.rel_who_ans);
		rel_what_ans = (RelativeLayout)findViewById(R.id.rel_what_ans);
		rel_where_ans = (RelativeLayout)findViewById(R.id.rel_where_ans);
		rel_why_ans = (RelativeLayout)findViewById(R.id.rel_why_ans);
		rel_how_ans = (RelativeLayout)findViewById(R.id.rel_how_ans);
		rel_wow_ans = (RelativeLayout)findViewById(R.id.rel_wow_ans);
		rel_nah_ans = (RelativeLayout)findViewById(R.id.rel_nah_ans);
		rel_when_ans = (RelativeLayout)findViewById(R.id.rel_when_ans);


		// HideFlag starts as "N" in this class; when it is "Y" the Why, How and Wow rows are
		// removed from the layout.
		if(HideFlag.equals("Y"))
		{
			((RelativeLayout) findViewById(R.id.rel_why)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.rel_how)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.rel_wow)).setVisibility(View.GONE);
		}


		CallBtn = (Button)findViewById(R.id.btnCall);
		MapBtn = (Button) findViewById(R.id.btnMap);
		// The map opens only when the venue has a longitude string longer than one character. The
		// tap is then also reported to SubmitAds as a "map" click.
		MapBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				logEvent("VenueDetails_Map");
				gaTrack(Global.getGATag(TrendingDetails.this, "Trending", "ListView", "Article",null,false,true),getIntent().getExtras().getString("categoryText"),Global.getMyJsonString(detailedObj, "Name") , "");

				if(Global.getMyJsonString(detailedObj, "Longitude").length()>1)
				{
					android.content.Intent intent = new android.content.Intent(
							TrendingDetails.this, SingleMapActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("Lat", Global.getMyJsonString(detailedObj, "Latitude"));
					bundle.putString("Lon", Global.getMyJsonString(detailedObj, "Longitude"));
					bundle.putString("Add", Global.getMyJsonString(detailedObj, "Address"));
					bundle.putString("Name", Global.getMyJsonString(detailedObj, "Name"));
					intent.putExtras(bundle);
					startActivityForResult(intent, 100);
					Utils.execute(new SubmitAds(Mcw_Master_Id, Global.appId, Global.getDeviceId(TrendingDetails.this), "map", TrendingDetails.this, ADD_TYPE));
				}

			}
		});

		
		// Must run after the row labels, answer panels and both buttons above are found, because
		// it colours them all and attaches the call listener.
		setColorScheme();
		initNAH();

		txt_who_ans = (TextView)findViewById(R.id.txt_who_ans);
		txt_who_photo = (TextView)findViewById(R.id.txt_who_photo);

		txt_who_hide1_photos = (TextView)findViewById(R.id.txt_who_hide1_photos);
		
		txt_where_ans = (TextView)findViewById(R.id.txt_where_ans);

		txt_where_hide_address = (TextView)findViewById(R.id.txt_where_hide_address);

		txt_distance = (TextView)findViewById(R.id.distance_detail);

		txt_why_ans = (TextView)findViewById(R.id.txt_why_ans);

		img_why = (ImageView)findViewById(R.id.img_why);
		
		txt_why_happyhour = (TextView)findViewById(R.id.txt_why_happyhour);

		txt_when_click = (TextView)findViewById(R.id.txt_when_click);

		txt_when_ans = (TextView)findViewById(R.id.txt_when_ans);

		txt_when_hide = (TextView)findViewById(R.id.txt_when_hide);

		txt_what_ans = (TextView)findViewById(R.id.txt_what_ans);
		
		txt_what_hide1_price = (TextView)findViewById(R.id.txt_what_hide1_price);
		txt_what_hide1_cards = (TextView)findViewById(R.id.txt_what_hide1_cards);


		rel_when = (RelativeLayout)findViewById(R.id.rel_when);
		rel_when_hide = (RelativeLayout)findViewById(R.id.rel_when_hide);

		txt_nah_click = (TextView)findViewById(R.id.txt_nah_click);
		rel_nah_hide = (RelativeLayout)findViewById(R.id.rel_nah_hide);

		// Each tap flips expandNah and shows or hides the Nah options. It also calls initNAH
		// again, which sets the same three option listeners anew.
		txt_nah_click.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				logEvent("VenueDetails_Nah");
				gaTrack(Global.getGATag(TrendingDetails.this, "Trending", "ListView", "Article",null,false,false),"Nah","Venue_Id",Mcw_Master_Id);
				expandNah = !expandNah;
				expand(rel_nah_hide, expandNah);
				initNAH();
			}
		});


		txt_wow_click = (TextView)findViewById(R.id.txt_wow_click);
		rel_wow_hide = (RelativeLayout)findViewById(R.id.rel_wow_hide);

		txt_wow_click.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				logEvent("VenueDetails_Wow");
				gaTrack(Global.getGATag(TrendingDetails.this, "Trending", "ListView", "Article",null,false,false),"Wow","Venue_Id",Mcw_Master_Id);
				expandWow = !expandWow;
				expand(rel_wow_hide, expandWow);
			}
		});


		txt_how_click = (TextView)findViewById(R.id.txt_how_click);

		how_section = (LinearLayout)findViewById(R.id.how_section);

		// How is toggled through the shared expandHow flag, which the When row also flips.
		txt_how_click.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				logEvent("VenueDetails_How_Transit");
				gaTrack(Global.getGATag(TrendingDetails.this, "Trending", "ListView", "Article",null,false,false),"How","Venue_Id",Mcw_Master_Id);


				expandHow = !expandHow;

				expand(how_section, expandHow);
			}
		});

		txt_why_click = (TextView)findViewById(R.id.txt_why_click);

		rel_why_hide = (RelativeLayout)findViewById(R.id.rel_why_hide);
		// Reviews are requested as soon as the rows are set up, not on the first Why tap, so the
		// Why panel already holds its cards when it is opened.
		initReviews();
		loadReview();
		txt_why_click.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) {

				gaScreenTaging("VenueDetails_Why_List");
				gaTrack(Global.getGATag(TrendingDetails.this, "Trending", "ListView", "Article",null,false,false),"Why","Venue_Id",Mcw_Master_Id);


				expandWhy = !expandWhy;

				expand(rel_why_hide, expandWhy);



			}
		});

		txt_where_click = (TextView)findViewById(R.id.txt_where_click);

		rel_where_hide = (RelativeLayout)findViewById(R.id.rel_where_hide);

		// Tapping the opened Where panel goes to the single-venue map with the same coordinate
		// check as the Map button, but does not report an ad click.
		rel_where_hide.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{	
				logEvent("VenueDetails_Where_Map");
				if(Global.getMyJsonString(detailedObj, "Longitude").length()>1)
				{
					android.content.Intent intent = new android.content.Intent(
							TrendingDetails.this, SingleMapActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("Lat", Global.getMyJsonString(detailedObj, "Latitude"));
					bundle.putString("Lon", Global.getMyJsonString(detailedObj, "Longitude"));
					bundle.putString("Name", Global.getMyJsonString(detailedObj, "Name"));
					bundle.putString("Add", Global.getMyJsonString(detailedObj, "Address"));
					intent.putExtras(bundle);
					startActivityForResult(intent, 100);
				}
			}});

		txt_where_click.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				logEvent("VenueDetails_Where_TapMap");
				gaTrack(Global.getGATag(TrendingDetails.this, "Trending", "ListView", "Article",null,false,false),"Where","Venue_Id",Mcw_Master_Id);

				expandWhere = !expandWhere;

				expand(rel_where_hide, expandWhere);
			}
		});


		txt_what_click = (TextView)findViewById(R.id.txt_what_click);

		rel_what_hide = (RelativeLayout)findViewById(R.id.rel_what_hide);

		txt_what_click.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				logEvent("VenueDetails_What");
				gaTrack(Global.getGATag(TrendingDetails.this, "Trending", "ListView", "Article",null,false,false),"What","Venue_Id",Mcw_Master_Id);

				expandWhat = !expandWhat;

				expand(rel_what_hide, expandWhat);
			}
		});


		txt_who_click = (TextView)findViewById(R.id.txt_who_click);
		rel_who_hide = (RelativeLayout)findViewById(R.id.rel_who_hide);
		// The Who row expands only when the venue reports at least one image. The first expansion
		// triggers the photo download, and later taps reuse imageList.
		txt_who_click.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				// An Image_count of "0" or "" means there are no photos, so the tap is ignored and
				// expandWho keeps its state.
				if(Global.getMyJsonString(detailedObj, "Image_count").equals("0") || Global.getMyJsonString(detailedObj, "Image_count").equals("") || Global.getMyJsonString(detailedObj, "Image_count").equals(null))
				{
					return;
				}
				
				expandWho = !expandWho;
				
				logEvent("VenueDetails_Who");
				
				expand(rel_who_hide, expandWho);
				
				gaTrack(Global.getGATag(TrendingDetails.this, "Trending", "ListView", "Article",null,false,false),"Who","Venue_Id",Mcw_Master_Id);
				
				Log.e(TAG,"who clicked");
				// A non-empty imageList means the photos were already fetched, so the gallery is
				// rebuilt from the cache without a network call.
				if(imageList.size()>0)
				{
					updatePhotoGallery();
				}
				else
				{	
					Utils.execute(new PhotoDetailsProvider());		
				}
			}
		});

		// This listener flips expandHow, the flag the How row also uses. After a tap on one row,
		// the next tap on the other acts on the flipped value; for example, opening How makes the
		// next When tap hide rel_when_hide.
		txt_when_click.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) {

				logEvent("VenueDetails_How");
				gaTrack(Global.getGATag(TrendingDetails.this, "Trending", "ListView", "Article",null,false,false),"How","Venue_Id",Mcw_Master_Id);

				expandHow = !expandHow;

				expand(rel_when_hide, expandHow);
			}
		});

		// The details task is kept in dataProvider; the transit and ad-click tasks are
		// fire-and-forget, and each task fills its own part of the layout when it completes.
		dataProvider=new dataproviderDetails();
		Utils.execute(dataProvider);

		Utils.execute(new TransitParser());
		// Records that the venue was opened, as a "click", under the current venue id.
		Utils.execute(new SubmitAds(Mcw_Master_Id, Global.appId, getDeviceId_2(), "click", this, ADD_TYPE));


	}

	/**
	 * Starts the review download; its cards are appended to the Why panel when it finishes.
	 */
	protected void loadReview() {
		Utils.execute(new ReviewProvider());
	}
	
	/**
	 * The second Why button opens the review page; it starts hidden in loadVenuDetails.
	 */
	protected void initReviews() {
		findViewById(R.id.btn_why_hide2).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				callReview();
			}
		});
	}
	
	/**
	 * Opens Nah_ReviewPage in review mode (nah = false) for this venue. The tap does nothing when
	 * userid is empty, that is, when no user is signed in.
	 */
	protected void callReview() {
		if(userid.length()>0){
			Log.e(TAG,"call NAH review page -- ");
			Intent intent = new Intent();
			Bundle b= new Bundle();
			b.putBoolean("nah", false);
			b.putString("Mcw_Master_Id", Mcw_Master_Id);
			intent.putExtras(b);
			intent.setClass(getApplication(), Nah_ReviewPage.class);
			startActivity(intent);
		}
	}
	
	final String TAG = "TrendingDetails";

	/**
	 * Expanded state of each row. All start collapsed and each click flips one flag before passing
	 * it to expand; How and When share expandHow.
	 */
	boolean expandNah = false;
	boolean expandWow = false;
	boolean expandHow = false;
	boolean expandWhy = false;
	boolean expandWhere = false;
	boolean expandWhat = false;
	boolean expandWho = false;
	String HideFlag = "N";
	String screenName = "";
	/**
	 * One-based category index; setColorScheme reads row categoryType - 1 of the colour and button
	 * tables, so the value 1 selects row 0.
	 */
	Integer categoryType = 1;
	String SubCat = "";
	String issueNAH = "";
	String localitic_keyword = "";
	String FB_URL = "";
	String DeviceType = "";
	String UserCity = "";
	String fb_access_tokenId = "";

	/**
	 * Colours each row label from DetailsPageColorSchemeLeft and each answer panel from
	 * DetailsPageColorSchemeRight. Columns 0 to 6 follow the order Who, What, Where, Why, How,
	 * Wow, Nah, and When reuses column 2, the Where colours. It also sets both top buttons'
	 * background and the call listener.
	 */
	private void setColorScheme()
	{
		Global gObj = new Global();

		txt_who.setBackgroundColor(Color.parseColor(gObj.DetailsPageColorSchemeLeft[categoryType-1][0]));
		txt_what.setBackgroundColor(Color.parseColor(gObj.DetailsPageColorSchemeLeft[categoryType-1][1]));
		txt_where.setBackgroundColor(Color.parseColor(gObj.DetailsPageColorSchemeLeft[categoryType-1][2]));
		txt_why.setBackgroundColor(Color.parseColor(gObj.DetailsPageColorSchemeLeft[categoryType-1][3]));
		txt_how.setBackgroundColor(Color.parseColor(gObj.DetailsPageColorSchemeLeft[categoryType-1][4]));
		txt_wow.setBackgroundColor(Color.parseColor(gObj.DetailsPageColorSchemeLeft[categoryType-1][5]));
		// txt_nah is guarded here as it is where it is looked up; an exception only skips the Nah
		// label colour, while rel_nah_ans is still coloured below.
		try
		{
			txt_nah.setBackgroundColor(Color.parseColor(gObj.DetailsPageColorSchemeLeft[categoryType-1][6]));
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}

		txt_when.setBackgroundColor(Color.parseColor(gObj.DetailsPageColorSchemeLeft[categoryType-1][2]));

		rel_who_ans.setBackgroundColor(Color.parseColor(gObj.DetailsPageColorSchemeRight[categoryType-1][0]));
		rel_what_ans.setBackgroundColor(Color.parseColor(gObj.DetailsPageColorSchemeRight[categoryType-1][1]));
		rel_where_ans.setBackgroundColor(Color.parseColor(gObj.DetailsPageColorSchemeRight[categoryType-1][2]));
		rel_why_ans.setBackgroundColor(Color.parseColor(gObj.DetailsPageColorSchemeRight[categoryType-1][3]));
		rel_how_ans.setBackgroundColor(Color.parseColor(gObj.DetailsPageColorSchemeRight[categoryType-1][4]));
		rel_wow_ans.setBackgroundColor(Color.parseColor(gObj.DetailsPageColorSchemeRight[categoryType-1][5]));
		rel_nah_ans.setBackgroundColor(Color.parseColor(gObj.DetailsPageColorSchemeRight[categoryType-1][6]));

		rel_when_ans.setBackgroundColor(Color.parseColor(gObj.DetailsPageColorSchemeRight[categoryType-1][2]));


		CallBtn.setBackgroundResource(gObj.btnTop[categoryType-1]);
		MapBtn.setBackgroundResource(gObj.btnTop[categoryType-1]);
		// Each Call tap reports a "call" click, then opens the dialer with the venue's phone
		// value.
		CallBtn.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					Utils.execute(new SubmitAds(Mcw_Master_Id, Global.appId, getDeviceId_2(), "call", TrendingDetails.this, ADD_TYPE));
					logEvent("VenueDetails_Call");
					gaTrack(Global.getGATag(TrendingDetails.this, "Trending", "ListView", "Article",null,false,false),"Call","Venue_Id",Mcw_Master_Id);

					// Any exception from building or starting the dial intent disables the Call
					// button for the rest of this screen's life, after a toast.
					try {					
						makeCall(Global.getMyJsonString(detailedObj, "Phone"));
					}
					catch (Exception e) {
						e.printStackTrace();	
						ShowToast("No valid phone nunmber.");
						CallBtn.setClickable(false);	
						CallBtn.setEnabled(false);
					}
				}
			});
	}


	/**
	 * Shows the view when expand is true and sets it to GONE otherwise; GONE also removes the
	 * view's space from the layout, so the rows below move up.
	 */
	public static void expand(View v, boolean expand){

		if(expand) {
			v.setVisibility(View.VISIBLE);
		}
		else {
			v.setVisibility(View.GONE);
		}

	}

	/**
	 * Each of the three Nah options sets issueNAH to a phrase describing the problem and
	 * localitic_keyword to the event name the report page receives. It then opens that page
	 * through callNAH.
	 */
	protected void initNAH() {
		((TextView)findViewById(R.id.txt_nah_hide1)).setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) {
				issueNAH = " has Incorrect Name/Address";
				logEvent("VenueDetails_Nah_Name");
				gaTrack(Global.getGATag(TrendingDetails.this, "Trending", "ListView", "Article",null,false,false),"Nah","Venue_Id",Mcw_Master_Id);

				localitic_keyword = "VenueDetails_Nah_Name_Submit";
				callNAH();
			}
		});
		((TextView)findViewById(R.id.txt_nah_hide2)).setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) {
				issueNAH =  " as Closed";
				logEvent("VenueDetails_Nah_Closed");
				gaTrack(Global.getGATag(TrendingDetails.this, "Trending", "ListView", "Article",null,false,false),"Nah","Venue_Id",Mcw_Master_Id);

				localitic_keyword = "VenueDetails_Nah_Closed_Submit";
				callNAH();
			}
		});
		((TextView)findViewById(R.id.txt_nah_hide3)).setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) {
				issueNAH = " as duplicate";
				logEvent("VenueDetails_Nah_Duplicate");
				gaTrack(Global.getGATag(TrendingDetails.this, "Trending", "ListView", "Article",null,false,false),"Nah","Venue_Id",Mcw_Master_Id);

				localitic_keyword = "VenueDetails_Nah_Duplicate_Submit";
				callNAH();
			}
		});
	}

	/**
	 * Opens Nah_ReviewPage in report mode (nah = true) with the venue id, the issue phrase, the
	 * event keyword and the venue name. The name comes from itemArray[0]; before the detail
	 * request has succeeded that lookup throws, and the user gets a retry toast instead.
	 */
	protected void callNAH() {
		Log.e(TAG,"call NAH -- "+issueNAH);
		try {
			Intent intent = new Intent();
			Bundle b= new Bundle();
			b.putBoolean("nah", true);
			b.putString("Mcw_Master_Id", Mcw_Master_Id);
			b.putString("issue", issueNAH);
			b.putString("localitic_keyword", localitic_keyword);
			b.putString("name", itemArray.getJSONObject(0).getString("Name"));
			intent.putExtras(b);
			intent.setClass(getApplication(), Nah_ReviewPage.class);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Please try again in a few moments.", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * The number is trimmed and prefixed with "tel:"; ACTION_DIAL only opens the dialer with the
	 * number filled in and does not place the call.
	 */
	void makeCall(String phoneNumber){
		Log.e(TAG,"phoneNumber->"+phoneNumber);
		String numberToDial = "tel:"+phoneNumber.trim();
		startActivity(new Intent(Intent.ACTION_DIAL,Uri.parse(numberToDial)));
	}

	/**
	 * Passed as the last argument of every SubmitAds call; it stays empty in this class.
	 */
	String ADD_TYPE = "";

	/**
	 * Rebuilds the Who gallery from imageList. Tapping a photo opens SlideShowActivity with
	 * parallel lists of full URLs (attr1) and attr2 values, plus the tapped position, so the
	 * slideshow starts at the same photo.
	 */
	public void updatePhotoGallery()
	{
		Log.e(TAG,"updatePhotoGallery");
		Gallery photoGallery =   (Gallery) findViewById(R.id.gallary_details1);
		photoGallery.setAdapter(new PhotoGalleryAdapter(this, imageList));

		photoGallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				gaScreenTaging("VenueDetails_Who_Photo");

				// The lists are rebuilt from imageList on every tap, so they reflect its contents
				// at tap time.
				ArrayList<String> url = new ArrayList<String>();
				ArrayList<String> desc = new ArrayList<String>();
				ArrayList<String> authors = new ArrayList<String>();

				for(MsgStandard msg: imageList)
				{
					url.add(msg.getAttr1());
					desc.add(msg.getAttr2());
					authors.add(msg.getAttr3());

				}
				Bundle b = new Bundle();
				b.putStringArrayList("url", url);
				b.putStringArrayList("desc", desc);
				b.putInt("position", position);
				startActivity(new Intent(getApplication(), SlideShowActivity.class).putExtras(b));
			}
		});

	}

	/**
	 * Downloads the venue's photo list with a progress dialog showing, appends each entry to
	 * imageList on the background thread, and then rebuilds the gallery on the UI thread.
	 */
	class PhotoDetailsProvider extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd=new ProgressDialog(TrendingDetails.this);
			pd.setMessage("Loading...");
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			Log.e(TAG,"PhotoDetailsProvider");
			try {

				BaseParser parser = new BaseParser("http://api.venueguide.example/v2/glacier/places/placesimages?&api_key=YOUR_API_KEY&mcw_id="+Mcw_Master_Id, TrendingDetails.this);
				// The photos sit under content.item; a JSONException while reading them ends the
				// loop, keeping the photos already appended.
				JSONArray photoItemArray = parser.getJsonObject().getJSONObject("content").getJSONArray("item");
				for(int i=0;i<photoItemArray.length();i++){
					JSONObject currentObj = photoItemArray.getJSONObject(i);     
					MsgStandard currentImg = new MsgStandard();     
					currentImg.setAttr1(Global.getMyJsonString(currentObj,"image_url")); 
					currentImg.setAttr2(Global.getMyJsonString(currentObj,"logo_url"));
					currentImg.setAttr3(Global.getMyJsonString(currentObj," "));
					imageList.add(currentImg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try{

				pd.dismiss();
			} catch(Exception e) {
				e.printStackTrace();
			}
			// The gallery is rebuilt even when the download failed, in which case it shows
			// whatever imageList already holds, possibly nothing.
			updatePhotoGallery();
		}

	}

	/**
	 * Shortens a stop's distance to its first five characters plus " mi": "0.123456" becomes
	 * "0.123 mi". A shorter value such as "0.5" makes subSequence throw, and the catch uses the
	 * whole string, giving "0.5 mi".
	 */
	private String getDistance(int position)
	{
		String s;
		try {
			s=transitList.get(position).getDistance().subSequence(0, 5)+" mi";

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "inside catch getDistance",e);
			s = transitList.get(position).getDistance()+" mi";
		}
		return s;	    
	}

	/**
	 * Nearby transit stops in the order the server returns them. Each entry's category holds the
	 * stop name and its inner list holds that stop's routes.
	 */
	List<ListingMessage> transitList = new ArrayList<ListingMessage>();

	/**
	 * Fetches transit stops near the venue from url_for_transit, so loadVenuDetails must set that
	 * URL before starting this task. Its onPostExecute fills up to three stop rows in the How
	 * section.
	 */
	class TransitParser extends AsyncTask<Void, Void, Void> {

		/**
		 * Replaced in onPreExecute, so the dialog dismissed later is the one created there.
		 */
		ProgressDialog pd = new ProgressDialog(TrendingDetails.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(TrendingDetails.this);
			pd.setMessage("Loading...");
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try{
				BaseParser parser = new BaseParser(url_for_transit,TrendingDetails.this);
				JSONObject obj = parser.getJsonObject();
				parserMyListJson(obj);

			}catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * Each "response" entry becomes one stop carrying stop_name and distance. Each entry in
		 * its "item" array becomes a route with route_id_txt as address, route_image as category
		 * and route_color as category id. A stop is added only after all its routes parse; an
		 * exception ends the whole loop, keeping the stops already added.
		 */
		public void parserMyListJson(JSONObject obj) throws NumberFormatException,
		JSONException 
		{
			try{
				JSONArray listArry=obj.getJSONArray("response");
				for (int i = 0; i < listArry.length(); i++) 
				{
					JSONObject currentJson=listArry.getJSONObject(i);
					ListingMessage currentMsg=new ListingMessage();
					currentMsg.setCategory(Global.getMyJsonString(currentJson, "stop_name"));
					currentMsg.setDistance(Global.getMyJsonString(currentJson, "distance"));

					JSONArray itemJsonArray= currentJson.getJSONArray("item");

					for (int j = 0; j < itemJsonArray.length(); j++) {
						JSONObject currentItem=itemJsonArray.getJSONObject(j);
						ListingMessage currentInnerMsg=new ListingMessage();
						currentInnerMsg.setAddress(Global.getMyJsonString(currentItem, "route_id_txt"));
						currentInnerMsg.setCategory(Global.getMyJsonString(currentItem, "route_image"));
						currentInnerMsg.setCategory_Id(Global.getMyJsonString(currentItem, "route_color"));
						currentMsg.addListingMessageList(currentInnerMsg);
					}
					transitList.add(currentMsg);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			try{
				pd.dismiss();
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			try
			{
				// The transit block is made visible whenever this code runs, even with no stops,
				// and a tap opens the public transit list as category type 5.
				LinearLayout rel_transit = (LinearLayout)TrendingDetails.this.findViewById(R.id.rel_transit);
				rel_transit.setVisibility(View.VISIBLE);
				rel_transit.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{	
						logEvent("VenueDetails_How_TransitDetails");
						gaTrack(Global.getGATag(TrendingDetails.this, "Trending", "ListView", "Article",null,false,false),"How","Venue_Id",Mcw_Master_Id);
						Intent i= new Intent();
						Bundle b= new Bundle();

						b.putInt("categoryType",5);
						b.putString("categoryID","");
						b.putString("subCategoryID", "");
						b.putString("categoryText", "Public Transit");
						i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						i.putExtras(b);
						i.setClass(TrendingDetails.this,publicTransitList.class);
						startActivity(i);
					}});	

				TextView txt_how_near,txt_trans_ans,txt_trans_start,txt_trans_addr,txt_trans_start_dis,txt_trans_end_dis;

				LinearLayout txt_how_near_linear = (LinearLayout)findViewById(R.id.txt_how_near_linear);

				txt_how_near = (TextView)findViewById(R.id.txt_how_ans);

				LinearLayout txt_trans_icons_1 = (LinearLayout)findViewById(R.id.txt_trans_icons_1);

				txt_trans_ans = (TextView)findViewById(R.id.txt_trans_ans);
				txt_trans_start = (TextView)findViewById(R.id.txt_trans_start_dis);

				LinearLayout txt_trans_icons_2 = (LinearLayout)findViewById(R.id.txt_trans_icons_2);
				txt_trans_addr = (TextView)findViewById(R.id.txt_trans_addr);
				txt_trans_start_dis = (TextView)findViewById(R.id.txt_trans_start);
				txt_trans_end_dis = (TextView)findViewById(R.id.txt_trans_end_dis);

				LinearLayout txt_trans_icons_3 = (LinearLayout)findViewById(R.id.txt_trans_icons_3);

				// One stop fills the nearest-stop line and the first row; two stops also fill the
				// second row; three or more fill all three rows, and any further stops are not
				// shown. With no stops every row is left as it was.
				if(transitList.size()==1)
				{					
					txt_how_near.setText(transitList.get(0).getCategory());
					txt_trans_ans.setText(transitList.get(0).getCategory());

					txt_how_near_linear.addView(updateFirstImage());
					txt_trans_icons_1.addView(updateImages(0));
				}
				else 
					if(transitList.size()==2)
					{
						txt_how_near.setText(transitList.get(0).getCategory());
						txt_trans_ans.setText(transitList.get(0).getCategory());

						txt_how_near_linear.addView(updateFirstImage());
						txt_trans_icons_1.addView(updateImages(0));

						txt_trans_addr.setText(transitList.get(1).getCategory());
						txt_trans_start.setText(getDistance(1));
						txt_trans_icons_2.addView(updateImages(1));
					}
					else if(transitList.size()>=3)
					{
						txt_how_near.setText(transitList.get(0).getCategory());
						txt_trans_ans.setText(transitList.get(0).getCategory());

						txt_how_near_linear.addView(updateFirstImage());
						txt_trans_icons_1.addView(updateImages(0));

						txt_trans_addr.setText(transitList.get(1).getCategory());
						txt_trans_start.setText(getDistance(1));
						txt_trans_icons_2.addView(updateImages(1));

						txt_trans_start_dis.setText(transitList.get(2).getCategory());
						txt_trans_end_dis.setText(getDistance(2));
						txt_trans_icons_3.addView(updateImages(2));
					}

			}

			catch (Exception e) {

				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Resolves the trending location_id to the venue id (Ml_Id) that the other requests use, with
	 * a progress indicator shown. It returns true only when the full path item.venue.Ml_Id was
	 * read; any failure returns false.
	 */
	class TrendingDetailTask extends AsyncTask<Void, Void, Boolean>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressShow("Loading");
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Screen size is sent as "width,height" in pixels, for example "1080,1920".
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			String screenSize = metrics.widthPixels+","+metrics.heightPixels;
			Boolean b;
			try {
				String TRENDING_DETAIL = "https://dev.venueguide.example/trending_places/get_trendingplaces_detail.php?location_id=%s&format=json&device_os=android&device_id=%s&app_name="
						+Global.appName+"&app_version="+Global.appVersion
						+"&DeviceType=%s&city_name=%s&city_id=%s&screenSize=%s&api_key=YOUR_API_KEY";
				// The six %s placeholders are filled in order: location_id, the stored DeviceID,
				// device type, city name, stored city_id and screen size. Missing preferences
				// become empty strings.
				String url_info = String.format(TRENDING_DETAIL, location_id,
						MCWPreferanceMain.getString("DeviceID", ""), Global.deviceType,
						Global.cityStringNormal, MCWPreferanceMain.getString("city_id", ""),
						screenSize);
				BaseParser parser = new BaseParser(url_info, TrendingDetails.this);
				Utils.log("url_info url: "+url_info);
				JSONObject obj = parser.getJsonObject();
				Utils.log("-------------------************---------------------");
				Utils.log(""+obj);
				Utils.log("-------------------************---------------------");
				JSONObject item = obj.getJSONObject("item");
				venue = item.getJSONObject("venue");
				Mcw_Master_Id = venue.getString("Ml_Id");
				Utils.log("Mcw_Master_Id:"+Mcw_Master_Id);
				b = true;
			} catch (Exception e) {
				b = false;
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try{
				ProgressCancel();
			}catch (Exception e) {
				e.printStackTrace();
			}
			Utils.log(">>>>>>>>>>>>>>>>>Mcw_Master_Id:"+Mcw_Master_Id);
			// Only a successful lookup with a non-null venue id goes on to load the rest of the
			// screen; otherwise the detail section stays hidden.
			if(result && Mcw_Master_Id != null){
				loadVenuDetails();
			}else{
				details_root.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds the icon or label for the first route of the first stop, at a fixed width of 80
	 * pixels, for the nearest-stop line. It needs at least one stop with one route; with none, the
	 * get calls throw and the caller's catch stops filling the rows.
	 */
	public LinearLayout updateFirstImage(){

		List<ListingMessage> listColor = transitList.get(0).getListingMessageList();

		LinearLayout routeRow = new LinearLayout(this);

		// A route_image value longer than two characters is used as an icon URL prefix; otherwise
		// the route id is shown as white text.
		if(listColor.get(0).getCategory().length()>2)
		{
			ImageView addImage = new ImageView(this);
			// Icon URL is the route_image prefix followed by the route id and ".png": prefix
			// "icons/" with route "99" gives "icons/99.png". The URL is also set as the view tag.
			String loadUrl = listColor.get(0).getCategory() + listColor.get(0).getAddress() + ".png";
			addImage.setTag(loadUrl);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(80,LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 0, 2, 0);

			routeRow.addView(addImage,lp);
			Utils.logLine();
			Utils.log(loadUrl);
			imageLoader.displayImage(loadUrl,
					addImage, MainApp.optionsSmall);
		}
		else
			if(listColor.get(0).getCategory_Id().length()>2)
			{
				TextView txt_routeColor = new TextView(this);

				txt_routeColor.setGravity(Gravity.CENTER);
				txt_routeColor.setTextColor(Color.WHITE);
				txt_routeColor.setPadding(10, 5, 10, 5);
				txt_routeColor.setSingleLine(true);

				txt_routeColor.setText(listColor.get(0).getAddress());

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(80,LayoutParams.WRAP_CONTENT);
				lp.setMargins(5, 0, 2, 0);
				routeRow.addView(txt_routeColor,lp);	 
			}
			else
			{
				TextView txt_routeColor = new TextView(this);

				txt_routeColor.setTextColor(Color.WHITE);
				txt_routeColor.setGravity(Gravity.CENTER);
				txt_routeColor.setPadding(10, 5, 10, 5);
				txt_routeColor.setSingleLine(true);

				txt_routeColor.setText(listColor.get(0).getAddress());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(80,LayoutParams.WRAP_CONTENT);
				lp.setMargins(5, 0, 2, 0);
				routeRow.addView(txt_routeColor,lp);
			}

		return routeRow;
	}
	/**
	 * Builds a row with at most two route icons or labels for the stop at Pos, sized to their
	 * content. It uses the same rule as updateFirstImage: a route_image longer than two characters
	 * gives an image, otherwise a white text label with the route id.
	 */
	public LinearLayout updateImages(int Pos){

		List<ListingMessage> listColor = transitList.get(Pos).getListingMessageList();

		LinearLayout routeRow = new LinearLayout(this);

		// The row is capped at two routes: a stop with five routes shows the first two, and one
		// with a single route shows one.
		int sizeTotal=listColor.size();
		if(sizeTotal>2)
			sizeTotal=2;
		Utils.log("updateImages:"+Pos+" - sizeTotal:"+sizeTotal);

		for(int i=0; i<sizeTotal;i++)
		{
			if(listColor.get(i).getCategory().length()>2)
			{
				Utils.log("Add icon:"+listColor.get(i).getCategory() + listColor.get(i).getAddress() + ".png");
				ImageView addImage = new ImageView(this);

				addImage.setTag(listColor.get(i).getCategory() + listColor.get(i).getAddress() + ".png");
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				lp.setMargins(2, 2, 2, 0);
				routeRow.addView(addImage,lp);
				imageLoader.displayImage(listColor.get(i).getCategory() + listColor.get(i).getAddress() + ".png",
						addImage, MainApp.optionsSmall);
			}
			else
				if(listColor.get(i).getCategory_Id().length()>2)
				{
					TextView txt_routeColor = new TextView(this);

					txt_routeColor.setGravity(Gravity.CENTER);
					txt_routeColor.setTextColor(Color.WHITE);
					txt_routeColor.setPadding(2, 2, 2, 2);
					txt_routeColor.setSingleLine(true);

					txt_routeColor.setText(listColor.get(i).getAddress());

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					lp.setMargins(2, 2, 2, 0);
					routeRow.addView(txt_routeColor,lp);	 
				}
				else
				{
					TextView txt_routeColor = new TextView(this);

					txt_routeColor.setTextColor(Color.WHITE);
					txt_routeColor.setGravity(Gravity.CENTER);
					txt_routeColor.setPadding(2, 2, 2, 2);
					txt_routeColor.setSingleLine(true);

					txt_routeColor.setText(listColor.get(i).getAddress());
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					lp.setMargins(2, 2, 2, 0);
					routeRow.addView(txt_routeColor,lp); 
				}
		}	return routeRow;
	}

	String url_for_transit="";						

	/**
	 * Distance from Global.lati/longi to the venue's Latitude and Longitude, formatted with up to
	 * two decimals, e.g. 1.236 becomes "1.24". Any parse or lookup failure falls back to the
	 * "Distance" extra of the launching intent, which can be null.
	 */
	private String getDistance()
	{
		String s;
		try {

			float diss = Global.distFrom(Double.valueOf(Global.lati).floatValue(), Double.valueOf(Global.longi).floatValue(),
					Float.valueOf(Global.getMyJsonString(detailedObj, "Latitude")), Float.valueOf(Global.getMyJsonString(detailedObj, "Longitude")));

			DecimalFormat df = new DecimalFormat("##.##");

			s = df.format(diss);

		} 
		catch (Exception e) 
		{
			Log.e(TAG, "inside getDistance",e);

			s = getIntent().getStringExtra("Distance");
		}

		return s;
	}

	/**
	 * Maps the numeric Ratings string to one of five labels. The parsed value is halved with
	 * integer division, so "8" gives 4 and "YUP", and "7" gives 3 and "KAY".
	 */
	private void setRating(String ratingString)
	{
		TextView ratingInfo  = (TextView)findViewById(R.id.txt_what_verdictInfo);

		// An unparseable rating keeps this default of 1, which halves to 0; no branch matches 0,
		// so the label stays "NAH".
		int rating = 1;

		try
		{
			rating = Integer.parseInt(ratingString);
		}
		catch (Exception e)
		{
		}

		String ratingScore = "NAH";

		rating = rating/2;//halve the rating to map it onto the five levels below

		if(rating ==1)
		{
			ratingScore = "NAH";
		}

		else if(rating ==2)
		{
			ratingScore = "MEH";
		}

		else if(rating ==3)
		{
			ratingScore = "KAY";
		}

		else if(rating ==4)
		{
			ratingScore = "YUP";
		}

		else if(rating ==5)
		{
			ratingScore = "YAY";
		}

		ratingInfo.setText(ratingScore);

	}


	/**
	 * A whole number becomes that many dollar signs, so "3" shows "Price Range :$$$" and "0" shows
	 * "Price Range :" with nothing after it. Non-numeric text is shown as it is, because priceInt
	 * stays 0 and the loop adds nothing. An empty string shows a single "$".
	 */
	private void setPrice(String priceString)
	{
		if(priceString.length()>0){
			int priceInt = 0;
			String tempPriceString = "";
			try
			{
				priceInt = Integer.parseInt(priceString);
			}
			catch (Exception e)
			{
				tempPriceString = priceString;
			}

			for(int i=0;i<priceInt;i++)
			{
				tempPriceString+="$";
			}
			txt_what_hide1_price.setText("Price Range :"+tempPriceString);
		}else{
			txt_what_hide1_price.setText("Price Range :$");
		}
	}

	/**
	 * Sets the driving-directions panel to open the maps app with a route to the given venue
	 * coordinates. Each tap is also reported as a "driving_direction" click.
	 */
	public void initDirectionMap(final String lat,final String longi)
	{				
		((RelativeLayout) findViewById(R.id.rel_how_hide3))
		.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Utils.execute(new SubmitAds(Mcw_Master_Id, Global.appId, getDeviceId_2(), "driving_direction", TrendingDetails.this, ADD_TYPE));
				String uri;
				// When Global.lati is 0 the start is set to the venue itself; otherwise the route
				// starts at the stored Global.lati and Global.longi.
				if(Global.lati==0 && Global.lati==0)
				{
					uri = "http://maps.google.com/maps?saddr=" +lat + 
							"," + longi + "&daddr="+lat+","+longi;	
				}				
				else 
				{
					uri = "http://maps.google.com/maps?saddr=" +Global.lati + 
							"," + Global.longi + "&daddr="+lat+","+longi;	
				}



				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse(uri));
				// The intent names the maps activity explicitly, so the URL opens in that app
				// instead of the user being offered a chooser.
				intent.setClassName("com.google.android.apps.maps",
				"com.google.android.maps.MapsActivity");
				startActivity(intent);
			}
		});
	}

	/**
	 * Loads the venue record from url_trending and fills the What, Where, Why, When and Who
	 * answers, the website link, the directions panel and the rating button. This is the only
	 * place that shows details_root.
	 */
	class dataproviderDetails extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd=new ProgressDialog(TrendingDetails.this);
			pd.setMessage("Loading...");
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
					// Any failure leaves itemArray as it was, which on the first run means null.
					BaseParser parser = new BaseParser(url_trending,TrendingDetails.this);
					JSONObject obj = parser.getJsonObject();
					itemArray = obj.getJSONObject("content").getJSONArray("item");

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try{
				pd.dismiss();
			}catch (Exception e) {
				e.printStackTrace();
			}
			try
			{
				// When the request failed, itemArray is null and this throws. The outer catch then
				// leaves every section unfilled and hidden.
				detailedObj = itemArray.getJSONObject(0);
				// Shown before the fields are filled, so if a later unguarded step throws, the
				// section stays visible with the fields filled up to that point.
				details_root.setVisibility(View.VISIBLE);

				//who
				txt_who_ans.setText(Global.getMyJsonString(detailedObj, "Name"));
				txt_who_photo.setText(Global.getMyJsonString(detailedObj, "Image_count"));

				try {
					// Prefixing "0" lets an empty count parse as 0 and keeps a real count
					// unchanged: "" gives "No Photos", "1" gives "1 Photo" and "5" (parsed as
					// "05") gives "5 Photos".
					int countInt = Integer.parseInt("0"+Global.getMyJsonString(detailedObj, "Image_count"));

					if(countInt>0)
						txt_who_hide1_photos.setText(String.valueOf(countInt)+(countInt>1?" Photos":" Photo"));
					else
						txt_who_hide1_photos.setText("No Photos");
				} catch (Exception e) {
					e.printStackTrace();
				}

				//where
				txt_where_ans.setText(Global.getMyJsonString(detailedObj, "Address"));

				// The full address joins Address, City and ZipCode with a period after each, for
				// example "12 Main St.Springfield.12345.".
				txt_where_hide_address.setText(Global.getMyJsonString(detailedObj, "Address")+"."+
						Global.getMyJsonString(detailedObj, "City")+"."+
						Global.getMyJsonString(detailedObj, "ZipCode")+".");

				// The distance is shown with a " mi" suffix, while the header distance uses km.
				txt_distance.setText(getDistance()+" mi");

				//why
				txt_why_ans.setText(Global.getMyJsonString(detailedObj, "Why"));

				try {
					// A perks venue has its name text cleared and its perks logo shown in the Who
					// icon. Otherwise a non-empty why_logo_url is shown as the Why icon. The two
					// icons are never both set.
					if (detailedObj.has("mcwperks_flag")	&& detailedObj.getString("mcwperks_flag").equals("Y")) {
						txt_who_ans.setText("");
						ImageView who_icon = (ImageView) findViewById(R.id.who_icon);
						who_icon.setTag(Global.getMyJsonString(detailedObj, "mcwperks_logo"));
						imageLoader.displayImage(Global.getMyJsonString(detailedObj, "mcwperks_logo"), who_icon, MainApp.optionsSmall);
					} else if (detailedObj.has("why_logo_url") && !detailedObj.getString("why_logo_url").equals("")) {
						ImageView img_why_icon = (ImageView) findViewById(R.id.img_why_icon);
						img_why_icon.setTag(Global.getMyJsonString(detailedObj, "why_logo_url"));
						imageLoader.displayImage(Global.getMyJsonString(detailedObj, "why_logo_url"),	img_why_icon, MainApp.optionsSmall);
					} 
					
					// The happy-hour line is visible only when the record has a non-empty
					// Happy_Hours value.
					if (detailedObj.has("Happy_Hours") && !detailedObj.getString("Happy_Hours").equals("") ) {
						txt_why_happyhour.setText(Global.getMyJsonString(detailedObj, "Happy_Hours"));
						txt_why_happyhour.setVisibility(View.VISIBLE);
					} else txt_why_happyhour.setVisibility(View.GONE);
				} catch (Exception e2) { e2.printStackTrace(); }

				//when

				try{
					// The When row appears only for a non-empty open_hours value, shown both in
					// the summary and in the expanded panel; otherwise the whole row is removed.
					if (detailedObj.has("open_hours") && !detailedObj.getString("open_hours").equals("")) {
						rel_when.setVisibility(View.VISIBLE);
						txt_when.setText("When");
						txt_when_ans.setText(Global.getMyJsonString(detailedObj, "open_hours"));
						txt_when_hide.setText(Global.getMyJsonString(detailedObj, "open_hours"));
					} else {
						rel_when.setVisibility(View.GONE);
					}

				}catch (Exception e2) { e2.printStackTrace(); }


				//what
				txt_what_ans.setText(Global.getMyJsonString(detailedObj, "Category"));
				// The credit-card line is hidden when the record has no Accepted_credit_cards
				// value.
				if(!"".equals(Global.getMyJsonString(detailedObj, "Accepted_credit_cards"))) {
				
				txt_what_hide1_cards.setText("Accepts credit cards : "+Global.getMyJsonString(detailedObj, "Accepted_credit_cards"));
				} else {
					txt_what_hide1_cards.setVisibility(View.GONE);
				}

				setPrice(Global.getMyJsonString(detailedObj, "Price_Range"));	    	
				setRating(Global.getMyJsonString(detailedObj, "Ratings"));


				final String webSiteText = Global.getMyJsonString(detailedObj, "website");
				// A website value of ten characters or fewer is treated as absent. Otherwise the
				// link is underlined, opens in DivumWebView, and a "website" click is reported as
				// soon as the link is shown.
				if(webSiteText.length()>10)
				{
					Utils.execute(new SubmitAds(Mcw_Master_Id, Global.appId, getDeviceId_2(), "website", TrendingDetails.this, ADD_TYPE));
					((TextView)findViewById(R.id.txt_what_hide1_staticsite)).setText("Website");

					TextView link = (TextView)findViewById(R.id.txt_what_hide1_site);
					link.setText(Html.fromHtml("<u>"+webSiteText+"</u>"));

					link.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(TrendingDetails.this,DivumWebView.class);
							Bundle bundle = new Bundle();
							bundle.putString("url", webSiteText);
							bundle.putString("heading", "");
							intent.putExtras(bundle);
							startActivityForResult(intent, 100);
						}
					});
				}
				
				((TextView)findViewById(R.id.txt_what_hide1_phone)).setText("Phone: "+Global.getMyJsonString(detailedObj, "Phone"));

				// Direction and share setup use this record's coordinates and favourite flag, so
				// they run only after a successful load.
				initDirectionMap(Global.getMyJsonString(detailedObj, "Latitude"), Global.getMyJsonString(detailedObj, "Longitude"));
				initShare(detailedObj);

				String str=Global.getMyJsonString(detailedObj, "favourite_flag");
				if(str.equalsIgnoreCase("Y"))
				{	

				}

				((Button)findViewById(R.id.btn_what_hide1_rating)).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Rating needs a signed-in user, so the tap does nothing while userid is
						// empty.
						if(userid.length()>0)
							showRatingDialog();
					}
				});
				// The screen view is tracked only after every field above has been filled without
				// an exception.
				gaTrack(Global.getGATag(TrendingDetails.this, "Trending", "ListView", "Article",null,false,false),"","","");
				logEvent("VenueDetails");

			}
			catch (Exception e) {
				e.printStackTrace();

			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Downloads the venue's review summaries and appends up to four cards to the Why panel, in the
	 * order perks, foursquare, mcw_tips, city_search. Each card is built in its own try, so a
	 * missing source is skipped without affecting the others. A null response makes each block
	 * fail and adds nothing.
	 */
	class ReviewProvider extends AsyncTask<Void, Void, JSONObject>
	{		
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			Log.e(TAG,"review loading");
			super.onPreExecute();
			pd=new ProgressDialog(TrendingDetails.this);
			pd.setMessage("Loading...");
			pd.show();
		}

		@Override
		protected JSONObject doInBackground(Void... arg0) {
			JSONObject obj=null;
			String reviewUrl = "http://api.venueguide.example/v2/glacier/places/placeswhydetails?&api_key=YOUR_API_KEY&mcw_id="+Mcw_Master_Id;

			Log.e(TAG,"url->"+reviewUrl);
			try
			{
				BaseParser b= new BaseParser(reviewUrl,TrendingDetails.this);
				obj=b.getJsonObject();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			return obj;
		}

		@Override
		protected void onPostExecute(JSONObject jObj) {
			try{
				pd.dismiss();
			}catch (Exception e){
				e.printStackTrace();
			}
			try
			{
				LinearLayout whyLayout=(LinearLayout)findViewById(R.id.lay_why_hide1);
				ImageLoader imageLoader=ImageLoader.getInstance();
				try
				{
					// The perks card appears only when content.item has an "mcwperks" object;
					// tapping it opens MCWPerks with the perks_widgetclick_image value as its URL.
					if(jObj.getJSONObject("content").getJSONObject("item").has("mcwperks"))
						{
							Utils.log("we have mcwperks");
							ViewHolder holderAd = new ViewHolder();
							LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							final View viAd = inflater.inflate(R.layout.review_item, null);		

							final JSONObject itemObjAd=jObj.getJSONObject("content").getJSONObject("item").getJSONObject("mcwperks");

							holderAd.details=(TextView)viAd.findViewById(R.id.txt_details);
							holderAd.count=(TextView)viAd.findViewById(R.id.txt_count);
							holderAd.logo=(ImageView) viAd.findViewById(R.id.img_logo);

							holderAd.userFace=(ImageView)viAd.findViewById(R.id.img_user);

							holderAd.details.setText(Global.getMyJsonString(itemObjAd, "review_text"));

							try
							{
								holderAd.logo.setTag(Global.getMyJsonString(itemObjAd, "source_logo"));
								
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							
							holderAd.userFace.setTag(Global.getMyJsonString(itemObjAd, "deal_image"));
							try
							{
								imageLoader.displayImage(Global.getMyJsonString(itemObjAd, "source_logo"), holderAd.logo, MainApp.optionsSmall);
							}

							catch (Exception e)
							{
								e.printStackTrace();
							}
							
							imageLoader.displayImage(Global.getMyJsonString(itemObjAd, "deal_image"), holderAd.userFace, MainApp.optionsSmall);
							viAd.setOnClickListener(new OnClickListener()
							{								
								@Override
								public void onClick(View v)
								{
									Intent i = new Intent();
									i.setClass(getApplicationContext(), MCWPerks.class);
									Bundle bundle = new Bundle();
									bundle.putString("URL", Global.getMyJsonString(itemObjAd, "perks_widgetclick_image"));
									i.putExtras(bundle);
									startActivity(i);
								}
							});
							whyLayout.addView(viAd);

						}

					
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				
				try
				{
					// Each source card shows the review text, a hit count in brackets and two
					// images, and opens ReviewListPage for that source when tapped.
					if(jObj.getJSONObject("content").has("item"))
					{
						JSONObject itemObj=jObj.getJSONObject("content").getJSONObject("item");

						JSONObject foursquare;
						ViewHolder holder=new ViewHolder();
						ViewHolder holder1=new ViewHolder();
						LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

						//foursquare
						try {
							final View vi = inflater.inflate(R.layout.review_item, null);
							holder.details=(TextView)vi.findViewById(R.id.txt_details);
							holder.count=(TextView)vi.findViewById(R.id.txt_count);
							holder.logo=(ImageView) vi.findViewById(R.id.img_logo);
							holder.userFace=(ImageView)vi.findViewById(R.id.img_user);

							// getJSONObject throws when "foursquare" is missing; the view is then
							// never added, because addView comes last in this block.
							foursquare=itemObj.getJSONObject("foursquare");
							holder.details.setText(Global.getMyJsonString(foursquare, "review_text"));
							holder.count.setText("["+Global.getMyJsonString(foursquare, "total_hits")+" Tips]");
							try
							{
								holder.logo.setTag(Global.getMyJsonString(foursquare, "source_logo"));
								
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							
							holder.userFace.setTag(Global.getMyJsonString(foursquare, "user_profile_pic"));
							try
							{
								imageLoader.displayImage(Global.getMyJsonString(foursquare, "source_logo"), holder.logo, MainApp.optionsSmall);
							}

							catch (Exception e)
							{
								e.printStackTrace();
							}
							
							imageLoader.displayImage(Global.getMyJsonString(foursquare, "user_profile_pic"), holder.userFace, MainApp.optionsSmall);
							vi.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									Intent intent = new Intent();
									intent.setClass(getApplicationContext(), ReviewListPage.class);
									Bundle b= new Bundle();
									b.putString("type", "Foursquare");
									b.putString("Mcw_Master_Id", Mcw_Master_Id);
									b.putString("title", "FOURSQUARE");
									try
									{
										b.putString("img", Global.getMyJsonString(foursquare, "source_logo"));
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
									intent.putExtras(b);
									startActivity(intent);
									gaScreenTaging("VenueDetails_Why_Review");
								}});
							whyLayout.addView(vi);
						} catch (Exception e) {
							e.printStackTrace();
						}

						//mcwtips & city search
						try {
							View vi = inflater.inflate(R.layout.review_item, null);
							holder1.details=(TextView)vi.findViewById(R.id.txt_details);
							holder1.count=(TextView)vi.findViewById(R.id.txt_count);
							holder1.logo=(ImageView) vi.findViewById(R.id.img_logo);
							holder1.userFace=(ImageView)vi.findViewById(R.id.img_user);
							final JSONObject mcw_tips=itemObj.getJSONObject("mcw_tips");
							holder1.details.setText(Global.getMyJsonString(mcw_tips, "review_text"));
							// The count is shown as "[N Reviews***]", for example "[12
							// Reviews***]" for total_hits 12.
							holder1.count.setText("["+Global.getMyJsonString(mcw_tips, "total_hits")+" Reviews***]");
							holder1.logo.setTag(Global.getMyJsonString(mcw_tips, "logo_url"));
							holder1.userFace.setTag(Global.getMyJsonString(mcw_tips, "user_profile_pic"));

							imageLoader.displayImage(Global.getMyJsonString(mcw_tips, "logo_url"), holder1.logo, MainApp.optionsSmall);
							imageLoader.displayImage(Global.getMyJsonString(mcw_tips, "user_profile_pic"), holder1.userFace, MainApp.optionsSmall);
							vi.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									Intent intent = new Intent();
									intent.setClass(getApplicationContext(), ReviewListPage.class);
									Bundle b= new Bundle();
									b.putString("type", "mcw_tips");
									b.putString("Mcw_Master_Id", Mcw_Master_Id);
									b.putString("title", "MCW TIPS");
									b.putString("img", Global.getMyJsonString(mcw_tips, "logo_url"));
									intent.putExtras(b);
									startActivity(intent);
									gaScreenTaging("VenueDetails_Why_Review");
								}});
							whyLayout.addView(vi);
						} catch (Exception e) {
							Utils.log("error:"+e);
						}

						try {
							View vi = inflater.inflate(R.layout.review_item, null);
							// holder1 is reused for the city_search card; this does not disturb
							// the mcw_tips card, whose views were already added and whose listener
							// holds only its own JSON object.
							holder1.details=(TextView)vi.findViewById(R.id.txt_details);
							holder1.count=(TextView)vi.findViewById(R.id.txt_count);
							holder1.logo=(ImageView) vi.findViewById(R.id.img_logo);

							holder1.userFace=(ImageView)vi.findViewById(R.id.img_user);

							final JSONObject city_search=itemObj.getJSONObject("city_search");
							holder1.details.setText(Global.getMyJsonString(city_search, "review_text"));
							holder1.count.setText("["+Global.getMyJsonString(city_search, "total_hits")+" Reviews***]");				
							try
							{
								holder1.logo.setTag(Global.getMyJsonString(city_search, "source_logo"));
								
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							
							try
							{
								imageLoader.displayImage(Global.getMyJsonString(city_search, "source_logo"), holder1.logo, MainApp.optionsSmall);
							}

							catch (Exception e)
							{
								e.printStackTrace();
							}
							
							holder1.userFace.setTag(Global.getMyJsonString(city_search, "user_profile_pic"));

							imageLoader.displayImage(Global.getMyJsonString(city_search, "user_profile_pic"), holder1.userFace, MainApp.optionsSmall);

							vi.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									Intent intent = new Intent();
									intent.setClass(getApplicationContext(), ReviewListPage.class);
									Bundle b= new Bundle();
									b.putString("type", "Citysearch");
									b.putString("Mcw_Master_Id", Mcw_Master_Id);
									b.putString("title", "MCW TIPS");
									try
									{
										b.putString("img", Global.getMyJsonString(city_search, "source_logo"));
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
									intent.putExtras(b);
									startActivity(intent);
									gaScreenTaging("VenueDetails_Why_Review");
								}});
							whyLayout.addView(vi);
						} catch (Exception e) {
							Utils.log("error:"+e);
						}
					}
					

				}

				catch (Exception e)
				{
					Utils.log("error:"+e);
				}

			}catch(Exception e)
			{
				Utils.log("error:"+e);
			}
			super.onPostExecute(jObj);
		}

		/**
		 * Holds the four views of one review_item card while it is filled.
		 */
		class ViewHolder
		{
			TextView details,count;
			ImageView logo;
			ImageView userFace;
		}

	} 

	/**
	 * Posts one rating and reports the outcome in a toast. params[0] is the JSON request body,
	 * sent URL-encoded as the user_tips query parameter.
	 */
	class RateThis extends AsyncTask<String, Void, JSONObject>
	{
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd=new ProgressDialog(TrendingDetails.this);
			pd.setMessage("Posting rating...");
			pd.show();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject obj=null;

			// Encoding turns the JSON's braces, quotes and spaces into percent escapes so the body
			// fits in a query string.
			String requestParam=URLEncoder.encode(params[0]);
			try
			{
				BaseParser b=new BaseParser("https://api.venueguide.example/v2/glacier/user_mi/user_rating_save.php?&api_key=YOUR_API_KEY"
						+"&user_tips="+requestParam,TrendingDetails.this);
				obj=b.getJsonObject();
			}catch(Exception e)
			{
				e.printStackTrace();
			}

			return obj;
		}

		@Override
		protected void onPostExecute(JSONObject obj) {
			try{
				pd.dismiss();
			}catch (Exception e){
			}			
			try{
				JSONObject action=obj.getJSONObject("response");
				// Only response.status.success equal to "Y" counts as success; a null response, a
				// missing key or any other value shows "Rating failed.".
				if(action.has("status") && action.getJSONObject("status").has("success") && action.getJSONObject("status").getString("success").equals("Y")){
					ShowToast("Rated successfully.");
				}else{
					ShowToast("Rating failed.");
				}						
			}catch (Exception e) {
				e.printStackTrace();
				ShowToast("Rating failed.");
			}

			super.onPostExecute(obj);
		}

	}

	private void showRatingDialog(){
		View RatingView = LayoutInflater.from(this).inflate(R.layout.alert_rating, null);
		final RatingBar r= (RatingBar) RatingView.findViewById(R.id.custom_ratingbar);

		// ratingAlert is one builder that is reused for every rating tap. Each call replaces its view
		// and buttons before showing it.
		ratingAlert.setView(RatingView);
		ratingAlert.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int button) {
				// The float rating becomes text such as "3.5", which is placed unquoted as a JSON
				// number in the request body.
				String dataString=r.getRating()+"";
				rateThis(dataString);
			}
		});

		ratingAlert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int button) {
				dialog.dismiss();
			}
		});

		ratingAlert.setTitle("Rate this");
		ratingAlert.show();
	}

	/**
	 * Builds the rating request body: one Action with the user, access token, venue id, device and
	 * app details, city, an empty tips_message, and rating_score. Values are joined into the
	 * string as they are, without escaping, so a quote inside any of them would change the JSON.
	 */
	private void rateThis(String dataString) {
		String paramString="{\"Actions\": {\"Action\": [{\"UserId\": \""+userid+"\",\"AccessToken\": \""+token+"\",\"mcw_master_id\": \""+Mcw_Master_Id+"\",\"DeviceType\": \""+Global.deviceType+"\",\"tips_message\": \"\",\"AppVersion\": \""+Global.appVersion+"\",\"DeviceId\": \""+deviceId+"\",\"AppName\": \""+Global.appName+"\",\"city\": \""+Global.cityStringNormal+"\",\"venue_category\": \"Ads\",\"Format\": \"json\",\"rating_score\": "+dataString+"}]}}";
		Utils.execute(new RateThis(), paramString);		
	}

	String favFlag="N";
	
	/**
	 * Only stores the venue's favourite_flag in favFlag; the flag is read from the record passed
	 * in, not from the field of the same name.
	 */
	private void initShare(JSONObject detailedObj)
	{		
		 favFlag = Global.getMyJsonString(detailedObj, "favourite_flag");
	}

}
