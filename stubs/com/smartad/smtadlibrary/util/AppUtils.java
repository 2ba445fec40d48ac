package com.smartad.smtadlibrary.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

/**
 * Stand-in for the ad SDK's app helpers, doing their work with Android's own API.
 */
public class AppUtils {

    /**
     * Reads a value from the application's meta-data, or gives the fallback when it is missing.
     */
    public static String getMetaData(Context context, String name, String fallback) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.containsKey(name)) {
                return String.valueOf(info.metaData.get(name));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return fallback;
    }

    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
