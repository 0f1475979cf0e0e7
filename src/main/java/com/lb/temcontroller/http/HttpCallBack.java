/*
 * Base for doPost callbacks: onStart runs on the caller's thread, then onSuccess or onFailure,
 * then onFinish on the main thread; only onFailure does anything by default, showing a toast.
 */
package com.lb.temcontroller.http;

import android.content.Context;

import com.lb.temcontroller.utils.DialogUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 请求回调，T 取自匿名子类的泛型参数，由 Gson 从返回的 JSON 生成
 */
public class HttpCallBack<T> {
    protected final Context mContext;
    final Type mResultType;

    public HttpCallBack(Context context) {
        mContext = context;
        // Needs a subclass with a concrete T, e.g. new HttpCallBack<RegResult>(ctx){}; a plain
        // instance has no ParameterizedType superclass, so the cast throws.
        mResultType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    protected void onStart() {
    }

    protected void onFinish() {
    }

    protected void onSuccess(T result, Response response) {
    }

    protected void onFailure(HttpException e, Response response) {
        DialogUtil.toaseSMeg(mContext, "网络请求失败");
    }
}
