/*
 * Checks the result screen opened with a text under "bundle_params". It shows and saves the text
 * once, offers one action that matches the text's kind, and copies, shares, opens history and
 * closes. It opens links and web searches, and it joins the Wi-Fi network that a WIFI: code
 * describes. It reports through a connectivity receiver until the wanted network is the connected
 * one.
 */
package com.syritor.wifiscanner.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.syritor.wifiscanner.AppConfig;
import com.syritor.wifiscanner.R;
import com.syritor.wifiscanner.util.HistoryDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SRActivityTest {

    @Before
    public void setUp() {
        // The app keeps one database helper for the process, and so across tests.
        HistoryDao.deleteHistory(null);
    }

    /**
     * Builds and sets up a new screen on each call, so every call shows the same text again and
     * gives another chance to save it.
     */
    private static SRActivity open(String content) {
        SRActivity activity = Robolectric.buildActivity(SRActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SRActivity.class).putExtra("bundle_params", content)).setup().get();
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    @Test
    public void showsAndSavesTextOnce() {
        SRActivity activity = open("some text");
        assertEquals("some text", ((TextView) activity.findViewById(R.id.content)).getText().toString());
        // Opening the same text a second time keeps one record; a different text adds a second
        // record.
        open("some text");
        assertEquals(1, HistoryDao.queryHistory(-1, -1).size());
        open("other text");
        assertEquals(2, HistoryDao.queryHistory(-1, -1).size());
    }

    @Test
    public void showsOneActionForTheKindOfText() {
        // A URL shows open_link, a WIFI: code shows connect, and other text shows search; the two
        // actions not chosen are GONE, not just hidden.
        assertOnlyAction(open("https://example.com/a"), R.id.open_link);
        assertOnlyAction(open("WIFI:T:WPA;S:Home;P:secret;;"), R.id.connect);
        assertOnlyAction(open("plain words"), R.id.search);
    }

    private static void assertOnlyAction(SRActivity activity, int shown) {
        for (int id : new int[]{R.id.open_link, R.id.connect, R.id.search}) {
            assertEquals(id == shown ? View.VISIBLE : View.GONE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void openLinkAddsScheme() {
        SRActivity activity = open("example.com");
        activity.findViewById(R.id.open_link).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.com", view.getDataString());
    }

    @Test
    public void searchOpensSearchUrl() throws Exception {
        // The space and the "&" are encoded, giving "two+words%26more", so the "&" cannot start a
        // new parameter in SEARCH_URL.
        SRActivity activity = open("two words&more");
        activity.findViewById(R.id.search).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(String.format(AppConfig.SEARCH_URL, URLEncoder.encode("two words&more", "UTF-8")), view.getDataString());
    }

    @Test
    public void copyShareHistoryAndPrevious() {
        SRActivity activity = open("plain words");
        // Copy puts the whole text on the clipboard as the first item of the primary clip and
        // confirms with a toast.
        activity.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("plain words", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.content_has_copy_to_cliboard), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.share).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("plain words", send.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.history).performClick();
        assertEquals(HistoryListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.previous).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void connectJoinsWifiAndToldWhenConnected() {
        SRActivity activity = open("WIFI:T:WPA;S:Home;P:secret;;");
        WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts off so the test can see that connecting turns it on.
        wifiManager.setWifiEnabled(false);
        activity.findViewById(R.id.connect).performClick();
        // Joining leaves the code whole for copy.
        activity.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("WIFI:T:WPA;S:Home;P:secret;;", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertTrue(wifiManager.isWifiEnabled());
        WifiConfiguration added = wifiManager.getConfiguredNetworks().get(0);
        // The configuration holds the network name and key in double quotes, the form
        // WifiConfiguration uses for text values.
        assertEquals("\"Home\"", added.SSID);
        assertEquals("\"secret\"", added.preSharedKey);
        assertTrue(shadowOf(wifiManager).isNetworkEnabled(added.networkId));
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Joining registers a receiver for connectivity changes.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(change));

        // The test sets the SSID of this WifiInfo directly, and setConnectionInfo makes the
        // manager report it.
        WifiInfo info = ShadowWifiInfo.newInstance();
        // While connected to some other network, the receiver reports that it is still connecting.
        shadowOf(info).setSSID("Other");
        shadowOf(wifiManager).setConnectionInfo(info);
        activity.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.wifi_connecting), ShadowToast.getTextOfLatestToast());

        // Once the connected name matches, the toast names the network and the receiver is
        // unregistered, so later changes are ignored.
        shadowOf(info).setSSID("Home");
        activity.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.connected_wifi_name, info.getSSID()), ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(change));
    }
}
