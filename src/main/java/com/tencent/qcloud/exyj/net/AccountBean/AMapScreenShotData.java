package com.tencent.qcloud.exyj.net.AccountBean;

/**
 * Reply of sendAMapScreenShot: code and message only.
 */
public class AMapScreenShotData {

    private String resultCode;
    private String resultMsg;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
