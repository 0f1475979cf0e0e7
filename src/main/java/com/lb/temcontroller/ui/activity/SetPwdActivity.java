/*
 * Lets the user change the account password. They enter the old password and the new one twice,
 * then press commit in the title bar. The input is checked on the device first, then both
 * passwords are sent to the server as MD5 digests. Server code 0 closes the screen, and code 288
 * reports that the old password did not verify.
 */
package com.lb.temcontroller.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lb.temcontroller.R;
import com.lb.temcontroller.app.ClientInstance;
import com.lb.temcontroller.http.HttpCallBack;
import com.lb.temcontroller.http.HttpInstance;
import com.lb.temcontroller.http.constants.ApiServices;
import com.lb.temcontroller.http.resultmodel.RegResult;
import com.lb.temcontroller.utils.DialogUtil;
import com.lb.temcontroller.utils.MD5Util;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;

import java.util.LinkedHashMap;

/**
 *  设置密码
 *
 */
public class SetPwdActivity extends BaseActivity {

    /**
     * Fields for the old password, the new password and the confirmation.
     */
    private EditText mOldPwdEditext,mNewPwdEditext,mConternNewPwdEditext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpwd);
    }

    @Override
    protected void findAllViews() {
        super.findAllViews();
        mOldPwdEditext= (EditText) findViewById(R.id.old_pwd_editext_id);
        mNewPwdEditext= (EditText) findViewById(R.id.new_pwd_editext_id);
        mConternNewPwdEditext= (EditText) findViewById(R.id.contern_new_pwd_editext_id);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle(getString(R.string.set_pwd));
        setRightText(getString(R.string.commit));
        setRightMenuClickLisetner(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String oldPwd=mOldPwdEditext.getText().toString();
                String newPwd=mNewPwdEditext.getText().toString();
                String conternNewPwd=mConternNewPwdEditext.getText().toString();
                // The fields are not trimmed, so any spaces count as input; all three must be
                // non-empty.
                if(oldPwd.equals("") || newPwd.equals("") || conternNewPwd.equals("")){
                    DialogUtil.toaseSMeg(SetPwdActivity.this,getString(R.string.fill_all_info_please));
                    return;
                }
                // The request is sent only when the new password and its confirmation match
                // exactly.
                if(newPwd.equals(conternNewPwd)){
                    setPwdRequest(oldPwd,newPwd);
                }else{
                    DialogUtil.toaseSMeg(SetPwdActivity.this,"新密码不一致，请重新输入");
                }
            }
        });
    }
    /**
     * 设置密码请求
     */
    private void setPwdRequest(String oldPasswd,String newPasswd){
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
        hashMap.put("service", ApiServices.SET_PWD);
        hashMap.put("u_id",ClientInstance.getInstance(this).getUUid());
        hashMap.put("sign",ClientInstance.getInstance(this).getSign());
        // Both passwords go through `MD5Util` before sending; plain text is never put in the
        // request map.
        hashMap.put("oldPassword",MD5Util.getMD5Code(oldPasswd));
        hashMap.put("newPassword",MD5Util.getMD5Code(newPasswd));
        HttpInstance.getHttpInstance(this).doPost("http://203.0.113.10/phalapi/public/", hashMap, new HttpCallBack<RegResult>(this) {
            @Override
            protected void onFailure(HttpException e, Response response) {
                super.onFailure(e, response);
            }

            @Override
            protected void onSuccess(RegResult result, Response response) {
                super.onSuccess(result, response);
                // Only ret 200 is examined, and codes other than 0 and 288 show nothing.
                if(result.ret==200){
                    if(result.data.code==0){//成功
                        DialogUtil.toaseSMeg(SetPwdActivity.this,"修改成功");
                        finish();
                    }else if(result.data.code==288){//旧密码验证失败
                        DialogUtil.toaseSMeg(SetPwdActivity.this,"旧密码验证失败");
                    }
                }
            }
            @Override
            protected void onStart() {
                // The waiting dialog is shown at start and dismissed in `onFinish`.
                DialogUtil.showProgressDialog2(SetPwdActivity.this,getString(R.string.waiting));
            }

            @Override
            protected void onFinish() {
                DialogUtil.dimissProgressDialog2();
            }
        });
    }

}
