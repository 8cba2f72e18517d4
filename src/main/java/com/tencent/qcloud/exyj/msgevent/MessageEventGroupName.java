package com.tencent.qcloud.exyj.msgevent;

/**
 * EventBus event: a new group name.
 */
public class MessageEventGroupName {

    public final int type;

    public final String mGroupName;

    public MessageEventGroupName(int type, String groupName) {
        this.type = type;
        mGroupName = groupName;
    }
}
