/*
 * Reply body after creating a grade: a String code and message, then the new grade id and the
 * picture and sound addresses as plain text.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

/**
 * Reply of InitiateGrade: the new grade's id and its uploaded files.
 */
public class PublishGradeData {

    private String resultCode;
    private String resultMsg;
    private String gradeId;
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

    public String getGradeId() {
        return gradeId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getSoundUrl() {
        return soundUrl;
    }
}
