package com.smartad.smtadlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad SDK's remove-ads entry. Nothing can be bought here, so it always answers as
 * for a user who has not paid: the entry stays shown.
 */
public class NoAdView extends View {

    public NoAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refresh() {
        setVisibility(VISIBLE);
    }
}
