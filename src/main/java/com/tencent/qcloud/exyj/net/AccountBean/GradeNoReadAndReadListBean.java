/*
 * Holds one entry of a grade's read tracking: grade id, account, parent and student names,
 * creation time, read status and read time, plus face, nameCard and nickname. The same shape
 * serves both read and unread entries. All values are Strings passed through unchanged.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

public class GradeNoReadAndReadListBean {

    private String GradeId;
    private String Account;
    private String ParentName;
    private String StudentName;
    private String CreationTime;
    /**
     * Setting ReadStatus does not clear or update ReadTime; each setter touches only its own
     * field, so the two can disagree if only one is updated.
     */
    private String ReadStatus;
    private String ReadTime;
    /**
     * The three lowercase display fields are independent of the rest and stay null unless set.
     */
    private String face;
    private String nameCard;
    private String nickname;

    public String getGradeId() {
        return GradeId;
    }

    public void setGradeId(String GradeId) {
        this.GradeId = GradeId;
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

    public String getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(String CreationTime) {
        this.CreationTime = CreationTime;
    }

    public String getReadStatus() {
        return ReadStatus;
    }

    public void setReadStatus(String ReadStatus) {
        this.ReadStatus = ReadStatus;
    }

    public String getReadTime() {
        return ReadTime;
    }

    public void setReadTime(String ReadTime) {
        this.ReadTime = ReadTime;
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
