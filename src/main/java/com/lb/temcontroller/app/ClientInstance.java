/*
 * Keeps the signed-in user's id, sign and nickname in the private "user" preferences file, and
 * each getter returns "" for a key that was never written.
 */
package com.lb.temcontroller.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 已登录的用户（u_id、sign、昵称），保存在 SharedPreferences 中
 */
public class ClientInstance {
    public static final String PREFS = "user", U_ID = "u_id", SIGN = "sign", NICK_NAME = "nickname";
    private final SharedPreferences mPrefs;

    private ClientInstance(Context context) {
        // The application context keeps an Activity out of this object; every instance reads the
        // same file, so a write through one shows in the others.
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static ClientInstance getInstance(Context context) {
        return new ClientInstance(context);
    }

    public String getUUid() {
        return mPrefs.getString(U_ID, "");
    }

    public String getSign() {
        return mPrefs.getString(SIGN, "");
    }

    public String getDisplayName() {
        return mPrefs.getString(NICK_NAME, "");
    }

    public void setUserNickName(String nickName) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // already sees the new name.
        mPrefs.edit().putString(NICK_NAME, nickName).apply();
    }
}
