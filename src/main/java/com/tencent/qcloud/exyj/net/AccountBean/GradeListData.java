package com.tencent.qcloud.exyj.net.AccountBean;

import java.util.List;

/**
 * Reply of getGradeList: one page of a group's grades.
 */
public class GradeListData {

    private String resultCode;
    private String resultMsg;
    private List<GradeListBean> rows;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public List<GradeListBean> getRows() {
        return rows;
    }
}
