package com.tencent.qcloud.exyj.login;

/**
 * The logged-in IM account (identifier, usually the phone number) and its user sig, kept in memory.
 */
public class UserInfo {

    private static final UserInfo instance = new UserInfo();

    private String account;

    private String userSig;

    public static UserInfo getInstance() {
        return instance;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }
}
