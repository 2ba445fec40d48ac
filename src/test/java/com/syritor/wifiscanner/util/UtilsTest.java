/*
 * Pins the rules of Utils.isUrl and Utils.isWifiQrCode on fixed inputs.
 */
package com.syritor.wifiscanner.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void urlAndWifiCodeRules() {
        assertTrue(Utils.isUrl("http://example.org"));
        assertTrue(Utils.isUrl("https://example.org"));
        // A bare host counts as a URL for example.com but not for example.org, so without a scheme
        // the check depends on the ending, not just on the host form.
        assertTrue(Utils.isUrl("example.com"));
        assertFalse(Utils.isUrl("example.org"));
        assertFalse(Utils.isUrl(""));

        assertTrue(Utils.isWifiQrCode("WIFI:T:WPA;S:Home;P:secret;;"));
        assertTrue(Utils.isWifiQrCode("WIFI:S:Open;;"));
        // A Wi-Fi code needs both the WIFI: prefix and an S: field; type and password alone are
        // not enough. Null gives false instead of throwing.
        assertFalse(Utils.isWifiQrCode("WIFI:T:WPA;P:secret;;"));
        assertFalse(Utils.isWifiQrCode("S:Home;"));
        assertFalse(Utils.isWifiQrCode(null));
    }
}
