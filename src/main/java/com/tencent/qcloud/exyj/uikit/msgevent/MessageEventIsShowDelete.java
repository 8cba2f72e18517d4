/*
 * Immutable event pairing an integer type code with an integer check value.
 */
package com.tencent.qcloud.exyj.uikit.msgevent;

public class MessageEventIsShowDelete {

    public final int type;

    public final int check;

    public MessageEventIsShowDelete(int type, int check) {
        this.type = type;
        this.check = check;
    }
}
