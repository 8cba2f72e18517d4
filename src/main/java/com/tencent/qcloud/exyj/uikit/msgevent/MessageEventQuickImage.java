/*
 * Immutable event carrying a type code, an image URL string and the input layout's message
 * handler; the constructor stores the url parameter as mUrl.
 */
package com.tencent.qcloud.exyj.uikit.msgevent;

import com.tencent.qcloud.exyj.uikit.modules.chat.layout.input.InputLayout;

public class MessageEventQuickImage {

    public final int type;

    public final String mUrl;

    public final InputLayout.MessageHandler mMessageHandler;

    public MessageEventQuickImage(int type, String url, InputLayout.MessageHandler messageHandler) {
        this.type = type;
        mUrl = url;
        mMessageHandler = messageHandler;
    }
}
