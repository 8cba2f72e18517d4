/*
 * Reply body of an int code, a message and user rows found by phone, with getters only.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

import java.util.List;

/**
 * Reply of GetUserByPhone.
 */
public class UserByPhoneData {

    /**
     * Numeric code, unlike the String codes most sibling replies use.
     */
    private int resultCode;
    private String resultMsg;
    private List<UserByPhoneBean> rows;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public List<UserByPhoneBean> getRows() {
        return rows;
    }
}
