/*
 * Holds one chat record with sender display data: time, sequence number, content, account,
 * nickname and face, plus an optional file URL, duration and thumbnail. Compared with
 * ChattingRecordsListBean, it adds nickname and face and has no group id. All nine fields are
 * Strings with pass-through accessors.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

public class KeyChattingRecordsListBean {

    private String MsgTime;
    /**
     * MsgSeq is text, so ordering records by it needs parsing; otherwise "100" comes before "99".
     */
    private String MsgSeq;
    private String MsgContent;
    private String Account;
    private String nickname;
    private String face;
    /**
     * The file URL, duration and thumbnail are independent, so any one can be set while the others
     * stay null.
     */
    private String FileUrl;
    private String FileDuration;
    private String FileThumbUrl;

    public String getMsgTime() {
        return MsgTime;
    }

    public void setMsgTime(String MsgTime) {
        this.MsgTime = MsgTime;
    }

    public String getMsgSeq() {
        return MsgSeq;
    }

    public void setMsgSeq(String MsgSeq) {
        this.MsgSeq = MsgSeq;
    }

    public String getMsgContent() {
        return MsgContent;
    }

    public void setMsgContent(String MsgContent) {
        this.MsgContent = MsgContent;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String Account) {
        this.Account = Account;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getFileUrl() {
        return FileUrl;
    }

    public void setFileUrl(String FileUrl) {
        this.FileUrl = FileUrl;
    }

    public String getFileDuration() {
        return FileDuration;
    }

    public void setFileDuration(String FileDuration) {
        this.FileDuration = FileDuration;
    }

    public String getFileThumbUrl() {
        return FileThumbUrl;
    }

    public void setFileThumbUrl(String FileThumbUrl) {
        this.FileThumbUrl = FileThumbUrl;
    }
}
