package com.tencent.qcloud.exyj.net.AccountBean;

import java.util.List;

/**
 * Reply of GetEvents: one page of a group's sign-ups.
 */
public class SignUpListData {

    private String resultCode;
    private String resultMsg;
    private List<SignUpListBean> rows;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public List<SignUpListBean> getRows() {
        return rows;
    }
}
