/*
 * Reply body after creating a sign-up: a String code and message, then the new sign-up id and the
 * picture and sound addresses as plain text.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

/**
 * Reply of InitiateEvent: the new sign-up's id and its uploaded files.
 */
public class PublishSignUpData {

    private String resultCode;
    private String resultMsg;
    private String signUpId;
    /**
     * Stays null unless the reply includes a picture address.
     */
    private String picUrl;
    private String soundUrl;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getSignUpId() {
        return signUpId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getSoundUrl() {
        return soundUrl;
    }
}
