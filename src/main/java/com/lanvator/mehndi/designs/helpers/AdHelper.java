/*
 * Creates a banner AdView for the given activity, places it in a RelativeLayout under one
 * positioning rule and starts loading it.
 */
package com.lanvator.mehndi.designs.helpers;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Places a banner ad in a screen's layout.
 */
public class AdHelper {
    private final Activity activity;

    public AdHelper(Activity activity) {
        this.activity = activity;
    }

    // rule is a RelativeLayout rule, such as RelativeLayout.CENTER_HORIZONTAL.
    public void getBannerAd(RelativeLayout layout, int rule) {
        AdView adView = new AdView(activity);
        // The unit id comes from Constants.
        adView.setAdUnitId(Constants.getAdBanner());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The banner sizes to its content and the rule only places it; for example,
        // CENTER_HORIZONTAL centres it across the layout's width.
        params.addRule(rule);
        layout.addView(adView, params);
        // Loading starts only once the view is in the layout.
        adView.loadAd(new AdRequest.Builder().build());
    }
}
