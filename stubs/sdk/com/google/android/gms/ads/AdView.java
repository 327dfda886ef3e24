// Stand-in for Google Mobile Ads' banner view, which no registry here serves: an empty view that
// never shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    // No ad is fetched or shown.
    public void loadAd(AdRequest request) {
    }
}
