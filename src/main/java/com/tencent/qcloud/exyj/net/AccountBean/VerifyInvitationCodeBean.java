/*
 * Carries three String values, SchoolMode, Domain and SchoolName, through plain getters and
 * setters. SchoolMode is text rather than an enum, so callers must compare it as a string and
 * allow for null.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

public class VerifyInvitationCodeBean {

    private String SchoolMode;
    private String Domain;
    private String SchoolName;

    public String getSchoolMode() {
        return SchoolMode;
    }

    public void setSchoolMode(String schoolMode) {
        SchoolMode = schoolMode;
    }

    public String getDomain() {
        return Domain;
    }

    public void setDomain(String domain) {
        Domain = domain;
    }

    public String getSchoolName() {
        return SchoolName;
    }

    public void setSchoolName(String schoolName) {
        SchoolName = schoolName;
    }
}
