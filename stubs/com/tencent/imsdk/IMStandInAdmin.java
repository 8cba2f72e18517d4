// Part of the in-process IM stand-in (replaces the IM SDK, which cannot be had here): entry used by the school back-end stand-in in the same JVM.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public final class IMStandInAdmin {
    private IMStandInAdmin() {
    }

    private static <T> T admin(IMStore.Work<T> work) {
        synchronized (IMStore.class) {
            try {
                return work.get();
            } catch (IMStore.Err e) {
                throw new IllegalArgumentException(e.getMessage());
            }
        }
    }

    public static String userSig(String id) {
        admin(() -> IMStore.user(id));
        return IMStore.sig(id);
    }

    public static void setProfile(String id, String nickName, String faceUrl) {
        admin(() -> {
            IMStore.User u = IMStore.user(id);
            if (nickName != null) u.nick = nickName;
            if (faceUrl != null) u.face = faceUrl;
            return null;
        });
    }

    public static void createGroup(String groupId, String type, String name, String owner, List<String> members, String faceUrl) {
        admin(() -> IMStore.newGroup(groupId, type, name, owner, members, faceUrl));
    }

    public static void addGroupMembers(String groupId, List<String> ids) {
        admin(() -> {
            IMStore.addMembers(IMStore.group(groupId), ids);
            return null;
        });
    }

    public static void deleteGroupMembers(String groupId, List<String> ids) {
        admin(() -> {
            IMStore.Group g = IMStore.group(groupId);
            for (String id : ids) IMStore.removeMember(g, id);
            return null;
        });
    }

    /** The member's role in the group (400 owner, 300 admin, 200 member), 0 if not a member. */
    public static int role(String groupId, String id) {
        return admin(() -> {
            IMStore.Group g = IMStore.groups.get(groupId);
            IMStore.Member m = g == null ? null : g.members.get(id);
            return m == null ? 0 : m.role;
        });
    }

    public static void destroyGroup(String groupId) {
        admin(() -> {
            IMStore.destroy(IMStore.group(groupId));
            return null;
        });
    }

    public static void changeGroupOwner(String groupId, String newOwner) {
        admin(() -> {
            IMStore.setOwner(IMStore.group(groupId), newOwner);
            return null;
        });
    }

    public static void modifyGroupInfo(String groupId, String name, String faceUrl, String notification, String introduction) {
        admin(() -> {
            IMStore.Group g = IMStore.group(groupId);
            if (name != null) g.name = name;
            if (faceUrl != null) g.face = faceUrl;
            if (notification != null) g.notification = notification;
            if (introduction != null) g.intro = introduction;
            return null;
        });
    }

    public static List<TIMMessage> groupHistory(String groupId) {
        return admin(() -> {
            IMStore.Group g = IMStore.groups.get(groupId);
            return g == null ? new ArrayList<TIMMessage>() : new ArrayList<>(g.history);
        });
    }

    /** The messages of account's conversation with peer, oldest first (for checks of what arrived). */
    public static List<TIMMessage> conversation(String account, TIMConversationType type, String peer) {
        return admin(() -> {
            IMStore.User u = IMStore.users.get(account);
            IMStore.Conv c = u == null ? null : IMStore.findConv(u, type, peer);
            return c == null ? new ArrayList<TIMMessage>() : new ArrayList<>(c.msgs);
        });
    }

    public static TIMMessage sendMessage(String from, TIMConversationType type, String peer, TIMMessage msg) {
        return admin(() -> IMStore.send(from, type, peer, msg));
    }

    /** Another device logs in as id: the login here, if it is id, is pushed off (onForceOffline). */
    public static void loginFromOtherDevice(String id) {
        boolean here = admin(() -> {
            if (!IMStore.login.equals(id)) return false;
            IMStore.login = "";
            return true;
        });
        TIMUserStatusListener l = TIMManager.getInstance().userConfig.getUserStatusListener();
        if (here && l != null) IMStore.post(l::onForceOffline);
    }

    /** The phone maker's push token the account's login handed over, or null. */
    public static TIMOfflinePushToken offlinePushToken(String id) {
        return admin(() -> IMStore.user(id).pushToken);
    }

    private static volatile BiConsumer<String, String> joins = (groupId, id) -> { };

    /** The back-end hears of each member who joins a group by itself, as from the IM service's join callback (on the main thread). */
    public static void onJoin(BiConsumer<String, String> listener) {
        joins = listener;
    }

    static void joined(String groupId, String id) {
        joins.accept(groupId, id);
    }

    public static void reset() {
        admin(() -> {
            IMStore.reset();
            return null;
        });
    }
}
