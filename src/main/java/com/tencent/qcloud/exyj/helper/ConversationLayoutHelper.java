/*
 * Applies fixed settings to the conversation list: text sizes 16, 12 and 10 for each item's top,
 * bottom and date text, round item icons, and unread dots left enabled.
 */
package com.tencent.qcloud.exyj.helper;

import com.tencent.qcloud.exyj.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.exyj.uikit.modules.conversation.ConversationListLayout;

public class ConversationLayoutHelper {

    //使用此方法可以对会话列表UI的属性进行自定义
    public static void customizeConversation(ConversationLayout layout) {
        ConversationListLayout listLayout = layout.getConversationList();
        listLayout.setItemTopTextSize(16);
        listLayout.setItemBottomTextSize(12);
        listLayout.setItemDateTextSize(10);

        listLayout.enableItemRoundIcon(true);
        listLayout.disableItemUnreadDot(false); // true:关闭 item 未读红点; false:开启 item 未读红点;

    }
}
