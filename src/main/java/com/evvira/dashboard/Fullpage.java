/*
 * Shows a full-screen interstitial ad whose unit id comes from the "ad_type" extra, and it is
 * entered with a slide transition.
 */
package com.evvira.dashboard;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.ixrelor.mylowermainland.R;
import com.ixrelor.utility.DivumActivity;
import com.ixrelor.utility.Utils;

public class Fullpage extends DivumActivity {
	String AD_UNIT_STANDARD_BANNER_NYDN = " ";

	private PublisherInterstitialAd interstitial;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.fullpagead);

		interstitial = new PublisherInterstitialAd(this);

		// getExtras() is null when no extras were sent, and that would throw here during onCreate.
		interstitial.setAdUnitId(getIntent().getExtras().getString("ad_type"));

		PublisherAdRequest adRequest = Utils.createRequest(null);
		interstitial.loadAd(adRequest);
		// The ad is shown once it has loaded.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				Log.d("OK", "Received ad");
				interstitial.show();
			}
		});
		// Replaces the default entry animation with the slide_in and slide_out animations.
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

	}

}
