/*
 * Forwards friendship operations to the Tencent IM SDK's TIMFriendshipManager singleton: profiles,
 * the friend list, friend requests and responses, friend groups, pending requests and the
 * blacklist. Each method looks up TIMFriendshipManager.getInstance() on every call and passes its
 * arguments through unchanged, adding no checks, caching or state of its own. Methods that take a
 * callback return void, or an int for getSelfProfile, and deliver their data through that
 * callback. The query methods take no callback and return a value directly. The only field is the
 * lazily created wrapper instance.
 */
package com.tencent.qcloud.exyj.timsdk;

import androidx.annotation.NonNull;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMCheckFriendResult;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendCheckInfo;
import com.tencent.imsdk.friendship.TIMFriendGroup;
import com.tencent.imsdk.friendship.TIMFriendPendencyRequest;
import com.tencent.imsdk.friendship.TIMFriendPendencyResponse;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResponse;
import com.tencent.imsdk.friendship.TIMFriendResult;

import java.util.HashMap;
import java.util.List;

public class ExyjTIMFriendshipManager {
    /**
     * Holds the single wrapper; the class has no other fields, so one instance is as good as any
     * other.
     */
    private static ExyjTIMFriendshipManager instance;

    /**
     * Creates the wrapper on the first call and hands back that same object on every later call.
     */
    public static ExyjTIMFriendshipManager getInstance() {
        if (instance == null) {
            instance = new ExyjTIMFriendshipManager();
        }
        return instance;
    }

    //初始化
    public void init(){
        // None of the other methods here call init, so any ordering between init and the rest is
        // left to the caller and the SDK.
        TIMFriendshipManager.getInstance().init();
    }

    //获取用户自定义资料
    public void getUsersProfile(@NonNull List<String> identifiers, boolean forceUpdate, @NonNull TIMValueCallBack<List<TIMUserProfile>> cb){
        // forceUpdate is forwarded as given, so the SDK decides whether the profiles come from its
        // own store or from a fresh fetch.
        TIMFriendshipManager.getInstance().getUsersProfile(identifiers,forceUpdate,cb);
    }

    //获取自己的资料
    public int getSelfProfile(@NonNull TIMValueCallBack<TIMUserProfile> cb){
        // The int is the SDK's return value passed straight back, while the profile itself arrives
        // later through cb.
        return TIMFriendshipManager.getInstance().getSelfProfile(cb);
    }

    //从缓存中取自己的资料
    public TIMUserProfile querySelfProfile(){
        // Returns synchronously with no callback, so the caller gets whatever the SDK hands back
        // at this moment.
        return TIMFriendshipManager.getInstance().querySelfProfile();
    }

    //从缓存中取指定用户的资料
    public TIMUserProfile queryUserProfile(String identifier){
        return TIMFriendshipManager.getInstance().queryUserProfile(identifier);
    }

    //设置自己的资料
    public void modifySelfProfile(@NonNull HashMap<String, Object> profile, @NonNull TIMCallBack cb){
        // profile maps field keys to values and is sent as-is; the valid key names are the ones
        // the SDK defines.
        TIMFriendshipManager.getInstance().modifySelfProfile(profile,cb);
    }

    //获取好友列表
    public void getFriendList(@NonNull TIMValueCallBack<List<TIMFriend>> cb){
        TIMFriendshipManager.getInstance().getFriendList(cb);
    }

    //从缓存中获取好友列表
    public List<TIMFriend> queryFriendList(){
        return TIMFriendshipManager.getInstance().queryFriendList();
    }

    //查询单个好友
    public TIMFriend queryFriend(String identifier){
        return TIMFriendshipManager.getInstance().queryFriend(identifier);
    }

    //发送加好友请求
    public void addFriend(@NonNull TIMFriendRequest req, @NonNull TIMValueCallBack<TIMFriendResult> cb){
        TIMFriendshipManager.getInstance().addFriend(req,cb);
    }

    //删除好友
    public void deleteFriends(@NonNull List<String> identifiers, @NonNull int type, @NonNull TIMValueCallBack<List<TIMFriendResult>> cb){
        // type is forwarded as a raw int whose meaning comes from the SDK's constants; the outcome
        // for each identifier comes back as a list in cb.
        TIMFriendshipManager.getInstance().deleteFriends(identifiers,type,cb);
    }

    //修改好友资料
    public void modifyFriend(@NonNull String identifier, @NonNull HashMap<String,Object> profiles, @NonNull TIMCallBack cb){
        TIMFriendshipManager.getInstance().modifyFriend(identifier,profiles,cb);
    }

    //处理好友申请
    public void doResponse(TIMFriendResponse rsp, @NonNull TIMValueCallBack<TIMFriendResult> cb){
        // rsp has no @NonNull mark, unlike cb, and is forwarded without any check.
        TIMFriendshipManager.getInstance().doResponse(rsp,cb);
    }

    //创建好友分组
    public void createFriendGroup(List<String> groupNames, List<String> identifiers, @NonNull TIMValueCallBack<List<TIMFriendResult>> cb){
        // groupNames and identifiers go to the SDK in one call, so friends can be placed into the
        // groups as they are created; the results arrive as a list of TIMFriendResult.
        TIMFriendshipManager.getInstance().createFriendGroup(groupNames,identifiers,cb);
    }

    //获取好友分组
    public void getFriendGroups(List<String> groupNames, @NonNull TIMValueCallBack<List<TIMFriendGroup>> cb){
        // groupNames selects which groups to fetch and is forwarded unchecked.
        TIMFriendshipManager.getInstance().getFriendGroups(groupNames,cb);
    }

    //删除好友分组
    public void deleteFriendGroup(List<String> groupNames, @NonNull TIMCallBack cb){
        TIMFriendshipManager.getInstance().deleteFriendGroup(groupNames,cb);
    }

    //重命名好友分组
    public void renameFriendGroup(String groupName, String newName, @NonNull TIMCallBack cb){
        // Renames the group called groupName to newName; both strings reach the SDK unchanged.
        TIMFriendshipManager.getInstance().renameFriendGroup(groupName,newName,cb);
    }

    //添加好友到好友分组
    public void addFriendsToFriendGroup(String groupName, List<String> identifiers, @NonNull TIMValueCallBack<List<TIMFriendResult>> cb){
        TIMFriendshipManager.getInstance().addFriendsToFriendGroup(groupName,identifiers,cb);
    }

    //将好友从好友分组中删除
    public void deleteFriendsFromFriendGroup(String groupName, List<String> identifiers, @NonNull TIMValueCallBack<List<TIMFriendResult>> cb){
        TIMFriendshipManager.getInstance().deleteFriendsFromFriendGroup(groupName,identifiers,cb);
    }

    //获取好友加关注请求
    public void getPendencyList(TIMFriendPendencyRequest req, @NonNull TIMValueCallBack<TIMFriendPendencyResponse> cb){
        // req describes which pending requests to fetch, and the whole response object comes back
        // in cb.
        TIMFriendshipManager.getInstance().getPendencyList(req,cb);
    }

    //删除好友申请
    public void deletePendency(int type, List<String> identifiers, @NonNull TIMValueCallBack<List<TIMFriendResult>> cb){
        TIMFriendshipManager.getInstance().deletePendency(type,identifiers,cb);
    }

    //上报好友申请seq
    public void pendencyReport(long reportedSeq, @NonNull TIMCallBack cb){
        // reportedSeq is forwarded as a long, and choosing the sequence value to report is left to
        // the caller.
        TIMFriendshipManager.getInstance().pendencyReport(reportedSeq,cb);
    }

    //获取黑名单
    public void getBlackList(@NonNull TIMValueCallBack<List<TIMFriend>> cb){
        TIMFriendshipManager.getInstance().getBlackList(cb);
    }

    //添加黑名单
    public void addBlackList(List<String> identifiers, @NonNull TIMValueCallBack<List<TIMFriendResult>> cb){
        TIMFriendshipManager.getInstance().addBlackList(identifiers,cb);
    }

    //删除黑名单
    public void deleteBlackList(@NonNull List<String> identifiers, @NonNull TIMValueCallBack<List<TIMFriendResult>> cb){
        // Unlike addBlackList, both arguments here carry @NonNull.
        TIMFriendshipManager.getInstance().deleteBlackList(identifiers,cb);
    }

    //判断指定用户列表
    public void checkFriends(@NonNull TIMFriendCheckInfo info, @NonNull TIMValueCallBack<List<TIMCheckFriendResult>> cb){
        // info bundles what to check; the answers come back in cb as a list of
        // TIMCheckFriendResult.
        TIMFriendshipManager.getInstance().checkFriends(info,cb);
    }

}
