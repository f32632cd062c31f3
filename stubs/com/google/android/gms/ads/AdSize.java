// Stand-in for the ad service's banner size: the stand-in AdView takes it and ignores it.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    /**
     * The width is ignored here, unlike the library, which sizes the banner from it.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
