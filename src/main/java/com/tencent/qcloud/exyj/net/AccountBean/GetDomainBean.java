/*
 * Pairs a domain string with a school name; they are set separately and nothing checks that they
 * belong together.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

public class GetDomainBean {

    private String Domain;
    private String SchoolName;

    public String getDomain() {
        return Domain;
    }

    public void setDomain(String Domain) {
        this.Domain = Domain;
    }

    public String getSchoolName() {
        return SchoolName;
    }

    public void setSchoolName(String SchoolName) {
        this.SchoolName = SchoolName;
    }
}
