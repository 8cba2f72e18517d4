// Part of the in-process IM stand-in (replaces the IM SDK, which cannot be had here).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer == null ? "" : peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        IMStore.call(cb, () -> IMStore.send(IMStore.login, type, peer, msg));
    }

    public void getMessage(final int count, final TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        IMStore.call(cb, () -> {
            IMStore.Conv c = IMStore.findConv(IMStore.me(), type, peer);
            List<TIMMessage> result = new ArrayList<>();
            if (c == null) return result;
            int end = c.msgs.size();
            if (last != null && !last.getMsgId().isEmpty()) {
                for (int i = 0; i < c.msgs.size(); i++) if (c.msgs.get(i).getMsgId().equals(last.getMsgId())) end = i;
            }
            for (int i = end - 1; i >= 0 && result.size() < count; i--) result.add(c.msgs.get(i));
            return result;
        });
    }

    public long getUnreadMessageNum() {
        synchronized (IMStore.class) {
            IMStore.User u = IMStore.users.get(IMStore.login);
            IMStore.Conv c = u == null ? null : IMStore.findConv(u, type, peer);
            return c == null ? 0 : c.unread;
        }
    }

    /**
     * The msg argument is ignored: every message in the conversation is marked read and the unread
     * count is set to zero, whereas the SDK marks read only up to the message it is given.
     */
    public void setReadMessage(TIMMessage msg, TIMCallBack cb) {
        IMStore.run(cb, () -> {
            IMStore.Conv c = IMStore.findConv(IMStore.me(), type, peer);
            if (c != null) {
                c.unread = 0;
                for (TIMMessage m : c.msgs) m.markRead();
            }
            return null;
        });
    }

    public TIMMessage getLastMsg() {
        synchronized (IMStore.class) {
            IMStore.User u = IMStore.users.get(IMStore.login);
            IMStore.Conv c = u == null ? null : IMStore.findConv(u, type, peer);
            return c == null || c.msgs.isEmpty() ? null : c.msgs.get(c.msgs.size() - 1);
        }
    }
}
