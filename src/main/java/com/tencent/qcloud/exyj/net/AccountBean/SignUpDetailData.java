/*
 * Groups a sign-up detail result: a result code and message, two counts, and three lists of
 * SignUpDetailInfoBean, SignUpDetailUsersBean and SignUpDetailCurrentUserBean. Nothing is
 * computed; the counts are stored as given and never checked against the list sizes.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

import java.util.List;

public class SignUpDetailData {

    private String resultCode;
    private String resultMsg;
    /**
     * Both counts are Strings, so comparing them needs parsing first: as text "10" sorts before
     * "9".
     */
    private String userCount;
    private String isSignUpCount;
    private List<SignUpDetailInfoBean> info;
    private List<SignUpDetailUsersBean> users;
    private List<SignUpDetailCurrentUserBean> currentUser;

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

    public String getUserCount() {
        return userCount;
    }

    public void setUserCount(String userCount) {
        this.userCount = userCount;
    }

    public String getIsSignUpCount() {
        return isSignUpCount;
    }

    public void setIsSignUpCount(String isSignUpCount) {
        this.isSignUpCount = isSignUpCount;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes entries changes this
     * object; it is null until setInfo runs.
     */
    public List<SignUpDetailInfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<SignUpDetailInfoBean> info) {
        this.info = info;
    }

    public List<SignUpDetailUsersBean> getUsers() {
        return users;
    }

    public void setUsers(List<SignUpDetailUsersBean> users) {
        this.users = users;
    }

    public List<SignUpDetailCurrentUserBean> getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(List<SignUpDetailCurrentUserBean> currentUser) {
        this.currentUser = currentUser;
    }

}
