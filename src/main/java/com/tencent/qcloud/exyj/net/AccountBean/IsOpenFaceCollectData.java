package com.tencent.qcloud.exyj.net.AccountBean;

/**
 * Reply of IsOpenFaceCollect: "否" when face collection is off.
 */
public class IsOpenFaceCollectData {

    private int resultCode;
    private String resultMsg;
    private String IsOpenFaceCollect;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getIsOpenFaceCollect() {
        return IsOpenFaceCollect;
    }
}
