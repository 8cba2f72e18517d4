package com.tencent.qcloud.exyj.msgevent;

/**
 * EventBus event: a chat's messages were cleared.
 */
public class MessageEventCleanChat {

    public final int type;

    public MessageEventCleanChat(int type) {
        this.type = type;
    }
}
