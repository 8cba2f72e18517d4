package com.tencent.qcloud.exyj.msgevent;

/**
 * EventBus event: a group member was removed.
 */
public class MessageEventRemoveMember {

    public final int type;

    public MessageEventRemoveMember(int type) {
        this.type = type;
    }
}
