/*
 * Stand-in for the Facebook Audience Network (com.facebook.ads) ad SDK: no ad server exists here, so a load never fills and nothing is shown.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * An empty view where the banner would be.
 */
public class AdView extends View implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Does nothing here, whereas the SDK's loadAd requests a banner over the network.
     */
    public void loadAd() {
    }

    public void destroy() {
    }
}
