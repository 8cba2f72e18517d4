package com.tencent.qcloud.exyj.uikit.modules.chat.layout.message.holder;

import android.view.View;

/**
 * The message row a custom message draw listener puts its bubble into.
 */
public interface ICustomMessageViewGroup {

    void addMessageItemView(View view);
}
