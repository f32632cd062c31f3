// Stand-in for the ad service's banner view: the ad service is not served here, so this view only
// fills its strip with a plain grey and loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void destroy() {
    }
}
