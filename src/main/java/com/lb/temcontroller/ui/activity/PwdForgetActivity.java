/*
 * Handles a password reset by phone. The countdown view's send callback posts an SMS-code request
 * for the typed account, and the title bar's right menu posts the account, the verification code
 * and the hashed new password. findAllViews binds the fields and the send listener, and initViews
 * sets up the title bar. Both network methods follow one pattern: a progress dialog stays up from
 * onStart to onFinish, then a toast is chosen from the server's ret and data.code. A reset that
 * returns data.code 0 closes the activity.
 */
package com.lb.temcontroller.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lb.temcontroller.R;
import com.lb.temcontroller.http.HttpCallBack;
import com.lb.temcontroller.http.HttpInstance;
import com.lb.temcontroller.http.constants.ApiServices;
import com.lb.temcontroller.http.resultmodel.LoginResult;
import com.lb.temcontroller.ui.widget.countdownview.AbstractVcCdView;
import com.lb.temcontroller.ui.widget.countdownview.VcCountdownView;
import com.lb.temcontroller.utils.DialogUtil;
import com.lb.temcontroller.utils.MD5Util;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;

import java.util.LinkedHashMap;

public class PwdForgetActivity extends BaseActivity {
    /**
     * These fields are bound in findAllViews and read by both the send listener and the submit
     * handler in initViews, so both handlers depend on findAllViews having run first.
     */
    private EditText mAccountEditext;
    private EditText mVcCodeEditext;
    private VcCountdownView mVcCdView;
    private EditText mNewPwdEdditext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwdforget);
    }

    @Override
    protected void findAllViews() {
        super.findAllViews();

        mAccountEditext = (EditText) findViewById(R.id.account_editext_id);
        mVcCodeEditext = (EditText) findViewById(R.id.vccode_editext_id);
        mVcCdView = (VcCountdownView) findViewById(R.id.cd_view_id);
        mNewPwdEdditext = (EditText) findViewById(R.id.new_pwd_editext_id);

        // The countdown view calls onSend when the user asks for a code. The request is posted
        // only when the account field is not empty.
        mVcCdView.setOnSendVcListener(new AbstractVcCdView.onSendVcListener() {
            @Override
            public void onSend() {
                String username = mAccountEditext.getText().toString();
                // Only the exact empty string is rejected, so an account made of spaces still
                // reaches the server.
                if (username.equals(""))
                    DialogUtil.toaseSMeg(PwdForgetActivity.this, getString(R.string.fill_mobile_please));
                else
                    getSmsCodeRequest(username);
            }
        });


    }

    @Override
    protected void initViews() {
        super.initViews();

        setTitle(getString(R.string.forget_pwd));
        setRightText(getString(R.string.commit));
        setRightMenuClickLisetner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = mAccountEditext.getText().toString();
                String auth_code = mVcCodeEditext.getText().toString();
                String newPassword = mNewPwdEdditext.getText().toString();

                // All three fields must be non-empty. If any one is empty, a single toast is shown
                // and no request is sent.
                if (username.equals("") || auth_code.equals("") || newPassword.equals("")) {
                    DialogUtil.toaseSMeg(PwdForgetActivity.this, getString(R.string.fill_all_info_please));
                } else {
                    reSetPwdRequest(username, newPassword, auth_code);
                }

            }
        });
    }


    //--------------------------------networks request-----------------------------------
    private void getSmsCodeRequest(String username) {
        LinkedHashMap<String, String> requestParms = new LinkedHashMap<String, String>();
        // The service key selects the server operation. The LinkedHashMap keeps the parameters in
        // insertion order, with service first.
        requestParms.put("service", ApiServices.FORGET_PWD_GETSMS_CODE);
        requestParms.put("username", username);
        HttpInstance.getHttpInstance(this).doPost("http://203.0.113.10/phalapi/public/", requestParms, new HttpCallBack<LoginResult>(this) {
            @Override
            protected void onSuccess(LoginResult t, Response res) {
                super.onSuccess(t, res);
                // Nothing is shown when ret is not 200. When it is, data.code picks the toast, and
                // any code not listed here falls through to the server_sql_error message.
                if (t.ret == 200) {
                    if (t.data.code == 0) {
                        // The countdown starts with 60 only after a code was sent, so a rejected
                        // send leaves the view untouched by this callback.
                        mVcCdView.start(60);
                        DialogUtil.toaseSMeg(PwdForgetActivity.this, getString(R.string.reg_getsms_succeed));
                    } else if (t.data.code == 210) {
                        DialogUtil.toaseSMeg(PwdForgetActivity.this, "短信发送失败");
                    } else if (t.data.code == 333) {
                        DialogUtil.toaseSMeg(PwdForgetActivity.this, "不存在该用户");
                    } else {
                        DialogUtil.toaseSMeg(PwdForgetActivity.this, getString(R.string.server_sql_error));
                    }
                }

            }

            @Override
            protected void onFailure(HttpException e, Response res) {
                // Failures get only the base callback's handling, and no toast is added here.
                super.onFailure(e, res);
            }

            // The progress dialog shown here is dismissed in onFinish, so it brackets the whole
            // request.
            @Override
            protected void onStart() {
                DialogUtil.showProgressDialog2(PwdForgetActivity.this, getString(R.string.waiting));
            }

            @Override
            protected void onFinish() {
                DialogUtil.dimissProgressDialog2();
            }


        });
    }

    private void reSetPwdRequest(String username, String newPassword, String auth_code) {
        LinkedHashMap<String, String> requestParms = new LinkedHashMap<String, String>();
        requestParms.put("service", ApiServices.RESET_PWD);
        requestParms.put("username", username);
        // The new password is passed through MD5Util.getMD5Code before sending, the same way
        // RegisterActivity sends its password.
        requestParms.put("newPassword", MD5Util.getMD5Code(newPassword));
        requestParms.put("auth_code", auth_code);
        HttpInstance.getHttpInstance(this).doPost("http://203.0.113.10/phalapi/public/", requestParms, new HttpCallBack<LoginResult>(this) {
            @Override
            protected void onSuccess(LoginResult t, Response res) {
                super.onSuccess(t, res);
                if (t.ret == 200) {
                    if (t.data.code == 0) {
                        DialogUtil.toaseSMeg(PwdForgetActivity.this, "密码修改成功");
                        // Only on code 0 does the activity finish, which takes the user off the
                        // reset screen.
                        PwdForgetActivity.this.finish();
                    } else if (t.data.code == 228) {
                        DialogUtil.toaseSMeg(PwdForgetActivity.this, "验证码错误或过期");
                    } else if (t.data.code == 300) {
                        DialogUtil.toaseSMeg(PwdForgetActivity.this, "服务器修改记录失败");
                    } else {
                        DialogUtil.toaseSMeg(PwdForgetActivity.this, getString(R.string.server_sql_error));
                    }

                }

            }

            @Override
            protected void onFailure(HttpException e, Response res) {
                super.onFailure(e, res);
            }

            @Override
            protected void onStart() {
                DialogUtil.showProgressDialog2(PwdForgetActivity.this, getString(R.string.waiting));
            }

            @Override
            protected void onFinish() {
                DialogUtil.dimissProgressDialog2();
            }


        });
    }
}
