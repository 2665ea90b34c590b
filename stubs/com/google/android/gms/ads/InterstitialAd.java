/*
 * Stand-in for Google Mobile Ads, which this build does not ship: loadAd makes the interstitial
 * ready at once; show() uses it up and calls the listener's onAdClosed() at once, as if the ad
 * had been seen and closed.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private boolean loaded;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
        // The real library loads asynchronously; isLoaded stays false until an ad arrives.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void show() {
        loaded = false;
        adListener.onAdClosed();
    }
}
