/*
 * Reply body of a String code, a message and reply rows; with that ordering, index 0 is the
 * earliest reply.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

import java.util.List;

/**
 * Reply of GetGradeReplies, oldest first.
 */
public class GradeRepliesListData {

    private String resultCode;
    private String resultMsg;
    private List<GradeRepliesListBean> rows;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public List<GradeRepliesListBean> getRows() {
        return rows;
    }
}
