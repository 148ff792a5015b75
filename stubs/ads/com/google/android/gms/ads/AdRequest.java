/*
 * Stand-in for the Google Mobile Ads (com.google.android.gms.ads) ad SDK: no ad server exists here, so a load never fills and nothing is shown.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
