/*
 * Immutable event carrying an integer type code together with the input layout's message handler,
 * both fixed at construction.
 */
package com.tencent.qcloud.exyj.uikit.msgevent;

import com.tencent.qcloud.exyj.uikit.modules.chat.layout.input.InputLayout;

public class MessageEventSendPhoto {

    public final int type;

    public final InputLayout.MessageHandler mMessageHandler;

    public MessageEventSendPhoto(int type, InputLayout.MessageHandler messageHandler) {
        this.type = type;
        mMessageHandler = messageHandler;
    }
}
