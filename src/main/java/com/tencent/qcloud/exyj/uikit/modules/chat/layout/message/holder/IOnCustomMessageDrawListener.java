package com.tencent.qcloud.exyj.uikit.modules.chat.layout.message.holder;

import com.tencent.qcloud.exyj.uikit.modules.message.MessageInfo;

/**
 * Draws a custom-element message; called for each such row as it is bound.
 */
public interface IOnCustomMessageDrawListener {

    void onDraw(ICustomMessageViewGroup parent, MessageInfo info);
}
