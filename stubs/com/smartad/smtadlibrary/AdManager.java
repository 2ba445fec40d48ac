package com.smartad.smtadlibrary;

import android.content.Context;

import com.smartad.smtadlibrary.config.AdConfig;

import java.util.List;

/**
 * Stand-in for the ad SDK's entry point, which no registry serves. It keeps what the app hands it
 * and loads no ads.
 */
public class AdManager {

    public static Context context;
    public static String appKey;
    public static Class<?> splashClass;
    public static List<AdConfig> adConfigs;

    public static void init(Context context, String appKey, Class<?> splashClass) {
        AdManager.context = context;
        AdManager.appKey = appKey;
        AdManager.splashClass = splashClass;
    }

    public static void setAdConfigs(List<AdConfig> adConfigs) {
        AdManager.adConfigs = adConfigs;
    }
}
