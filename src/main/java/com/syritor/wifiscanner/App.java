/*
 * Records the application as a static singleton and initialises the ad manager with a key built
 * from manifest metadata. It then registers two weighted ad platform configs and lazily hands out
 * one shared history database helper. onCreate must run before getDbHelper is called, because the
 * helper is built from the stored instance.
 */
package com.syritor.wifiscanner;

import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.syritor.wifiscanner.db.HistoryDatabaseHelper;
import com.syritor.wifiscanner.ui.LoadActivity;
import com.smartad.smtadlibrary.AdManager;
import com.smartad.smtadlibrary.config.AdConfig;
import com.smartad.smtadlibrary.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class App extends MultiDexApplication {


    /**
     * Set in onCreate and read elsewhere as the application Context, for example by getDbHelper
     * and the toast helpers, so it is null until the application has been created.
     */
    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;


        // Reads a channel entry from manifest metadata, with null as the default. When it is
        // present, the key becomes key@channel, so channel "x" gives "<key>@x"; otherwise the bare
        // key is used.
        String adId = AppUtils.getMetaData(this, "UMENG_CHANNEL",
                null);
        if (!TextUtils.isEmpty(adId))
            adId = "YOUR_SMARTAD_APP_KEY" + "@" + adId;
        else
            adId = "YOUR_SMARTAD_APP_KEY";
        // The load screen activity class is passed to the ad manager with the key, and
        // loadAdConfig runs only after this init call.
        AdManager.init(this, adId, LoadActivity.class);
        loadAdConfig();
    }

    /**
     * Builds one config per platform and hands the list to AdManager. Each id group is a JSON
     * array serialised to a string, so three ids become a string like ["a","b","c"]. An exception
     * is printed and setAdConfigs is then never reached.
     */
    private void loadAdConfig() {
        try {
            List<AdConfig> adConfigs = new ArrayList<>();
            AdConfig fbConfig = new AdConfig();
            fbConfig.setAppId("YOUR_FB_APP_ID");
            fbConfig.setPlatform("fb");
            // Relative weight of 15 here, against 10 for the second config.
            fbConfig.setWeight(15);
            JSONArray fbNativeIds = new JSONArray();
            fbNativeIds.put("YOUR_FB_PLACEMENT_ID_1");
            fbNativeIds.put("YOUR_FB_PLACEMENT_ID_2");
            fbNativeIds.put("YOUR_FB_PLACEMENT_ID_3");
            fbConfig.setNativeIds(fbNativeIds.toString());

            JSONArray fbInterstitialIds = new JSONArray();
            fbInterstitialIds.put("YOUR_FB_PLACEMENT_ID_4");
            fbInterstitialIds.put("YOUR_FB_PLACEMENT_ID_5");
            fbInterstitialIds.put("YOUR_FB_PLACEMENT_ID_6");
            fbConfig.setInterstitialIds(fbInterstitialIds.toString());


            JSONArray fbBannerIds = new JSONArray();
            fbBannerIds.put("YOUR_FB_PLACEMENT_ID_7");
            fbBannerIds.put("YOUR_FB_PLACEMENT_ID_8");
            fbBannerIds.put("YOUR_FB_PLACEMENT_ID_9");
            fbConfig.setBannerIds(fbBannerIds.toString());


            JSONArray fbRewardedIds = new JSONArray();
            fbRewardedIds.put("YOUR_FB_PLACEMENT_ID_10");
            fbRewardedIds.put("YOUR_FB_PLACEMENT_ID_11");
            fbConfig.setRewardedIds(fbRewardedIds.toString());


            adConfigs.add(fbConfig);

            AdConfig admobConfig = new AdConfig();
            admobConfig.setAppId("YOUR_ADMOB_APP_ID");
            admobConfig.setPlatform("admob");
            admobConfig.setWeight(10);
            JSONArray admobNativeIds = new JSONArray();
            admobNativeIds.put("YOUR_ADMOB_UNIT_ID_1");
            admobNativeIds.put("YOUR_ADMOB_UNIT_ID_2");
            admobNativeIds.put("YOUR_ADMOB_UNIT_ID_3");
            admobConfig.setNativeIds(admobNativeIds.toString());
            admobConfig.setInterstitialIds(admobConfig.getInterstitialIds());

            JSONArray admobBannerIds = new JSONArray();
            admobBannerIds.put("YOUR_ADMOB_UNIT_ID_4");
            admobBannerIds.put("YOUR_ADMOB_UNIT_ID_5");
            admobBannerIds.put("YOUR_ADMOB_UNIT_ID_6");
            admobConfig.setBannerIds(admobBannerIds.toString());

            adConfigs.add(admobConfig);


            // Configs are registered in list order, this one first and the other second.
            AdManager.setAdConfigs(adConfigs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Created on the first getDbHelper call and reused afterwards; it is guarded by lock.
     */
    static HistoryDatabaseHelper dbHelper;
    static final Object lock = new Object();

    /**
     * Synchronising on lock stops two threads calling at once from each building a helper. After
     * the first call, every caller gets the same instance.
     */
    public static HistoryDatabaseHelper getDbHelper() {
        synchronized (lock) {
            if (dbHelper == null)
                dbHelper = new HistoryDatabaseHelper(instance);
            return dbHelper;
        }
    }
}
