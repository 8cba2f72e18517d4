package com.tencent.qcloud.exyj.msgevent;

/**
 * EventBus event: a friend was removed.
 */
public class MessageEventRemoveFriend {

    public final int type;

    public final String personid;

    public MessageEventRemoveFriend(int type, String personid) {
        this.type = type;
        this.personid = personid;
    }
}
