/*
 * Result screen for one decoded string received as bundle_params. onCreate stores it with
 * HistoryDao and, when saveHistory returns true, sends a search request with type=1. It then shows
 * the text and reveals one of open link, connect or search, depending on whether the text is a
 * URL, a Wi-Fi code or neither. connectWifi parses the WIFI: fields, asks WifiHelper to enable
 * Wi-Fi and join, and registers wifiReceiver, which waits for a connectivity change naming the
 * target SSID and then unregisters itself. wifiReceiverRegistered tracks the registration so
 * onDestroy unregisters only when needed.
 */
package com.syritor.wifiscanner.ui;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.syritor.wifiscanner.AppConfig;
import com.syritor.wifiscanner.R;
import com.syritor.wifiscanner.util.HistoryDao;
import com.syritor.wifiscanner.util.Utils;
import com.syritor.wifiscanner.util.WifiHelper;
import com.smartad.smtadlibrary.net.HttpClient;
import com.smartad.smtadlibrary.net.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 扫描结果界面
 */
public class SRActivity extends BaseActivity {

    String content;
    WifiHelper wifiConnector;
    /**
     * Set from the S: field by connectWifi and matched by wifiReceiver against the current SSID.
     */
    String targetSsid;
    boolean wifiReceiverRegistered;

    IntentFilter wifiFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

    BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                WifiInfo wifiInfo = wifiConnector.getWifiInfo();
                if (NetworkUtils.isConnected(context) && wifiInfo != null
                        && wifiInfo.getSSID().contains(targetSsid)) {
                    Utils.showToast(getString(R.string.connected_wifi_name, wifiInfo.getSSID()));
                    // The receiver unregisters itself once connected and clears the flag, so
                    // onDestroy does not unregister a second time, which would throw.
                    unregisterReceiver(wifiReceiver);
                    wifiReceiverRegistered = false;
                } else {
                    // Every connectivity change before the target is reached shows this toast, so
                    // several may appear while Wi-Fi switches.
                    Utils.showToastRes(R.string.wifi_connecting);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = getIntent().getStringExtra("bundle_params");
        if (HistoryDao.saveHistory(content)) {
            // The search request runs only when saveHistory returns true, and the URL-encoded
            // content is the format argument of SEARCH_URL with &type=1 appended. A null listener
            // is passed.
            HttpClient.getInstance().request(String.format(AppConfig.SEARCH_URL + "&type=1", encodeQuery(content)), new Object(), null);
        }
        setContentView(R.layout.activity_scan_result);
        ((TextView) findViewById(R.id.content)).setText(content);
        findViewById(R.id.previous).setOnClickListener(this);
        findViewById(R.id.copy).setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);
        findViewById(R.id.open_link).setOnClickListener(this);
        findViewById(R.id.connect).setOnClickListener(this);
        findViewById(R.id.copy).setVisibility(View.VISIBLE);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.history).setOnClickListener(this);

        // The checks run in this order, so text that passes isUrl never shows connect, even if it
        // is also a Wi-Fi code.
        if (Utils.isUrl(content)) {
            findViewById(R.id.open_link).setVisibility(View.VISIBLE);
        } else if (Utils.isWifiQrCode(content)) {
            findViewById(R.id.connect).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.search).setVisibility(View.VISIBLE);
        }

        bannerAd = findViewById(R.id.smt_ad);
        bannerAd.loadAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wifiReceiverRegistered) {
            unregisterReceiver(wifiReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.previous:
                finish();
                break;
            case R.id.open_link:
                openLink(content);
                break;
            case R.id.search:
                // Search uses the same SEARCH_URL format without &type=1.
                openLink(String.format(AppConfig.SEARCH_URL, encodeQuery(content)));
                break;
            case R.id.copy:
                copyToClipboard();
                break;
            case R.id.share:
                shareText();
                break;
            case R.id.connect:
                connectWifi();
                break;
            case R.id.history:
                startActivity(new Intent(context, HistoryListActivity.class));
                break;
            default:
                break;
        }
    }

    private final void connectWifi() {
        try {
            if (TextUtils.isEmpty(content)) {
                return;
            }
            if (!content.startsWith("WIFI:")) {
                return;
            }
            // Parses the text after "WIFI:" and leaves content, which copy and share also use, whole.
            String[] params = content.substring(5).split(";");
            String pwd = null;
            String authentication = null;
            // Reset before parsing, so an SSID from an earlier tap is not reused when this content
            // has no S: field.
            targetSsid = null;
            for (String param : params) {
                if (param.startsWith("T:")) {
                    authentication = param.substring(2);
                } else if (param.startsWith("P:")) {
                    pwd = param.substring(2);
                } else if (param.startsWith("S:")) {
                    targetSsid = param.substring(2);
                }
            }
            // Without an SSID nothing is connected and no receiver is registered, while a missing
            // T: or P: field just leaves that argument null.
            if (TextUtils.isEmpty(targetSsid)) {
                return;
            }
            if (wifiConnector == null) {
                wifiConnector = new WifiHelper(context);
            }
            wifiConnector.enableWifi();
            wifiConnector.connect(targetSsid, pwd, authentication);
            registerReceiver(wifiReceiver, wifiFilter);
            wifiReceiverRegistered = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final void shareText() {
        try {
            AnalyticsAgent.onEvent(context,"share_code");
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, content);
            intent.setType("text/plain");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for null input, and returns the raw value if UTF-8 is unsupported. Spaces
     * become + and reserved characters are percent-escaped, so a b&c becomes a+b%26c.
     */
    private static String encodeQuery(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private final void copyToClipboard() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has no label and copies the full original content, Wi-Fi codes included.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, content));
        Utils.showToastRes(R.string.content_has_copy_to_cliboard);
    }

    private final void openLink(String content) {
        try {
            if (!(content.startsWith("http://") || content.startsWith("https://"))) {
                content = "http://" + content;
            }
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(Color.parseColor("#ec6941"));
            builder.setShowTitle(true);
            builder.build().launchUrl(context, Uri.parse(content));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
