package com.tencent.qcloud.exyj.uikit.modules.conversation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.qcloud.exyj.uikit.R;
import com.tencent.qcloud.exyj.uikit.TUIKit;
import com.tencent.qcloud.exyj.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.exyj.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the conversation list of the logged-in user: the IM service's conversations that hold
 * messages, with their last message, time and unread count, pinned ones first and then newest
 * first. It is read again on every received message and whenever a screen of the app comes to the
 * front, and the total unread count goes to the watchers each time it changes. Pins are kept per
 * account in the app's preferences. Everything runs on the main thread.
 */
public class ConversationManagerKit implements TIMMessageListener {

    private static final String TAG = ConversationManagerKit.class.getSimpleName();
    private static final String TOP_PREFS = "uikit_conversation_top";

    private static ConversationManagerKit instance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ConversationProvider mProvider = new ConversationProvider();
    private final List<MessageUnreadWatcher> mUnreadWatchers = new ArrayList<>();
    private int mUnreadTotal = -1;

    public static synchronized ConversationManagerKit getInstance() {
        if (instance == null) {
            instance = new ConversationManagerKit();
        }
        return instance;
    }

    private ConversationManagerKit() {
        TIMManager.getInstance().addMessageListener(this);
        Context context = TUIKit.getAppContext();
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    refresh();
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    /**
     * Reads the list and hands the ConversationProvider to onSuccess; onError when nobody is
     * logged in.
     */
    public void loadConversation(final IUIKitCallBack callBack) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (TIMManager.getInstance().getLoginUser().isEmpty()) {
                    callBack.onError(TAG, 6014, TUIKit.getAppContext().getString(R.string.uikit_not_logged_in));
                    return;
                }
                refresh();
                callBack.onSuccess(mProvider);
            }
        });
    }

    /**
     * Removes the conversation and its messages.
     */
    public void deleteConversation(final String id, final boolean isGroup) {
        onMain(new Runnable() {
            @Override
            public void run() {
                TIMManager.getInstance().deleteConversationAndLocalMsgs(isGroup ? TIMConversationType.Group : TIMConversationType.C2C, id);
                setTop(id, isGroup, false);
                refresh();
            }
        });
    }

    /**
     * Pins the conversation to the top of the list, or unpins it.
     */
    public void setConversationTop(String id, boolean isGroup, boolean top) {
        setTop(id, isGroup, top);
        refresh();
    }

    /**
     * The watcher hears the current login's total at once (on the main thread) and then every
     * change.
     */
    public void addUnreadWatcher(final MessageUnreadWatcher watcher) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (mUnreadWatchers.contains(watcher)) {
                    return;
                }
                // Read again first: the total kept may be a previous login's.
                refresh();
                mUnreadWatchers.add(watcher);
                watcher.updateUnread(mUnreadTotal);
            }
        });
    }

    /**
     * The watcher hears no more changes.
     */
    public void removeUnreadWatcher(final MessageUnreadWatcher watcher) {
        onMain(new Runnable() {
            @Override
            public void run() {
                mUnreadWatchers.remove(watcher);
            }
        });
    }

    ConversationProvider getProvider() {
        return mProvider;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        onMain(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
        // The messages go on to the other listeners.
        return false;
    }

    /**
     * Reads the conversations again from the IM service.
     */
    void refresh() {
        String me = TIMManager.getInstance().getLoginUser();
        List<ConversationInfo> list = new ArrayList<>();
        int total = 0;
        if (!me.isEmpty()) {
            Set<String> tops = topPrefs().getStringSet(me, Collections.<String>emptySet());
            for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
                ConversationInfo info = toInfo(conversation, tops);
                if (info != null) {
                    list.add(info);
                    total += info.getUnRead();
                }
            }
            Collections.sort(list, new Comparator<ConversationInfo>() {
                @Override
                public int compare(ConversationInfo a, ConversationInfo b) {
                    if (a.isTop() != b.isTop()) {
                        return a.isTop() ? -1 : 1;
                    }
                    return Long.compare(b.getLastMessageTime(), a.getLastMessageTime());
                }
            });
        }
        mProvider.setDataSource(list);
        if (total != mUnreadTotal) {
            mUnreadTotal = total;
            for (MessageUnreadWatcher watcher : new ArrayList<>(mUnreadWatchers)) {
                watcher.updateUnread(total);
            }
        }
    }

    private ConversationInfo toInfo(TIMConversation conversation, Set<String> tops) {
        TIMMessage last = conversation.getLastMsg();
        boolean group = conversation.getType() == TIMConversationType.Group;
        if (last == null || (!group && conversation.getType() != TIMConversationType.C2C)) {
            return null;
        }
        String id = conversation.getPeer();
        String title = id;
        String icon = "";
        if (group) {
            TIMGroupDetailInfo info = TIMGroupManager.getInstance().queryGroupInfo(id);
            if (info != null) {
                title = isEmpty(info.getGroupName()) ? id : info.getGroupName();
                icon = info.getFaceUrl();
            }
        } else {
            TIMFriend friend = TIMFriendshipManager.getInstance().queryFriend(id);
            TIMUserProfile profile = TIMFriendshipManager.getInstance().queryUserProfile(id);
            if (friend != null && !isEmpty(friend.getRemark())) {
                title = friend.getRemark();
            } else if (profile != null && !isEmpty(profile.getNickName())) {
                title = profile.getNickName();
            }
            if (profile != null) {
                icon = profile.getFaceUrl();
            }
        }
        return new ConversationInfo(id, group, title, icon == null ? "" : icon, tops.contains(topKey(id, group)),
                (int) conversation.getUnreadMessageNum(), summary(last), last.timestamp() * 1000);
    }

    /**
     * The first element's text, or a bracketed word for its kind (a video-call signal shows its
     * visible text, which is its first element).
     */
    private static String summary(TIMMessage msg) {
        if (msg.getElementCount() == 0) {
            return "";
        }
        Context context = TUIKit.getAppContext();
        TIMElem elem = msg.getElement(0);
        switch (elem.getType()) {
            case Text:
                return ((TIMTextElem) elem).getText();
            case Face:
                return context.getString(R.string.uikit_msg_face);
            case Image:
                return context.getString(R.string.uikit_msg_image);
            case Sound:
                return context.getString(R.string.uikit_msg_sound);
            case Video:
                return context.getString(R.string.uikit_msg_video);
            case File:
                return context.getString(R.string.uikit_msg_file);
            case Location:
                return context.getString(R.string.uikit_msg_location);
            case Custom:
                String desc = ((TIMCustomElem) elem).getDesc();
                return isEmpty(desc) ? context.getString(R.string.uikit_msg_custom) : "[" + desc + "]";
            default:
                return context.getString(R.string.uikit_msg_group_tips);
        }
    }

    private void setTop(String id, boolean isGroup, boolean top) {
        String me = TIMManager.getInstance().getLoginUser();
        if (me.isEmpty()) {
            return;
        }
        Set<String> tops = new HashSet<>(topPrefs().getStringSet(me, Collections.<String>emptySet()));
        if (top) {
            tops.add(topKey(id, isGroup));
        } else {
            tops.remove(topKey(id, isGroup));
        }
        topPrefs().edit().putStringSet(me, tops).apply();
    }

    private static SharedPreferences topPrefs() {
        return TUIKit.getAppContext().getSharedPreferences(TOP_PREFS, Context.MODE_PRIVATE);
    }

    private static String topKey(String id, boolean isGroup) {
        return (isGroup ? "group/" : "c2c/") + id;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    public interface MessageUnreadWatcher {
        void updateUnread(int count);
    }
}
