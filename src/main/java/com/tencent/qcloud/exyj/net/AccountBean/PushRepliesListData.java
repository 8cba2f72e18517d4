/*
 * Reply body of a String code, a message and reply rows; with that ordering, index 0 is the
 * earliest reply.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

import java.util.List;

/**
 * Reply of GetPushReplies, oldest first.
 */
public class PushRepliesListData {

    private String resultCode;
    private String resultMsg;
    private List<PushRepliesListBean> rows;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public List<PushRepliesListBean> getRows() {
        return rows;
    }
}
