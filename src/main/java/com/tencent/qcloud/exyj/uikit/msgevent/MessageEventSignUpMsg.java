/*
 * Immutable event carrying a type code, a sign-up message string stored as mSignUpMsg and its
 * sign-up identifier string.
 */
package com.tencent.qcloud.exyj.uikit.msgevent;

public class MessageEventSignUpMsg {

    public final int type;

    public final String mSignUpMsg;

    public final String signUpId;

    public MessageEventSignUpMsg(int type, String signUpMsg, String signUpId) {
        this.type = type;
        mSignUpMsg = signUpMsg;
        this.signUpId = signUpId;
    }
}
