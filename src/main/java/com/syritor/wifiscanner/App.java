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

/**
 * Application subclass. Its onCreate runs before any activity, so static helpers such as Utils
 * toasts and getDbHelper depend on instance being set here.
 */
public class App extends MultiDexApplication {


    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be assigned before anything reads App.instance, since getDbHelper builds the
        // database helper from it.
        instance = this;


        // When the channel metadata is present, it is appended after "@" to the ad key. A missing
        // or empty value leaves the key bare.
        String adId = AppUtils.getMetaData(this, "UMENG_CHANNEL",
                null);
        if (!TextUtils.isEmpty(adId))
            adId = "YOUR_SMARTAD_APP_KEY" + "@" + adId;
        else
            adId = "YOUR_SMARTAD_APP_KEY";
        AdManager.init(this, adId, LoadActivity.class);
        loadAdConfig();
    }

    /**
     * Builds one config per ad platform, with relative weights of 15 and 10. Any exception is
     * printed and setAdConfigs is skipped.
     */
    private void loadAdConfig() {
        try {
            List<AdConfig> lis = new ArrayList<>();
            AdConfig adConfig = new AdConfig();
            adConfig.setAppId("YOUR_FB_APP_ID");
            adConfig.setPlatform("fb");
            adConfig.setWeight(15);
            JSONArray array = new JSONArray();
            array.put("YOUR_FB_PLACEMENT_ID_1");
            array.put("YOUR_FB_PLACEMENT_ID_2");
            array.put("YOUR_FB_PLACEMENT_ID_3");
            // Each id list is stored as a JSON array string, for example ["a","b"].
            adConfig.setNativeIds(array.toString());

            JSONArray arrayI = new JSONArray();
            arrayI.put("YOUR_FB_PLACEMENT_ID_4");
            arrayI.put("YOUR_FB_PLACEMENT_ID_5");
            arrayI.put("YOUR_FB_PLACEMENT_ID_6");
            adConfig.setInterstitialIds(arrayI.toString());


            JSONArray arrayB = new JSONArray();
            arrayB.put("YOUR_FB_PLACEMENT_ID_7");
            arrayB.put("YOUR_FB_PLACEMENT_ID_8");
            arrayB.put("YOUR_FB_PLACEMENT_ID_9");
            adConfig.setBannerIds(arrayB.toString());


            JSONArray arrayC = new JSONArray();
            arrayC.put("YOUR_FB_PLACEMENT_ID_10");
            arrayC.put("YOUR_FB_PLACEMENT_ID_11");
            adConfig.setRewardedIds(arrayC.toString());


            lis.add(adConfig);

            AdConfig adConfig2 = new AdConfig();
            adConfig2.setAppId("YOUR_ADMOB_APP_ID");
            adConfig2.setPlatform("admob");
            adConfig2.setWeight(10);
            JSONArray array3 = new JSONArray();
            array3.put("YOUR_ADMOB_UNIT_ID_1");
            array3.put("YOUR_ADMOB_UNIT_ID_2");
            array3.put("YOUR_ADMOB_UNIT_ID_3");
            adConfig2.setNativeIds(array3.toString());
            adConfig2.setInterstitialIds(adConfig2.getInterstitialIds());

            JSONArray arrayI2 = new JSONArray();
            arrayI2.put("YOUR_ADMOB_UNIT_ID_4");
            arrayI2.put("YOUR_ADMOB_UNIT_ID_5");
            arrayI2.put("YOUR_ADMOB_UNIT_ID_6");
            adConfig2.setBannerIds(arrayI2.toString());

            lis.add(adConfig2);


            AdManager.setAdConfigs(lis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    static HistoryDatabaseHelper dbHelper;
    static final Object lock = new Object();

    /**
     * Lazily creates one shared helper. The lock stops two threads from each building a helper.
     * Requires onCreate to have set instance first.
     */
    public static HistoryDatabaseHelper getDbHelper() {
        synchronized (lock) {
            if (dbHelper == null)
                dbHelper = new HistoryDatabaseHelper(instance);
            return dbHelper;
        }
    }
}
