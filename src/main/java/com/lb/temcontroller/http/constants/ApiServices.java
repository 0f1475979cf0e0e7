/*
 * Holds the operation names as constants so request code shares one spelling. Each name has the
 * form Group.Action: User covers SMS codes, registration, passwords and nickname, and Device
 * covers adding devices, listing those with no category or model, and binding them.
 */
package com.lb.temcontroller.http.constants;

/**
 * 服务端接口（PhalApi 的 service 参数）
 */
public class ApiServices {
    public static final String REG_GETSMS_CODE1 = "User.RegGetSmsCode";
    public static final String REG = "User.Reg";
    public static final String FORGET_PWD_GETSMS_CODE = "User.ForgetPwdGetSmsCode";
    public static final String RESET_PWD = "User.ResetPwd";
    public static final String SET_PWD = "User.SetPwd";
    public static final String SET_NICK_NAME = "User.SetNickName";
    public static final String ADD_MACHINE = "Device.Add";
    public static final String MACHINES_NO_CATE = "Device.GetNoCateList";
    public static final String MACHINE_NO_MODEL = "Device.GetNoModelList";
    public static final String BIND_CATE = "Device.BindCate";
    public static final String BIND_MODEL = "Device.BindModel";
}
