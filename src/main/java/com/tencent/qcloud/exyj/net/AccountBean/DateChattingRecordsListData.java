/*
 * Reply body for chat records picked by date, holding a String code, a message and rows of
 * ChattingRecordsListBean, the same row type ChattingRecordsListData uses.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

import java.util.List;

/**
 * Reply of the by-date chat record query.
 */
public class DateChattingRecordsListData {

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
