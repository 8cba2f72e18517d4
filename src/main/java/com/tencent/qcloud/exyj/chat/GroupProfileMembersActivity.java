/*
 * Shows a group's members as a grid and opens a matching screen when a tile is tapped. Loading
 * runs in a fixed order. loadMembers fetches the user's own group info to set isRoleOA, then
 * getGroupMembers fetches and sorts the members and requests their profiles. Only after that is a
 * new GroupMembersListAdapter installed. list, name_list and memberModels stay index-aligned with
 * the grid positions. The screen registers with EventBus in onCreate, reloads on a
 * MessageEventChangeMembers of type 0, and unregisters in onDestroy.
 */
package com.tencent.qcloud.exyj.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;
import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.login.UserInfo;
import com.tencent.qcloud.exyj.msgevent.MessageEventChangeMembers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 群聊成员列表
 */
public class GroupProfileMembersActivity extends BaseActivity {

    private final String TAG = "GroupProfileMembersActivity";
    /**
     * Request code for the member detail screen; onActivityResult acts only on results that carry
     * it.
     */
    private final int MEM_REQ = 400;
    private GridView gridview;
    private GroupMembersListAdapter adapter;
    /**
     * identify_list, name_list and list are filled together in sorted order, so index i in each is
     * the same member and the same grid position.
     */
    private List<String> identify_list = new ArrayList<>();
    private List<String> name_list=new ArrayList<String>();
    private List<ProfileSummary> list = new ArrayList<>();
    private List<GroupProfileModel> memberModels;
    private String groupid;
    /**
     * Position of the last tapped tile, kept so onActivityResult knows which member a returned
     * result concerns.
     */
    private int memIndex;
    /**
     * Decides whether the adapter adds a remove tile. It is written by loadMembers before
     * getGroupMembers builds the adapter.
     */
    private boolean isRoleOA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_profile_members);
        // This screen reads the "groupid" extra, spelled differently from the "groupId" key used
        // by GroupMemberListActivity.
        groupid = getIntent().getStringExtra("groupid");

        setTitleText("聊天成员");

        gridview = findViewById(R.id.gridview);
        // Events are delivered on the main thread because of the @Subscribe thread mode. This
        // registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        loadMembers();
        // The click handler is attached right away. Until the asynchronous load installs an
        // adapter, the grid has no tiles to tap.
        initListener();
    }

    private void loadMembers() {
        TIMGroupManager.getInstance().getSelfInfo(groupid, new TIMValueCallBack<TIMGroupSelfInfo>() {
            // If the self-info request fails, nothing further runs, so getGroupMembers is never
            // called.
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess(TIMGroupSelfInfo selfInfo) {
                // Only roles 400 and 300 set isRoleOA. The members are loaded only after this, so
                // the adapter built from them reads the role already set.
                if (selfInfo.getRole() == 400 || selfInfo.getRole() == 300){
                    isRoleOA=true;
                }else{
                    isRoleOA=false;
                }
                getGroupMembers();
            }
        });
    }

    private void getGroupMembers() {
        TIMGroupManager.getInstance().getGroupMembers(groupid, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {

            }

            @SuppressLint("LongLogTag")
            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                //获取群成员详细资料
                Collections.sort(timGroupMemberInfos, new Comparator<TIMGroupMemberInfo>() {
                    @Override
                    public int compare(TIMGroupMemberInfo o1, TIMGroupMemberInfo o2) {
                        // Sorts by role, descending, so higher role values come first. list, memberModels
                        // and name_list all keep this order, which click positions depend on.
                        return o2.getRole()-o1.getRole();
                    }
                });
                Log.i(TAG, "群组成员人数: "+timGroupMemberInfos.size());
                // The lists are cleared first, so a reload triggered by an event replaces the
                // entries instead of appending to them.
                identify_list.clear();
                name_list.clear();
                list.clear();
                // With no members, no profile request is made and any previous adapter stays in
                // place.
                if (timGroupMemberInfos.size()>0){

                    for (TIMGroupMemberInfo item : timGroupMemberInfos){
                        identify_list.add(item.getUser());
                        name_list.add(item.getNameCard());
                        // Each GroupMemberProfile wraps the full member info. It is sent as the
                        // "data" extra on a tap and cast back in onActivityResult.
                        list.add(new GroupMemberProfile(item));
                    }


                    Log.i(TAG,"identify_list："+identify_list);
                    // The profile request is asynchronous, and identify_list must be left
                    // unchanged until its callback has done its index lookups.
                    TIMFriendshipManager.getInstance().getUsersProfile(identify_list, true, new TIMValueCallBack<List<TIMUserProfile>>() {

                        @Override
                        public void onError(int code, String desc) {
                            //错误码code和错误描述desc，可用于定位请求失败原因
                            Log.e(TAG, "getUsersProfile failed: " + code + " desc");
                        }

                        @Override
                        public void onSuccess(List<TIMUserProfile> result) {
                            //获取完关系链信息后的回调
                            Log.e(TAG, "getUsersProfile succ");
                            // profileModels follows the order of result, copying the face URL,
                            // identifier and nickname from each profile.
                            List<GroupProfileModel> profileModels=new ArrayList<GroupProfileModel>();
                            for (int i=0;i<result.size();i++){
                                GroupProfileModel model=new GroupProfileModel();
                                model.setFaceUrl(result.get(i).getFaceUrl());
                                model.setIdentifier(result.get(i).getIdentifier());
                                model.setNickName(result.get(i).getNickName());
                                profileModels.add(model);
                            }
                            // One entry per member, carrying its identifier: a missing profile keeps its tile.
                            memberModels=new ArrayList<GroupProfileModel>();
                            for(int i=0;i<identify_list.size();i++){
                                GroupProfileModel model=new GroupProfileModel();
                                model.setIdentifier(identify_list.get(i));
                                memberModels.add(model);
                            }
                            for(int i = 0;i<result.size();i++){
                                // Each profile is placed at the index of its identifier in
                                // identify_list. This keeps memberModels aligned with list and name_list,
                                // whatever order the results come back in.
                                memberModels.set(identify_list.indexOf(result.get(i).getIdentifier()),profileModels.get(i));
                            }
                            for (GroupProfileModel entity:memberModels){
                               Log.e(TAG, "postgetIdentifier" + entity.getIdentifier());
                            }

                            // true turns on name labels. A new adapter is built on every load, so
                            // the grid reads the freshly filled memberModels and name_list.
                            adapter = new GroupMembersListAdapter(GroupProfileMembersActivity.this, memberModels,name_list,true,isRoleOA);
                            gridview.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    });

                }
            }
        });
    }

    private void initListener() {
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                memIndex = position;
                // With 3 members, positions 0 to 2 open the member's details, 3 opens the add
                // screen and 4 opens the remove screen. Position 4 exists only when isRoleOA is
                // set, since getCount adds that tile only then.
                if (position < list.size()){
                    Intent intent = new Intent(GroupProfileMembersActivity.this, PersonInfoActivity.class);
                    intent.putExtra("data", (GroupMemberProfile) list.get(position));
                    intent.putExtra("identify",groupid);
                    intent.putExtra("chattype","group");
                    // "sender" is "me" when the tapped member is the logged-in account, otherwise
                    // "other".
                    intent.putExtra("sender", memberModels.get(position).getIdentifier().equals(UserInfo.getInstance().getAccount()) ? "me" : "other");
                    intent.putExtra("personid",memberModels.get(position).getIdentifier());
                    intent.putExtra("faceurl",memberModels.get(position).getFaceUrl());
                    startActivityForResult(intent,MEM_REQ);
                }else if(position == list.size()){
                    // The add and remove screens are started without a result; the grid reloads on
                    // the MessageEventChangeMembers they post.
                    Intent intent=new Intent(GroupProfileMembersActivity.this, AddGroupChooseFriendActivity.class);
                    intent.putExtra("groupid",groupid);
                    startActivity(intent);
                }else{
                    Intent intent=new Intent(GroupProfileMembersActivity.this, MinusGroupChooseFriendActivity.class);
                    intent.putExtra("groupid",groupid);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply from the member detail screen is handled; any other request code
        // or result is ignored.
        if (MEM_REQ == requestCode && resultCode == RESULT_OK){
            //成员已被移出群组
            if (data.getBooleanExtra("isKick", false)){
                // PersonInfoActivity sets no result, so this does not run: a removal reloads the
                // grid through MessageEventChangeMembers.
                list.remove(memIndex);
                //同步移除列表显示的数据
                if (memberModels != null && memIndex < memberModels.size()){
                    memberModels.remove(memIndex);
                }
                if (memIndex < name_list.size()){
                    name_list.remove(memIndex);
                }
                adapter.notifyDataSetChanged();
            } else{
                // The returned profile updates the tapped member's quiet time, but only if that
                // position still holds the same identifier.
                GroupMemberProfile profile = (GroupMemberProfile) data.getSerializableExtra("data");
                //标识是其他人设置屏蔽状态
                if (memIndex < list.size() && list.get(memIndex).getIdentify().equals(profile.getIdentify())){
                    ((GroupMemberProfile)list.get(memIndex)).setQuietTime(profile.getQuietTime());
                    adapter.notifyDataSetChanged();
                }

            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventChangeMembers event) {
        // Only type 0 triggers a reload, which repeats the full role-then-members sequence; other
        // types are ignored.
        if (event.type == 0) {
            loadMembers();
        }
    }

    @Override
    protected void onResume() {
        // Nothing is reloaded on resume; the member list is fetched in onCreate and again on
        // MessageEventChangeMembers.
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from holding this activity and calling loadMembers after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
