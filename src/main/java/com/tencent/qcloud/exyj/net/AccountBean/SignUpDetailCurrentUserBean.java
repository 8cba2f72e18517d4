/*
 * Wraps a single IsSignUp value, kept as a String rather than a boolean.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

public class SignUpDetailCurrentUserBean {

    private String IsSignUp;

    public String getIsSignUp() {
        return IsSignUp;
    }

    public void setIsSignUp(String isSignUp) {
        IsSignUp = isSignUp;
    }
}
