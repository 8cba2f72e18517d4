/*
 * Holds a single menu URL string behind a getter and a setter.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

public class AppUserInfoBean {

    private String MenuURL;

    public String getMenuURL() {
        return MenuURL;
    }

    public void setMenuURL(String MenuURL) {
        this.MenuURL = MenuURL;
    }
}
