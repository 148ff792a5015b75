/*
 * Stand-in for the Facebook Audience Network (com.facebook.ads) ad SDK: no ad server exists here, so a load never fills and nothing is shown.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    /**
     * The listener is dropped, so no callback ever fires, unlike the SDK, which reports onAdLoaded
     * or onError.
     */
    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
    }
}
