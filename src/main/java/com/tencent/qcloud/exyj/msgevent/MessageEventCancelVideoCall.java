package com.tencent.qcloud.exyj.msgevent;

/**
 * EventBus event: the video call was cancelled.
 */
public class MessageEventCancelVideoCall {

    public final int type;

    public final long time;

    public MessageEventCancelVideoCall(int type, long time) {
        this.type = type;
        this.time = time;
    }
}
