/*
 * Holds a result code and message together with a read status, read and unread counts, and a sound
 * duration. Its fields are the same as those of MembersIsGradeData, all Strings, so the counts
 * must be parsed before any arithmetic.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

public class MembersIsPushData {

    /**
     * resultCode and resultMsg sit beside the data fields, so one object carries both the call
     * status and its payload.
     */
    private String resultCode;
    private String resultMsg;
    private String readStatus;
    /**
     * readCount and unreadCount are separate strings with no stored total; "3" and "5" give 8 only
     * after parsing, while joining the strings gives "35".
     */
    private String readCount;
    private String soundDuration;
    private String unreadCount;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public String getReadCount() {
        return readCount;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    public String getSoundDuration() {
        return soundDuration;
    }

    public void setSoundDuration(String soundDuration) {
        this.soundDuration = soundDuration;
    }

    public String getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(String unreadCount) {
        this.unreadCount = unreadCount;
    }
}
