package com.tencent.qcloud.exyj.net.AccountBean;

/**
 * Reply of CreateGroup: ImResult holds the new IM group id.
 */
public class CreateGroupData {

    private String resultCode;
    private String resultMsg;
    private CreateGroupBean ImResult;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public CreateGroupBean getImResult() {
        return ImResult;
    }
}
