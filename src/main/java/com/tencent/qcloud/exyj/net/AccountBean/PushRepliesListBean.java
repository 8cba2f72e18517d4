/*
 * Represents one reply as eight independent String properties, each exposed through a getter and
 * setter with no checks or conversion. The bean holds no reference to any other object and
 * computes nothing, so null or empty values pass through exactly as set.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

public class PushRepliesListBean {

    private String PushId;
    private String CreationTime;
    private String Account;
    /**
     * ParentName and StudentName are kept apart; nothing here joins them, so any label built from
     * both is put together by the caller.
     */
    private String ParentName;
    private String StudentName;
    private String ReplyContent;
    private String face;
    private String nameCard;

    public String getPushId() {
        return PushId;
    }

    public void setPushId(String pushId) {
        PushId = pushId;
    }

    public String getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(String creationTime) {
        CreationTime = creationTime;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public String getParentName() {
        return ParentName;
    }

    public void setParentName(String parentName) {
        ParentName = parentName;
    }

    public String getStudentName() {
        return StudentName;
    }

    public void setStudentName(String studentName) {
        StudentName = studentName;
    }

    public String getReplyContent() {
        return ReplyContent;
    }

    public void setReplyContent(String replyContent) {
        ReplyContent = replyContent;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getNameCard() {
        return nameCard;
    }

    public void setNameCard(String nameCard) {
        this.nameCard = nameCard;
    }


}
