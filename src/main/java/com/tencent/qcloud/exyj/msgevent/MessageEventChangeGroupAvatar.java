package com.tencent.qcloud.exyj.msgevent;

import android.net.Uri;

/**
 * EventBus event: a new group avatar was picked.
 */
public class MessageEventChangeGroupAvatar {

    public final int type;

    public final Uri uri;

    public MessageEventChangeGroupAvatar(int type, Uri uri) {
        this.type = type;
        this.uri = uri;
    }
}
