/*
 * Mutable bean holding an address string and a shotpath string through plain getters and setters;
 * the no-argument constructor leaves both fields null until set.
 */
package com.tencent.qcloud.exyj.uikit.net.AccountBean;

public class LocationDescData {

    private String address;

    private String shotpath;

    public LocationDescData() {
        
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getShotpath() {
        return shotpath;
    }

    public void setShotpath(String shotpath) {
        this.shotpath = shotpath;
    }
}
