/*
 * Reply body of a String code, a message and member rows; each row carries the local selection
 * flag described on GroupMemberListBean.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

import java.util.List;

/**
 * Reply of getGroupMemberList and getParentList.
 */
public class GroupMemberListData {

    private String resultCode;
    private String resultMsg;
    private List<GroupMemberListBean> rows;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public List<GroupMemberListBean> getRows() {
        return rows;
    }
}
