/*
 * Immutable event pairing an integer type code with a string identifier.
 */
package com.tencent.qcloud.exyj.uikit.msgevent;

public class MessageEventRemoveGroup {

    public final int type;

    public final String id;

    public MessageEventRemoveGroup(int type, String id) {
        this.type = type;
        this.id = id;
    }
}
