/*
 * Shows a second password-reset screen: onCreate sets its layout, and initViews titles it with
 * set_pwd2, labels the right menu with commit and attaches a click listener to that menu.
 */
package com.lb.temcontroller.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.lb.temcontroller.R;

public class PwdForgetNexStepActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwdforget_nextstep);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle(getString(R.string.set_pwd2));
        setRightText(getString(R.string.commit));
        setRightMenuClickLisetner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
