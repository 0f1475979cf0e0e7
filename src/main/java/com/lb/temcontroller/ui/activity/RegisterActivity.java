/*
 * Registers an account by phone. The countdown view's send callback posts a code request for the
 * typed account, and the title bar's right menu posts the account, the hashed password and the
 * verification code. findAllViews binds the inputs and the send listener that the submit handler
 * from initViews later reads. Each request shows a progress dialog from onStart to onFinish, then
 * picks a toast from ret and data.code. A successful registration finishes the activity.
 */
package com.lb.temcontroller.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lb.temcontroller.R;
import com.lb.temcontroller.http.HttpCallBack;
import com.lb.temcontroller.http.HttpInstance;
import com.lb.temcontroller.http.constants.ApiServices;
import com.lb.temcontroller.http.resultmodel.RegGetMsmCode1Result;
import com.lb.temcontroller.http.resultmodel.RegResult;
import com.lb.temcontroller.ui.widget.countdownview.AbstractVcCdView;
import com.lb.temcontroller.ui.widget.countdownview.VcCountdownView;
import com.lb.temcontroller.utils.DialogUtil;
import com.lb.temcontroller.utils.MD5Util;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;

import java.util.LinkedHashMap;

public class RegisterActivity extends BaseActivity {
    /**
     * These fields are set in findAllViews, and both click paths read them, so findAllViews must
     * have run before either handler fires.
     */
    private EditText mAccountEditext;
    private EditText mPwdEditext;
    private EditText mVcCodeEditext;
    private VcCountdownView mVcCdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void findAllViews() {
        super.findAllViews();

        mAccountEditext = (EditText) findViewById(R.id.account_editext_id);
        mPwdEditext = (EditText) findViewById(R.id.pwd_editext_id);
        mVcCodeEditext = (EditText) findViewById(R.id.vccode_editext_id);
        mVcCdView = (VcCountdownView) findViewById(R.id.cd_view_id);

        // The countdown view calls onSend when the user asks for a code. An empty account field
        // stops the request with a toast.
        mVcCdView.setOnSendVcListener(new AbstractVcCdView.onSendVcListener() {
            @Override
            public void onSend() {
                String username = mAccountEditext.getText().toString();
                // Only the exact empty string counts as missing, so whitespace-only input is still
                // sent.
                if (username.equals(""))
                    DialogUtil.toaseSMeg(RegisterActivity.this, getString(R.string.fill_mobile_please));
                else
                    regGetSmsCode1Request(username);
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();

        setTitle(getString(R.string.register));
        setRightText(getString(R.string.commit));
        setRightMenuClickLisetner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = mAccountEditext.getText().toString();
                String password = mPwdEditext.getText().toString();
                String auth_code = mVcCodeEditext.getText().toString();

                // Registration needs all three fields non-empty. Otherwise one toast covers every
                // missing field and no request is posted.
                if (username.equals("") || password.equals("") || auth_code.equals(""))
                    DialogUtil.toaseSMeg(RegisterActivity.this, getString(R.string.fill_all_info_please));
                else {
                    regRequest(username, password, auth_code);
                }


            }
        });
    }

    /**
     * Its single View parameter matches the signature Android expects for a handler named in a
     * layout's onClick attribute.
     */
    public void onAgreeMentClick(View view) {
    }

    //--------------------------------------Networks request-----------------------------------

    private void regGetSmsCode1Request(String username) {
        LinkedHashMap<String, String> requestParms = new LinkedHashMap<String, String>();
        // The service key selects the server operation for the first registration step, and the
        // map keeps service ahead of username.
        requestParms.put("service", ApiServices.REG_GETSMS_CODE1);
        requestParms.put("username", username);

        HttpInstance.getHttpInstance(this).doPost("http://203.0.113.10/phalapi/public/", requestParms, new HttpCallBack<RegGetMsmCode1Result>(this) {
            @Override
            protected void onSuccess(RegGetMsmCode1Result t, Response res) {
                super.onSuccess(t, res);
                // A ret other than 200 produces no toast. Otherwise data.code selects the message,
                // and unlisted codes show server_sql_error.
                if (t.ret == 200) {
                    if (t.data.code == 0) {
                        // The countdown starts with 60 only when the server reports code 0, so a
                        // number that is already registered or a failed send does not start it.
                        mVcCdView.start(60);
                        DialogUtil.toaseSMeg(RegisterActivity.this, getString(R.string.reg_getsms_succeed));
                    } else if (t.data.code == 205) {
                        DialogUtil.toaseSMeg(RegisterActivity.this, "该手机号已经被注册");
                    } else if (t.data.code == 210) {
                        DialogUtil.toaseSMeg(RegisterActivity.this, "短信发送失败");
                    } else {
                        DialogUtil.toaseSMeg(RegisterActivity.this, getString(R.string.server_sql_error));
                    }
                }

            }

            @Override
            protected void onFailure(HttpException e, Response res) {
                super.onFailure(e, res);
            }

            @Override
            protected void onStart() {
                // The dialog opened here is closed in onFinish, bracketing the request.
                DialogUtil.showProgressDialog2(RegisterActivity.this, getString(R.string.waiting));
            }

            @Override
            protected void onFinish() {
                DialogUtil.dimissProgressDialog2();
            }


        });
    }


    private void regRequest(String username, String password, String auth_code) {
        LinkedHashMap<String, String> requestParms = new LinkedHashMap<String, String>();
        requestParms.put("service", ApiServices.REG);
        requestParms.put("username", username);
        // The password is passed through MD5Util.getMD5Code before it is put in the map, so the
        // plain text is not among the posted parameters.
        requestParms.put("password", MD5Util.getMD5Code(password));
        requestParms.put("auth_code", auth_code);
        HttpInstance.getHttpInstance(this).doPost("http://203.0.113.10/phalapi/public/", requestParms, new HttpCallBack<RegResult>(this) {
            @Override
            protected void onSuccess(RegResult t, Response res) {
                super.onSuccess(t, res);
                if (t.ret == 200) {
                    // The code is read once into a local variable and then compared against 0 and
                    // 235.
                    int code = t.data.code;
                    if (code == 0) {
                        DialogUtil.toaseSMeg(RegisterActivity.this, "注册成功");
                        // Only code 0 finishes the activity. Every other code leaves the form
                        // filled in so the user can retry.
                        RegisterActivity.this.finish();
                    } else if (code == 235) {
                        DialogUtil.toaseSMeg(RegisterActivity.this, "用户名已存在");
                    } else {
                        DialogUtil.toaseSMeg(RegisterActivity.this, getString(R.string.server_sql_error));
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response res) {
                super.onFailure(e, res);
            }

            @Override
            protected void onStart() {
                DialogUtil.showProgressDialog2(RegisterActivity.this, getString(R.string.waiting));
            }

            @Override
            protected void onFinish() {
                DialogUtil.dimissProgressDialog2();
            }


        });
    }
}
