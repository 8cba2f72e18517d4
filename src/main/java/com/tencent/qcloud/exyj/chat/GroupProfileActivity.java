/*
 * Builds a group chat settings screen from the IM SDK and an app server. On create it loads the
 * group detail; showGroupInfo then loads the user's own member info; inside that callback
 * updateMembers loads the member list and user profiles to fill the member grid. The role check in
 * that callback sets isRoleOA before updateMembers caps the grid, so the two calls must stay
 * nested in that order. Other screens report changes back through EventBus events, registered in
 * onCreate and unregistered in onDestroy. onResume refreshes the member count and, by role, the
 * dissolve-or-leave row; a new avatar is compressed and then uploaded.
 */
package com.tencent.qcloud.exyj.chat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.iwf.photopicker.event.MessageEventClipBitmap;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupAddOpt;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.login.UserInfo;
import com.tencent.qcloud.exyj.msgevent.MessageEventChangeGroupAvatar;
import com.tencent.qcloud.exyj.msgevent.MessageEventChangeMembers;
import com.tencent.qcloud.exyj.msgevent.MessageEventCleanActivityPerson;
import com.tencent.qcloud.exyj.msgevent.MessageEventCleanChat;
import com.tencent.qcloud.exyj.msgevent.MessageEventGroupAnnouncement;
import com.tencent.qcloud.exyj.msgevent.MessageEventGroupName;
import com.tencent.qcloud.exyj.net.AccountBean.GroupTypeData;
import com.tencent.qcloud.exyj.net.AccountBean.NoResultData;
import com.tencent.qcloud.exyj.net.ApiAccount;
import com.tencent.qcloud.exyj.net.RequestCallBack;
import com.tencent.qcloud.exyj.profile.ImagePagerActivity;
import com.tencent.qcloud.exyj.profile.MagnifyImageViewActivity;
import com.tencent.qcloud.exyj.uikit.component.SelectionActivity;
import com.tencent.qcloud.exyj.uikit.msgevent.MessageEventRemoveGroup;
import com.tencent.qcloud.exyj.utils.CompressingReciver;
import com.tencent.qcloud.exyj.utils.MyCommonUtils;
import com.tencent.qcloud.exyj.utils.StatusBarFontHelper;
import com.tencent.qcloud.exyj.views.GlideRoundTransform;
import com.tencent.qcloud.exyj.views.MyToggleButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Implements View.OnClickListener so that the rows wired in showGroupInfo share the single onClick
 * switch below. The back button, grid and contacts row use their own listeners.
 */
public class GroupProfileActivity extends FragmentActivity implements View.OnClickListener {
    private final String TAG = GroupProfileActivity.class.getSimpleName();
    private ImageView btn_back;
    private TextView tv_title;
    /**
     * Set from the first entry of the group detail result in showGroupInfo. The click handlers,
     * the receive toggle and the avatar upload read its group id.
     */
    private TIMGroupDetailInfo info;
    private RelativeLayout rl_look_groupmembers; //查看群成员
    private RelativeLayout rl_group_announcement; //群公告
    private TextView tv_group_announcement; //群公告简要
    private RelativeLayout rl_group_management; //群管理
    private RelativeLayout rl_group_qrcode; //群二维码
    private MyToggleButton switch_button_receive_news; //消息是否接收开关
    private String type; // 判断群聊
    private RelativeLayout rl_find_chatrecord; //查找聊天记录
    private RelativeLayout rl_parents_contact;//通讯录
    private TextView tv_parents_contact; //通讯录描述
    private RelativeLayout rl_delete_exit; //删除并推出群
    private TextView tv_delete_exit; //删除并推出群描述
    private RelativeLayout rl_group_nickname; //我在群里的呢昵称
    private TextView tv_group_nickname; //我在群里的昵称
    private RelativeLayout rl_clean_chat; //清除聊天记录
    private Map<String, TIMGroupAddOpt> allowTypeContent;//设置的群添加方式
    private Map<String, TIMGroupReceiveMessageOpt> messageOptContent;//设置的消息接收方式
    /**
     * The user's role in this group, set in the getSelfInfo callback in onResume. It stays 0 until
     * that callback returns, so an early tap on the announcement row opens it in "common" mode.
     */
    private int roleType;
    private GridView gridview;
    private GroupMembersListAdapter adapter;
    private String groupId;
    private String usertype;
    /**
     * Host part of every app server URL built here, read from shared preferences with "" as the
     * default when the key is missing.
     */
    private String ipaddress;
    private String contactstitle;
    private String username;
    private String namecard;
    private String group_announcement;
    /**
     * True when the user's role is 400 or 300. It caps the grid at 5 members instead of 6 and is
     * also passed to GroupMembersListAdapter.
     */
    private boolean isRoleOA;
    /**
     * Null until the first profile load finishes, then a prefix of the role-sorted member models.
     * onItemClick compares grid positions with its size.
     */
    private List<GroupProfileModel> gridMembers;
    private int memIndex;
    private boolean isGroupOwner;
    private TextView tv_member_num;
    private TextView tv2, tv3;
    private ScrollView scrollView;
    private String faceurl;
    private ImageView iv_group_avatar;
    /**
     * Rounded-corner transform with radius 5, shared by every Glide load into the group avatar.
     */
    private RequestOptions options = new RequestOptions().transform(new GlideRoundTransform(5));
    /**
     * A new instance is created for each avatar pick, and the compress callback uses it to upload
     * the result.
     */
    private CompressingReciver reciver;
    private TextView tv_group_name;

    private final int REQ_CHANGE_NAME = 100;
    private final int REQ_CHANGE_INTRO = 200;
    private final int REQ_CHANGE_NICKNAME = 300;
    private final int REQ_CHANGE_ANNOUNCEMENT = 400;
    /**
     * Request code for PersonInfoActivity, matched in the MEM_REQ case of onActivityResult.
     */
    private final int MEM_REQ = 400;
    /**
     * Member identifiers in role-sorted order. The same list is sent to getUsersProfile, and its
     * indexOf places each returned profile in its slot.
     */
    private List<String> identify_list = new ArrayList<>();
    /**
     * Member name cards, kept index-aligned with identify_list and handed whole to the adapter,
     * not capped like gridMembers.
     */
    private List<String> name_list = new ArrayList<>();

    /**
     * Reads the group id and login values, wires the static views, then starts the async group
     * info load. Most rows get their listeners only once that load succeeds.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_setting);
        StatusBarFontHelper.setLightMode(this, R.color.white);
        // Registered before any screen is started, so events those screens post back reach the
        // @Subscribe methods; onDestroy undoes this.
        EventBus.getDefault().register(this);
        // The group id from the "identify" extra keys every SDK and server call on this screen.
        groupId = getIntent().getStringExtra("identify");
        Log.i(TAG, "groupid:" + groupId);
        // Each value falls back to "" when absent, so the equals checks below run on a non-null
        // string.
        SharedPreferences sharedPreferences = this.getSharedPreferences("tencent.tls.ui.TLS_SETTING", MODE_PRIVATE);
        usertype = sharedPreferences.getString("tencent.tls.ui.LOGIN_USERTYPE", "");
        ipaddress = sharedPreferences.getString("ipaddress", "");
        username = sharedPreferences.getString("tencent.tls.ui.LOGIN_NAME", "");
        // Must run before the listeners and text below, which use the view fields it assigns.
        initView();
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupProfileActivity.this.finish();
            }
        });
        tv_title.setText("聊天设置");
        // onError does nothing, so if this fails the rows wired in showGroupInfo never get
        // listeners and the layout keeps its defaults.
        TIMGroupManager.getInstance().getGroupInfo(Collections.singletonList(groupId), new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfoResult> timGroupDetailInfoResults) {
                // showGroupInfo reads only the first entry of this list.
                if (timGroupDetailInfoResults != null) {
                    showGroupInfo(timGroupDetailInfoResults);
                }
            }
        });
        // Only the user type "教师" sees the contacts row and triggers getGroupType, which sets its
        // label; every other type hides the row and its divider.
        if (usertype.equals("教师")) {
            rl_parents_contact.setVisibility(View.VISIBLE);
            tv3.setVisibility(View.VISIBLE);
            getGroupType();
            //家长通讯录
            rl_parents_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GroupProfileActivity.this, ParentContactsListActivity.class);
                    intent.putExtra("groupid", groupId);
                    // Sends the label shown at tap time; if getGroupType has not answered yet,
                    // this is the layout's default text.
                    intent.putExtra("contactstitle", tv_parents_contact.getText().toString());
                    startActivity(intent);
                }
            });
        } else {
            rl_parents_contact.setVisibility(View.GONE);
            tv3.setVisibility(View.GONE);
        }
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.requestFocus();
        //点击群成员、添加或删减成员
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                // Kept for onActivityResult. It indexes list, which updateMembers fills in the
                // same role-sorted order as gridMembers, so grid cell n and list entry n are the same
                // member.
                memIndex = position;
                // Grid positions below gridMembers.size() are members. The position equal to
                // gridMembers.size() is the first cell after them and opens the add screen, and any
                // later position opens the remove screen.
                if (position < gridMembers.size()) {
                    // Both branches build the same intent except the "sender" extra: "me" when the
                    // tapped member is the logged-in user, "other" otherwise.
                    if (gridMembers.get(position).getIdentifier().equals(username)) {
                        Intent intent = new Intent(GroupProfileActivity.this, PersonInfoActivity.class);
                        // The cast holds because updateMembers adds only GroupMemberProfile
                        // objects to list.
                        intent.putExtra("data", (GroupMemberProfile) list.get(position));
                        intent.putExtra("identify", groupId);
                        intent.putExtra("chattype", "group");
                        intent.putExtra("sender", "me");
                        intent.putExtra("personid", gridMembers.get(position).getIdentifier());
                        intent.putExtra("faceurl", gridMembers.get(position).getFaceUrl());
                        startActivityForResult(intent, MEM_REQ);
                    } else {
                        Intent intent = new Intent(GroupProfileActivity.this, PersonInfoActivity.class);
                        intent.putExtra("data", (GroupMemberProfile) list.get(position));
                        intent.putExtra("identify", groupId);
                        intent.putExtra("chattype", "group");
                        intent.putExtra("sender", "other");
                        intent.putExtra("personid", gridMembers.get(position).getIdentifier());
                        intent.putExtra("faceurl", gridMembers.get(position).getFaceUrl());
                        startActivityForResult(intent, MEM_REQ);
                    }

                } else if (position == gridMembers.size()) {
                    // Started without a result; the grid is refreshed when a
                    // MessageEventChangeMembers event arrives.
                    Intent intent = new Intent(GroupProfileActivity.this, AddGroupChooseFriendActivity.class);
                    intent.putExtra("groupid", groupId);
                    startActivity(intent);
                } else {
                    // Like the add screen, started without a result and relies on the same event
                    // to refresh the grid.
                    Intent intent = new Intent(GroupProfileActivity.this, MinusGroupChooseFriendActivity.class);
                    intent.putExtra("groupid", groupId);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Binds the view fields from activity_group_chat_setting. onCreate calls it before touching
     * any view.
     */
    private void initView() {
        btn_back = findViewById(R.id.btn_back);
        tv_title = findViewById(R.id.tv_title);
        gridview = findViewById(R.id.gridview);
        scrollView = findViewById(R.id.scrollView);
        iv_group_avatar = findViewById(R.id.iv_group_avatar);
        rl_look_groupmembers = findViewById(R.id.rl_look_groupmembers);
        rl_group_announcement = findViewById(R.id.rl_group_announcement);
        tv_group_announcement = findViewById(R.id.tv_group_announcement);
        rl_group_management = findViewById(R.id.rl_group_management);
        rl_group_qrcode = findViewById(R.id.rl_group_qrcode);
        switch_button_receive_news = findViewById(R.id.switch_button_receive_news);
        rl_find_chatrecord = findViewById(R.id.rl_find_chatrecord);
        rl_parents_contact = findViewById(R.id.rl_parents_contact);
        rl_delete_exit = findViewById(R.id.rl_delete_exit);
        rl_group_nickname = findViewById(R.id.rl_group_nickname);
        tv_group_nickname = findViewById(R.id.tv_group_nickname);
        rl_clean_chat = findViewById(R.id.rl_clean_chat);
        tv_group_name = findViewById(R.id.tv_group_name);
        tv_member_num = findViewById(R.id.tv_member_num);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv_parents_contact = findViewById(R.id.tv_parents_contact);
        tv_delete_exit = findViewById(R.id.tv_delete_exit);
    }

    /**
     * Asks the app server for this group's type with action "getGroupType". A result code of "0"
     * counts as success: type "0" gives the member-contacts label and any other type the
     * parent-contacts label. Network failure is only logged, and the label keeps its previous
     * text.
     */
    private void getGroupType() {
        String url = "http://" + ipaddress + "/ashx/DZBP/SGroupChat.ashx";
        ApiAccount.getGroupType(url, "getGroupType", groupId, new RequestCallBack<GroupTypeData>() {
            @Override
            public void onEror(Call call, int state, Exception e) {
                Log.i(TAG, "ResultEror:" + e);
            }

            @Override
            public void onSuccess(Call call, Response response, GroupTypeData groupTypeData) {
                if (groupTypeData.getResultCode().equals("0")) {
                    Log.i(TAG, "groupTypeData.getType():" + groupTypeData.getType());
                    if (groupTypeData.getType().equals("0")) {
                        contactstitle = "成员通讯录";
                        tv_parents_contact.setText(contactstitle);
                    } else {
                        contactstitle = "家长通讯录";
                        tv_parents_contact.setText(contactstitle);
                    }
                }
            }
        });
    }

    /**
     * Shows name, member count, announcement and avatar from the first detail result. It then
     * loads the user's own member info and, from that, the member grid.
     */
    private void showGroupInfo(final List<TIMGroupDetailInfoResult> timGroupDetailInfoResults) {
        info = timGroupDetailInfoResults.get(0);
        isGroupOwner = info.getGroupOwner().equals(username);
        type = info.getGroupType();
        tv_group_name.setText(info.getGroupName());
        // onResume also writes this text from the member list size; whichever callback returns
        // last decides what is shown.
        tv_member_num.setText(info.getMemberNum() + "人");
        group_announcement = info.getGroupNotification();
        tv_group_announcement.setText(group_announcement);
        faceurl = info.getFaceUrl();
        // Glide refuses to start a load for a destroyed activity, so the avatar is skipped when
        // the callback arrives after the screen began finishing.
        if (!isFinishing()) {
            Glide.with(this).load(info.getFaceUrl())
                    .apply(options)
                    .into(iv_group_avatar);
        }
        // updateMembers is called inside this callback because it needs isRoleOA, which is set
        // just above it.
        TIMGroupManager.getInstance().getSelfInfo(info.getGroupId(), new TIMValueCallBack<TIMGroupSelfInfo>() {
            @Override
            public void onSuccess(TIMGroupSelfInfo timGroupSelfInfo) {
                if (timGroupSelfInfo != null) {
                    namecard = timGroupSelfInfo.getNameCard();
                    tv_group_nickname.setText(namecard);
                    TIMGroupReceiveMessageOpt opt = timGroupSelfInfo.getRecvOpt();
                    // Sets the receive switch from the stored option and attaches the listener
                    // that writes changes back.
                    stateopt(opt);
                    // Roles 400 and 300 see the management row and its divider; any other role has
                    // both hidden.
                    if (timGroupSelfInfo.getRole() == 400 || timGroupSelfInfo.getRole() == 300) {
                        tv2.setVisibility(View.VISIBLE);
                        rl_group_management.setVisibility(View.VISIBLE);
                        isRoleOA = true;
                    } else {
                        tv2.setVisibility(View.GONE);
                        rl_group_management.setVisibility(View.GONE);
                        isRoleOA = false;
                    }
                    updateMembers();
                }
            }

            @Override
            public void onError(int i, String s) {

            }
        });
        // Attached only after group info has loaded, so the onClick cases that read info find it
        // set.
        iv_group_avatar.setOnClickListener(this);
        rl_group_nickname.setOnClickListener(this);
        rl_clean_chat.setOnClickListener(this);
        rl_look_groupmembers.setOnClickListener(this);
        rl_group_announcement.setOnClickListener(this);
        rl_group_management.setOnClickListener(this);
        rl_group_qrcode.setOnClickListener(this);
        rl_find_chatrecord.setOnClickListener(this);

    }

    /**
     * ReceiveAndNotify turns the switch off and ReceiveNotNotify turns it on; any other option
     * leaves the switch as it was. The listener is attached after the state is set, so this
     * initial setting cannot reach it.
     */
    private void stateopt(TIMGroupReceiveMessageOpt opt) {
        if (opt == TIMGroupReceiveMessageOpt.ReceiveAndNotify) {
            switch_button_receive_news.setToggleOff();
        } else if (opt == TIMGroupReceiveMessageOpt.ReceiveNotNotify) {
            switch_button_receive_news.setToggleOn();
        }
        switch_button_receive_news.setOnToggleChanged(new MyToggleButton.OnToggleChanged() {

            @Override
            public void onToggle(boolean on) {
                // Switch on means ReceiveNotNotify and off means ReceiveAndNotify. Each change
                // sends one modifyMemberInfo call for the logged-in account, and a failure only
                // shows a toast.
                if (on) {
                    TIMGroupManager.ModifyMemberInfoParam param = new TIMGroupManager.ModifyMemberInfoParam(info.getGroupId(), UserInfo.getInstance().getAccount());
                    param.setReceiveMessageOpt(TIMGroupReceiveMessageOpt.ReceiveNotNotify);
                    TIMGroupManager.getInstance().modifyMemberInfo(param, new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            Log.e(TAG, "modifyMemberInfo failed, code:" + code + "|msg: " + desc);
                            Toast.makeText(GroupProfileActivity.this, "修改失败,请稍后再试!", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess() {
                            Log.d(TAG, "modifyMemberInfo succ");
                        }
                    });
                } else {
                    TIMGroupManager.ModifyMemberInfoParam param = new TIMGroupManager.ModifyMemberInfoParam(info.getGroupId(), UserInfo.getInstance().getAccount());
                    param.setReceiveMessageOpt(TIMGroupReceiveMessageOpt.ReceiveAndNotify);
                    TIMGroupManager.getInstance().modifyMemberInfo(param, new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            Log.e(TAG, "modifyMemberInfo failed, code:" + code + "|msg: " + desc);
                            Toast.makeText(GroupProfileActivity.this, "修改失败,请稍后再试!", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess() {
                            Log.d(TAG, "modifyMemberInfo succ");
                        }
                    });
                }
            }
        });
    }

    /**
     * Member summaries in the same role-sorted order as identify_list. They are passed to
     * PersonInfoActivity, which sets no result; a removal reloads them through
     * MessageEventChangeMembers.
     */
    List<ProfileSummary> list = new ArrayList<>();

    /**
     * Reloads the member grid. It fetches the member list, sorts it by role, refills
     * identify_list, name_list and list in that order, then fetches user profiles and builds a new
     * adapter. MessageEventChangeMembers also calls it. On error from either call nothing changes.
     */
    private void updateMembers() {
        TIMGroupManager.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(final List<TIMGroupMemberInfo> timGroupMemberInfos) {
                Collections.sort(timGroupMemberInfos, new Comparator<TIMGroupMemberInfo>() {
                    @Override
                    public int compare(TIMGroupMemberInfo o1, TIMGroupMemberInfo o2) {
                        // Sorts by role, highest first: roles 200, 400, 300 come out as 400, 300,
                        // 200. The role values are small, so the subtraction cannot overflow.
                        return o2.getRole() - o1.getRole();
                    }
                });
                Log.i(TAG, "群组成员人数: " + timGroupMemberInfos.size());
                // All three lists are cleared together so index i names the same member in each.
                // With zero members they stay empty and no profile request or grid update follows.
                identify_list.clear();
                name_list.clear();
                list.clear();
                if (timGroupMemberInfos.size() > 0) {
                    for (final TIMGroupMemberInfo timGroupMemberInfo : timGroupMemberInfos) {
                        identify_list.add(timGroupMemberInfo.getUser());
                        name_list.add(timGroupMemberInfo.getNameCard());
                        list.add(new GroupMemberProfile(timGroupMemberInfo));
                    }
                    Log.i(TAG, "identify_list：" + String.valueOf(identify_list));
                    // One request for every member's profile; the grid is built only when it
                    // succeeds.
                    TIMFriendshipManager.getInstance().getUsersProfile(identify_list, true, new TIMValueCallBack<List<TIMUserProfile>>() {
                        @Override
                        public void onError(int code, String desc) {
                            Log.e(TAG, "getUsersProfile failed: " + code + " desc");
                        }

                        @Override
                        public void onSuccess(List<TIMUserProfile> result) {
                            Log.e(TAG, "getUsersProfile succ");
                            // Index i here matches result index i, which the placement loop below
                            // relies on.
                            List<GroupProfileModel> profileModels = new ArrayList<GroupProfileModel>();
                            for (int i = 0; i < result.size(); i++) {
                                GroupProfileModel groupProfileModel = new GroupProfileModel();
                                groupProfileModel.setFaceUrl(result.get(i).getFaceUrl());
                                groupProfileModel.setIdentifier(result.get(i).getIdentifier());
                                groupProfileModel.setNickName(result.get(i).getNickName());
                                profileModels.add(groupProfileModel);
                            }

                            // memberModels is prefilled with one model per member, carrying its
                            // identifier, so that set() can drop each profile into its slot out of
                            // order, which add() could not do, and a member whose profile is
                            // missing keeps its slot.
                            List<GroupProfileModel> memberModels = new ArrayList<>();
                            for (int i = 0; i < identify_list.size(); i++) {
                                GroupProfileModel groupProfileModel = new GroupProfileModel();
                                groupProfileModel.setIdentifier(identify_list.get(i));
                                memberModels.add(groupProfileModel);
                            }
                            // 按群成员排序后的顺序放置资料
                            for (int i = 0; i < result.size(); i++) {
                                // getUsersProfile may return profiles in any order, so each one is
                                // placed at its member's index in identify_list, which keeps the
                                // role-sorted order. The result must hold only members in
                                // identify_list: an unknown identifier gives index -1, and set() throws.
                                memberModels.set(identify_list.indexOf(result.get(i).getIdentifier()), profileModels.get(i));
                            }
                            for (GroupProfileModel model : memberModels) {
                                Log.e(TAG, "postgetIdentifier" + model.getIdentifier());
                            }
                            //按角色限制显示的成员数
                            if (isRoleOA) {
                                if (memberModels.size() > 5) {
                                    gridMembers = memberModels.subList(0, 5);
                                } else {
                                    gridMembers = memberModels;
                                }
                            } else {
                                if (memberModels.size() > 6) {
                                    gridMembers = memberModels.subList(0, 6);
                                } else {
                                    gridMembers = memberModels;
                                }
                            }
                            // A new adapter is built on every reload instead of updating the old
                            // one.
                            adapter = new GroupMembersListAdapter(GroupProfileActivity.this, gridMembers,
                                    name_list, false, isRoleOA);
                            gridview.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case opens another screen or runs an action on the tapped row.
        switch (v.getId()) {
            //查看群聊头像
            case R.id.iv_group_avatar:
                // Reloads group info on every tap so faceurl reflects an avatar uploaded since the
                // screen opened. If this call fails, nothing opens.
                TIMGroupManager.getInstance().getGroupInfo(Collections.singletonList(groupId), new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(List<TIMGroupDetailInfoResult> timGroupDetailInfoResults) {
                        if (timGroupDetailInfoResults.size() > 0) {
                            if (!timGroupDetailInfoResults.isEmpty()) {
                                faceurl = timGroupDetailInfoResults.get(0).getFaceUrl();
                            }
                        }
                        // With no avatar URL the magnifier screen opens. Otherwise the URL is
                        // shown in the image pager, sized to the display's width and height.
                        if (TextUtils.isEmpty(faceurl)) {
                            Intent intent = new Intent(GroupProfileActivity.this, MagnifyImageViewActivity.class);
                            intent.putExtra("faceurl", faceurl);
                            startActivity(intent);
                        } else {
                            WindowManager wm = (WindowManager) GroupProfileActivity.this.getSystemService(Context.WINDOW_SERVICE);
                            int width = wm.getDefaultDisplay().getWidth();
                            int height = wm.getDefaultDisplay().getHeight();
                            List<String> imgUrl = new ArrayList<>();
                            imgUrl.add(faceurl);
                            ImagePagerActivity.startImagePagerActivity(GroupProfileActivity.this, imgUrl, 0, new ImagePagerActivity.ImageSize(width, height));
                        }
                    }
                });
                break;
            //清除聊天记录
            case R.id.rl_clean_chat:
                // The dialog is not cancelable, so it closes only through its two buttons.
                AlertDialog.Builder builder = new AlertDialog.Builder(GroupProfileActivity.this);
                builder.setCancelable(false);
                builder.setTitle("您确定要清除聊天记录吗?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes this group's conversation and its local messages, then posts
                        // MessageEventCleanChat(0) so subscribers can clear what they show.
                        TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.Group, info.getGroupId());
                        EventBus.getDefault().post(new MessageEventCleanChat(0));
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
                break;
            //查找聊天记录
            case R.id.rl_find_chatrecord:
                Intent intent = new Intent(this, GroupSearchActivity.class);
                intent.putExtra("groupid", info.getGroupId());
                startActivity(intent);
                break;
            //群公告
            case R.id.rl_group_announcement:
                // Roles 400 and 300 open the announcement screen as "admin", everyone else as
                // "common". Both pass the current text and group id.
                if (roleType == 400 || roleType == 300) {
                    Intent intent2 = new Intent(this, GroupAnnouncementActivity.class);
                    intent2.putExtra("roletype", "admin");
                    intent2.putExtra("group_announcement", group_announcement);
                    intent2.putExtra("groupid", info.getGroupId());
                    startActivity(intent2);
                } else {
                    Intent intent2 = new Intent(this, GroupAnnouncementActivity.class);
                    intent2.putExtra("roletype", "common");
                    intent2.putExtra("group_announcement", group_announcement);
                    intent2.putExtra("groupid", info.getGroupId());
                    startActivity(intent2);
                }
                break;
            //查看群聊二维码
            case R.id.rl_group_qrcode:
                Intent qrcodeIntent = new Intent(this, GroupQRCodeActivity.class);
                qrcodeIntent.putExtra("groupid", info.getGroupId());
                startActivity(qrcodeIntent);
                break;
            //群管理
            case R.id.rl_group_management:
                Intent managementgroup = new Intent(this, GroupManagementActivity.class);
                managementgroup.putExtra("groupname", info.getGroupName());
                managementgroup.putExtra("groupid", info.getGroupId());
                startActivity(managementgroup);
                break;
            //查看群成员
            case R.id.rl_look_groupmembers:
                Intent lookmemgroup = new Intent(this, GroupProfileMembersActivity.class);
                lookmemgroup.putExtra("groupid", info.getGroupId());
                startActivity(lookmemgroup);
                break;
            //修改我在本群的昵称
            case R.id.rl_group_nickname:
                // Opens the text editor with the current nickname and a limit of 10.
                Bundle bundle = new Bundle();
                bundle.putString("title", "设置在本群的昵称");
                bundle.putString("init_content", tv_group_nickname.getText().toString());
                bundle.putInt("limit", 10);
                SelectionActivity.startTextSelection(GroupProfileActivity.this, bundle,
                        new SelectionActivity.OnResultReturnListener() {
                            @Override
                            public void onReturn(Object v) {
                                // The view is updated first because updateGroupNickname reads the
                                // new name card back from it.
                                tv_group_nickname.setText(v.toString());
                                updateGroupNickname();
                            }
                        });

                break;
            default:
                break;
        }
    }

    /**
     * Events whose type is not 0 are ignored here and in the other handlers below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventGroupAnnouncement event) {
        // The field is updated too, so the next tap on the announcement row passes the new text.
        if (event.type == 0) {
            tv_group_announcement.setText(event.mGroupAnnouncement);
            group_announcement = event.mGroupAnnouncement;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventCleanActivityPerson event) {
        // Closes this screen when another screen asks for it.
        if (event.type == 0) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventGroupName event) {
        if (event.type == 0) {
            tv_group_name.setText(event.mGroupName);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventChangeGroupAvatar event) {
        // Shows the new avatar from the event's uri without reloading group info.
        if (event.type == 0) {
            Glide.with(this).load(event.uri)
                    .apply(options)
                    .into(iv_group_avatar);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventChangeMembers event) {
        // Reloads the whole grid after members were added or removed elsewhere.
        if (event.type == 0) {
            updateMembers();
        }
    }

    /**
     * A cropped image with showtype 100 becomes the group avatar. It is shown at once from the
     * local path, then compressed into the cache directory and uploaded together with a 10-letter
     * random string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventClipBitmap event) {
        if (event.showtype == 100) {
            String strpath = event.path;
            Glide.with(this).load(Uri.fromFile(new File(strpath)))
                    .apply(options)
                    .into(iv_group_avatar);
            final String randomstring = getRandomString(10);
            reciver = new CompressingReciver();
            // Creates the target directory first, so the compressor has a directory to write into.
            MyCommonUtils.makeRootDirectory("/storage/emulated/0/Android/data/com.tencent.qcloud.exyj/cache/Imagehead");
            // Luban skips compression for files under 500 KB. Empty paths and GIF files are
            // excluded by the filter, so they are not compressed.
            Luban.with(this).load(strpath).ignoreBy(500).setTargetDir("/storage/emulated/0/Android/data/com.tencent.qcloud.exyj/cache/Imagehead").filter(new CompressionPredicate() {
                @Override
                public boolean apply(String path) {
                    return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                }
            }).setCompressListener(new OnCompressListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(File file) {
                    Log.i(TAG, "图片压缩成功" + file.getPath());
                    // The upload runs only after compression succeeds; a compression error is only
                    // logged.
                    reciver.uploadGroupFaceData(GroupProfileActivity.this, file.getPath(), info.getGroupId(), randomstring);
                }

                @Override
                public void onError(Throwable e) {
                    Log.i(TAG, "当压缩过程出现问题时调用:" + e.toString());
                }
            }).launch();
        }
    }

    /**
     * Only RESULT_OK results are handled; a cancel or failure does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Preview and picker results share one path: the first selected photo goes through
                // the same show, compress and upload steps as a cropped image.
                case PhotoPreview.REQUEST_CODE:
                case PhotoPicker.REQUEST_CODE:
                    ArrayList<String> photos = null;
                    if (data != null) {
                        photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                    }
                    // photos stays null when no data intent came back, and then this case does
                    // nothing.
                    if (photos != null) {
                        Glide.with(this).load(Uri.fromFile(new File(photos.get(0))))
                                .apply(options)
                                .into(iv_group_avatar);
                        final String randomstring = getRandomString(10);
                        reciver = new CompressingReciver();
                        Log.i(TAG, "photos.get(0): " + photos.get(0));
                        MyCommonUtils.makeRootDirectory("/storage/emulated/0/Android/data/com.tencent.qcloud.exyj/cache/Imagehead");
                        Luban.with(this).load(photos.get(0)).ignoreBy(500).setTargetDir("/storage/emulated/0/Android/data/com.tencent.qcloud.exyj/cache/Imagehead").filter(new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                            }
                        }).setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                Log.i(TAG, "图片压缩成功" + file.getPath());
                                reciver.uploadGroupFaceData(GroupProfileActivity.this, file.getPath(), info.getGroupId(), randomstring);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.i(TAG, "当压缩过程出现问题时调用:" + e.toString());
                            }
                        }).launch();
                    }
                    break;
                case MEM_REQ:
                    // PersonInfoActivity sets no result, so this case does not run: a removal
                    // reloads the grid through MessageEventChangeMembers.
                    if (data.getBooleanExtra("isKick", false)) {
                        list.remove(memIndex);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                    // The returned profile is applied only when the entry at memIndex still has
                    // the same identifier, so a list reloaded since the tap is left alone.
                    GroupMemberProfile profile = (GroupMemberProfile) data.getSerializableExtra("data");
                    if (memIndex < list.size() && list.get(memIndex).getIdentify().equals(profile.getIdentify())) {
                        GroupMemberProfile dataSource = (GroupMemberProfile) list.get(memIndex);
                        dataSource.setRoleType(profile.getRole());
                        dataSource.setQuietTime(profile.getQuietTime());
                        dataSource.setName(profile.getNameCard());
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on every return to this screen, so the member count and the dissolve-or-leave row
     * reflect changes made elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        TIMGroupManager.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                // Shows the size of the fetched member list.
                tv_member_num.setText(timGroupMemberInfos.size() + "人");
            }
        });
        TIMGroupManager.getInstance().getSelfInfo(groupId, new TIMValueCallBack<TIMGroupSelfInfo>() {
            @Override
            public void onSuccess(TIMGroupSelfInfo timGroupSelfInfo) {
                roleType = timGroupSelfInfo.getRole();
                // Role 400 turns the row into "dissolve group"; every other role gets "delete and
                // leave". Each onResume replaces the row's listener.
                if (roleType == 400) {
                    tv_delete_exit.setText("解散该群");
                    rl_delete_exit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(GroupProfileActivity.this);
                            builder.setCancelable(false);
                            builder.setTitle("您确定要解散该群吗, 解散后所有群成员将不再接收此群聊的信息");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Asks the app server to dissolve the group. On result code
                                    // "0" it posts MessageEventRemoveGroup and closes; any other
                                    // code or a network error only shows a toast.
                                    String url = "http://" + ipaddress + "/ashx/DZBP/SGroupChatManager.ashx";
                                    ApiAccount.destroyGroup(url, "DestroyGroup", "Android", UserInfo.getInstance().getAccount(), groupId, new RequestCallBack<NoResultData>() {
                                        @Override
                                        public void onEror(Call call, int state, Exception e) {
                                            Toast.makeText(GroupProfileActivity.this, "解散群聊失败, 请稍后再试", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onSuccess(Call call, Response response, NoResultData noResultData) {
                                            Log.i(TAG, "noResultData:" + response);
                                            if (noResultData.getResultCode().equals("0")) {
                                                EventBus.getDefault().post(new MessageEventRemoveGroup(0, groupId));
                                                Toast.makeText(GroupProfileActivity.this, "解散群聊成功", Toast.LENGTH_SHORT).show();
                                                finish();
                                            } else {
                                                Toast.makeText(GroupProfileActivity.this, "解散群聊失败, 请稍后再试", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.show();
                        }
                    });
                } else {
                    tv_delete_exit.setText("删除并退出");
                    rl_delete_exit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(GroupProfileActivity.this);
                            builder.setCancelable(false);
                            builder.setTitle("删除并退出后, 将不再接收此群聊的信息");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    List<String> myaccountlist = new ArrayList<String>();
                                    myaccountlist.add(UserInfo.getInstance().getAccount());
                                    Gson gson = new Gson();
                                    // The server takes the accounts to remove as a JSON array,
                                    // here just the user's own: for account u1 this is ["u1"].
                                    String myaccountlistjson = gson.toJson(myaccountlist);
                                    String url = "http://" + ipaddress + "/ashx/DZBP/SGroupChatManager.ashx";
                                    ApiAccount.removeGroupMember(url, "DeleteGroupMember", "Android", UserInfo.getInstance().getAccount(), groupId, myaccountlistjson, new RequestCallBack<NoResultData>() {
                                        @Override
                                        public void onEror(Call call, int state, Exception e) {
                                            Toast.makeText(GroupProfileActivity.this, "退出群聊失败, 请稍后再试", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onSuccess(Call call, Response response, NoResultData noResultData) {
                                            Log.i(TAG, "noResultData:" + response);
                                            if (noResultData.getResultCode().equals("0")) {
                                                // Same success path as dissolving: the group-removed
                                                // event, a toast, and this screen closes.
                                                EventBus.getDefault().post(new MessageEventRemoveGroup(0, groupId));
                                                Toast.makeText(GroupProfileActivity.this, "退出群聊成功", Toast.LENGTH_SHORT).show();
                                                finish();
                                            } else {
                                                Toast.makeText(GroupProfileActivity.this, "退出群聊失败, 请稍后再试", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.show();
                        }
                    });
                }
            }

            @Override
            public void onError(int i, String s) {
            }
        });

    }

    /**
     * Writes the nickname view's text as the user's name card in this group. Failure is only
     * logged, and the view keeps the new text.
     */
    private void updateGroupNickname() {
        TIMGroupManager.ModifyMemberInfoParam param
                = new TIMGroupManager.ModifyMemberInfoParam(groupId, UserInfo.getInstance().getAccount());
        param.setNameCard(tv_group_nickname.getText().toString());
        TIMGroupManager.getInstance().modifyMemberInfo(param, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "modifyMemberInfo failed, code:" + code + "|msg: " + desc);
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "modifyMemberInfo succ");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds a string of length letters, each chosen by nextInt(10) from the ten letters
     * "abcdefghij". Length 10 gives 10^10 possible strings, and a length of 0 or less returns "".
     */
    public static String getRandomString(int length) {
        String str = "abcdefghij";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(10);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }
}
