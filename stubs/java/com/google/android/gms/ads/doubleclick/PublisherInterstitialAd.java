// Stand-in for Google Play services' full-screen ad (com.google.android.gms.ads.doubleclick.PublisherInterstitialAd).
// No ad is served: loadAd makes the listener hear onAdFailedToLoad on the main looper; show does nothing.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;

public class PublisherInterstitialAd {
    private AdListener adListener;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void show() {
    }

    /**
     * The real ad throws unless the unit id is set, but this one never checks.
     */
    public void loadAd(PublisherAdRequest request) {
        // The listener is read when the failure is delivered, so one set just after loadAd hears it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(PublisherAdView.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
