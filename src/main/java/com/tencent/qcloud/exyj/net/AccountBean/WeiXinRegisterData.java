/*
 * Holds an int code, a message and account rows; read rows only after code 0, since code 1 means
 * no bound account exists to read.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

import java.util.List;

/**
 * Reply of WeChatSignIn/WeChatSignUp: 0 = signed in, 1 = open id not bound.
 */
public class WeiXinRegisterData {

    private int resultCode;
    private String resultMsg;
    private List<WeiXinRegisterBean> rows;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public List<WeiXinRegisterBean> getRows() {
        return rows;
    }
}
