/*
 * Pairs a member account with the time until which that member is shut, both kept as unparsed
 * Strings.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

public class GroupSilentListBean {

    private String Member_Account;
    /**
     * ShuttedUntil keeps whatever form the setter receives, and no time conversion happens here.
     */
    private String ShuttedUntil;

    public String getMember_Account() {
        return Member_Account;
    }

    public void setMember_Account(String Member_Account) {
        this.Member_Account = Member_Account;
    }

    public String getShuttedUntil() {
        return ShuttedUntil;
    }

    public void setShuttedUntil(String ShuttedUntil) {
        this.ShuttedUntil = ShuttedUntil;
    }
}
