package com.tencent.qcloud.exyj.msgevent;

/**
 * EventBus event: the account was logged in elsewhere.
 */
public class MessageEventOtherLogin {

    public final int type;

    public MessageEventOtherLogin(int type) {
        this.type = type;
    }
}
