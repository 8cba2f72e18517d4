/*
 * Inflates the conversation screen's layout into this vertical LinearLayout and exposes its title
 * bar and conversation list. Pinning and deleting go straight to the ConversationManagerKit
 * singleton, which identifies a conversation by its id and group flag.
 */
package com.tencent.qcloud.exyj.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.qcloud.exyj.uikit.R;
import com.tencent.qcloud.exyj.uikit.component.TitleBarLayout;
import com.tencent.qcloud.exyj.uikit.modules.conversation.base.ConversationInfo;

/**
 * Conversation screen body: a title bar above the conversation list, with pin and delete.
 */
public class ConversationLayout extends LinearLayout {

    private TitleBarLayout mTitleBarLayout;
    private ConversationListLayout mConversationList;

    public ConversationLayout(Context context) {
        this(context, null);
    }

    public ConversationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.uikit_conversation_layout, this);
        mTitleBarLayout = findViewById(R.id.uikit_conversation_title);
        mConversationList = findViewById(R.id.uikit_conversation_list);
    }

    public TitleBarLayout getTitleBar() {
        return mTitleBarLayout;
    }

    public ConversationListLayout getConversationList() {
        return mConversationList;
    }

    /**
     * Pins the conversation, or unpins it when it is pinned.
     */
    public void setConversationTop(int position, ConversationInfo conversation) {
        // Sends the opposite of isTop, so the outcome depends on the flag held by the
        // ConversationInfo passed in.
        ConversationManagerKit.getInstance().setConversationTop(conversation.getId(), conversation.isGroup(), !conversation.isTop());
    }

    /**
     * Removes the conversation and its messages.
     */
    public void deleteConversation(int position, ConversationInfo conversation) {
        // The conversation is identified by its id and group flag alone.
        ConversationManagerKit.getInstance().deleteConversation(conversation.getId(), conversation.isGroup());
    }
}
