package com.tencent.qcloud.exyj.net.AccountBean;

/**
 * Reply of getGroupType: type "0" = member contacts, else parent contacts.
 */
public class GroupTypeData {

    private String resultCode;
    private String resultMsg;
    private String type;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getType() {
        return type;
    }
}
