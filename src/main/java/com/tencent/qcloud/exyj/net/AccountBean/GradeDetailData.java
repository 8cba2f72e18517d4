/*
 * Reply body for one grade: a String code and message, the recipient and unread counts as text,
 * then the detail rows and the per-user rows.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

import java.util.List;

/**
 * Reply of GetGradeInfo. Both counts are Strings.
 */
public class GradeDetailData {

    private String resultCode;
    private String resultMsg;
    /**
     * Text as sent; convert before arithmetic, e.g. "12" parses to 12, while a null or non-digit
     * value makes Integer.parseInt throw NumberFormatException.
     */
    private String userCount;
    private String unreadCount;
    private List<GradeDetailInfoBean> info;
    private List<GradeDetailUsersBean> users;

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

    public List<GradeDetailInfoBean> getInfo() {
        return info;
    }

    public List<GradeDetailUsersBean> getUsers() {
        return users;
    }
}
