package com.tencent.qcloud.exyj.msgevent;

/**
 * EventBus event: the chat screens behind a profile should close.
 */
public class MessageEventCleanActivityPerson {

    public final int type;

    public MessageEventCleanActivityPerson(int type) {
        this.type = type;
    }
}
