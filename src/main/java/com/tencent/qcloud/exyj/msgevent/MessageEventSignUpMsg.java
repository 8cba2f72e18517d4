package com.tencent.qcloud.exyj.msgevent;

/**
 * EventBus event: a published sign-up, notice or grade to send as a message.
 */
public class MessageEventSignUpMsg {

    public final int type;

    public final String mSignUpMsg;

    public final String signUpId;

    public final String msgtype;

    public MessageEventSignUpMsg(int type, String signUpMsg, String signUpId, String msgtype) {
        this.type = type;
        mSignUpMsg = signUpMsg;
        this.signUpId = signUpId;
        this.msgtype = msgtype;
    }
}
