/*
 * Shows a photo gallery in a ViewPager: a background task downloads JSON items from the intent's
 * "url" extra while a 320x460 ad loads alongside it. The ad callbacks and the task's completion
 * can each install the pager adapter, but each one does so only if the other has already produced
 * its part, so whichever finishes last normally installs it. Parsed items go into public static
 * lists for code outside this class to read. A static self-reference lets other classes close the
 * gallery or advance it. A page listener tracks the last two positions so ad pages can be skipped
 * in the direction of travel.
 */
package com.evvira.dashboard.news;

import android.app.ProgressDialog;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.nonui.Global;
import com.ixrelor.nonui.HeadlinesMessage;
import com.ixrelor.utility.Utils;
import com.evvira.dashboard.news.adapter.NewsPhotoGalleryAdapter;
import com.evvira.dashboard.news.model.ImageGalleryData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoGallery extends FragmentActivity  {
	/**
	 * Set in onCreate and used by close() and goToNext(); it is null until the first onCreate.
	 */
	private static PhotoGallery me;
	private ViewPager viewPager;
	/**
	 * Replaced with a new list in onPreExecute on each load, so any old reference held elsewhere
	 * will not see the new items.
	 */
	public static List<HeadlinesMessage> resultList = new ArrayList<HeadlinesMessage>();
	private String url = "" ;
	protected ProgressDialog progressDialog;
	/**
	 * Becomes true once the ad has either loaded or failed; adOk then records which of the two
	 * happened and is passed to the adapter.
	 */
	boolean adResponse= false;
	boolean adOk=false;
	
	/**
	 * Holds each item's image_url in the same order as resultList.
	 */
	public static ArrayList<String> urlList = new ArrayList<String>();


	private PublisherAdView adView;

	
	
	// ~~~~~~~~ ON RESUME ------------------
		@Override
		protected void onResume() {
			super.onResume();
			// Forwards the activity's resume and pause to the ad view created in getAd.
			if(adView != null)
				adView.resume();
		}
		
		// ~~~~~~~~ ON PAUSE ------------------
		@Override
		protected void onPause() {
			super.onPause();
			if(adView != null)
				adView.pause();
		}	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.photo_flipper);
		Log.e("====Photo Gallery===", "dfdsfsdf");
		
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		

		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				Utils.log("onPageSelected:" + position);
				Utils.logLine();
				Utils.log("lastPageNr:" + lastPageNr);
				Utils.log("his page:" + position);
				Utils.logLine();
				
				NewsPhotoGalleryAdapter adapter = (NewsPhotoGalleryAdapter) viewPager.getAdapter();
				NewsPhotoGalleryAdapter.HeadlinesMessageData hData = adapter.getElemNr(position);
				// skip over ad pages in the direction the user is moving
				if(hData.isAd && lastAdSkip){
					
					// If the user moved from page 2 to an ad at page 3, nextView jumps on to page
					// 4. If the position did not change, the page from two steps back decides the
					// direction instead.
					if(lastPageNr < position){
						nextView();
					}
					else
					if(lastPageNr > position){
						prevView();
					}
					else
					if(lastLastPageNr < position){
						nextView();						
					}
					else
						prevView();						
					
				}
				// The history shifts by one so the next selection can compare against both earlier
				// pages.
				lastLastPageNr= lastPageNr;
				lastPageNr = position;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});

		me = this;
		
		// Requires extras carrying "url"; the item guid is later cut from this string.
		url =  getIntent().getExtras().getString( "url") ;
		//fill top ad
		getAd();

		// Starts after the ad request, so the ad and the data load run at the same time.
		Utils.execute(new DataProviderTask());
		// The heading is stored statically on the fragment class rather than passed to each
		// fragment.
		ImagePhotoFragment.title  = getIntent().getStringExtra("heading");

		
	}

	private void getAd(){
		adView =new PublisherAdView(this);
		adView.setAdSizes(new com.google.android.gms.ads.AdSize(320,460));
		adView.setAdUnitId(Global.getAdTag(PhotoGallery.this, "cityguide", "Slides", null, null, true,false));
		adView.setAdListener(new AdListener() {
			
			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				adResponse = true;
				adOk=false;
				// When no results exist yet, the adapter is left to onPostExecute, which checks
				// adResponse.
				if(PhotoGallery.resultList.size()>0){
					viewPager.setAdapter(new NewsPhotoGalleryAdapter(getSupportFragmentManager(), PhotoGallery.this.adView,adOk));
				}
			}
			
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adResponse = true;
				adOk=true;
				if(PhotoGallery.resultList.size()>0){
					viewPager.setAdapter(new NewsPhotoGalleryAdapter(getSupportFragmentManager(),PhotoGallery.this.adView,adOk));
				}
				
			}
		});
		Location locX =new Location("");
		locX.setLatitude(Double.parseDouble( Global.cityLat));
		locX.setLongitude(Double.parseDouble( Global.cityLon));
		locX.setAccuracy(100);		
		// The ad request is targeted by the intent's "target_id" extra.
		adView.loadAd(Utils.createRequest(getIntent().getExtras().getString( "target_id")));
		
		Utils.log(">>>>>>>>>>ads lat lon:" + Global.cityLat + "," + Global.cityLon);
	}
	
	/**
	 * Any exception from showing the dialog is swallowed, so a failure here never stops the load.
	 */
	public void ProgressShow(String msg) {
		try{
			progressDialog = ProgressDialog.show(this, "", msg +"...");
		}
		catch(Exception ex){
			
		}
	}

	/**
	 * Swallows the exception thrown when no dialog was shown or it is already gone.
	 */
	public void ProgressCancel() {
		try
		{
			progressDialog.dismiss();
		}
		catch(Exception exa)
		{
			
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity but still passes the key on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			System.gc();
			PhotoGallery.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		System.gc();
		// The ad view is destroyed before the superclass tears the activity down.
		if(adView !=null){
			adView.destroy();
		}
		super.onDestroy();
	}
	
	class DataProviderTask extends AsyncTask<Void, Void, Void> {

		private boolean error = false;

		protected void onPreExecute() {
			PhotoGallery.this.ProgressShow("Loading");
			super.onPreExecute();
			// The lists are reset on the UI thread before doInBackground fills them.
			resultList = new ArrayList<HeadlinesMessage>();
			
			urlList = new ArrayList<String>();


		}

		@Override
		protected Void doInBackground(Void... params) {
			
			try {
				GzipHttpParser parser = new GzipHttpParser(url);

				JSONObject js = parser.getJsonObject();
				
				JSONArray item_array = js.getJSONObject("category").getJSONArray("item");
				
				int len = item_array.length();
				
				// For a url ending "?id=abc" the guid is "abc". If the url has no '=', lastIndexOf
				// returns -1 and the whole url is used.
				String guid = url.substring(url.lastIndexOf("=") + 1, url.length());
				Utils.logx("guid:" + guid);
				Utils.log("creating new item");
				for(int i = 0;  i < len; i++) {
					JSONObject currentJsonObj = item_array.getJSONObject(i);
					
					HeadlinesMessage msg = new HeadlinesMessage();
					
					msg.setStory_id(Global.getMyJsonString(currentJsonObj,"story_id"));
					msg.setTitle(Global.getMyJsonString(currentJsonObj,"title"));
					msg.setAuthor(Global.getMyJsonString(currentJsonObj,"author"));
					msg.setCategory_name(Global.getMyJsonString(currentJsonObj,"category_name"));
					msg.setDatePublished(Global.getMyJsonString(currentJsonObj,"date_published"));
					msg.setShortUrl(Global.getMyJsonString(currentJsonObj,"image_url"));
					msg.setSourceLogo(Global.getMyJsonString(currentJsonObj,"source_logo"));
					msg.setRedirectUrl(Global.getMyJsonString(currentJsonObj,"redirect_url"));
					msg.setSnippet(Global.getMyJsonString(currentJsonObj,"snippet"));
					// parseBoolean returns true only for "true" in any case; any other value,
					// including an empty string, gives false.
					msg.setTimeStamp(Boolean.parseBoolean(Global.getMyJsonString(currentJsonObj,"timestamp")));
					msg.setSource(Global.getMyJsonString(currentJsonObj,"source"));
					msg.setIsNative(Boolean.parseBoolean(Global.getMyJsonString(currentJsonObj,"is_native")));
					msg.setType(Global.getMyJsonString(currentJsonObj,"Type"));
					
					urlList.add(Global.getMyJsonString(currentJsonObj,"image_url"));

					
					ImageGalleryData img = new ImageGalleryData();
					img.setGuid(guid);
					
					img.setStory_id(Global.getMyJsonString(currentJsonObj,"story_id"));
					img.setTitle(Global.getMyJsonString(currentJsonObj,"title"));
					img.setAuthor(Global.getMyJsonString(currentJsonObj,"author"));
					img.setCategory_name(Global.getMyJsonString(currentJsonObj,"category_name"));
					img.setDate_published(Global.getMyJsonString(currentJsonObj,"date_published"));
					img.setImage_url(Global.getMyJsonString(currentJsonObj,"image_url"));
					img.setSource_logo(Global.getMyJsonString(currentJsonObj,"source_logo"));
					img.setRedirect_url(Global.getMyJsonString(currentJsonObj,"redirect_url"));
					img.setSnippet(Global.getMyJsonString(currentJsonObj,"snippet"));
					img.setTimestamp(Boolean.parseBoolean(Global.getMyJsonString(currentJsonObj,"timestamp")));
					img.setSource(Global.getMyJsonString(currentJsonObj,"source"));
					img.setIs_native(Boolean.parseBoolean(Global.getMyJsonString(currentJsonObj,"is_native")));
					img.setType(Global.getMyJsonString(currentJsonObj,"Type"));				
					
					img.log();		
					resultList.add(msg);
				}
				
			} catch (Exception ex) {
				// Any parse or network failure stops the loop, and items added before it stay in
				// resultList.
				error = true;
			}

			return null;
		}

		protected void onPostExecute(Void unused) {
			try{
				PhotoGallery.this.ProgressCancel();
			}
			catch(Exception m){
				
			}
			if (error) {
				int extStorageAvailable = Utils.getAvailableExternalMemorySize();
				int intStorageAvailable = Utils.getAvailableInternalMemorySize();
				// A negative size is treated as unknown and skipped. Low external memory is
				// reported first, then low internal memory, and otherwise the offline message is
				// shown.
				if (extStorageAvailable > -1 && extStorageAvailable < 10) {
					Toast.makeText(PhotoGallery.this, "Error loading photos, you have low external memory..", Toast.LENGTH_SHORT).show();
				} else if (intStorageAvailable > -1 && intStorageAvailable < 10) {
					Toast.makeText(PhotoGallery.this, "Error loading photos, you have low internal memory..", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(PhotoGallery.this, "Only gallery images previously opened while online are available to view in Subway Mode.", Toast.LENGTH_SHORT).show();
				}
				PhotoGallery.this.finish();
			} else if (resultList.size() == 0) {
				Toast.makeText(PhotoGallery.this, "No photos..", Toast.LENGTH_SHORT).show();
				PhotoGallery.this.finish();
			} else {
				// If the ad has not answered yet, its callback installs the adapter later.
				if(adResponse){
				viewPager.setAdapter(new NewsPhotoGalleryAdapter(getSupportFragmentManager(), PhotoGallery.this.adView,adOk));
				}
			}
		}

	}
	
	/**
	 * Calling this or goToNext before any gallery has been created throws, because me is still
	 * null.
	 */
	public static void close() {
		me.finish();
	}
	
	public static void goToNext(){
		me.nextView();
	}
	
	public void nextView() {
		try {
		// The pager clamps the index to its page range, so on the last page this does nothing.
		int nextPos = viewPager.getCurrentItem() + 1;
		viewPager.setCurrentItem(nextPos);
		
		} catch(Exception ex) {
			
		}
	}
	
	public void prevView() {
		try {
		int prevPos = viewPager.getCurrentItem() - 1;
		viewPager.setCurrentItem(prevPos);
		
		} catch(Exception ex) {
			
		}
		
	}
	
	/**
	 * Unlike nextView and prevView, this has no catch, so an exception from the pager reaches the
	 * caller.
	 */
	public void goTo(int pos) {
		
			Utils.log("goTo :" + pos);
			viewPager.setCurrentItem(pos);
		
	}
	/**
	 * Static, so one setting applies to every gallery instance; ad pages are skipped only while it
	 * is true.
	 */
	public static boolean lastAdSkip=false;
	/**
	 * Both start at 0, matching the pager's first page before any selection.
	 */
	public int lastPageNr=0;
	public int lastLastPageNr=0;
}
