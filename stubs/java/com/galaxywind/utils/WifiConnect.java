// Stand-in for the device SDK's WifiConnect (the SDK is not served): the SSID of the phone's Wi-Fi.
package com.galaxywind.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiConnect {
    private final WifiManager wifiManager;

    public WifiConnect(Context context) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public String getSSID() {
        return wifiManager.getConnectionInfo().getSSID().replace("\"", "");
    }
}
