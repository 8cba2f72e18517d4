/*
 * Immutable event holding only an integer type code set at construction.
 */
package com.tencent.qcloud.exyj.uikit.msgevent;

public class MessageEventGroupSetting {

    public final int type;

    public MessageEventGroupSetting(int type) {
        this.type = type;
    }
}
