/*
 * Immutable event holding only an integer type code set at construction.
 */
package com.tencent.qcloud.exyj.uikit.msgevent;

public class MessageEventSendGrade {

    public final int type;

    public MessageEventSendGrade(int type) {
        this.type = type;
    }
}
