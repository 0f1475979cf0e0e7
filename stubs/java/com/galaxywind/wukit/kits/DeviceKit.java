// Stand-in for the device SDK's kit (the SDK is not served). It is no device and sends nothing: it keeps the
// devices that a run or test places on a pretend LAN, so that the scan screen's smart config, probe, LAN list
// and adding by serial number and password run through the app's own code.
package com.galaxywind.wukit.kits;

import android.os.Handler;
import android.os.Looper;

import com.galaxywind.wukit.user.KitLanDev;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class DeviceKit {
    private static final int EVENT_CONFIG_OK = 1000001, EVENT_CONFIG_FAILED = 1000002;
    public static final long CONFIG_DELAY_MS = 2000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Long, String> passwords = new LinkedHashMap<>();
    private final Set<Long> onLan = new LinkedHashSet<>();
    private final ArrayList<KitLanDev> lanDevs = new ArrayList<>();
    private final ArrayList<Registration> registrations = new ArrayList<>();
    private int nextHandle = 1;
    private Runnable smartConfig;

    private record Registration(int from, int to, WukitEventHandler handler) {
    }

    /** Places a device: waiting for smart config, or already on the LAN where a probe finds it. */
    public void placeDevice(long sn, String password, boolean joinedLan) {
        passwords.put(sn, password);
        if (joinedLan)
            onLan.add(sn);
    }

    public void registerEvent(int from, int to, int flags, WukitEventHandler handler) {
        registrations.add(new Registration(from, to, handler));
    }

    public void unRegisterEvent(WukitEventHandler handler) {
        registrations.removeIf(r -> r.handler() == handler);
    }

    /** With a device waiting, it joins the LAN after a short delay (event 1000001); else 1000002 when the seconds run out. */
    public void startSmartConfig(String ssid, String password, int flags, int seconds) {
        stopSmartConfig();
        Long waiting = passwords.keySet().stream().filter(sn -> !onLan.contains(sn)).findFirst().orElse(null);
        smartConfig = () -> {
            smartConfig = null;
            if (waiting == null) {
                deliver(EVENT_CONFIG_FAILED, 0);
            } else {
                onLan.add(waiting);
                deliver(EVENT_CONFIG_OK, list(waiting).handle);
            }
        };
        mainHandler.postDelayed(smartConfig, waiting == null ? seconds * 1000L : CONFIG_DELAY_MS);
    }

    public void stopSmartConfig() {
        if (smartConfig != null)
            mainHandler.removeCallbacks(smartConfig);
        smartConfig = null;
    }

    public ArrayList<KitLanDev> getLanDevInfo() {
        return new ArrayList<>(lanDevs);
    }

    public void startProbe() {
        for (long sn : onLan)
            list(sn);
    }

    /** The device's handle when a LAN device has that serial number and password, else -1. */
    public int addDev(String sn, String password) {
        for (KitLanDev dev : lanDevs)
            if (String.valueOf(dev.dev_sn).equals(sn) && passwords.get(dev.dev_sn).equals(password))
                return dev.handle;
        return -1;
    }

    private KitLanDev list(long sn) {
        for (KitLanDev dev : lanDevs)
            if (dev.dev_sn == sn)
                return dev;
        KitLanDev dev = new KitLanDev();
        dev.dev_sn = sn;
        dev.handle = nextHandle++;
        lanDevs.add(dev);
        return dev;
    }

    private void deliver(int event, int handle) {
        for (Registration r : new ArrayList<>(registrations))
            if (r.from() <= event && event <= r.to())
                r.handler().callback(event, handle, 0);
    }
}
