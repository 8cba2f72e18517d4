/*
 * Plain holder for one conversation's identity and display data. Being Serializable, it can be put
 * into an Intent or Bundle as an extra.
 */
package com.tencent.qcloud.exyj.uikit.modules.chat.base;

import com.tencent.imsdk.TIMConversationType;

import java.io.Serializable;

/**
 * The conversation a chat screen shows: its type, peer or group id, title and avatar.
 */
public class ChatInfo implements Serializable {

    /**
     * Starts as a one-to-one chat. A group screen must set Group, since the input bar checks this
     * type to decide which group actions and member picking to offer.
     */
    private TIMConversationType type = TIMConversationType.C2C;
    private String id;
    private String chatName;
    private String faceurl;

    public TIMConversationType getType() {
        return type;
    }

    public void setType(TIMConversationType type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public String getFaceurl() {
        return faceurl;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
    }
}
