/*
 * Holds one user's sign-up state as six Strings: account, sign-up flag and time, student and
 * parent names, and nameCard. IsSignUp is text, not a boolean, so callers must compare it as a
 * string and allow for null when it was never set.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

public class SignUpDetailUsersBean {

    private String Account;
    private String IsSignUp;
    private String SignUpTime;
    private String StudentName;
    private String ParentName;
    private String nameCard;

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public String getIsSignUp() {
        return IsSignUp;
    }

    public void setIsSignUp(String isSignUp) {
        IsSignUp = isSignUp;
    }

    public String getSignUpTime() {
        return SignUpTime;
    }

    /**
     * Stored unchanged as text; no date parsing or time zone handling happens here.
     */
    public void setSignUpTime(String signUpTime) {
        SignUpTime = signUpTime;
    }

    public String getStudentName() {
        return StudentName;
    }

    public void setStudentName(String studentName) {
        StudentName = studentName;
    }

    public String getParentName() {
        return ParentName;
    }

    public void setParentName(String parentName) {
        ParentName = parentName;
    }

    public String getNameCard() {
        return nameCard;
    }

    public void setNameCard(String nameCard) {
        this.nameCard = nameCard;
    }
}
