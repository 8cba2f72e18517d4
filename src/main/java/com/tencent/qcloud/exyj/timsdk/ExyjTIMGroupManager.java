/*
 * Forwards group operations to the Tencent IM SDK's TIMGroupManager singleton: creating, deleting,
 * joining and leaving groups, managing members, reading and changing group and member info, and
 * handling pending group events. Each call looks up TIMGroupManager.getInstance() and passes its
 * arguments and callback through unchanged. Four factory methods at the end build the SDK's nested
 * parameter objects. Callers fill these in and hand them to createGroup, deleteGroupMember,
 * modifyGroupInfo or modifyMemberInfo. Apart from the factories, queryGroupInfo is the only method
 * that returns a value; all the others report through callbacks.
 */
package com.tencent.qcloud.exyj.timsdk;

import androidx.annotation.NonNull;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;
import com.tencent.imsdk.ext.group.TIMGroupMemberRoleFilter;
import com.tencent.imsdk.ext.group.TIMGroupMemberSucc;
import com.tencent.imsdk.ext.group.TIMGroupPendencyGetParam;
import com.tencent.imsdk.ext.group.TIMGroupPendencyListGetSucc;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;

import java.util.List;

public class ExyjTIMGroupManager {
    /**
     * Created lazily in getInstance and reused; the wrapper has no other state.
     */
    private static ExyjTIMGroupManager instance;

    public static ExyjTIMGroupManager getInstance() {
        if (instance == null) {
            instance = new ExyjTIMGroupManager();
        }
        return instance;
    }

    //创建群组
    public void createGroup(@NonNull TIMGroupManager.CreateGroupParam param, @NonNull TIMValueCallBack<String> callBack){
        // param is normally built with getCreateGroupParam, and the String result comes back in
        // callBack.
        TIMGroupManager.getInstance().createGroup(param,callBack);
    }

    //删除群组
    public void deleteGroup(@NonNull String groupId, @NonNull TIMCallBack callBack){
        TIMGroupManager.getInstance().deleteGroup(groupId,callBack);
    }

    //申请加入群组
    public void applyJoinGroup(@NonNull String groupId, String reason, @NonNull TIMCallBack callBack){
        // reason carries no @NonNull mark and goes to the SDK exactly as given.
        TIMGroupManager.getInstance().applyJoinGroup(groupId,reason,callBack);
    }

    //退出群组
    public void quitGroup(@NonNull String groupId, @NonNull TIMCallBack callBack){
        TIMGroupManager.getInstance().quitGroup(groupId,callBack);
    }

    //邀请群成员
    public void inviteGroupMember(@NonNull String groupId, @NonNull List<String> members, @NonNull TIMValueCallBack<List<TIMGroupMemberResult>> callBack){
        // members lists the user ids to invite; the outcome for each member comes back as
        // TIMGroupMemberResult entries.
        TIMGroupManager.getInstance().inviteGroupMember(groupId,members,callBack);
    }

    //删除群成员
    public void deleteGroupMember(@NonNull TIMGroupManager.DeleteMemberParam param, @NonNull TIMValueCallBack<List<TIMGroupMemberResult>> callBack){
        // Build param first with getDeleteMemberParam(groupId, identifiers).
        TIMGroupManager.getInstance().deleteGroupMember(param,callBack);
    }

    //获取已加入的群列表
    public void getGroupList(@NonNull TIMValueCallBack<List<TIMGroupBaseInfo>> callBack){
        TIMGroupManager.getInstance().getGroupList(callBack);
    }

    //查询1个或多个群的详细资料
    public void getGroupInfo(@NonNull List<String> groups, @NonNull TIMValueCallBack<List<TIMGroupDetailInfoResult>> callBack){
        TIMGroupManager.getInstance().getGroupInfo(groups,callBack);
    }

    //从缓存中查询指定群资料
    public TIMGroupDetailInfo queryGroupInfo(@NonNull String group){
        // Returns synchronously, whereas getGroupInfo above delivers its results through a
        // callback.
        return TIMGroupManager.getInstance().queryGroupInfo(group);
    }

    //从服务器查询群成员
    public void getGroupMembers(@NonNull String group, @NonNull TIMValueCallBack<List<TIMGroupMemberInfo>> callBack){
        TIMGroupManager.getInstance().getGroupMembers(group,callBack);
    }

    //查询用户自己所属群组信息
    public void getSelfInfo(@NonNull String group, @NonNull TIMValueCallBack<TIMGroupSelfInfo> callBack){
        TIMGroupManager.getInstance().getSelfInfo(group,callBack);
    }

    //从服务器查询指定成员
    public void getGroupMembersInfo(@NonNull String group, @NonNull List<String> members, @NonNull TIMValueCallBack<List<TIMGroupMemberInfo>> callBack){
        TIMGroupManager.getInstance().getGroupMembersInfo(group,members,callBack);
    }

    //按身份拉取群成员列表
    public void getGroupMembersByFilter(@NonNull String groupId, long nextSeq, @NonNull TIMGroupMemberRoleFilter filter,
                                        List<String> infoFilterList, long timeOut, @NonNull TIMValueCallBack<TIMGroupMemberSucc> callBack){
        // nextSeq and timeOut are forwarded without checks, and infoFilterList, the only argument
        // without @NonNull, goes through as given; the fetched members come back as a
        // TIMGroupMemberSucc.
        TIMGroupManager.getInstance().getGroupMembersByFilter(groupId,nextSeq,filter,infoFilterList,timeOut,callBack);
    }

    //修改群信息
    public void modifyGroupInfo(@NonNull TIMGroupManager.ModifyGroupInfoParam param, @NonNull TIMCallBack callBack){
        // param comes from getModifyGroupInfoParam(groupId), with the fields to change set on it.
        TIMGroupManager.getInstance().modifyGroupInfo(param,callBack);
    }

    //修改群主
    public void modifyGroupOwner(@NonNull String groupId, @NonNull String newOwner, @NonNull TIMCallBack callBack){
        // newOwner is a user id passed to the SDK unchanged.
        TIMGroupManager.getInstance().modifyGroupOwner(groupId,newOwner,callBack);
    }

    //修改群成员信息
    public void modifyMemberInfo(@NonNull TIMGroupManager.ModifyMemberInfoParam param, @NonNull TIMCallBack callBack){
        // param comes from getModifyMemberInfoParam(groupId, identifier).
        TIMGroupManager.getInstance().modifyMemberInfo(param,callBack);
    }

    //获取待决事件列表
    public void getGroupPendencyList(@NonNull TIMGroupPendencyGetParam param, @NonNull TIMValueCallBack<TIMGroupPendencyListGetSucc> callBack){
        TIMGroupManager.getInstance().getGroupPendencyList(param,callBack);
    }

    //上报待决事件SEQ
    public void reportGroupPendency(long seq, @NonNull TIMCallBack callBack){
        // seq is forwarded as a long, and matching it to the results of getGroupPendencyList is
        // left to the caller.
        TIMGroupManager.getInstance().reportGroupPendency(seq,callBack);

    }

    //获取ModifyMemberInfoParam
    public TIMGroupManager.ModifyMemberInfoParam getModifyMemberInfoParam(@NonNull String groupId, @NonNull String identifier){
        // Each factory builds a new SDK object on every call and keeps no reference to it, so two
        // calls never share a param.
        return new TIMGroupManager.ModifyMemberInfoParam(groupId,identifier);
    }
    //获取ModifyGroupInfoParam
    public TIMGroupManager.ModifyGroupInfoParam getModifyGroupInfoParam(@NonNull String groupId){
        return new TIMGroupManager.ModifyGroupInfoParam(groupId);
    }
    //获取DeleteMemberParam
    public TIMGroupManager.DeleteMemberParam getDeleteMemberParam(@NonNull String groupId, @NonNull List<String> identifiers){
        return new TIMGroupManager.DeleteMemberParam(groupId,identifiers);
    }
    //获取CreateGroupParam
    public TIMGroupManager.CreateGroupParam getCreateGroupParam(@NonNull String groupType, @NonNull String groupName){
        return new TIMGroupManager.CreateGroupParam(groupType,groupName);
    }
}
