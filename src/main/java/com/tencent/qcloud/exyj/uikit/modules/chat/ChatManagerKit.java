package com.tencent.qcloud.exyj.uikit.modules.chat;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.exyj.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.exyj.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.exyj.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.exyj.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.exyj.uikit.modules.message.MessageInfoUtil;

import java.util.Collections;
import java.util.List;

/**
 * The IM side of the open chat: loads its history page by page, sends into it, and puts the
 * messages that arrive for it into the list, marking them read. Each kind of chat has one kit,
 * listening to the IM from its first use on.
 */
public abstract class ChatManagerKit implements TIMMessageListener {

    private static final int PAGE_SIZE = 20;

    private ChatInfo mCurrentChatInfo;
    private TIMConversation mCurrentConversation;
    private MessageLayout mMessageLayout;
    private boolean mLoading;
    private boolean mMore = true;

    protected ChatManagerKit() {
        TIMManager.getInstance().addMessageListener(this);
    }

    protected abstract TIMConversationType getType();

    public void setCurrentChatInfo(ChatInfo info, MessageLayout messageLayout) {
        mCurrentChatInfo = info;
        mCurrentConversation = TIMManager.getInstance().getConversation(getType(), info.getId());
        mMessageLayout = messageLayout;
        mMore = true;
        mLoading = false;
    }

    private boolean isGroup() {
        return getType() == TIMConversationType.Group;
    }

    /**
     * Loads the page before the oldest message shown (the newest page when none is shown);
     * onSuccess gets the number of messages added.
     */
    public void loadChatMessages(final IUIKitCallBack callBack) {
        if (mCurrentConversation == null || mLoading || !mMore) {
            return;
        }
        mLoading = true;
        final TIMConversation conversation = mCurrentConversation;
        List<MessageInfo> shown = mMessageLayout.getAdapter().getDataSource();
        TIMMessage last = shown.isEmpty() ? null : shown.get(0).getTIMMessage();
        conversation.getMessage(PAGE_SIZE, last, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                mLoading = false;
                callBack.onError("ChatManagerKit", code, desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                if (conversation != mCurrentConversation) {
                    return;
                }
                mLoading = false;
                mMore = messages.size() == PAGE_SIZE;
                // The IM hands the page newest first.
                Collections.reverse(messages);
                int added = mMessageLayout.getAdapter().addMessages(MessageInfoUtil.TIMMessages2MessageInfos(messages, isGroup()));
                conversation.setReadMessage(null, null);
                callBack.onSuccess(added);
            }
        });
    }

    public void sendMessage(final MessageInfo info, final IUIKitCallBack callBack) {
        if (mCurrentConversation == null) {
            return;
        }
        info.setGroup(isGroup());
        info.setStatus(MessageInfo.MSG_STATUS_SENDING);
        mCurrentConversation.sendMessage(info.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                info.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
                callBack.onError("ChatManagerKit", code, desc);
            }

            @Override
            public void onSuccess(TIMMessage message) {
                info.setId(message.getMsgId());
                info.setMsgTime(message.timestamp() * 1000);
                info.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
                callBack.onSuccess(info);
            }
        });
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> messages) {
        if (mCurrentConversation == null) {
            return false;
        }
        boolean mine = false;
        for (TIMMessage message : messages) {
            if (message.getConversation() != null && message.getConversation().getType() == getType()
                    && message.getConversation().getPeer().equals(mCurrentChatInfo.getId())) {
                mMessageLayout.getAdapter().addMessages(Collections.singletonList(MessageInfoUtil.TIMMessage2MessageInfo(message, isGroup())));
                mine = true;
            }
        }
        if (mine) {
            mCurrentConversation.setReadMessage(null, null);
            mMessageLayout.scrollToEnd();
        }
        // Other listeners (the conversation list, notifications) see the batch too.
        return false;
    }

    public void destroyChat() {
        mCurrentChatInfo = null;
        mCurrentConversation = null;
        mMessageLayout = null;
    }
}
