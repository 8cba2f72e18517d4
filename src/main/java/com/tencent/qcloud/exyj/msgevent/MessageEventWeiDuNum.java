package com.tencent.qcloud.exyj.msgevent;

/**
 * EventBus event: a change of the unread count (type 0 subtracts, type 1 adds).
 */
public class MessageEventWeiDuNum {

    public final int type;

    public final int num;

    public MessageEventWeiDuNum(int type, int num) {
        this.type = type;
        this.num = num;
    }
}
