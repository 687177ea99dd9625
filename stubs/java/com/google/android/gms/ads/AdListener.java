// Stand-in for Google Play services' ad listener (com.google.android.gms.ads.AdListener).
// Subclasses override what they need; the defaults do nothing.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }
}
