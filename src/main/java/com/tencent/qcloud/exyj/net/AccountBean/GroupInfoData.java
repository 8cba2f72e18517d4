/*
 * Reply body of a String code, a message and group rows; check the list is non-null and non-empty
 * before reading its first row.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

import java.util.List;

/**
 * Reply of getGroupInfo.
 */
public class GroupInfoData {

    private String resultCode;
    private String resultMsg;
    private List<GroupInfoBean> rows;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public List<GroupInfoBean> getRows() {
        return rows;
    }
}
