/*
 * Immutable event holding only an integer type code set at construction.
 */
package com.tencent.qcloud.exyj.uikit.msgevent;

public class MessageEventSendSignUp {

    public final int type;

    public MessageEventSendSignUp(int type) {
        this.type = type;
    }
}
