/*
 * Creates one DeviceKit when the process starts and hands it out statically; getKit returns null
 * until onCreate has run.
 */
package com.lb.temcontroller.app;

import android.app.Application;

import com.galaxywind.wukit.kits.DeviceKit;

public class TemControllApplication extends Application {
    private static DeviceKit sKit;

    @Override
    public void onCreate() {
        super.onCreate();
        sKit = new DeviceKit();
    }

    public static DeviceKit getKit() {
        return sKit;
    }
}
