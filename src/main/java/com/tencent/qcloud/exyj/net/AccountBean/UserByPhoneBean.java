/*
 * Holds a user record with four String values: UserId, PersonUUID, Account and PersonName. Each
 * setter assigns its field directly, which works without this. because each lowercase parameter
 * name differs from its capitalized field.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

public class UserByPhoneBean {
    private String UserId;
    private String PersonUUID;
    private String Account;
    private String PersonName;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getPersonUUID() {
        return PersonUUID;
    }

    public void setPersonUUID(String personUUID) {
        PersonUUID = personUUID;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public String getPersonName() {
        return PersonName;
    }

    public void setPersonName(String personName) {
        PersonName = personName;
    }
}
