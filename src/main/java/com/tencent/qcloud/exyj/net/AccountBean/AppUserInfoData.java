/*
 * Reply body with an int result code, a message and a list of user rows; there are no setters, so
 * values come from the parsed reply.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

import java.util.List;

/**
 * Reply of GetUserInfo.
 */
public class AppUserInfoData {

    /**
     * Numeric code here, unlike the String codes of most sibling replies.
     */
    private int resultCode;
    private String resultMsg;
    private List<AppUserInfoBean> rows;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public List<AppUserInfoBean> getRows() {
        return rows;
    }
}
