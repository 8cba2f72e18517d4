/*
 * Holds a String code, a message and the recipient rows; nothing in the body marks which of the
 * two lists it is, so the caller must keep track of that.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

import java.util.List;

/**
 * Reply of the read/unread (or signed/unsigned) recipient lists.
 */
public class GradeNoReadAndReadListData {

    private String resultCode;
    private String resultMsg;
    private List<GradeNoReadAndReadListBean> rows;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public List<GradeNoReadAndReadListBean> getRows() {
        return rows;
    }
}
