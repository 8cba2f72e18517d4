/*
 * Reply body for one member's sign-up state: a String code and message, then the sound duration,
 * the sign-up count and the sign-up flag, all kept as text.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

/**
 * Reply of GetEventUserIsSignUp. isSignUpCount is text for setText.
 */
public class MembersIsSignUpData {

    private String resultCode;
    private String resultMsg;
    /**
     * Text like the other fields here; parse it before using it as a number.
     */
    private String soundDuration;
    private String isSignUpCount;
    private String isSignUp;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getSoundDuration() {
        return soundDuration;
    }

    public String getIsSignUpCount() {
        return isSignUpCount;
    }

    public String getIsSignUp() {
        return isSignUp;
    }
}
