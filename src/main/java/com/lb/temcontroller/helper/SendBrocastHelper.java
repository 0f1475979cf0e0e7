/*
 * Sends the UI update broadcast inside the app: which tells receivers what to refresh, and data is
 * an optional string.
 */
package com.lb.temcontroller.helper;

import android.content.Context;
import android.content.Intent;

/**
 * 通知各页面更新界面的广播，由 BaseActivity 接收
 */
public class SendBrocastHelper {
    public static final String ACTION_UPDATE_UI = "com.lb.temcontroller.UPDATE_UI";
    public static final String WHICH = "which", DATA = "data";

    public static void sendBrocastToUpdateUI(Context context, int which) {
        // The short form sends a null data extra.
        sendBrocastToUpdateUI(context, which, null);
    }

    public static void sendBrocastToUpdateUI(Context context, int which, String data) {
        Intent intent = new Intent(ACTION_UPDATE_UI);
        // setPackage limits delivery to receivers in this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra(WHICH, which);
        intent.putExtra(DATA, data);
        context.sendBroadcast(intent);
    }
}
