package com.smartad.smtadlibrary.view;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad SDK's full-screen ad: it shows nothing and only logs.
 */
public class InterstitialAdView {

    public InterstitialAdView(Context context, boolean autoClose) {
    }

    public void show() {
        Log.d("InterstitialAdView", "show");
    }

    public void destroy() {
    }
}
