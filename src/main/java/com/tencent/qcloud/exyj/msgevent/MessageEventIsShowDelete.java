package com.tencent.qcloud.exyj.msgevent;

/**
 * EventBus event: a picked image's delete was tapped.
 */
public class MessageEventIsShowDelete {

    public final int type;

    public final int check;

    public MessageEventIsShowDelete(int type, int check) {
        this.type = type;
        this.check = check;
    }
}
