package com.tencent.qcloud.exyj.net.AccountBean;

import java.util.List;

/**
 * Reply of getMsgByKey: group messages that contain the key, newest first.
 */
public class KeyChattingRecordsListData {

    private String resultCode;
    private String resultMsg;
    private List<KeyChattingRecordsListBean> rows;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public List<KeyChattingRecordsListBean> getRows() {
        return rows;
    }
}
