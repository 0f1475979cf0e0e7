/*
 * Device list whose rows are check boxes. Ticked ids live in mCheckedIds, apart from the adapter,
 * so ticks survive row recycling and reloads that bring back the same ids.
 */
package com.lb.temcontroller.ui.listview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lb.temcontroller.http.resultmodel.MachineNoCateResult;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 可勾选的设备列表
 */
public class MachineAddedListView extends RefreshListView<MachineNoCateResult.Device> {
    /**
     * A set, so ticking the same device twice stores its id once.
     */
    private final Set<String> mCheckedIds = new LinkedHashSet<>();

    public MachineAddedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View getRowView(final MachineNoCateResult.Device device, View convertView) {
        CheckBox row = convertView == null ? new CheckBox(getContext()) : (CheckBox) convertView;
        // Cleared before setChecked so that reusing a recycled row doesn't fire the previous
        // device's listener and add or remove the wrong id.
        row.setOnCheckedChangeListener(null);
        row.setText(device.device_name + "  " + device.device_number);
        row.setChecked(mCheckedIds.contains(device.id));
        row.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (checked)
                    mCheckedIds.add(device.id);
                else
                    mCheckedIds.remove(device.id);
            }
        });
        return row;
    }

    /**
     * 列表中当前显示且选中的设备 id，以逗号分隔；没有选中时为 ""
     */
    public String getCheckedIds() {
        // Walks adapter order, not tick order, and skips ticked ids no longer in the adapter; e.g.
        // items a, b, c with c then a ticked give "a,c".
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < getAdapter().getCount(); i++)
            if (mCheckedIds.contains(getAdapter().getItem(i).id))
                ids.add(getAdapter().getItem(i).id);
        return TextUtils.join(",", ids);
    }
}
