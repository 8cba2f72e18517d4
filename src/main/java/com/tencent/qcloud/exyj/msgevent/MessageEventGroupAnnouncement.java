/*
 * Immutable event holding the announcement text and an int type tag; both fields are final and set
 * only by the constructor.
 */
package com.tencent.qcloud.exyj.msgevent;

/**
 * EventBus event: a new group announcement.
 */
public class MessageEventGroupAnnouncement {

    public final int type;

    public final String mGroupAnnouncement;

    public MessageEventGroupAnnouncement(int type, String groupAnnouncement) {
        this.type = type;
        mGroupAnnouncement = groupAnnouncement;
    }
}
