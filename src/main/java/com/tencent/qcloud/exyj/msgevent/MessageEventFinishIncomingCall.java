package com.tencent.qcloud.exyj.msgevent;

/**
 * EventBus event: the incoming-call screen should close.
 */
public class MessageEventFinishIncomingCall {

    public final int type;

    public MessageEventFinishIncomingCall(int type) {
        this.type = type;
    }
}
