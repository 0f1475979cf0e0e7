package com.lb.temcontroller.ui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 菜单列表：每行图标、标题、右侧文字（可指定颜色）和箭头
 */
public class VListMenu extends ListView {
    public VListMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Arrays are parallel, indexed by row: titleRes sets the row count, and rightTexts,
     * rightTextColorRes and showArrow need an entry per row; iconRes may be null or hold nulls.
     */
    public void init(final Integer[] iconRes, Integer[] titleRes, final String[] rightTexts,
                     final Integer[] rightTextColorRes, final boolean[] showArrow) {
        setAdapter(new ArrayAdapter<Integer>(getContext(), 0, titleRes) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A fresh row is built on every call; convertView is ignored.
                LinearLayout row = new LinearLayout(getContext());
                row.setPadding(32, 32, 32, 32);
                TextView title = new TextView(getContext());
                // getItem returns an Integer, so this is setText(int) and the title is a string
                // resource.
                title.setText(getItem(position));
                if (iconRes != null && iconRes[position] != null)
                    title.setCompoundDrawablesWithIntrinsicBounds(iconRes[position], 0, 0, 0);
                // Zero width with weight 1 gives the title all leftover space, pushing the right
                // text to the row's end.
                row.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                TextView right = new TextView(getContext());
                // e.g. "V1.0" with showArrow false shows "V1.0", and with true shows "V1.0 >".
                right.setText(rightTexts[position] + (showArrow[position] ? " >" : ""));
                if (rightTextColorRes[position] != null)
                    right.setTextColor(getContext().getColor(rightTextColorRes[position]));
                row.addView(right);
                return row;
            }
        });
    }
}
