// Part of the in-process IM stand-in (replaces the IM SDK, which cannot be had here).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();
    private TIMOfflinePushSettings pushSettings = new TIMOfflinePushSettings();
    TIMUserConfig userConfig = new TIMUserConfig();

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void login(final String identifier, final String userSig, TIMCallBack cb) {
        IMStore.run(cb, () -> {
            // The sig is accepted only if it equals what IMStore.sig computes locally; the IM SDK
            // checks it with the server.
            if (identifier == null || identifier.isEmpty() || userSig == null || !IMStore.sig(identifier).equals(userSig)) {
                throw new IMStore.Err(70001, "user sig is not valid for " + identifier);
            }
            IMStore.user(identifier);
            IMStore.login = identifier;
            return null;
        });
    }

    public void logout(TIMCallBack cb) {
        IMStore.run(cb, () -> {
            IMStore.login = "";
            return null;
        });
    }

    public String getLoginUser() {
        synchronized (IMStore.class) {
            return IMStore.login;
        }
    }

    public int getLoginStatus() {
        return getLoginUser().isEmpty() ? 3 : 1;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    public List<TIMConversation> getConversationList() {
        synchronized (IMStore.class) {
            List<IMStore.Conv> convs = new ArrayList<>();
            IMStore.User u = IMStore.users.get(IMStore.login);
            if (u != null) for (IMStore.Conv c : u.convs.values()) if (!c.msgs.isEmpty()) convs.add(c);
            Collections.sort(convs, (a, b) -> Long.compare(last(b), last(a)));
            List<TIMConversation> list = new ArrayList<>();
            for (IMStore.Conv c : convs) list.add(new TIMConversation(c.type, c.peer));
            return list;
        }
    }

    private static long last(IMStore.Conv c) {
        return c.msgs.get(c.msgs.size() - 1).getSeq();
    }

    public boolean deleteConversation(TIMConversationType type, String peer) {
        return deleteConversationAndLocalMsgs(type, peer);
    }

    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        synchronized (IMStore.class) {
            IMStore.User u = IMStore.users.get(IMStore.login);
            return u != null && u.convs.remove(type + "/" + peer) != null;
        }
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !IMStore.listeners.contains(listener)) IMStore.listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        IMStore.listeners.remove(listener);
    }

    public void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack cb) {
        IMStore.run(cb, () -> {
            if (IMStore.login.isEmpty()) throw new IMStore.Err(6014, "not logged in");
            IMStore.user(IMStore.login).pushToken = token;
            return null;
        });
    }

    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        if (settings != null) pushSettings = settings;
    }

    public void getOfflinePushSettings(TIMValueCallBack<TIMOfflinePushSettings> cb) {
        IMStore.call(cb, () -> pushSettings);
    }

    /**
     * The listener is never stored or called here, unlike the IM SDK.
     */
    public void setOfflinePushListener(TIMOfflinePushListener listener) {
    }

    public void doBackground(TIMBackgroundParam param, TIMCallBack cb) {
        IMStore.run(cb, () -> null);
    }

    public void doForeground(TIMCallBack cb) {
        IMStore.run(cb, () -> null);
    }

    public int initStorage(String identifier, TIMCallBack cb) {
        IMStore.run(cb, () -> null);
        return 0;
    }

    /**
     * Fixed text in this stub instead of the SDK's version number.
     */
    public String getVersion() {
        return "in-process stand-in";
    }

    public void addMessageUpdateListener(TIMMessageUpdateListener listener) {
    }

    public void removeMessageUpdateListener(TIMMessageUpdateListener listener) {
    }

    /**
     * Always connected here; the IM SDK reports the live connection state.
     */
    public TIMNetworkStatus getNetworkStatus() {
        return TIMNetworkStatus.TIM_NETWORK_STATUS_CONNECTED;
    }

    /**
     * Always 0 here, unlike the IM SDK, which gives the offset between server and local clocks.
     */
    public long getServerTimeDiff() {
        return 0;
    }
}
