/*
 * The constructor installs its own click listener, which forwards to onSendVcListener only while
 * the view is enabled. Subclasses disable the view for the countdown in start(seconds), and that
 * is what blocks repeat sends.
 */
package com.lb.temcontroller.ui.widget.countdownview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 获取验证码按钮：点击时回调 onSendVcListener，倒计时期间不响应点击
 */
public abstract class AbstractVcCdView extends TextView {
    public interface onSendVcListener {
        void onSend();
    }

    private onSendVcListener mOnSendVcListener;

    public AbstractVcCdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isEnabled check is needed because performClick still runs the listener on a
                // disabled view.
                if (isEnabled() && mOnSendVcListener != null)
                    mOnSendVcListener.onSend();
            }
        });
    }

    public void setOnSendVcListener(onSendVcListener listener) {
        mOnSendVcListener = listener;
    }

    public abstract void start(int seconds);
}
