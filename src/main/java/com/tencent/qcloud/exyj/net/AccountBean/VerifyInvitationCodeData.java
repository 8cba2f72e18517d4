package com.tencent.qcloud.exyj.net.AccountBean;

import java.util.List;

/**
 * Reply of CheckClassCode: the school that owns the class code.
 */
public class VerifyInvitationCodeData {

    private int resultCode;
    private String resultMsg;
    private List<VerifyInvitationCodeBean> rows;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public List<VerifyInvitationCodeBean> getRows() {
        return rows;
    }
}
