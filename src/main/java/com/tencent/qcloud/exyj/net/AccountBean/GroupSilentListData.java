/*
 * Reply body of a String code, a message and the list of muted-member rows, with getters only.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

import java.util.List;

/**
 * Reply of getGroupSilentList.
 */
public class GroupSilentListData {

    private String resultCode;
    private String resultMsg;
    /**
     * Stays null unless the parsed reply supplies rows, so check it before iterating.
     */
    private List<GroupSilentListBean> rows;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public List<GroupSilentListBean> getRows() {
        return rows;
    }
}
