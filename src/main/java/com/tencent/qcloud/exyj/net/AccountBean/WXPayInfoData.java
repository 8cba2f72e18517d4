package com.tencent.qcloud.exyj.net.AccountBean;

/**
 * Reply of getWXPayInfo: code and message only.
 */
public class WXPayInfoData {

    private String resultCode;
    private String resultMsg;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
