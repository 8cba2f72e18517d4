/*
 * Holds a String code, a message and parent rows; GroupMemberListData reads the same getParentList
 * reply into member rows instead.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

import java.util.List;

/**
 * Reply of getParentList read as parent rows.
 */
public class ParentContactsListData {

    private String resultCode;
    private String resultMsg;
    private List<ParentContactsListBean> rows;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public List<ParentContactsListBean> getRows() {
        return rows;
    }
}
