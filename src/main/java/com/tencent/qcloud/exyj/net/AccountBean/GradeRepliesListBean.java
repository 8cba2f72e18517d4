/*
 * Holds one reply to a grade entry: grade id, creation time, replying account, parent and student
 * names, reply text, face and nameCard. All are Strings with pass-through accessors.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

public class GradeRepliesListBean {

    /**
     * GradeId ties the reply to its grade only by value; nothing here checks that such a grade
     * exists.
     */
    private String GradeId;
    private String CreationTime;
    private String Account;
    private String ParentName;
    private String StudentName;
    /**
     * ReplyContent is stored exactly as given, and an empty or null reply is accepted.
     */
    private String ReplyContent;
    private String face;
    private String nameCard;

    public String getGradeId() {
        return GradeId;
    }

    public void setGradeId(String GradeId) {
        this.GradeId = GradeId;
    }

    public String getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(String CreationTime) {
        this.CreationTime = CreationTime;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String Account) {
        this.Account = Account;
    }

    public String getParentName() {
        return ParentName;
    }

    public void setParentName(String ParentName) {
        this.ParentName = ParentName;
    }

    public String getStudentName() {
        return StudentName;
    }

    public void setStudentName(String StudentName) {
        this.StudentName = StudentName;
    }

    public String getReplyContent() {
        return ReplyContent;
    }

    public void setReplyContent(String ReplyContent) {
        this.ReplyContent = ReplyContent;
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
