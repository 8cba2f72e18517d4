package com.tencent.qcloud.exyj.net.AccountBean;

import java.util.List;

/**
 * Reply of getMsgByAccount: one page of a member's group messages, newest first.
 */
public class ChattingRecordsListData {

    private String resultCode;
    private String resultMsg;
    private List<ChattingRecordsListBean> rows;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public List<ChattingRecordsListBean> getRows() {
        return rows;
    }
}
