/*
 * Shows the user's display name and lets them change their nickname through a reusable dialog that
 * posts the new name to the server. When the server returns code 0, the on-screen label is updated
 * first. A type-1 UI-update broadcast carrying the nickname is then sent, and the name is saved in
 * `ClientInstance` so later screens read the new value.
 */
package com.lb.temcontroller.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lb.temcontroller.R;
import com.lb.temcontroller.app.ClientInstance;
import com.lb.temcontroller.helper.SendBrocastHelper;
import com.lb.temcontroller.http.HttpCallBack;
import com.lb.temcontroller.http.HttpInstance;
import com.lb.temcontroller.http.constants.ApiServices;
import com.lb.temcontroller.http.resultmodel.AddMachineResult;
import com.lb.temcontroller.utils.DialogUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;

import java.util.LinkedHashMap;

/**
 * 个人信息
 */

public class UpdateUserInfoActivity extends BaseActivity {
    private TextView mNickNameText;
    /**
     * Built the first time it is needed, then reused for later openings.
     */
    private Dialog mSetNewNickNameDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updateuserinfo);
    }

    @Override
    protected void findAllViews() {
        super.findAllViews();
        mNickNameText= (TextView) findViewById(R.id.nick_name_text_id);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mNickNameText.setText(ClientInstance.getInstance(this).getDisplayName());
        // The title is the first entry of the main left menu string array.
        setTitle(getResources().getStringArray(R.array.main_left_menus)[0]);
    }

    public void onUserPhotoClick(View v) {

    }
    public void onUserNameClick(View v) {
        showSetNewNickNameDialog();
    }

    /**
     * 弹出修改昵称的对话框
     */
    private void showSetNewNickNameDialog() {
        // The edit text is filled from the current label only when the dialog is first built;
        // later openings keep whatever the field last held.
        if(mSetNewNickNameDialog==null){
            mSetNewNickNameDialog = DialogUtil.CreateDialog(this, R.layout.dl_add_hand, new Integer[]{R.id.cancle_btn_id}, new DialogUtil.OnDialogClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            TextView conternBnt = (TextView) mSetNewNickNameDialog.findViewById(R.id.contern_btn_id);
            TextView tipText = (TextView) mSetNewNickNameDialog.findViewById(R.id.top_text_id);
            // Replaces the layout's prompt text with a request for a new nickname.
            tipText.setText("请输入新的昵称");
            final EditText newNickNameEditext = (EditText) mSetNewNickNameDialog.findViewById(R.id.coupon_no_editext_id);
            newNickNameEditext.setText(mNickNameText.getText());
            conternBnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String nickName = newNickNameEditext.getText().toString().trim();
                    // A blank name after trimming shows a toast and leaves the dialog open.
                    if (nickName.equals("")) {
                        DialogUtil.toaseSMeg(UpdateUserInfoActivity.this, "请输入新的昵称");
                        return;
                    }
                    setNickNameRequest(nickName);
                    // The dialog closes as soon as the request is sent, without waiting for the
                    // result.
                    mSetNewNickNameDialog.dismiss();
                }
            });
        }
        mSetNewNickNameDialog.show();
    }

    /**
     * 修改昵称请求
     */
    private void setNickNameRequest(final String nickname){
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
        hashMap.put("service", ApiServices.SET_NICK_NAME);
        hashMap.put("u_id",ClientInstance.getInstance(this).getUUid());
        hashMap.put("sign",ClientInstance.getInstance(this).getSign());
        hashMap.put("nickname",nickname);
        // The response is parsed with `AddMachineResult`, from which only ret and data.code are
        // read.
        HttpInstance.getHttpInstance(this).doPost("http://203.0.113.10/phalapi/public/", hashMap, new HttpCallBack<AddMachineResult>(this) {
            @Override
            protected void onFailure(HttpException e, Response response) {
                super.onFailure(e, response);
            }

            @Override
            protected void onSuccess(AddMachineResult result, Response response) {
                super.onSuccess(result, response);
                // Only ret 200 with code 0 is acted on; every other result leaves the label and
                // stored name unchanged.
                if(result.ret==200){
                    if(result.data.code==0){//成功
                        mNickNameText.setText(nickname);
                        // Other screens learn about the change from this broadcast, and the stored
                        // nickname keeps it for later reads.
                        SendBrocastHelper.sendBrocastToUpdateUI(UpdateUserInfoActivity.this, 1,nickname);
                        ClientInstance.getInstance(UpdateUserInfoActivity.this).setUserNickName(nickname);
                        DialogUtil.toaseSMeg(UpdateUserInfoActivity.this,"修改成功");
                    }
                }
            }
            @Override
            protected void onStart() {
                // The waiting dialog is shown at start and dismissed in `onFinish`.
                DialogUtil.showProgressDialog2(UpdateUserInfoActivity.this,getString(R.string.waiting));
            }

            @Override
            protected void onFinish() {
                DialogUtil.dimissProgressDialog2();
            }
        });
    }
}
