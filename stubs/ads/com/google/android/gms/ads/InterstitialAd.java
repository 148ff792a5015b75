/*
 * Stand-in for the Google Mobile Ads (com.google.android.gms.ads) ad SDK: no ad server exists here, so a load never fills and nothing is shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * The listener is dropped, so onAdLoaded never fires, unlike the SDK once an ad loads.
     */
    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
