/*
 * In onCreate each screen registers a receiver for SendBrocastHelper's action, passes the which
 * extra (0 when missing) to onReceiveMsgUpdatUI, and unregisters in onDestroy. setContentView runs
 * findAllViews and then initViews straight after inflation, so subclasses look views up before
 * they configure them. The title and right-text helpers need title_text_id and right_text_id in
 * the layout.
 */
package com.lb.temcontroller.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lb.temcontroller.R;
import com.lb.temcontroller.helper.SendBrocastHelper;
import com.lb.temcontroller.ui.widget.LoadProgressView;

/**
 * 所有页面的基类：标题栏、findAllViews/initViews、SendBrocastHelper 的广播
 */
public class BaseActivity extends Activity {
    private final BroadcastReceiver mUpdateUIReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onReceiveMsgUpdatUI(intent.getIntExtra(SendBrocastHelper.WHICH, 0), intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RECEIVER_NOT_EXPORTED means only broadcasts from this app reach the receiver.
        registerReceiver(mUpdateUIReceiver, new IntentFilter(SendBrocastHelper.ACTION_UPDATE_UI), RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mUpdateUIReceiver);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // findAllViews runs first, so initViews can use the fields it sets.
        findAllViews();
        initViews();
    }

    protected void findAllViews() {
    }

    protected void initViews() {
    }

    protected void onReceiveMsgUpdatUI(int which, Intent intent) {
    }

    @Override
    public void setTitle(CharSequence title) {
        // Updates both the window title and the custom title bar; a layout without title_text_id
        // makes this throw NullPointerException.
        super.setTitle(title);
        ((TextView) findViewById(R.id.title_text_id)).setText(title);
    }

    public void setRightText(String text) {
        ((TextView) findViewById(R.id.right_text_id)).setText(text);
    }

    public void setRightMenuClickLisetner(View.OnClickListener listener) {
        findViewById(R.id.right_text_id).setOnClickListener(listener);
    }

    public LoadProgressView getLoadProgressView() {
        return (LoadProgressView) findViewById(R.id.load_pr_view_id);
    }
}
