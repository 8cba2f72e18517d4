package com.tencent.qcloud.exyj.msgevent;

/**
 * EventBus event: the count of unread friend requests.
 */
public class MessageEventFriendPendency {

    public final int type;

    public final int unread;

    public MessageEventFriendPendency(int type, int unread) {
        this.type = type;
        this.unread = unread;
    }
}
