/*
 * Saves the layout text at construction; start disables the view and ticks once a second through
 * postDelayed, showing 60s, 59s and so on down to 1s, then restores the saved text and enables the
 * view at zero.
 */
package com.lb.temcontroller.ui.widget.countdownview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 每秒显示剩余秒数，结束后恢复最初的文字
 */
public class VcCountdownView extends AbstractVcCdView {
    private final CharSequence mFirstText;

    public VcCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFirstText = getText();
    }

    @Override
    public void start(int seconds) {
        setEnabled(false);
        tick(seconds);
    }

    private void tick(final int secondsLeft) {
        // start(0) restores the text at once without showing a count.
        if (secondsLeft == 0) {
            setText(mFirstText);
            setEnabled(true);
            return;
        }
        setText(secondsLeft + "s");
        postDelayed(new Runnable() {
            @Override
            public void run() {
                tick(secondsLeft - 1);
            }
        }, 1000);
    }
}
