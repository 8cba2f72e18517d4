/*
 * Pairs a unit name with an IP address string, both stored unchanged.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

public class GetSchoolByAmapCityCodeBean {

    private String UnitName;
    private String IpAddress;

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String unitName) {
        // The lowercase parameter differs from the capitalized field name, so no this. is needed
        // to reach the field.
        UnitName = unitName;
    }

    public String getIpAddress() {
        return IpAddress;
    }

    public void setIpAddress(String ipAddress) {
        IpAddress = ipAddress;
    }
}
