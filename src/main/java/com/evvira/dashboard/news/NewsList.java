/*
 * Shows a pull-to-refresh list of news headlines for the category named in the launching Intent,
 * with banner ads above and inside the list. urlCallingPart builds news_url from the Intent extras
 * and the city fields in Global. GetNewsTask then fetches and parses the JSON off the UI thread,
 * and onPostExecute hands the items, plus a copy with an ad row inserted, to
 * HeadLinesPageAdapterOnline. A new fetch can come from pull-to-refresh, a gallery channel
 * selection, a category picked in CategoryNewsList, onRestart, a reconnect or the "force_offline"
 * local broadcast. Fields such as news_url, obj, falseOffline and the connection flags are shared
 * between these callbacks and the task.
 */
package com.evvira.dashboard.news;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.HeadlinesMessage;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.FontManager;
import com.ixrelor.utility.Utils;
import com.evvira.UsatUtils;
import com.evvira.dashboard.news.adapter.HeadLinesPageAdapterOnline;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsList extends DivumActivity {

	/**
	 * Set true when photos come from the gallery cache and false after a fresh photos download; it
	 * is static, so it outlives this instance.
	 */
	public static boolean galleryInLowConnectivity = false;
	protected String deviceId = "";
	/**
	 * Stays -1 until parseJson reads total_records.
	 */
	private int totalCount = -1;
	private String news_url = "";
	private String news_category = "";
	private String complete_call = "";
	private Button section_list;
	/**
	 * Static copy of the "category_id" extra; 0 means the extra is missing, and onCreate then
	 * finishes.
	 */
	public static int cat_id  ;
	private String AD_UNIT_STANDARD_BANNER_NYDN=" ";
	private PublisherAdView adView;
	private Gallery gallery;
	/**
	 * Request code for the CategoryNewsList launch; onActivityResult only reacts to this code.
	 */
	private int quicknews=2;
	RelativeLayout layout;
	/**
	 * Last parsed response, kept across tasks; a non-photo fetch without network leaves it
	 * unchanged, so the previous response is parsed again.
	 */
	private JSONObject obj;
	private ArrayList<HashMap<String, String>> channels = new ArrayList<HashMap<String, String>>();
	/**
	 * Id of the channel loaded from the gallery; "0" means none yet, which always allows a load.
	 */
	private String channel_id="0";
	/**
	 * Set by the force_offline broadcast and cleared after any successful fetch; while true, a
	 * gallery selection closes the screen instead of loading.
	 */
	private boolean falseOffline = false;
	/**
	 * Gallery position of the last loaded channel; together with firstCateLoad it lets one later
	 * selection jump back to it instead of loading.
	 */
	private int lastPos = 0;
	private boolean firstCateLoad = true;
	/**
	 * Registered for the "force_offline" local broadcast in onCreate and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver foreceOfflineReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Utils.logx("need to load offline from child");
			falseOffline = true;
			list.setPullToRefreshEnabled(false);
			// Metro View and Local only get the flag and the disabled pull-to-refresh; other
			// sections also hide the gallery, and photos refetch while the rest just show a toast.
			if (!getIntent().getExtras().getString("category").equalsIgnoreCase("Metro View") && !getIntent().getExtras().getString("category").equalsIgnoreCase("Local")) {
				gallery.setVisibility(View.GONE);
				if (news_category.equalsIgnoreCase("photos")) {
					GetNewsTask t = new GetNewsTask();
					Utils.execute(t);
				} else {
					Toast.makeText(getApplicationContext(), "Connect to the internet to view this section.", Toast.LENGTH_LONG).show();
				}
			}
			
		}
	};
	private ProgressDialog progressDialog = null;
	/**
	 * These flags make the first connect or disconnect callback, and the first one after onResume,
	 * only clear flags instead of reloading or warning.
	 */
	private boolean firstTimeGotConnection = true;
	private boolean firstTimeLostConnection = true;
	private boolean fromOnResume = false;
	private Typeface ttf;
	private String txt_title;
	private TextView header;
	private Button btn_cancel;
	protected  SharedPreferences MCWPreferanceMain;
	private PullToRefreshListView list;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.headlines_gallery);
		// onRestartcall defaults to true so onRestart reloads; the section button clears it before
		// opening CategoryNewsList, because onActivityResult does that reload.
		MCWPreferanceMain = this.getSharedPreferences("MCW", MODE_PRIVATE);
		Editor editor=MCWPreferanceMain.edit();
		editor.putBoolean("onRestartcall", true);
		editor.commit();
		this.ttf = FontManager.getinstance().getParkBlackFont(this);
		AD_UNIT_STANDARD_BANNER_NYDN = getIntent().getStringExtra("ad_type");
		layout=(RelativeLayout)findViewById(R.id.adcontainer);
		
		list = (PullToRefreshListView)findViewById(R.id.list);
		list.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Without network the spinner is stopped here, since no task will reach
				// onRefreshComplete.
				if (Utils.testNetwork(NewsList.this)) {
					GetNewsTask t = new GetNewsTask();
					Utils.execute(t);
				} else {
					list.onRefreshComplete();
					Toast.makeText(NewsList.this, "No internet connection!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		if (getIntent().getExtras().getString("category").equalsIgnoreCase("Metro View") ||getIntent().getExtras().getString("category").equalsIgnoreCase("Local")) {
		cat_id =getIntent().getIntExtra("category_id", 0); 
		
		}else{
			cat_id = getIntent().getIntExtra("category_id", 0);
		}

		Utils.log("Load cat_id: " + cat_id);
		// finish() does not return early, so the rest of onCreate still runs before the activity
		// closes.
		if (cat_id == 0) {
			Toast.makeText(this, "Error getting news category..", Toast.LENGTH_SHORT).show();
			finish();
		}

		gallery = (Gallery)findViewById(R.id.gallery);
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
				
					// A position beyond the channel list, including any position on an empty list,
					// is ignored.
					if (channels != null && channels.size() > pos) {
						String ads = getIntent().getStringExtra("ad_type");						 
						setAnalytics(true);
						// A new banner is created and added to adcontainer on every selection;
						// once it loads, both ad containers are made visible.
						adView = new PublisherAdView(NewsList.this);
						adView.setAdUnitId(ads);
						adView.setAdSizes(AdSize.BANNER);
						adView.setAdListener(new AdListener() {
							public void onAdLoaded() {
								super.onAdLoaded();
								NewsList.this.findViewById(R.id.adcontainer1).setVisibility(View.VISIBLE);
								NewsList.this.findViewById(R.id.adcontainer).setVisibility(View.VISIBLE);
								
							}

							@Override
							public void onAdLeftApplication() {
								super.onAdLeftApplication();
								gaScreenTaging("Ad_"+getIntent().getStringExtra("category").toUpperCase()+"_ListingPage_DN");
							}
							@Override
							public void onAdFailedToLoad(int errorCode) {
								super.onAdFailedToLoad(errorCode);
							}

						});
						layout.addView(adView);
						adView.loadAd(Utils.createRequest(null));
						
	
						Utils.log(">>>>>>>>>>ads lat lon:" + Global.cityLat +","+Global.cityLon);
					
							// Taken at most once, and only after an earlier load has set lastPos:
							// the gallery is moved back to lastPos and nothing is fetched here.
							if (firstCateLoad && lastPos != 0) {
								firstCateLoad = false;
								gallery.setSelection(lastPos);
							} else {
								lastPos = pos;
								Utils.log("lastPos:" + lastPos);
								if (Utils.testNetwork(NewsList.this) && !falseOffline) {
									
								// Together the comparisons mean: load when nothing is loaded yet
								// or the selected channel id differs from the loaded one. With
								// "12" loaded and "12" selected, it falls through to the log.
								if (Integer.parseInt(channel_id)==0 || Integer.parseInt(channel_id) >Integer.parseInt(channels.get(pos).get("channel_id")) || Integer.parseInt(channel_id)<Integer.parseInt(channels.get(pos).get("channel_id"))) {
									channel_id = channels.get(pos).get("channel_id");
								// channel_name becomes the path segment, and spaces in the city
								// name are sent as %20.
								news_url = "http://api.newsfeed.example/v2/feed/complete_news/"
											+ channels.get(pos).get("channel_name")
											+ "?city_id="
											+ Global.city_id
											+ "&device_primary_id="+deviceId+"&city="+ Global.city_name.replace(" ", "%20").replace(" ", "%20")+"&latitude="+Global.cityLat+"&longitude="+Global.cityLon ;
									Utils.execute(new GetNewsTask());
								} else {
									Utils.log("**** ?? never condition ****");
								}

								} else {
									// Offline, or after force_offline, choosing a channel closes
									// the screen.
									Toast.makeText(NewsList.this,"This feature is available online only!", Toast.LENGTH_SHORT).show();
									finish();
								}
								
							}
						
					}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Toast.makeText(getApplicationContext(), "nothing selected",Toast.LENGTH_SHORT).show();
			}
		});

		deviceId = MCWPreferanceMain.getString("DeviceID", "");
		news_category = getIntent().getStringExtra("url");
		complete_call = 	getIntent().getStringExtra("completeurl");

		this.header = (TextView)findViewById(R.id.header1);
		this.header.setTypeface(this.ttf);
		// "News" maps to "NEWS"; any other category is shown upper-cased, e.g. "Sports" becomes
		// "SPORTS", which setAnalytics then matches ignoring case.
		if (getIntent().getStringExtra("category") != null && getIntent().getStringExtra("category").equalsIgnoreCase("News"))
		
		txt_title = "NEWS";
		else 
		txt_title = getIntent().getStringExtra("category").toUpperCase();
		this.header.setText(txt_title);

		this.section_list = (Button)findViewById(R.id.section_list);
		this.section_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsList.this, CategoryNewsList.class);
				intent.putExtra("Header",  getIntent().getStringExtra("category").toUpperCase());
				// Stops onRestart from reloading when this screen comes back, because
				// onActivityResult reloads with the chosen category.
				MCWPreferanceMain.edit().putBoolean("onRestartcall", false).commit();
				NewsList.this.startActivityForResult(intent, quicknews);
			}
		});

		this.btn_cancel = (Button)findViewById(R.id.btn_cancel);
		this.btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
			// First fetch; it starts before the bottom banner and the broadcast receiver are set
			// up.
			urlCallingPart();
		
		
		Utils.log("AD_UNIT_STANDARD_BANNER_NYDN:" +  AD_UNIT_STANDARD_BANNER_NYDN);
		adView = new PublisherAdView(this);
		// The bottom banner goes into adcontainer1 through UsatUtils. adView holds whichever
		// banner was created last, here or by a gallery selection, and only that one is paused,
		// resumed and destroyed.
		UsatUtils.getInstance().loadAds(this, (RelativeLayout)findViewById(R.id.adcontainer1),AD_UNIT_STANDARD_BANNER_NYDN, adView);

		LocalBroadcastManager.getInstance(this).registerReceiver(foreceOfflineReceiver,new IntentFilter("force_offline"));
		setAnalytics(false);
		
	}
	/**
	 * Picks the screen tag and event from txt_title; detail is "Article" for a gallery selection
	 * and empty for the first view. A title not listed sends nothing.
	 */
	private void setAnalytics(boolean click ){
		String detail="";
		if(click){
			 detail ="Article";
		}
		if (txt_title.equalsIgnoreCase("News")) {
			gaScreenTaging("Dashboard_News_Article_Page");
			
			gaTrack(Global.getGATag(NewsList.this, "News", "ListView", detail, null, false, false), "", "", "");
			
		} else if (txt_title.equalsIgnoreCase("Lower Mainland News")) {
			gaScreenTaging("Dashboard_LowerMainlandNews_Article_Page");
			gaTrack(Global.getGATag(NewsList.this, "All", "ListView", detail, null, false, false), "", "", "");
		} else if (txt_title.equalsIgnoreCase("Sports")) {
			gaScreenTaging("Dashboard_Sports_Page");
			gaTrack(Global.getGATag(NewsList.this, "Sports", "ListView", detail, null, false, false), "", "", "");
		} else if (txt_title.equalsIgnoreCase("Opinion")) {
			gaScreenTaging("Dashboard_Opinion_Page");
			gaTrack(Global.getGATag(NewsList.this, "Opinion", "ListView", detail, null, false, false), "", "", "");
		} else if (txt_title.equalsIgnoreCase("Entertainment")) {
			gaScreenTaging("Dashboard_Entertainment_Page");
			gaTrack(Global.getGATag(NewsList.this, "Entertainment", "ListView", detail, null, false, false), "", "", "");
		} else if (txt_title.equalsIgnoreCase("Living")) {
			gaScreenTaging("Dashboard_Living_Page");
			gaTrack(Global.getGATag(NewsList.this, "Living", "ListView", detail, null, false, false), "", "", "");
		} 
	}
	/**
	 * Builds news_url from news_category and complete_call, then hides the gallery and starts
	 * GetNewsTask when online.
	 */
	private void urlCallingPart() {

		
		try {
			// The photos feed takes no city_id or category segment; every other section uses
			// complete_call as the complete_news path segment.
			if(news_category!=null &&  news_category.equalsIgnoreCase("photos"))
			news_url = "http://api.newsfeed.example/v2/feed/photos?device_primary_id="+deviceId+"&city="+ Global.city_name.replace(" ", "%20") +"&latitude="+Global.cityLat+"&longitude="+Global.cityLon ;
			else
				news_url = "http://api.newsfeed.example/v2/feed/complete_news/"
						+ complete_call
						+ "?city_id="
						+ Global.city_id
						+ "&device_primary_id="+deviceId+"&city="+ Global.city_name.replace(" ", "%20") +"&latitude="+Global.cityLat+"&longitude="+Global.cityLon;
			
		} catch (Exception e1) {
			// If building fails, e.g. on a null city name, news_url keeps its previous value and
			// is still fetched.
			e1.printStackTrace();
		}
		Log.v("mcw",">>>news_url:"+news_url);
		gallery.setVisibility(View.GONE);
		if (Utils.testNetwork(NewsList.this)) {
			GetNewsTask t = new GetNewsTask();
			Utils.execute(t);
		} else {
			Toast.makeText(getApplicationContext(), "Connect to the internet to view this section.", Toast.LENGTH_LONG).show();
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
		if(foreceOfflineReceiver != null)LocalBroadcastManager.getInstance(this).unregisterReceiver(foreceOfflineReceiver);
        if (adView != null) {
            adView.destroy();
        }
        // The adapter keeps its own banner in a static field; it is destroyed and cleared here
        // together with this screen.
        if (HeadLinesPageAdapterOnline.adView != null) {
            HeadLinesPageAdapterOnline.adView.destroy();
            HeadLinesPageAdapterOnline.adView = null;
        }
        super.onDestroy();
    }
	/**
	 * One dialog is reused for every load, with "..." appended, so "Loading" shows as
	 * "Loading...". Errors while showing it are only logged.
	 */
	public void progressShow(String msg) {
		try {
			if(progressDialog  == null) progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(msg + "...");
			progressDialog.setCancelable(true);
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void progressCancel() {
		try {
			if(progressDialog != null) progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs one fetch: onPreExecute shows the dialog, doInBackground downloads or reads the cache
	 * and parses into resultList, and onPostExecute binds the result on the UI thread. Each fetch
	 * uses a new instance.
	 */
	private  class GetNewsTask extends AsyncTask<String, Void, Boolean>{
		private List<HeadlinesMessage> resultList = new ArrayList<HeadlinesMessage>();
		public boolean forceCachePhotos = false;
	
		@Override
		protected void onPreExecute() {
			NewsList.this.progressShow("Loading");
			
			// A fresh list on each run, so rows from an earlier run are not appended to.
			resultList=new ArrayList<HeadlinesMessage>();
		}
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// The photos section skips the network here only when forceCachePhotos is set and
				// a cache exists.
				if(forceCachePhotos && news_category != null && news_category.equalsIgnoreCase("photos") && Utils.existPhotoGalleryCache(NewsList.this)) {
					obj = Utils.loadGalleryCache(NewsList.this);
					galleryInLowConnectivity  = true;
				} else {
					Utils.log("@@@@@@@@@url to call:" + news_url+"&DeviceType="+Global.deviceType+"&device_os="+Global.device_os);
					// Network is checked again because it may have dropped since the task was
					// started.
					if(Utils.testNetwork(NewsList.this)){
						GzipHttpParser parser = new GzipHttpParser(news_url);
						obj = parser.getJsonObject();
						// Successful photos responses are cached, so a later offline visit can
						// show them.
						if(news_category != null && news_category.equalsIgnoreCase("photos") && obj != null) {
							Utils.storeGalleryCache(obj, NewsList.this);
							galleryInLowConnectivity = false;
						}						
					} else {
						if(news_category != null && news_category.equalsIgnoreCase("photos")) {
							obj = Utils.loadGalleryCache(NewsList.this);
							galleryInLowConnectivity = true;
						} 
					}
				}
				// A null obj, e.g. a non-photos section with no earlier response, makes parseJson
				// return false.
				return parseJson(obj);	
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		/**
		 * Accepts the category either under "response" or at the top level, reads total_records,
		 * and turns each "item" element into a HeadlinesMessage in resultList. Returns true once
		 * the loop ends, even for zero items; a null obj or any exception gives false.
		 */
		private boolean parseJson(JSONObject obj) {
			try {
				
				if(obj!=null){
					JSONObject cat;
					if(obj.opt("response")!=null){
						cat = obj.getJSONObject("response").getJSONObject("category");
					}else {
					 cat = obj.getJSONObject("category");
					 }
					totalCount = Integer.parseInt(cat.getString("total_records"));
				if(cat != null){
				JSONArray resp =cat.getJSONArray("item");
				
								
				if(resp != null){
				for(int i =0;i<resp.length();i++){
					JSONObject currentJsonObj = resp.getJSONObject(i);
					HeadlinesMessage msg = new HeadlinesMessage();
					msg.setStory_id(Global.getMyJsonString(currentJsonObj, "story_id"));
					msg.setTarget_id(Global.getMyJsonString(currentJsonObj, "target_id"));
					msg.setTitle(Global.getMyJsonString(currentJsonObj,"title"));
					msg.setAuthor(Global.getMyJsonString(currentJsonObj, "author"));
					msg.setCategory_name(Global.getMyJsonString(currentJsonObj, "category_name"));
					msg.setDomain(Global.getMyJsonString(currentJsonObj, "domain"));
					msg.setDatePublished(Global.getMyJsonString(currentJsonObj, "date_published"));
					msg.setUrl(Global.getMyJsonString(currentJsonObj, "url"));
					msg.setBitleeUrl(Global.getMyJsonString(currentJsonObj, "bitly_url"));
					msg.setShortUrl(Global.getMyJsonString(currentJsonObj, "short_url"));
					msg.setSourceLogo(Global.getMyJsonString(currentJsonObj, "source_logo"));
					msg.setRedirectUrl(Global.getMyJsonString(currentJsonObj, "redirect_url"));
					msg.setSnippet(Global.getMyJsonString(currentJsonObj, "snippet"));
					// The setter is called only for values other than "false"; parseBoolean is
					// true only for "true" in any case, so "1" still sets false.
					if(!Global.getMyJsonString(currentJsonObj, "timestamp").equals("false")){
					msg.setTimeStamp(Boolean.parseBoolean(Global.getMyJsonString(currentJsonObj, "timestamp")));					
					}
					msg.setSource(Global.getMyJsonString(currentJsonObj, "source"));
					msg.setType(Global.getMyJsonString(currentJsonObj, "Type"));
					 // A bad image_count is logged and the item is still added.
					 try {					
						 	msg.setImageCount( Global.getMyJsonString(currentJsonObj, "image_count"));
					} catch (Exception e) {
						e.printStackTrace();
					} 
					msg.setIsNative(Boolean.parseBoolean(Global.getMyJsonString(currentJsonObj, "is_native")));
					// A missing article_description gives an empty string instead of dropping the
					// item.
					try {					
						String desc = currentJsonObj.get("article_description").toString();
					 msg.setArticle_Description(desc);
				} catch (Exception e) {
					e.printStackTrace();
					msg.setArticle_Description("");
				}
					// A top-level image_small is set first; one inside the image array, when
					// present, overrides it.
					if(currentJsonObj.opt("image_small")!=null){
						msg.setImageSmall(Global.getMyJsonString(currentJsonObj, "image_small"));
					}					
					if(currentJsonObj.optJSONArray("image")!=null ){
					JSONArray image_small =currentJsonObj.getJSONArray("image");
				for(int k=0; k< image_small.length();k++){
					JSONObject image_smallObj=image_small.getJSONObject(0);
					msg.setImageAuthor(Global.getMyJsonString(image_smallObj, "image_author"));
					msg.setImageCaption(Global.getMyJsonString(image_smallObj, "image_caption"));
					msg.setImage(Global.getMyJsonString(image_smallObj, "image"));
								
				if(image_smallObj.opt("image_small")!=null){
					msg.setImageSmall(Global.getMyJsonString(image_smallObj, "image_small"));
				}
				}
				}
					resultList.add(msg);
			}
				if(news_category != null && news_category.equalsIgnoreCase("photos")) {
					
				}
				
				return true;
					}
				}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
			
		}
		
		@Override
		protected void onPostExecute(Boolean res){
			// Runs for both results, so pull-to-refresh and the dialog are stopped either way.
			list.onRefreshComplete();
			NewsList.this.progressCancel();
			if (res) {
				// A successful fetch ends the forced offline mode, so gallery selections load
				// again.
				falseOffline = false;
				
				try {
					if (resultList != null && resultList.size() > 0) {
						Utils.log("HEADLINES PAGE ONLINE");
						System.out.println("mmmsizes : "+resultList.size()+" ; "+adAdsInListItems(resultList).size());
						// The adapter gets both the plain items and the list with the ad row from
						// adAdsInListItems.
						HeadLinesPageAdapterOnline adapter=new HeadLinesPageAdapterOnline(NewsList.this,resultList,adAdsInListItems(resultList),AD_UNIT_STANDARD_BANNER_NYDN, txt_title);

						list.setAdapter(adapter);
						// Image loading keeps running during normal scrolls and pauses during
						// flings.
						PauseOnScrollListener pauselistener=new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
						list.setOnScrollListener(pauselistener);
					} else {
						// An empty result clears the list instead of keeping old rows.
						list.setAdapter(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			} else {
				Toast.makeText(getApplicationContext(), "Connect to the internet to view this section.", Toast.LENGTH_LONG).show();
			}
		super.onPostExecute(res);
		}
	}


	/**
	 * Copies the items and inserts one placeholder message, with only its title set, before the
	 * third item when there are more than two. E.g. [a,b,c,d] gives [a,b,ad,c,d]; [a,b] is copied
	 * unchanged; null or empty gives an empty list. The input list is not changed.
	 */
	public List<HeadlinesMessage> adAdsInListItems(List<HeadlinesMessage> itemList){
		List<HeadlinesMessage> returnValue = new ArrayList<HeadlinesMessage>();
		if(itemList ==null || itemList.size()<=0) return returnValue;
		for(int count=0 ; count <itemList.size();++count){
			if(count == 0) {
				//do nothing
			} 
			else if(count == 2 && itemList.size()>2) {
				HeadlinesMessage msg = new HeadlinesMessage();
				msg.setTitle("GlacierInLineAd");
				returnValue.add(msg);
			} 
			returnValue.add(itemList.get(count));
		}
		return returnValue;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; any returned Intent for quicknews reloads.
		if (data != null){
			if(requestCode == quicknews){
			// The chosen category's feed, as urlCallingPart builds it.
			news_category = complete_call = data.getStringExtra("category");
			urlCallingPart();
			}

		}
	}
	@Override
	public void onNetworkDisconnected() {
		// Pull-to-refresh stays off until onNetworkConnected turns it back on.
		list.setPullToRefreshEnabled(false);
		Utils.logx("onNetworkDisconnected");
		Utils.logx("firstTimeLostConnection:" + firstTimeLostConnection);
		Utils.logx("firstTimeGotConnection:" + firstTimeGotConnection);
		Utils.logx("fromOnResume:" + fromOnResume);
		// The toast is left out for the photos section, which can fall back to its cache.
		if(!firstTimeLostConnection && !fromOnResume) {
			if(news_category == null || !news_category.equalsIgnoreCase("photos"))Toast.makeText(this, "You lost internet connection!", Toast.LENGTH_SHORT).show();
		} else {
			if(fromOnResume) fromOnResume = false;
			if(firstTimeLostConnection) firstTimeLostConnection = false;
		}
		super.onNetworkDisconnected();
	}
	@Override
	protected void onResume() {
		// Set before super.onResume, so the next network callback only clears this flag instead of
		// reloading or warning.
		fromOnResume = true;
        if (adView != null) {
            adView.resume();
        }
		Utils.log("news list onResume");
		try {
			// Redraws the visible rows without reloading data; failures are only logged.
			list.getRefreshableView().invalidateViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		Utils.log("ON RESTART"+MCWPreferanceMain.getBoolean("onRestartcall", true));
		// True except right after the section button opened CategoryNewsList; in that case the
		// flag is reset, so the next restart reloads again.
		if(MCWPreferanceMain.getBoolean("onRestartcall", true)){
		urlCallingPart();
		}else{
			Editor editor=MCWPreferanceMain.edit();
			editor.putBoolean("onRestartcall", true);
			editor.commit();
		}
	}
	@Override
	public void onNetworkConnected() {
		Utils.logx("onNetworkConnected");
		Utils.logx("firstTimeLostConnection:" + firstTimeLostConnection);
		Utils.logx("firstTimeGotConnection:" + firstTimeGotConnection);
		Utils.logx("fromOnResume:" + fromOnResume);
		// Only a reconnect after the first callback, and not the first one after resuming, reloads
		// the current news_url.
		if(!firstTimeGotConnection && !fromOnResume) {
			Utils.logx("loading data");
			gallery.setVisibility(View.GONE);
			GetNewsTask t = new GetNewsTask();
			Utils.execute(t);
		} else {
			if(fromOnResume) fromOnResume = false;
			if(firstTimeGotConnection) firstTimeGotConnection = false;
		}
		list.setPullToRefreshEnabled(true);
		super.onNetworkConnected();
	}
}
