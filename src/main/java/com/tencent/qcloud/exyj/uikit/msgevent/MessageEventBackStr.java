/*
 * Immutable event payload pairing an integer type code with a string value.
 */
package com.tencent.qcloud.exyj.uikit.msgevent;

public class MessageEventBackStr {

    public final int type;

    public final String str;

    public MessageEventBackStr(int type, String str) {
        this.type = type;
        this.str = str;
    }
}
