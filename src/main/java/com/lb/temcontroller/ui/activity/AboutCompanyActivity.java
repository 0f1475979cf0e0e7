/*
 * Shows a static page; the title is set in initViews because BaseActivity calls initViews only
 * after the layout is inflated, when the title view exists.
 */
package com.lb.temcontroller.ui.activity;

import android.os.Bundle;

import com.lb.temcontroller.R;

/**
 * 公司介绍
 */
public class AboutCompanyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutcompany);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle(getString(R.string.campdesc));
    }
}
