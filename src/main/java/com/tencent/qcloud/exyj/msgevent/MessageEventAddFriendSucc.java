package com.tencent.qcloud.exyj.msgevent;

/**
 * EventBus event: a friend was added.
 */
public class MessageEventAddFriendSucc {

    public final int type;

    public MessageEventAddFriendSucc(int type) {
        this.type = type;
    }
}
