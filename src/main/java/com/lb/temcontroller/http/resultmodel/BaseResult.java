/*
 * Gson target for the common reply: status ret, plus a numeric code nested in data.
 */
package com.lb.temcontroller.http.resultmodel;

/**
 * {"ret":200,"data":{"code":0},"msg":""}
 */
public class BaseResult {
    public int ret;
    public Data data;

    public static class Data {
        public int code;
    }
}
