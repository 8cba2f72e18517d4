// Part of the in-process IM stand-in (replaces the IM SDK, which cannot be had here).
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;
import com.tencent.imsdk.ext.group.TIMGroupMemberRoleFilter;
import com.tencent.imsdk.ext.group.TIMGroupMemberSucc;
import com.tencent.imsdk.ext.group.TIMGroupPendencyGetParam;
import com.tencent.imsdk.ext.group.TIMGroupPendencyListGetSucc;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public static class CreateGroupParam {
        final String type, name;

        public CreateGroupParam(String groupType, String groupName) {
            type = groupType;
            name = groupName;
        }
    }

    public static class DeleteMemberParam {
        final String groupId;
        final List<String> members;

        public DeleteMemberParam(String groupId, List<String> members) {
            this.groupId = groupId;
            this.members = members == null ? new ArrayList<String>() : members;
        }
    }

    public static class ModifyGroupInfoParam {
        final String groupId;
        String name, notification, introduction;
        Boolean silenceAll;

        public ModifyGroupInfoParam(String groupId) {
            this.groupId = groupId;
        }

        public void setGroupName(String name) {
            this.name = name;
        }

        public String getGroupName() {
            return name == null ? "" : name;
        }

        public void setNotification(String notification) {
            this.notification = notification;
        }

        public String getIntroduction() {
            return introduction == null ? "" : introduction;
        }

        public void setSilenceAll(boolean silenceAll) {
            this.silenceAll = silenceAll;
        }

        public boolean isSilenceAll() {
            return silenceAll != null && silenceAll;
        }

        /**
         * Always gives TIM_GROUP_ADD_AUTH in this stub, unlike the IM SDK, where it returns the
         * option set on the param.
         */
        public TIMGroupAddOpt getAddOption() {
            return TIMGroupAddOpt.TIM_GROUP_ADD_AUTH;
        }
    }

    public static class ModifyMemberInfoParam {
        final String groupId, identifier;
        TIMGroupReceiveMessageOpt opt;
        String nameCard;
        Integer role;
        Long silence;

        public ModifyMemberInfoParam(String groupId, String identifier) {
            this.groupId = groupId;
            this.identifier = identifier;
        }

        public void setReceiveMessageOpt(TIMGroupReceiveMessageOpt opt) {
            this.opt = opt;
        }

        public void setNameCard(String nameCard) {
            this.nameCard = nameCard;
        }

        public void setRoleType(int role) {
            this.role = role;
        }

        public void setSilence(long seconds) {
            silence = seconds;
        }
    }

    private static IMStore.Group joined(String groupId) throws IMStore.Err {
        IMStore.Group g = IMStore.group(groupId);
        IMStore.member(g, IMStore.me().id);
        return g;
    }

    private static IMStore.Member manager(IMStore.Group g) throws IMStore.Err {
        IMStore.Member me = IMStore.member(g, IMStore.me().id);
        if (me.role < IMStore.ADMIN) throw new IMStore.Err(10007, "only the owner or an admin may do this");
        return me;
    }

    public void getGroupMembers(final String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        IMStore.call(cb, () -> IMStore.members(joined(groupId)));
    }

    public void getGroupMembersInfo(final String groupId, final List<String> ids, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        IMStore.call(cb, () -> {
            IMStore.Group g = joined(groupId);
            List<TIMGroupMemberInfo> list = new ArrayList<>();
            for (String id : ids) {
                IMStore.Member m = g.members.get(id);
                if (m != null) list.add(IMStore.info(m));
            }
            return list;
        });
    }

    public void getGroupInfo(final List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfoResult>> cb) {
        IMStore.call(cb, () -> {
            List<TIMGroupDetailInfoResult> list = new ArrayList<>();
            for (String id : groupIds) list.add(IMStore.detail(IMStore.group(id)));
            return list;
        });
    }

    public TIMGroupDetailInfo queryGroupInfo(String groupId) {
        synchronized (IMStore.class) {
            IMStore.Group g = IMStore.groups.get(groupId);
            return g == null || !g.members.containsKey(IMStore.login) ? null : IMStore.detail(g);
        }
    }

    public void getSelfInfo(final String groupId, TIMValueCallBack<TIMGroupSelfInfo> cb) {
        IMStore.call(cb, () -> {
            IMStore.Member m = IMStore.member(IMStore.group(groupId), IMStore.me().id);
            return new TIMGroupSelfInfo(m.role, m.nameCard, m.opt, m.joinTime, m.silenceUntil);
        });
    }

    public void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> cb) {
        IMStore.call(cb, () -> {
            String me = IMStore.me().id;
            List<TIMGroupBaseInfo> list = new ArrayList<>();
            for (IMStore.Group g : IMStore.groups.values()) {
                if (g.members.containsKey(me)) list.add(new TIMGroupBaseInfo(g.id, g.name, g.type, g.face));
            }
            return list;
        });
    }

    public void modifyGroupInfo(final ModifyGroupInfoParam p, TIMCallBack cb) {
        IMStore.run(cb, () -> {
            IMStore.Group g = IMStore.group(p.groupId);
            manager(g);
            if (p.name != null) g.name = p.name;
            if (p.notification != null) g.notification = p.notification;
            if (p.introduction != null) g.intro = p.introduction;
            if (p.silenceAll != null) g.silenceAll = p.silenceAll;
            return null;
        });
    }

    public void modifyMemberInfo(final ModifyMemberInfoParam p, TIMCallBack cb) {
        IMStore.run(cb, () -> {
            IMStore.Group g = IMStore.group(p.groupId);
            IMStore.Member me = IMStore.member(g, IMStore.me().id);
            IMStore.Member target = IMStore.member(g, p.identifier);
            boolean self = me == target;
            if (p.opt != null && !self) throw new IMStore.Err(10007, "the receive option is the member's own");
            if (p.nameCard != null && !self && me.role < IMStore.ADMIN) throw new IMStore.Err(10007, "only the owner or an admin may set another name card");
            if (p.role != null && (me.role != IMStore.OWNER || self || (p.role != IMStore.ADMIN && p.role != IMStore.MEMBER))) {
                throw new IMStore.Err(10007, "only the owner may make or unmake admins");
            }
            if (p.silence != null && (me.role <= target.role || me.role < IMStore.ADMIN)) throw new IMStore.Err(10007, "no right to mute this member");
            if (p.opt != null) target.opt = p.opt;
            if (p.nameCard != null) target.nameCard = p.nameCard;
            if (p.role != null) target.role = p.role;
            if (p.silence != null) target.silenceUntil = p.silence <= 0 ? 0 : IMStore.now() / 1000 + p.silence;
            return null;
        });
    }

    public void createGroup(final CreateGroupParam p, TIMValueCallBack<String> cb) {
        IMStore.call(cb, () -> IMStore.newGroup("group_" + IMStore.newId(), p.type, p.name, IMStore.me().id, null, "").id);
    }

    public void deleteGroup(final String groupId, TIMCallBack cb) {
        IMStore.run(cb, () -> {
            IMStore.Group g = IMStore.group(groupId);
            if (IMStore.member(g, IMStore.me().id).role != IMStore.OWNER) throw new IMStore.Err(10007, "only the owner may dismiss the group");
            IMStore.destroy(g);
            return null;
        });
    }

    /**
     * In this stub the reason is ignored, and the caller becomes a member at once unless joining
     * is forbidden; the IM SDK instead files a join request that an owner or admin must approve
     * when the group asks for approval.
     */
    public void applyJoinGroup(final String groupId, String reason, TIMCallBack cb) {
        IMStore.run(cb, () -> {
            IMStore.Group g = IMStore.group(groupId);
            if (g.addOpt == TIMGroupAddOpt.TIM_GROUP_ADD_FORBID) throw new IMStore.Err(10007, "the group takes no join requests");
            String me = IMStore.me().id;
            IMStore.addMembers(g, Collections.singletonList(me));
            IMStore.post(() -> IMStandInAdmin.joined(groupId, me));
            return null;
        });
    }

    public void quitGroup(final String groupId, TIMCallBack cb) {
        IMStore.run(cb, () -> {
            IMStore.Group g = IMStore.group(groupId);
            String me = IMStore.member(g, IMStore.me().id).id;
            if (me.equals(g.owner)) throw new IMStore.Err(10009, "the owner cannot quit the group");
            IMStore.removeMember(g, me);
            return null;
        });
    }

    public void inviteGroupMember(final String groupId, final List<String> ids, TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        IMStore.call(cb, () -> {
            IMStore.Group g = joined(groupId);
            List<TIMGroupMemberResult> list = new ArrayList<>();
            for (String id : ids) list.add(new TIMGroupMemberResult(id, g.members.containsKey(id) ? 2 : 1));
            IMStore.addMembers(g, ids);
            return list;
        });
    }

    public void deleteGroupMember(final DeleteMemberParam p, TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        IMStore.call(cb, () -> {
            IMStore.Group g = IMStore.group(p.groupId);
            IMStore.Member me = manager(g);
            List<TIMGroupMemberResult> list = new ArrayList<>();
            for (String id : p.members) {
                IMStore.Member m = g.members.get(id);
                boolean ok = m != null && m.role < me.role;
                if (ok) IMStore.removeMember(g, id);
                list.add(new TIMGroupMemberResult(id, ok ? 1 : 0));
            }
            return list;
        });
    }

    public void modifyGroupOwner(final String groupId, final String newOwner, TIMCallBack cb) {
        IMStore.run(cb, () -> {
            IMStore.Group g = IMStore.group(groupId);
            if (IMStore.member(g, IMStore.me().id).role != IMStore.OWNER) throw new IMStore.Err(10007, "only the owner may hand the group over");
            IMStore.member(g, newOwner);
            IMStore.setOwner(g, newOwner);
            return null;
        });
    }

    /**
     * Always fails with code 6017 in this stub and ignores every argument, whereas the IM SDK
     * returns a page of members filtered by role.
     */
    public void getGroupMembersByFilter(String groupId, long nextSeq, TIMGroupMemberRoleFilter filter, List<String> infoFilter,
                                        long timeout, TIMValueCallBack<TIMGroupMemberSucc> cb) {
        IMStore.call(cb, () -> {
            throw new IMStore.Err(6017, "filtered member paging is not offered by the in-process IM; use getGroupMembers");
        });
    }

    /**
     * Always fails with code 6017 in this stub; the IM SDK lists pending join and invite requests.
     */
    public void getGroupPendencyList(TIMGroupPendencyGetParam param, TIMValueCallBack<TIMGroupPendencyListGetSucc> cb) {
        IMStore.call(cb, () -> {
            throw new IMStore.Err(6017, "groups here take members directly, so there are no join requests to list");
        });
    }

    /**
     * Succeeds without recording anything in this stub, unlike the IM SDK, which marks pending
     * requests up to seq as read.
     */
    public void reportGroupPendency(long seq, TIMCallBack cb) {
        IMStore.run(cb, () -> null);
    }
}
