/*
 * Swipe-to-refresh container holding a FrameLayout that stacks a LoadProgressView over a ListView.
 * Rows come from the subclass through an ArrayAdapter whose getView delegates to getRowView;
 * callers fill the list through getAdapter and drive the overlay through getLoadPrView.
 */
package com.lb.temcontroller.ui.listview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.lb.temcontroller.ui.widget.LoadProgressView;

/**
 * 下拉刷新的列表，带加载状态；子类给出每一行
 */
public abstract class RefreshListView<T> extends SwipeRefreshLayout {
    private final ListView mListView;
    private final ArrayAdapter<T> mAdapter;
    private final LoadProgressView mLoadPrView;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListView = new ListView(context);
        // Resource id 0 is never used because getView is overridden and nothing is inflated.
        mAdapter = new ArrayAdapter<T>(context, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return getRowView(getItem(position), convertView);
            }
        };
        mListView.setAdapter(mAdapter);
        mLoadPrView = new LoadProgressView(context, null);
        mLoadPrView.setGravity(Gravity.CENTER);
        FrameLayout frame = new FrameLayout(context);
        frame.addView(mListView);
        frame.addView(mLoadPrView);
        addView(frame);
    }

    protected abstract View getRowView(T item, View convertView);

    @Override
    public boolean canChildScrollUp() {
        // Asks the inner ListView, since the layout's direct child is the FrameLayout; -1 means
        // upward, so a pull starts a refresh only when the list is at its top.
        return mListView.canScrollVertically(-1);
    }

    public ArrayAdapter<T> getAdapter() {
        return mAdapter;
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public LoadProgressView getLoadPrView() {
        return mLoadPrView;
    }
}
