/*
 * Stand-in for the Facebook Audience Network (com.facebook.ads) ad SDK: no ad server exists here, so a load never fills and nothing is shown.
 */
package com.facebook.ads;

public interface InterstitialAdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
