/*
 * Reads the SSID of the current Wi-Fi connection.
 */
package com.obsatra.clean.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiUtils {

    /**
     * The SSID of the Wi-Fi network the device is on, as WifiManager reports it, or null.
     */
    public static String getCurrentSsid(Context context) {
        // The system service is taken from the application context, not from the caller's context.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // The SSID is returned exactly as WifiInfo gives it, without removing the quotes around a
        // UTF-8 name.
        return info == null ? null : info.getSSID();
    }
}
