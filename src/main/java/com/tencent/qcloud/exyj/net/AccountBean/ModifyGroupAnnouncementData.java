package com.tencent.qcloud.exyj.net.AccountBean;

/**
 * Reply of ModifyGroupBaseInfo: code and message only.
 */
public class ModifyGroupAnnouncementData {

    private String resultCode;
    private String resultMsg;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
