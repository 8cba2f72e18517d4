// Part of the in-process IM stand-in (replaces the IM SDK, which cannot be had here).
package com.tencent.imsdk;

import com.tencent.imsdk.friendship.TIMCheckFriendResult;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendCheckInfo;
import com.tencent.imsdk.friendship.TIMFriendGroup;
import com.tencent.imsdk.friendship.TIMFriendPendencyItem;
import com.tencent.imsdk.friendship.TIMFriendPendencyRequest;
import com.tencent.imsdk.friendship.TIMFriendPendencyResponse;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResponse;
import com.tencent.imsdk.friendship.TIMFriendResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void init() {
    }

    private static TIMFriend friend(IMStore.User u, String id) {
        Long t = u.friendTime.get(id);
        return new TIMFriend(id, u.friends.get(id), t == null ? 0 : t, IMStore.profile(id));
    }

    private static void befriend(IMStore.User a, String b, String remark) {
        if (!a.friends.containsKey(b)) a.friendTime.put(b, IMStore.now() / 1000);
        a.friends.put(b, remark == null ? "" : remark);
    }

    private static IMStore.Err unsupported() {
        return new IMStore.Err(6017, "friend groups are not offered by the in-process IM");
    }

    /**
     * forceUpdate is ignored, since profiles are always read from the shared in-process store
     * rather than fetched from a server.
     */
    public void getUsersProfile(final List<String> ids, boolean forceUpdate, TIMValueCallBack<List<TIMUserProfile>> cb) {
        IMStore.call(cb, () -> {
            List<TIMUserProfile> list = new ArrayList<>();
            for (String id : ids) list.add(IMStore.profile(id));
            return list;
        });
    }

    public int getSelfProfile(TIMValueCallBack<TIMUserProfile> cb) {
        IMStore.call(cb, () -> IMStore.profile(IMStore.me().id));
        return 0;
    }

    public TIMUserProfile querySelfProfile() {
        synchronized (IMStore.class) {
            return IMStore.login.isEmpty() ? null : IMStore.profile(IMStore.login);
        }
    }

    public TIMUserProfile queryUserProfile(String id) {
        synchronized (IMStore.class) {
            return IMStore.users.containsKey(id) ? IMStore.profile(id) : null;
        }
    }

    public void modifySelfProfile(final HashMap<String, Object> values, TIMCallBack cb) {
        IMStore.run(cb, () -> {
            IMStore.User u = IMStore.me();
            for (Map.Entry<String, Object> e : values.entrySet()) {
                String v = e.getValue() == null ? "" : String.valueOf(e.getValue());
                if ("Tag_Profile_IM_Nick".equals(e.getKey())) u.nick = v;
                else if ("Tag_Profile_IM_SelfSignature".equals(e.getKey())) u.sign = v;
                else if ("Tag_Profile_IM_Image".equals(e.getKey())) u.face = v;
                else u.custom.put(e.getKey(), e.getValue());
            }
            return null;
        });
    }

    public void getFriendList(TIMValueCallBack<List<TIMFriend>> cb) {
        IMStore.call(cb, () -> queryFriends(IMStore.me()));
    }

    private static List<TIMFriend> queryFriends(IMStore.User u) {
        List<TIMFriend> list = new ArrayList<>();
        for (String id : u.friends.keySet()) list.add(friend(u, id));
        return list;
    }

    public List<TIMFriend> queryFriendList() {
        synchronized (IMStore.class) {
            return IMStore.login.isEmpty() ? new ArrayList<TIMFriend>() : queryFriends(IMStore.user(IMStore.login));
        }
    }

    public TIMFriend queryFriend(String id) {
        synchronized (IMStore.class) {
            IMStore.User u = IMStore.users.get(IMStore.login);
            return u == null || !u.friends.containsKey(id) ? null : friend(u, id);
        }
    }

    public void checkFriends(final TIMFriendCheckInfo info, TIMValueCallBack<List<TIMCheckFriendResult>> cb) {
        IMStore.call(cb, () -> {
            if (info == null) throw new IMStore.Err(6017, "no check info");
            IMStore.User me = IMStore.me();
            List<TIMCheckFriendResult> list = new ArrayList<>();
            for (String id : info.getUsers()) {
                IMStore.User other = IMStore.users.get(id);
                if (other == null) throw new IMStore.Err(30003, "user " + id + " does not exist");
                boolean mine = me.friends.containsKey(id), theirs = other.friends.containsKey(me.id);
                int type = info.getCheckType() != 2 ? (mine ? 1 : 0) : mine ? (theirs ? 3 : 1) : (theirs ? 2 : 0);
                list.add(new TIMCheckFriendResult(id, type));
            }
            return list;
        });
    }

    /**
     * There is no per-user add permission here, unlike the SDK's allow-type setting: a request
     * always waits for the peer's answer (30539) unless the peer already lists this user as a
     * friend or has a request pending to this user, which makes the friendship at once.
     */
    public void addFriend(final TIMFriendRequest req, TIMValueCallBack<TIMFriendResult> cb) {
        IMStore.call(cb, () -> {
            IMStore.User me = IMStore.me();
            String id = req.getIdentifier();
            IMStore.User other = id == null ? null : IMStore.users.get(id);
            if (other == null || id.equals(me.id)) throw new IMStore.Err(30003, "user " + id + " cannot be added");
            if (me.black.contains(id)) return new TIMFriendResult(id, 30515, "Err_SNS_FriendAdd_Peer_In_Your_Blacklist");
            if (other.black.contains(me.id)) return new TIMFriendResult(id, 30525, "Err_SNS_FriendAdd_You_In_Peer_Blacklist");
            if (me.friends.containsKey(id)) return new TIMFriendResult(id, 30001, "Err_SNS_FriendAdd_Friend_Exist");
            IMStore.Req pending = me.requests.remove(id);
            if (other.friends.containsKey(me.id) || pending != null) {
                befriend(me, id, req.getRemark());
                if (pending != null) befriend(other, me.id, pending.remark);
                return new TIMFriendResult(id, 0, "OK");
            }
            IMStore.Req r = new IMStore.Req();
            r.wording = req.getAddWording();
            r.remark = req.getRemark();
            r.time = IMStore.now() / 1000;
            other.requests.put(me.id, r);
            return new TIMFriendResult(id, 30539, "Err_SNS_FriendAdd_Need_Confirm");
        });
    }

    public void doResponse(final TIMFriendResponse rsp, TIMValueCallBack<TIMFriendResult> cb) {
        IMStore.call(cb, () -> {
            IMStore.User me = IMStore.me();
            String id = rsp.getIdentifier();
            IMStore.Req r = me.requests.remove(id);
            if (r == null) throw new IMStore.Err(30614, "no friend request from " + id);
            if (rsp.getResponseType() != TIMFriendResponse.RESPONSE_REJECT) {
                befriend(IMStore.user(id), me.id, r.remark);
                if (rsp.getResponseType() == TIMFriendResponse.RESPONSE_AGREE_AND_ADD) befriend(me, id, rsp.getRemark());
            }
            return new TIMFriendResult(id, 0, "OK");
        });
    }

    /**
     * The request is ignored, so there is no paging and no choice of direction: only requests sent
     * to this user are listed, all at once.
     */
    public void getPendencyList(TIMFriendPendencyRequest req, TIMValueCallBack<TIMFriendPendencyResponse> cb) {
        IMStore.call(cb, () -> {
            List<TIMFriendPendencyItem> items = new ArrayList<>();
            long unread = 0;
            for (Map.Entry<String, IMStore.Req> e : IMStore.me().requests.entrySet()) {
                items.add(new TIMFriendPendencyItem(e.getKey(), e.getValue().wording, e.getValue().time));
                if (!e.getValue().read) unread++;
            }
            return new TIMFriendPendencyResponse(items, unread);
        });
    }

    /**
     * type is ignored: only requests this user received are removed, never ones it sent.
     */
    public void deletePendency(int type, final List<String> ids, TIMValueCallBack<List<TIMFriendResult>> cb) {
        IMStore.call(cb, () -> {
            IMStore.User me = IMStore.me();
            List<TIMFriendResult> list = new ArrayList<>();
            for (String id : ids) list.add(me.requests.remove(id) != null ? new TIMFriendResult(id, 0, "OK") : new TIMFriendResult(id, 30614, "no request"));
            return list;
        });
    }

    /**
     * The argument is ignored: every pending request is marked read, not only those up to it.
     */
    public void pendencyReport(long seq, TIMCallBack cb) {
        IMStore.run(cb, () -> {
            for (IMStore.Req r : IMStore.me().requests.values()) r.read = true;
            return null;
        });
    }

    public void deleteFriends(final List<String> ids, final int delType, TIMValueCallBack<List<TIMFriendResult>> cb) {
        IMStore.call(cb, () -> {
            IMStore.User me = IMStore.me();
            List<TIMFriendResult> list = new ArrayList<>();
            for (String id : ids) {
                boolean was = me.friends.remove(id) != null;
                me.friendTime.remove(id);
                IMStore.User other = IMStore.users.get(id);
                if (delType == 2 && other != null) {
                    other.friends.remove(me.id);
                    other.friendTime.remove(me.id);
                }
                list.add(was ? new TIMFriendResult(id, 0, "OK") : new TIMFriendResult(id, 31704, "not a friend"));
            }
            return list;
        });
    }

    public void modifyFriend(final String id, final HashMap<String, Object> values, TIMCallBack cb) {
        IMStore.run(cb, () -> {
            IMStore.User me = IMStore.me();
            if (!me.friends.containsKey(id)) throw new IMStore.Err(31704, id + " is not a friend");
            Object remark = values.get("Tag_SNS_IM_Remark");
            if (remark != null) me.friends.put(id, String.valueOf(remark));
            return null;
        });
    }

    public void getBlackList(TIMValueCallBack<List<TIMFriend>> cb) {
        IMStore.call(cb, () -> {
            List<TIMFriend> list = new ArrayList<>();
            for (String id : IMStore.me().black) list.add(new TIMFriend(id, "", 0, IMStore.profile(id)));
            return list;
        });
    }

    public void addBlackList(final List<String> ids, TIMValueCallBack<List<TIMFriendResult>> cb) {
        IMStore.call(cb, () -> {
            IMStore.User me = IMStore.me();
            List<TIMFriendResult> list = new ArrayList<>();
            for (String id : ids) {
                me.black.add(id);
                me.friends.remove(id);
                list.add(new TIMFriendResult(id, 0, "OK"));
            }
            return list;
        });
    }

    public void deleteBlackList(final List<String> ids, TIMValueCallBack<List<TIMFriendResult>> cb) {
        IMStore.call(cb, () -> {
            IMStore.User me = IMStore.me();
            List<TIMFriendResult> list = new ArrayList<>();
            for (String id : ids) list.add(me.black.remove(id) ? new TIMFriendResult(id, 0, "OK") : new TIMFriendResult(id, 31704, "not blacklisted"));
            return list;
        });
    }

    /**
     * Friend groups, which the SDK offers, always fail here with 6017, as do the other five
     * friend-group methods below.
     */
    public void createFriendGroup(List<String> names, List<String> ids, TIMValueCallBack<List<TIMFriendResult>> cb) {
        IMStore.call(cb, () -> {
            throw unsupported();
        });
    }

    public void getFriendGroups(List<String> names, TIMValueCallBack<List<TIMFriendGroup>> cb) {
        IMStore.call(cb, () -> {
            throw unsupported();
        });
    }

    public void deleteFriendGroup(List<String> names, TIMCallBack cb) {
        IMStore.run(cb, () -> {
            throw unsupported();
        });
    }

    public void renameFriendGroup(String name, String newName, TIMCallBack cb) {
        IMStore.run(cb, () -> {
            throw unsupported();
        });
    }

    public void addFriendsToFriendGroup(String name, List<String> ids, TIMValueCallBack<List<TIMFriendResult>> cb) {
        IMStore.call(cb, () -> {
            throw unsupported();
        });
    }

    public void deleteFriendsFromFriendGroup(String name, List<String> ids, TIMValueCallBack<List<TIMFriendResult>> cb) {
        IMStore.call(cb, () -> {
            throw unsupported();
        });
    }
}
