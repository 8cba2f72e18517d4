/*
 * Immutable event holding only an integer type code set at construction.
 */
package com.tencent.qcloud.exyj.uikit.msgevent;

public class MessageEventSendPush {

    public final int type;

    public MessageEventSendPush(int type) {
        this.type = type;
    }
}
