package com.tencent.qcloud.exyj.net.AccountBean;

import java.util.List;

/**
 * Reply of GetPushs: one page of a group's notices, newest first.
 */
public class PushListData {

    private String resultCode;
    private String resultMsg;
    private List<PushListBean> rows;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public List<PushListBean> getRows() {
        return rows;
    }
}
