package com.tencent.qcloud.exyj.uikit.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.exyj.msgevent.MessageEventCleanChat;
import com.tencent.qcloud.exyj.uikit.R;
import com.tencent.qcloud.exyj.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.exyj.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.exyj.uikit.component.TitleBarLayout;
import com.tencent.qcloud.exyj.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.exyj.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.exyj.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.exyj.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.exyj.uikit.msgevent.MessageEventGroupSetting;
import com.tencent.qcloud.exyj.uikit.utils.ToastUtil;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The chat panel: title bar, message list and input bar of one conversation.
 */
public class ChatLayout extends LinearLayout {

    private TitleBarLayout mTitleBar;
    private MessageLayout mMessageLayout;
    private InputLayout mInputLayout;
    private ChatInfo mChatInfo;
    private ChatManagerKit mChatManager;

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.chat_layout, this);
        mTitleBar = findViewById(R.id.chat_title_bar);
        mMessageLayout = findViewById(R.id.chat_message_layout);
        mInputLayout = findViewById(R.id.chat_input_layout);
    }

    /** Wires the input bar to sending and the list's top to loading earlier messages. */
    public void initDefault() {
        mInputLayout.setMessageHandler(new InputLayout.MessageHandler() {
            @Override
            public void sendMessage(MessageInfo info) {
                ChatLayout.this.sendMessage(info, false);
            }
        });
        mMessageLayout.setLoadMoreHandler(new Runnable() {
            @Override
            public void run() {
                loadMessages(false);
            }
        });
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /** Shows the conversation: its title and its newest messages, which become read. */
    public void setChatInfo(ChatInfo chatInfo) {
        mChatInfo = chatInfo;
        boolean group = chatInfo.getType() == TIMConversationType.Group;
        mTitleBar.setTitle(chatInfo.getChatName(), ITitleBarLayout.POSITION.MIDDLE);
        if (group) {
            mTitleBar.setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new MessageEventGroupSetting(0));
                }
            });
        }
        mInputLayout.setChatInfo(chatInfo);
        mChatManager = group ? GroupChatManagerKit.getInstance() : C2CChatManagerKit.getInstance();
        mChatManager.setCurrentChatInfo(chatInfo, mMessageLayout);
        mMessageLayout.getAdapter().clear();
        loadMessages(true);
    }

    private void loadMessages(final boolean toEnd) {
        if (mChatManager == null) {
            return;
        }
        mChatManager.loadChatMessages(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (toEnd) {
                    scrollToEnd();
                } else {
                    // Keeps the message that was at the top in view above the page put before it.
                    mMessageLayout.scrollToPosition((Integer) data);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.toastShortMessage(errMsg);
            }
        });
    }

    public TitleBarLayout getTitleBar() {
        return mTitleBar;
    }

    public InputLayout getInputLayout() {
        return mInputLayout;
    }

    public MessageLayout getMessageLayout() {
        return mMessageLayout;
    }

    /** The listener whose onUserIconClick hears taps on image and video messages. */
    public void setVisualOnClickListerner(MessageLayout.OnItemClickListener listener) {
        mMessageLayout.getAdapter().setVisualClickListener(listener);
    }

    /** Sends into the open conversation; a retry sends a message already in the list again. */
    public void sendMessage(final MessageInfo info, boolean retry) {
        if (mChatManager == null || info == null) {
            return;
        }
        if (!retry) {
            mMessageLayout.getAdapter().addMessages(Collections.singletonList(info));
        }
        scrollToEnd();
        mChatManager.sendMessage(info, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                mMessageLayout.getAdapter().notifyMessageChanged(info);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                mMessageLayout.getAdapter().notifyMessageChanged(info);
                ToastUtil.toastShortMessage(getContext().getString(R.string.chat_send_failed, errMsg));
            }
        });
        mMessageLayout.getAdapter().notifyMessageChanged(info);
    }

    public void scrollToEnd() {
        mMessageLayout.scrollToEnd();
    }

    /** "Clear chat history" elsewhere emptied this conversation: show it again from the IM. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventCleanChat event) {
        if (event.type == 0 && mChatInfo != null) {
            setChatInfo(mChatInfo);
        }
    }

    public void exitChat() {
        EventBus.getDefault().unregister(this);
        if (mChatManager != null) {
            mChatManager.destroyChat();
            mChatManager = null;
        }
    }
}
