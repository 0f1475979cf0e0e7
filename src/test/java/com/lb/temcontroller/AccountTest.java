/*
 * Drives the account screens end to end against the server set up by AppTest. It covers
 * registration with its SMS countdown and duplicate checks, password reset with a fresh code,
 * password change with its repeat and old-password checks, and nickname editing. Steps type into
 * fields, tap the title bar's right text to submit and then wait for the expected toast, because
 * replies arrive from worker threads.
 */
package com.lb.temcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.lb.temcontroller.app.ClientInstance;
import com.lb.temcontroller.ui.activity.PwdForgetActivity;
import com.lb.temcontroller.ui.activity.PwdForgetNexStepActivity;
import com.lb.temcontroller.ui.activity.RegisterActivity;
import com.lb.temcontroller.ui.activity.SetPwdActivity;
import com.lb.temcontroller.ui.activity.UpdateUserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class AccountTest extends AppTest {
    private static final String PHONE = "13800000001";

    @Test
    public void registerCountsDownAndRefusesTakenPhone() throws Exception {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        // Submitting empty fields is refused on the screen itself with an immediate toast, so no
        // wait is needed.
        clickCommit(register);
        assertEquals(register.getString(R.string.fill_all_info_please), ShadowToast.getTextOfLatestToast());
        type(register, R.id.account_editext_id, PHONE);
        TextView countdown = register.findViewById(R.id.cd_view_id);
        // Tapping the countdown requests an SMS code; after the success toast it shows 60s.
        countdown.performClick();
        waitForToast(register.getString(R.string.reg_getsms_succeed));
        assertEquals("60s", countdown.getText().toString());
        // Moves the main looper's clock forward 61 seconds so all 60 one-second ticks run and the
        // label returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(register.getString(R.string.get_vc), countdown.getText().toString());
        type(register, R.id.pwd_editext_id, "secret");
        type(register, R.id.vccode_editext_id, wrongCode());
        clickCommit(register);
        // A wrong code is expected to produce the server_sql_error message.
        waitForToast(register.getString(R.string.server_sql_error));
        type(register, R.id.vccode_editext_id, server.smsCode(PHONE));
        clickCommit(register);
        waitForToast("注册成功");
        // After a successful registration the screen closes itself.
        assertTrue(register.isFinishing());

        RegisterActivity again = Robolectric.setupActivity(RegisterActivity.class);
        type(again, R.id.account_editext_id, PHONE);
        again.findViewById(R.id.cd_view_id).performClick();
        // Asking for a code for a phone already registered gets the already-registered toast.
        waitForToast("该手机号已经被注册");
        type(again, R.id.pwd_editext_id, "other");
        type(again, R.id.vccode_editext_id, "123456");
        clickCommit(again);
        // Even with an arbitrary code, submitting a taken phone gets the existing-user message.
        waitForToast("用户名已存在");
    }

    @Test
    public void forgottenPasswordIsResetWithFreshCode() throws Exception {
        PwdForgetActivity forget = Robolectric.setupActivity(PwdForgetActivity.class);
        type(forget, R.id.account_editext_id, PHONE);
        forget.findViewById(R.id.cd_view_id).performClick();
        // Before registration the reset code request is refused as an unknown user.
        waitForToast("不存在该用户");
        registerAndSignIn(PHONE, "secret");

        // The same reset screen is reused after registering.
        forget.findViewById(R.id.cd_view_id).performClick();
        waitForToast(forget.getString(R.string.reg_getsms_succeed));
        type(forget, R.id.new_pwd_editext_id, "renewed");
        type(forget, R.id.vccode_editext_id, wrongCode());
        clickCommit(forget);
        // A wrong code gets the wrong-or-expired toast.
        waitForToast("验证码错误或过期");
        type(forget, R.id.vccode_editext_id, server.smsCode(PHONE));
        clickCommit(forget);
        waitForToast("密码修改成功");
        assertTrue(forget.isFinishing());
        // Changing the password from "renewed" succeeds only if the reset took effect on the
        // server.
        changePassword("renewed", "newest", "newest");
        waitForToast("修改成功");

        // Checks only the title and submit label.
        PwdForgetNexStepActivity next = Robolectric.setupActivity(PwdForgetNexStepActivity.class);
        assertEquals("设置新密码", ((TextView) next.findViewById(R.id.title_text_id)).getText().toString());
        assertEquals("提交", ((TextView) next.findViewById(R.id.right_text_id)).getText().toString());
    }

    @Test
    public void changePasswordChecksRepeatAndOldPassword() throws Exception {
        registerAndSignIn(PHONE, "secret");
        // A mismatched repeat is refused on the screen with an immediate toast.
        changePassword("secret", "newest", "nevest");
        assertEquals("新密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        // The server rejects a wrong old password.
        changePassword("wrong", "newest", "newest");
        waitForToast("旧密码验证失败");
        // Correct old password and matching repeat succeed, and the screen closes.
        SetPwdActivity setPwd = changePassword("secret", "newest", "newest");
        waitForToast("修改成功");
        assertTrue(setPwd.isFinishing());
    }

    private String wrongCode() {
        // Gives a six-digit value that differs from the issued code: "000000", or "111111" when
        // the issued code is itself "000000".
        return "000000".equals(server.smsCode(PHONE)) ? "111111" : "000000";
    }

    private SetPwdActivity changePassword(String old, String newPassword, String repeated) {
        // Opens a fresh screen, fills old, new and repeated, then submits without waiting; the
        // caller waits and can check isFinishing on the returned screen.
        SetPwdActivity setPwd = Robolectric.setupActivity(SetPwdActivity.class);
        type(setPwd, R.id.old_pwd_editext_id, old);
        type(setPwd, R.id.new_pwd_editext_id, newPassword);
        type(setPwd, R.id.contern_new_pwd_editext_id, repeated);
        clickCommit(setPwd);
        return setPwd;
    }

    @Test
    public void nicknameIsSavedShownKeptAndBroadcast() throws Exception {
        registerAndSignIn(PHONE, "secret");
        UpdateUserInfoActivity info = Robolectric.setupActivity(UpdateUserInfoActivity.class);
        TextView nickName = info.findViewById(R.id.nick_name_text_id);
        // The label starts as the phone number, which registerAndSignIn stored as the nickname.
        assertEquals(PHONE, nickName.getText().toString());
        // Opens the edit dialog, fetched from ShadowDialog.
        info.onUserNameClick(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog without saving.
        dialog.findViewById(R.id.cancle_btn_id).performClick();
        assertFalse(dialog.isShowing());

        info.onUserNameClick(null);
        ((TextView) dialog.findViewById(R.id.coupon_no_editext_id)).setText("小李");
        // After confirming, the label, the stored nickname and the last broadcast's which code of
        // 1 must all match.
        dialog.findViewById(R.id.contern_btn_id).performClick();
        waitForToast("修改成功");
        assertEquals("小李", nickName.getText().toString());
        assertEquals("小李", ClientInstance.getInstance(info).getDisplayName());
        assertEquals(1, lastBroadcast());
    }
}
