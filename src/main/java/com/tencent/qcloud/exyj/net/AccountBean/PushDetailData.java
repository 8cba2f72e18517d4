/*
 * Reply body for one notice: a String code and message, the recipient and unread counts as text,
 * and the list of detail rows.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

import java.util.List;

/**
 * Reply of GetPushInfo. Both counts are Strings.
 */
public class PushDetailData {

    private String resultCode;
    private String resultMsg;
    /**
     * Text as sent; convert before arithmetic, e.g. "30" parses to 30, while null or non-digit
     * text makes Integer.parseInt throw.
     */
    private String userCount;
    private String unreadCount;
    private List<PushDetailInfoBean> info;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getUserCount() {
        return userCount;
    }

    public String getUnreadCount() {
        return unreadCount;
    }

    public List<PushDetailInfoBean> getInfo() {
        return info;
    }
}
