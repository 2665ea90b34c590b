/*
 * Stand-in for Google Mobile Ads, which this build does not ship: the callback an interstitial
 * calls once it is closed.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
