package com.tencent.qcloud.exyj.net.AccountBean;

/**
 * Reply of the actions that return only a code and a message ("0" = done).
 */
public class NoResultData {

    private String resultCode;
    private String resultMsg;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
