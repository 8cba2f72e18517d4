/*
 * Holds one parent contact row: department index, account number, student and parent names, phone,
 * face, nameCard, file URL and nickname, plus a boolean check flag. The string fields pass through
 * unchanged, and the flag is the only member that is not a String.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

public class ParentContactsListBean {

    private String deptIndex;
    private String accountNo;
    private String studentName;
    private String parentName;
    private String parentPhone;
    private String face;
    private String nameCard;
    /**
     * FileUrl is capitalized unlike its neighbours, but getFileUrl and setFileUrl read and write
     * it the same way.
     */
    private String FileUrl;
    private String nickname;
    /**
     * mCheck starts false, so a new contact is unchecked until setMCheck(true) is called.
     */
    private boolean mCheck = false;

    /**
     * Returns the value just stored, so a caller can set and test the flag in one expression; for
     * example, if (item.setMCheck(!item.getMCheck())) toggles the flag and branches on its new
     * state.
     */
    public boolean setMCheck(boolean mCheck) {
        // this. is required because the parameter has the same name as the field and would
        // otherwise shadow it.
        this.mCheck = mCheck;
        return mCheck;
    }

    public boolean getMCheck() {
        return mCheck;
    }
    public String getDeptIndex() {
        return deptIndex;
    }

    public void setDeptIndex(String deptIndex) {
        this.deptIndex = deptIndex;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getParentPhone() {
        return parentPhone;
    }

    public void setParentPhone(String parentPhone) {
        this.parentPhone = parentPhone;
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

    public String getFileUrl() {
        return FileUrl;
    }

    public void setFileUrl(String FileUrl) {
        this.FileUrl = FileUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
