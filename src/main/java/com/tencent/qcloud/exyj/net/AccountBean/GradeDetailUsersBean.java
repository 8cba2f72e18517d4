/*
 * Describes one recipient of a grade entry: account, creation time, read status and read time,
 * student and parent names, and a name card, all stored as Strings with pass-through accessors.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

public class GradeDetailUsersBean {

    private String Account;
    private String CreationTime;
    /**
     * ReadStatus and ReadTime are set independently, so a read time can sit beside any status
     * value; callers must not assume the two agree.
     */
    private String ReadStatus;
    private String StudentName;
    private String ParentName;
    private String ReadTime;
    /**
     * nameCard is the one field here spelled with a lowercase first letter, while its getter and
     * setter follow the usual capitalized form.
     */
    private String nameCard;

    public String getAccount() {
        return Account;
    }

    public void setAccount(String Account) {
        this.Account = Account;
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

    public String getStudentName() {
        return StudentName;
    }

    public void setStudentName(String StudentName) {
        this.StudentName = StudentName;
    }

    public String getParentName() {
        return ParentName;
    }

    public void setParentName(String ParentName) {
        this.ParentName = ParentName;
    }

    public String getReadTime() {
        return ReadTime;
    }

    public void setReadTime(String ReadTime) {
        this.ReadTime = ReadTime;
    }

    public String getNameCard() {
        return nameCard;
    }

    public void setNameCard(String nameCard) {
        this.nameCard = nameCard;
    }
}
