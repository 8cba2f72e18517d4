package com.tencent.qcloud.exyj.net.AccountBean;

/**
 * Reply of GetNewVersion: version is a float in text.
 */
public class AppVersionInfoData {

    private String resultCode;
    private String resultMsg;
    private String version;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getVersion() {
        return version;
    }
}
