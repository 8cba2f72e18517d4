package com.tencent.qcloud.exyj.net.AccountBean;

/**
 * One member row of getGroupMemberList/getParentList. PersonPhone and PhoneNumber both carry the
 * member's IM id (phone); mCheck is a local selection flag that starts false.
 */
public class GroupMemberListBean {

    private String StudentName;
    private String nickname;
    private String face;
    private String nameCard;
    private String PersonPhone;
    private String PhoneNumber;
    private boolean mCheck = false;

    public boolean setMCheck(boolean mCheck) {
        this.mCheck = mCheck;
        return mCheck;
    }

    public boolean getMCheck() {
        return mCheck;
    }

    public String getStudentName() {
        return StudentName;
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

    public String getNameCard() {
        return nameCard;
    }

    public String getPersonPhone() {
        return PersonPhone;
    }

    public void setPersonPhone(String personPhone) {
        PersonPhone = personPhone;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }
}
