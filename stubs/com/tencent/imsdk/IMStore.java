// Part of the in-process IM stand-in (replaces the IM SDK, which cannot be had here): the one static store of every account in the JVM.
package com.tencent.imsdk;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class IMStore {
    static final int OWNER = 400, ADMIN = 300, MEMBER = 200;

    static final class Err extends Exception {
        final int code;

        Err(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    interface Work<T> {
        T get() throws Err;
    }

    static final class Req {
        String wording, remark;
        long time;
        boolean read;
    }

    static final class User {
        final String id;
        String nick = "", face = "", sign = "";
        TIMOfflinePushToken pushToken;
        final Map<String, Object> custom = new HashMap<>();
        final Map<String, String> friends = new LinkedHashMap<>();
        final Map<String, Long> friendTime = new HashMap<>();
        final Map<String, Req> requests = new LinkedHashMap<>();
        final Set<String> black = new LinkedHashSet<>();
        final Map<String, Conv> convs = new LinkedHashMap<>();

        User(String id) {
            this.id = id;
        }
    }

    static final class Member {
        final String id;
        int role = MEMBER;
        String nameCard = "";
        TIMGroupReceiveMessageOpt opt = TIMGroupReceiveMessageOpt.ReceiveAndNotify;
        long silenceUntil, joinTime = now() / 1000;

        Member(String id) {
            this.id = id;
        }
    }

    static final class Group {
        final String id;
        String type = "", name = "", owner = "", face = "", notification = "", intro = "";
        boolean silenceAll;
        TIMGroupAddOpt addOpt = TIMGroupAddOpt.TIM_GROUP_ADD_AUTH;
        final long createTime = now() / 1000;
        final Map<String, Member> members = new LinkedHashMap<>();
        final List<TIMMessage> history = new ArrayList<>();

        Group(String id) {
            this.id = id;
        }
    }

    static final class Conv {
        final TIMConversationType type;
        final String peer;
        final List<TIMMessage> msgs = new ArrayList<>();
        long unread;

        Conv(TIMConversationType type, String peer) {
            this.type = type;
            this.peer = peer;
        }
    }

    static final Map<String, User> users = new HashMap<>();
    static final Map<String, Group> groups = new LinkedHashMap<>();
    static final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    static String login = "";
    private static long counter;
    private static final String RUN = Long.toString(System.currentTimeMillis(), 36);
    private static final byte[] SECRET = new byte[32];

    static {
        new SecureRandom().nextBytes(SECRET);
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static synchronized long nextSeq() {
        return ++counter;
    }

    static String newId() {
        return RUN + nextSeq();
    }

    /**
     * Unlike a real user signature, which is issued with the app's secret and stays valid until it
     * expires, this is a hex HMAC-SHA256 of the id under a key drawn at random when the class
     * loads, so a signature from one JVM run does not carry over to another.
     */
    static String sig(String id) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(id.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void reset() {
        users.clear();
        groups.clear();
        login = "";
    }

    // ---- callbacks, always on the main thread ----

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static <T> void call(final TIMValueCallBack<T> cb, Work<T> work) {
        final T result;
        try {
            synchronized (IMStore.class) {
                result = work.get();
            }
        } catch (final Err e) {
            if (cb != null) post(() -> cb.onError(e.code, e.getMessage()));
            return;
        }
        if (cb != null) post(() -> cb.onSuccess(result));
    }

    static void run(final TIMCallBack cb, Work<?> work) {
        try {
            synchronized (IMStore.class) {
                work.get();
            }
        } catch (final Err e) {
            if (cb != null) post(() -> cb.onError(e.code, e.getMessage()));
            return;
        }
        if (cb != null) post(cb::onSuccess);
    }

    // ---- files carried by elements ----

    static byte[] read(String path) throws IOException {
        if (path == null || path.isEmpty()) return new byte[0];
        return Files.readAllBytes(new File(path).toPath());
    }

    static long[] imageSize(String path) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            return new long[]{Math.max(o.outWidth, 0), Math.max(o.outHeight, 0)};
        } catch (Throwable t) {
            return new long[]{0, 0};
        }
    }

    /**
     * Unlike the SDK, which fetches the file from the cloud, this only writes out the bytes the
     * element read from disk when it was sent; an element with no stored bytes fails with 6004.
     */
    static void download(byte[] data, String path, final TIMCallBack cb) {
        try {
            if (data == null || data.length == 0) throw new IOException("nothing stored for this element");
            File f = new File(path);
            if (f.getParentFile() != null) f.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(f)) {
                out.write(data);
            }
        } catch (final IOException e) {
            if (cb != null) post(() -> cb.onError(6004, "download failed: " + e.getMessage()));
            return;
        }
        if (cb != null) post(cb::onSuccess);
    }

    // ---- lookups (callers hold the lock) ----

    static User user(String id) {
        User u = users.get(id);
        if (u == null) users.put(id, u = new User(id));
        return u;
    }

    static User me() throws Err {
        if (login.isEmpty()) throw new Err(6014, "not logged in");
        return user(login);
    }

    static Group group(String id) throws Err {
        Group g = id == null ? null : groups.get(id);
        if (g == null) throw new Err(10010, "group " + id + " does not exist");
        return g;
    }

    static Member member(Group g, String id) throws Err {
        Member m = g.members.get(id);
        if (m == null) throw new Err(10007, id + " is not a member of group " + g.id);
        return m;
    }

    static TIMUserProfile profile(String id) {
        User u = users.get(id);
        return u == null ? new TIMUserProfile(id, "", "", "") : new TIMUserProfile(id, u.nick, u.face, u.sign);
    }

    static TIMGroupMemberInfo info(Member m) {
        return new TIMGroupMemberInfo(m.id, m.role, m.nameCard, m.silenceUntil, m.joinTime);
    }

    static List<TIMGroupMemberInfo> members(Group g) {
        List<TIMGroupMemberInfo> list = new ArrayList<>();
        for (Member m : g.members.values()) list.add(info(m));
        Collections.sort(list, (a, b) -> b.getRole() - a.getRole());
        return list;
    }

    static TIMGroupDetailInfoResult detail(Group g) {
        return new TIMGroupDetailInfoResult(g.id, g.name, g.owner, g.type, g.notification, g.intro, g.face,
                g.members.size(), g.createTime, g.silenceAll, g.addOpt);
    }

    static Conv conv(User u, TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        Conv c = u.convs.get(key);
        if (c == null) u.convs.put(key, c = new Conv(type, peer));
        return c;
    }

    static Conv findConv(User u, TIMConversationType type, String peer) {
        return u.convs.get(type + "/" + peer);
    }

    // ---- groups ----

    static Group newGroup(String id, String type, String name, String owner, List<String> ids, String face) {
        Group g = groups.get(id);
        if (g == null) groups.put(id, g = new Group(id));
        if (type != null) g.type = type;
        if (name != null) g.name = name;
        if (face != null) g.face = face;
        addMembers(g, Collections.singletonList(owner));
        if (ids != null) addMembers(g, ids);
        setOwner(g, owner);
        return g;
    }

    static void addMembers(Group g, List<String> ids) {
        for (String id : ids) {
            if (id == null || id.isEmpty() || g.members.containsKey(id)) continue;
            user(id);
            g.members.put(id, new Member(id));
        }
    }

    static void removeMember(Group g, String id) {
        if (id == null || id.equals(g.owner) || g.members.remove(id) == null) return;
        User u = users.get(id);
        if (u != null) u.convs.remove(TIMConversationType.Group + "/" + g.id);
    }

    static void destroy(Group g) {
        for (String id : g.members.keySet()) {
            User u = users.get(id);
            if (u != null) u.convs.remove(TIMConversationType.Group + "/" + g.id);
        }
        groups.remove(g.id);
    }

    static void setOwner(Group g, String owner) {
        addMembers(g, Collections.singletonList(owner));
        Member old = g.members.get(g.owner);
        if (old != null && !g.owner.equals(owner)) old.role = MEMBER;
        g.owner = owner;
        g.members.get(owner).role = OWNER;
    }

    // ---- messages ----

    static TIMMessage send(String from, TIMConversationType type, String peer, TIMMessage m) throws Err {
        if (from == null || from.isEmpty()) throw new Err(6014, "not logged in");
        if (peer == null || peer.isEmpty()) throw new Err(6017, "no receiver");
        if (m == null || m.getElementCount() == 0) throw new Err(6017, "message has no element");
        User sender = user(from);
        long now = now();
        List<String> receivers = new ArrayList<>();
        Group g = null;
        Member sm = null;
        if (type == TIMConversationType.Group) {
            g = group(peer);
            sm = member(g, from);
            if (sm.role < ADMIN && (g.silenceAll || sm.silenceUntil > now / 1000)) throw new Err(10017, "you are muted in this group");
            for (String id : g.members.keySet()) if (!id.equals(from)) receivers.add(id);
        } else {
            if (user(peer).black.contains(from)) throw new Err(20007, "the receiver has blacklisted you");
            if (!peer.equals(from)) receivers.add(peer);
        }
        try {
            for (int i = 0; i < m.getElementCount(); i++) m.getElement(i).upload();
        } catch (IOException e) {
            throw new Err(6004, "cannot read the file to send: " + e.getMessage());
        }
        long seq = nextSeq();
        String id = RUN + seq;
        TIMMessage mine = m.getConversation() == null ? m : m.copy();
        mine.fill(id, seq, from, true, now, sender.nick, sm == null ? null : info(sm), new TIMConversation(type, peer),
                TIMGroupReceiveMessageOpt.ReceiveAndNotify);
        conv(sender, type, peer).msgs.add(mine);
        if (g != null) g.history.add(mine);
        final List<TIMMessage> arrived = new ArrayList<>();
        for (String r : receivers) {
            String convPeer = g == null ? from : peer;
            TIMMessage copy = mine.copy();
            copy.fill(id, seq, from, false, now, sender.nick, mine.getSenderGroupMemberProfile(), new TIMConversation(type, convPeer),
                    g == null ? TIMGroupReceiveMessageOpt.ReceiveAndNotify : g.members.get(r).opt);
            Conv c = conv(user(r), type, convPeer);
            c.msgs.add(copy);
            c.unread++;
            if (r.equals(login)) arrived.add(copy);
        }
        if (!arrived.isEmpty()) {
            post(() -> {
                for (TIMMessageListener l : listeners) if (l.onNewMessages(arrived)) break;
            });
        }
        return mine;
    }

    static boolean removeMessage(String msgId) {
        User u = users.get(login);
        if (u == null || msgId.isEmpty()) return false;
        for (Conv c : u.convs.values()) {
            for (Iterator<TIMMessage> it = c.msgs.iterator(); it.hasNext(); ) {
                if (it.next().getMsgId().equals(msgId)) {
                    it.remove();
                    return true;
                }
            }
        }
        return false;
    }
}
