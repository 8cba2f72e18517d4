/*
 * Immutable event describing a video to send: type code, video URL, a second URL kept as
 * mFirstUrl, an integer duration and the input layout's message handler, all assigned once in the
 * constructor.
 */
package com.tencent.qcloud.exyj.uikit.msgevent;

import com.tencent.qcloud.exyj.uikit.modules.chat.layout.input.InputLayout;

public class MessageEventQuickVideo {

    public final int type;

    public final String mUrl;

    public final String mFirstUrl;

    public final int mDuration;

    public final InputLayout.MessageHandler mMessageHandler;

    public MessageEventQuickVideo(int type, String url, String firstUrl, int duration, InputLayout.MessageHandler messageHandler) {
        this.type = type;
        mUrl = url;
        mFirstUrl = firstUrl;
        mDuration = duration;
        mMessageHandler = messageHandler;
    }
}
