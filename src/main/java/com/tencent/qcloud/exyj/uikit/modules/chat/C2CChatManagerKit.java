package com.tencent.qcloud.exyj.uikit.modules.chat;

import com.tencent.imsdk.TIMConversationType;

/**
 * The kit of one-to-one chats; its first use starts its listening to the IM.
 */
public class C2CChatManagerKit extends ChatManagerKit {

    private static C2CChatManagerKit sInstance;

    public static synchronized C2CChatManagerKit getInstance() {
        if (sInstance == null) {
            sInstance = new C2CChatManagerKit();
        }
        return sInstance;
    }

    @Override
    protected TIMConversationType getType() {
        return TIMConversationType.C2C;
    }
}
