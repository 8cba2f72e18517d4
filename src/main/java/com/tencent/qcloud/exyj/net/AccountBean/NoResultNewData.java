package com.tencent.qcloud.exyj.net.AccountBean;

/**
 * Reply of weChatUnbind: code and message only.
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
