/*
 * Immutable event holding only an integer type code set at construction.
 */
package com.tencent.qcloud.exyj.uikit.msgevent;

public class MessageEventGroupMember {

    public final int type;

    public MessageEventGroupMember(int type) {
        this.type = type;
    }
}
