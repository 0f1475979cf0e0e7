// Stand-in for the device SDK's LAN device record (the SDK is not served).
package com.galaxywind.wukit.user;

public class KitLanDev {
    public int handle;
    public long dev_sn;
}
