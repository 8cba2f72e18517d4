/*
 * Reply with only an int result code and a message; there are no rows to read.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

/**
 * Reply of SendSmsCode.
 */
public class VerificationCodeData {

    private int resultCode;
    private String resultMsg;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
