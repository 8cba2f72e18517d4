/*
 * Reply body after creating a notice: a String code and message, then the new notice id and the
 * picture and sound addresses as plain text.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

/**
 * Reply of InitiatePush: the new notice's id and its uploaded files.
 */
public class PublishPushData {

    private String resultCode;
    private String resultMsg;
    private String pushId;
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

    public String getPushId() {
        return pushId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getSoundUrl() {
        return soundUrl;
    }
}
