package com.tencent.qcloud.exyj.msgevent;

/**
 * EventBus event: a group was created.
 */
public class MessageEventCreateGroupSucc {

    public final int type;

    public MessageEventCreateGroupSucc(int type) {
        this.type = type;
    }
}
