/*
 * Immutable event carrying the new remark text along with an int type tag, both set once in the
 * constructor.
 */
package com.tencent.qcloud.exyj.msgevent;

/**
 * EventBus event: a friend's remark changed.
 */
public class MessageEventChangeFriendRemarkSucc {

    public final int type;

    public final String remark;

    public MessageEventChangeFriendRemarkSucc(int type, String remark) {
        this.type = type;
        this.remark = remark;
    }
}
