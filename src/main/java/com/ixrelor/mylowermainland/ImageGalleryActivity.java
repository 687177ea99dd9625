/*
 * Shows a swipeable gallery of the image URLs passed in the urls extra, with one ad view handed to
 * the pager adapter. onCreate stores the URLs in the static imageUrls and starts loadAds. The
 * gallery is built only from the ad listener, after the ad either loads or fails, so the pager
 * stays empty until then. The lifecycle callbacks forward resume, pause and destroy to the ad view
 * while it exists.
 */
package com.ixrelor.mylowermainland;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ixrelor.mylowermainland.adapter.ImageGalleryFragmentAdapter;
import com.ixrelor.mylowermainland.fragment.TransitionalAdsFragment;
import com.ixrelor.nonui.Global;
import com.ixrelor.utility.Utils;

import java.util.ArrayList;

public class ImageGalleryActivity extends FragmentActivity {

	public static boolean isFullScreen = false;
	private ViewPager viewpager;
	private ProgressDialog progressDialog;
	int pos = 0;
	/**
	 * Static, so it keeps the URLs of the last gallery opened; each onCreate overwrites it.
	 */
	public static ArrayList<String> imageUrls = new ArrayList<String>();
	private PublisherAdView adView=null;
	
	@Override
	protected void onResume() {
		super.onResume();
		if(adView!=null)adView.resume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(adView!=null)adView.pause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(adView!=null)adView.destroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_gallery_activity_layout);
		// Reset on every open, because the static flag would otherwise keep the previous gallery's
		// value.
		isFullScreen = false;
		viewpager = (ViewPager) findViewById(R.id.vegasgalleryviepager);
		imageUrls = getIntent().getExtras().getStringArrayList("urls");
		loadAds();
	}
	
	private void loadGallery() {
		// An empty or absent URL list closes the screen with a message.
		if(imageUrls!=null&&imageUrls.size()>0)
		{
			// adView is null here when the ad failed, so in that case the adapter gets null.
			ImageGalleryFragmentAdapter galleryAdapter = new ImageGalleryFragmentAdapter(
					getSupportFragmentManager(), imageUrls, adView);
			viewpager.setAdapter(galleryAdapter);
			viewpager.setOffscreenPageLimit(0);
			viewpager.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Records the page shown when a touch starts, for TransitionalAdsFragment to
					// compare; returning false leaves swipe handling to the pager.
					TransitionalAdsFragment.old_page_position = viewpager
							.getCurrentItem();
					return false;
				}
			});
		}
		else
		{
			Toast.makeText(this, "No images found.", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	public void ProgressShow(String msg) {
		try {
			progressDialog = ProgressDialog.show(this, "", msg
					+ "...");
			progressDialog.setCancelable(true);
			// Cancelling the dialog also closes the activity.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					try {
						progressDialog.dismiss();
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void ProgressCancel() {
		// If ProgressShow never ran, progressDialog is null and the resulting exception is caught.
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void loadAds() {
		
		// A fixed 320 by 416 custom size is the only size requested.
		AdSize customAdSize = new AdSize(320, 416);
    	adView = new PublisherAdView(this);
    	
    	adView.setAdSizes(customAdSize);
    	adView.setAdUnitId(Global.getAdTag(ImageGalleryActivity.this,"cityguide", "Properties", null, null));
    	adView.setAdListener(new AdListener() {
    		@Override
    		public void onAdLoaded() {
    			super.onAdLoaded();
    			loadGallery();
    		}
    		@Override
    		public void onAdFailedToLoad(int errorCode) {
    			super.onAdFailedToLoad(errorCode);
    			// Dropping the failed view stops the lifecycle methods from forwarding to it and
    			// leaves the gallery without an ad.
    			adView = null;
    			loadGallery();
    		}
		});
    	
    	adView.loadAd(Utils.createRequest(null));
	}
}
