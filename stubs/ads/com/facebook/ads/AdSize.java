/*
 * Stand-in for the Facebook Audience Network (com.facebook.ads) ad SDK: no ad server exists here, so a load never fills and nothing is shown.
 */
package com.facebook.ads;

public class AdSize {
    /**
     * No width or height here, unlike the SDK's 320 by 50 banner size.
     */
    public static final AdSize BANNER_320_50 = new AdSize();
}
