/*
 * Holds one chat record: its time, sequence number and text content, an optional attached file
 * with duration and thumbnail, and the group id and account. All eight fields are Strings with
 * pass-through accessors, so this class enforces no ordering and no numeric meaning.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

public class ChattingRecordsListBean {

    private String MsgTime;
    /**
     * MsgSeq is text; compared as strings, "100" sorts before "99", so numeric ordering needs
     * parsing first.
     */
    private String MsgSeq;
    private String MsgContent;
    /**
     * The three file fields are set independently, so a thumbnail or duration can be present with
     * no file URL.
     */
    private String FileUrl;
    private String FileDuration;
    private String FileThumbUrl;
    private String GroupId;
    private String Account;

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

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String GroupId) {
        this.GroupId = GroupId;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String Account) {
        this.Account = Account;
    }
}
