/*
 * Wraps WifiManager to switch Wi-Fi on, read the current connection and connect to a network by
 * SSID. connect finds any saved configuration with the same quoted SSID and removes that network.
 * It then rebuilds the configuration as open, WPA or WEP from the password and type, and adds,
 * saves and enables it. The constructor always tries to enable Wi-Fi.
 */
package com.syritor.wifiscanner.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class WifiHelper {

    private WifiManager wifiManager;

    /**
     * Turns Wi-Fi on as a side effect. setWifiEnabled is asynchronous, so the radio may still be
     * starting when this returns.
     */
    public WifiHelper(Context context) {
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        enableWifi();
    }


    public void enableWifi() {
        if (!this.wifiManager.isWifiEnabled()) {
            this.wifiManager.setWifiEnabled(true);
        }
    }

    public WifiInfo getWifiInfo() {
        return this.wifiManager.getConnectionInfo();
    }


    /**
     * Returns the network id from addNetwork, which is -1 when the system rejects the
     * configuration. Passing true to enableNetwork also disables the other configured networks.
     */
    public int connect(String SSID, String password, String type) {

        // A saved entry is removed and re-added below rather than updated in place.
        WifiConfiguration configuration = findConfiguration(SSID);

        if (configuration == null) {
            configuration = new WifiConfiguration();
        } else {
            wifiManager.removeNetwork(configuration.networkId);
        }
        // Clears every bitset and key so that a reused config keeps none of its old settings.
        configuration.allowedAuthAlgorithms.clear();
        configuration.allowedGroupCiphers.clear();
        configuration.allowedKeyManagement.clear();
        configuration.allowedPairwiseCiphers.clear();
        configuration.allowedProtocols.clear();
        configuration.preSharedKey = null;
        Arrays.fill(configuration.wepKeys, null);

        // WifiConfiguration expects an ASCII SSID wrapped in double quotes, so home becomes
        // "home".
        configuration.SSID = '\"' + SSID + '\"';
        // An empty or null password gives an open network, whatever the type says.
        if (TextUtils.isEmpty(password)) {
            configuration.wepKeys[0] = "\"\"";
            configuration.wepTxKeyIndex = 0;
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            // type must be non-null, because a switch on a null String throws
            // NullPointerException. Any value other than WPA or WEP adds no security settings and
            // leaves every bitset empty.
            switch (type) {
                case "WPA":
                    try {
                        // The WPA passphrase is quoted as ASCII and set with TKIP and CCMP
                        // ciphers, PSK key management and the RSN protocol.
                        configuration.preSharedKey = "\"" + password + "\"";
                        configuration.status = WifiConfiguration.Status.ENABLED;
                        configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                        configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                        configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                        configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                        configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                        configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                        configuration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "WEP":
                    try {
                        // The WEP key goes in slot 0, quoted as ASCII text. Open and shared
                        // authentication are both allowed, and slot 0 is used for sending.
                        configuration.wepKeys[0] = "\"" + password + "\"";
                        configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                        configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                        configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                        configuration.wepTxKeyIndex = 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        final int nId = wifiManager.addNetwork(configuration);
        // The added network is persisted before it is enabled.
        wifiManager.saveConfiguration();
        wifiManager.enableNetwork(nId, true);
        return nId;
    }

    /**
     * Compares the stored quoted SSID exactly and case-sensitively, returning the first match or
     * null.
     */
    public WifiConfiguration findConfiguration(String SSID) {
        // The list is null while Wi-Fi is off or still turning on.
        List<WifiConfiguration> networks = wifiManager.getConfiguredNetworks();
        if (networks == null) {
            return null;
        }
        for (WifiConfiguration w : networks) {
            if (w.SSID == null)
                continue;
            if (w.SSID.equals("\"" + SSID + "\"")) {
                return w;
            }
        }
        return null;
    }
}
