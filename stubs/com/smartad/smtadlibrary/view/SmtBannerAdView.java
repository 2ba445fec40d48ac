package com.smartad.smtadlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner: an empty view that shows no ads.
 */
public class SmtBannerAdView extends View {

    public SmtBannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd() {
    }

    public void refreshAd() {
    }
}
