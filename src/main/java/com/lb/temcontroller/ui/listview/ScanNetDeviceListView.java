/*
 * Lists LAN devices from DeviceKit, one padded TextView per row showing dev_sn; a recycled row is
 * reused with its padding and text set again.
 */
package com.lb.temcontroller.ui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galaxywind.wukit.user.KitLanDev;

/**
 * 局域网设备列表，每行显示序列号
 */
public class ScanNetDeviceListView extends RefreshListView<KitLanDev> {
    public ScanNetDeviceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View getRowView(KitLanDev device, View convertView) {
        TextView row = convertView == null ? new TextView(getContext()) : (TextView) convertView;
        row.setPadding(24, 24, 24, 24);
        row.setText(String.valueOf(device.dev_sn));
        return row;
    }
}
