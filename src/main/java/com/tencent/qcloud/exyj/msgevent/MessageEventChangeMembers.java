package com.tencent.qcloud.exyj.msgevent;

/**
 * EventBus event: the group's members changed.
 */
public class MessageEventChangeMembers {

    public final int type;

    public MessageEventChangeMembers(int type) {
        this.type = type;
    }
}
