package com.tencent.qcloud.exyj.msgevent;

/**
 * EventBus event: the user logged out.
 */
public class MessageEventLogout {

    public final int type;

    public MessageEventLogout(int type) {
        this.type = type;
    }
}
