/*
 * TextView that shows load state: null text hides it with GONE so it takes no space, other text
 * shows it, and failure shows a fixed retry prompt; the retry listener covers the whole view.
 */
package com.lb.temcontroller.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 加载状态：成功时隐藏或显示提示文字，失败时显示可点击重试的文字
 */
public class LoadProgressView extends TextView {
    public LoadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onLoadSucceed(String text) {
        setVisibility(text == null ? GONE : VISIBLE);
        setText(text);
    }

    public void onLoadFailed() {
        setVisibility(VISIBLE);
        setText("加载失败，点击重试");
    }

    public void setTextOnClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }
}
