/*
 * Immutable event bundling an integer type code, an integer list position and the message it
 * refers to, all assigned once in the constructor.
 */
package com.tencent.qcloud.exyj.uikit.msgevent;

import com.tencent.qcloud.exyj.uikit.modules.message.MessageInfo;

public class MessageEventForwardMessage {

    public final int type;

    public final int position;

    public final MessageInfo messageInfo;

    public MessageEventForwardMessage(int type, int position, MessageInfo messageInfo) {
        this.type = type;
        this.position = position;
        this.messageInfo = messageInfo;
    }
}
