/*
 * Sends form-encoded POSTs and turns the JSON reply into the callback's type. doPost runs post()
 * on a new thread for each call and parses the reply with Gson, using the type that HttpCallBack
 * captured. It then posts the outcome to the main looper, so callbacks never run on the worker.
 * Network errors, non-200 status and bad JSON all reach onFailure wrapped in HttpException.
 */
package com.lb.temcontroller.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * 表单 POST：后台线程请求，主线程回调。
 * 系统属性 temcontroller.server（如 http://127.0.0.1:8080）设置时替换 URL 的协议、主机和端口。
 */
public class HttpInstance {
    public static final String SERVER_PROPERTY = "temcontroller.server";
    /**
     * Bound to the main looper, so results land on the UI thread whichever thread called doPost.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static HttpInstance getHttpInstance(Context context) {
        // context is not used; each call returns a new instance with its own handler.
        return new HttpInstance();
    }

    public <T> void doPost(final String url, final LinkedHashMap<String, String> params, final HttpCallBack<T> callBack) {
        // Runs synchronously before the worker starts, so it can show progress UI.
        callBack.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The same Response object goes to whichever callback runs; nothing here fills it.
                final Response response = new Response();
                T result = null;
                HttpException error = null;
                try {
                    result = new Gson().fromJson(post(url, params), callBack.mResultType);
                } catch (Exception e) {
                    error = new HttpException(e);
                }
                final T finalResult = result;
                final HttpException finalError = error;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalError == null)
                            callBack.onSuccess(finalResult, response);
                        else
                            callBack.onFailure(finalError, response);
                        // onFinish follows either outcome, so cleanup such as hiding progress
                        // belongs there.
                        callBack.onFinish();
                    }
                });
            }
        }).start();
    }

    private static String post(String url, LinkedHashMap<String, String> params) throws Exception {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && !server.isEmpty())
            url = server.replaceAll("/+$", "") + new URL(url).getFile();
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (body.length() > 0)
                body.append('&');
            // Keys and values are UTF-8 URL-encoded in the map's insertion order, and a null value
            // is sent as empty, e.g. {service=User.Reg, name=a b, code=null} gives
            // service=User.Reg&name=a+b&code=.
            body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // Any status other than 200 becomes an exception, which doPost reports through
            // onFailure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IllegalStateException("HTTP " + connection.getResponseCode());
            // The \A delimiter makes next() return the whole body; an empty body throws
            // NoSuchElementException, which also ends in onFailure.
            return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        } finally {
            connection.disconnect();
        }
    }
}
