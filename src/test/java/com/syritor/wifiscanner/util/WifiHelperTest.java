/*
 * Tests WifiHelper.connect against Robolectric's shadow WifiManager. Each call returns a network
 * id, and the test reads the saved WifiConfiguration back through the shadow. The checks cover
 * SSID and key quoting for WEP and WPA, the open case and its enabling, replacement of a network
 * with the same SSID, and a platform whose list of configured networks is still null.
 */
package com.syritor.wifiscanner.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WifiHelperTest {

    /**
     * Both fields are rebuilt in setUp before every test.
     */
    WifiManager wifiManager;
    WifiHelper helper;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        helper = new WifiHelper(context);
    }

    @Test
    public void wepKeyIsQuoted() {
        // An ASCII WEP key such as the five-character abcde is kept in slot 0 wrapped in double
        // quotes; a key without quotes would be read as hex.
        int id = helper.connect("Cafe", "abcde", "WEP");
        WifiConfiguration config = shadowOf(wifiManager).getWifiConfiguration(id);
        assertEquals("\"abcde\"", config.wepKeys[0]);
        // For WEP, shared-key authentication is allowed and key management is NONE, since WEP has
        // no separate key management scheme.
        assertTrue(config.allowedAuthAlgorithms.get(WifiConfiguration.AuthAlgorithm.SHARED));
        assertTrue(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
    }

    @Test
    public void noPasswordGivesOpenNetwork() {
        // A null password together with a null type gives an open network.
        int id = helper.connect("Open", null, null);
        WifiConfiguration config = shadowOf(wifiManager).getWifiConfiguration(id);
        assertEquals("\"Open\"", config.SSID);
        assertNull(config.preSharedKey);
        assertTrue(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        // connect also enables the network it adds.
        assertTrue(shadowOf(wifiManager).isNetworkEnabled(id));
    }

    /** While Wi-Fi is still turning on, the platform has no list of saved networks yet. */
    @Implements(WifiManager.class)
    public static class WifiTurningOn extends ShadowWifiManager {
        @Implementation
        protected List<WifiConfiguration> getConfiguredNetworks() {
            return null;
        }
    }

    @Test
    @Config(shadows = WifiTurningOn.class)
    public void connectsBeforeSavedNetworksAreKnown() {
        // connect must still add the network when the list of saved networks is null, and the WPA
        // passphrase is stored in quotes.
        int id = helper.connect("Home", "secret", "WPA");
        assertEquals("\"secret\"", shadowOf(wifiManager).getWifiConfiguration(id).preSharedKey);
    }

    @Test
    public void savedNetworkIsReplaced() {
        helper.connect("Home", "old", "WPA");
        int second = helper.connect("Home", "new", "WPA");
        // Connecting to the same SSID twice leaves one saved configuration, and the id from the
        // second call carries the new key.
        assertEquals(1, wifiManager.getConfiguredNetworks().size());
        assertEquals("\"new\"", shadowOf(wifiManager).getWifiConfiguration(second).preSharedKey);
    }
}
