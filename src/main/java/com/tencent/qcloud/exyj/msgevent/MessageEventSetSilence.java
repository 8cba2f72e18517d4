package com.tencent.qcloud.exyj.msgevent;

/**
 * EventBus event: a member's mute changed.
 */
public class MessageEventSetSilence {

    public final int type;

    public MessageEventSetSilence(int type) {
        this.type = type;
    }
}
