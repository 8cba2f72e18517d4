/*
 * Holds one search match as a person name and account number, both plain Strings stored and
 * returned unchanged, null until set.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

public class SearchPersonNameBean {

    private String PersonName;
    private String AccountNo;

    public String getPersonName() {
        return PersonName;
    }

    public void setPersonName(String personName) {
        PersonName = personName;
    }

    public String getAccountNo() {
        return AccountNo;
    }

    public void setAccountNo(String accountNo) {
        AccountNo = accountNo;
    }
}
