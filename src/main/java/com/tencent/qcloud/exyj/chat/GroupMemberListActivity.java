/*
 * Shows the members of one group so the user can pick one, and returns the chosen name to the
 * calling screen as its result. onCreate reads the group id from the "groupId" extra and asks
 * TIMGroupManager for the members, passing the callback built in the constructor. That callback
 * sorts the members by role and collects their identifiers and name cards, then requests their
 * user profiles. The profile callback builds one model per member and installs a fresh adapter.
 * Picking a row puts the name in the "name" extra, sets RESULT_OK and finishes.
 */
package com.tencent.qcloud.exyj.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择提醒人员的群成员列表界面
 */
public class GroupMemberListActivity extends BaseActivity{
    private final String TAG = GroupMemberListActivity.class.getSimpleName();

    private final int FRIENDSHIP_REQ = 100;

    /**
     * Member-list callback, created once in the constructor and used by onCreate; it fills the
     * parallel lists below and starts the profile request that builds the adapter.
     */
    TIMValueCallBack<List<TIMGroupMemberInfo>> cb;

    private ListView listView;
    private List<ProfileSummary> list = new ArrayList<>();
    private GroupMemberAdapter adapter;
    /**
     * identify_list, name_list and list are filled in one loop, so index i in each refers to the
     * same member in sorted order.
     */
    private List<String> identify_list = new ArrayList<>();
    private List<String> name_list=new ArrayList<String>();
    /**
     * Stays null until a profile fetch succeeds; it then holds one model per entry of
     * identify_list, in the same order.
     */
    private List<GroupProfileModel> memberModels;
    private String groupId;

    public GroupMemberListActivity(){
        cb = new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                // Each step below reads the sorted order, so sorting must come before the lists
                // are filled.
                Collections.sort(timGroupMemberInfos, new Comparator<TIMGroupMemberInfo>() {
                    @Override
                    public int compare(TIMGroupMemberInfo o1, TIMGroupMemberInfo o2) {
                        // Descending by role: comparing role 400 (o1) with role 300 (o2) gives 300
                        // - 400 = -100, so the 400 member comes first.
                        return o2.getRole()-o1.getRole();
                    }
                });
                Log.i(TAG, "群组成员人数: "+timGroupMemberInfos.size());
                // The lists are cleared before refilling so that a repeated fetch does not append
                // duplicates.
                list.clear();

                identify_list.clear();
                name_list.clear();
                // With no members, nothing further runs: no profile request is made and no adapter
                // is set.
                if (timGroupMemberInfos.size()>0){

                    for (TIMGroupMemberInfo item : timGroupMemberInfos){
                        identify_list.add(item.getUser());
                        // The name card is stored at the same index as the identifier, which is
                        // how the adapter pairs names with rows.
                        name_list.add(item.getNameCard());
                        list.add(new GroupMemberProfile(item));
                    }


                    Log.i(TAG,"identify_list："+identify_list);
                    // The profiles arrive asynchronously. identify_list must not be changed until
                    // this callback has used it for index lookups.
                    TIMFriendshipManager.getInstance().getUsersProfile(identify_list, true, new TIMValueCallBack<List<TIMUserProfile>>() {

                        // On failure only a log line is written, and no adapter is installed.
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
                            // One entry per member, carrying its identifier: a missing profile keeps its row.
                            memberModels=new ArrayList<GroupProfileModel>();
                            for(int i=0;i<identify_list.size();i++){
                                GroupProfileModel model=new GroupProfileModel();
                                model.setIdentifier(identify_list.get(i));
                                memberModels.add(model);
                            }
                            for(int i = 0;i<result.size();i++){
                                // Each profile goes to the index of its identifier in
                                // identify_list, so memberModels lines up with name_list. For example,
                                // with identify_list [a, b, c] and results in the order [c, a, b],
                                // c lands at index 2 and a at index 0.
                                memberModels.set(identify_list.indexOf(result.get(i).getIdentifier()),profileModels.get(i));
                            }
                            for (GroupProfileModel entity:memberModels){
                                Log.e(TAG, "postgetIdentifier" + entity.getIdentifier());
                            }

                            // A new adapter is built on each successful profile fetch. It pairs
                            // row i of memberModels with name card i.
                            adapter = new GroupMemberAdapter(GroupMemberListActivity.this,memberModels,name_list);
                            // The adapter reports a picked name through this listener, and the
                            // listener turns it into this screen's result.
                            adapter.setMemberLister(new GroupMemberAdapter.MemberLister() {
                                @Override
                                public void select(String name) {
                                    Log.i(TAG, "选中提醒人员: "+name);
                                    Intent intent=new Intent();
                                    intent.putExtra("name",name);
                                    // The caller reads the "name" extra. finish() closes the
                                    // screen so the result is delivered.
                                    setResult(RESULT_OK,intent);//提交结果
                                    finish();
                                }
                            });
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    });

                }
            }
        };
    };

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friendship_message);

        setTitleText("选择提醒的人");

        // listView must be found before the fetch starts, because the profile callback sets its
        // adapter.
        listView = findViewById(R.id.list);
        groupId=getIntent().getStringExtra("groupId");
        // Starts the asynchronous chain. Everything else on the screen is filled in by cb and the
        // profile callback it starts.
        TIMGroupManager.getInstance().getGroupMembers(groupId,cb);

    }
}
