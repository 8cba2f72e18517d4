package com.tencent.qcloud.exyj.uikit.modules.chat;

import com.tencent.imsdk.TIMConversationType;

/**
 * The kit of group chats; its first use starts its listening to the IM.
 */
public class GroupChatManagerKit extends ChatManagerKit {

    private static GroupChatManagerKit sInstance;

    public static synchronized GroupChatManagerKit getInstance() {
        if (sInstance == null) {
            sInstance = new GroupChatManagerKit();
        }
        return sInstance;
    }

    @Override
    protected TIMConversationType getType() {
        return TIMConversationType.Group;
    }
}
