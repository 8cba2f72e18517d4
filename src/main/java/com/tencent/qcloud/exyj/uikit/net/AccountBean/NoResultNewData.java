package com.tencent.qcloud.exyj.uikit.net.AccountBean;

/**
 * Reply of SendCommandToDZBP: code and message only.
 */
public class NoResultNewData {

    private String resultCode;
    private String resultMsg;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
