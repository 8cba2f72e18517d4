/*
 * Shows one person's profile page, opened from a chat, and offers the actions allowed for that
 * person and for the viewer. onCreate reads the intent extras and saved settings, then picks a
 * branch from the "chattype" and "sender" extras. In the group branch it chains IM SDK calls: the
 * member's profile, then the member's group info, then the viewer's own group info. The viewer's
 * own group role decides which admin controls (mute, remove, admin switch, owner transfer) are
 * shown, and the mute controls share profile's quiet time through isQuiet. getPersonInfo fills the
 * identity and class lines from an HTTP endpoint, and EventBus events, registered in onCreate and
 * unregistered in onDestroy, keep other screens in step.
 */
package com.tencent.qcloud.exyj.chat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;
import com.tencent.imsdk.friendship.TIMCheckFriendResult;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendCheckInfo;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.conversation.AddFriendActivity;
import com.tencent.qcloud.exyj.login.UserInfo;
import com.tencent.qcloud.exyj.msgevent.MessageEventAddFriendSucc;
import com.tencent.qcloud.exyj.msgevent.MessageEventChangeFriendRemarkSucc;
import com.tencent.qcloud.exyj.msgevent.MessageEventCleanActivityPerson;
import com.tencent.qcloud.exyj.msgevent.MessageEventRemoveFriend;
import com.tencent.qcloud.exyj.msgevent.MessageEventChangeMembers;
import com.tencent.qcloud.exyj.msgevent.MessageEventSetSilence;
import com.tencent.qcloud.exyj.net.AccountBean.NoResultData;
import com.tencent.qcloud.exyj.net.ApiAccount;
import com.tencent.qcloud.exyj.net.RequestCallBack;
import com.tencent.qcloud.exyj.profile.ImagePagerActivity;
import com.tencent.qcloud.exyj.profile.MagnifyImageViewActivity;
import com.tencent.qcloud.exyj.uikit.component.SelectionActivity;
import com.tencent.qcloud.exyj.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.exyj.utils.QNCacheGlideUrl;
import com.tencent.qcloud.exyj.views.GlideRoundTransform;
import com.tencent.qcloud.exyj.views.ListPickerDialog;
import com.tencent.qcloud.exyj.views.MyToggleButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfoActivity extends BaseActivity {
    private final String TAG = PersonInfoActivity.class.getSimpleName();

    /**
     * faceurl is the avatar URL passed in by the caller, and an empty value selects a placeholder
     * image; chattype equal to "group" selects the group-member branch of onCreate, and any other
     * value selects the one-to-one branch.
     */
    private String faceurl,chattype;
    private ImageView iv_avatar;
    private TextView tv_bigname,tv_nickname,tv_identity,tv_in_class,tv_bannedtopost;
    private TextView tv_sftype,tv_intro;
    private TextView view_line,view_line1,view_line2;
    private RelativeLayout rl_bannedtopost,rl_set_admin,rl_owner_assignment;
    private MyToggleButton switch_button_set_admin;
    private TextView add_contact,send_message,remove_group;
    private String groupId;
    /**
     * Built in onCreate and read again by initPop for a second friendship check, so it must be set
     * before initPop runs.
     */
    private TIMFriendCheckInfo checkInfo;
    /**
     * The value "me" means the page shows the viewer's own profile; any other value means another
     * user.
     */
    private String sender;
    /**
     * Account id of the person shown; it is used for the friendship checks, group member changes,
     * the remark edit, friend deletion and opening a chat.
     */
    private String personid;
    /**
     * Read from shared preferences in onCreate; ipaddress is the host of both HTTP endpoints, and
     * personname is the fallback for the viewer's own group nickname.
     */
    private String ipaddress,personname;
    /**
     * Serializable intent extra whose quiet time, in epoch seconds, drives isQuiet; it may be
     * null, which isQuiet treats as not muted, and it is updated after a successful mute change.
     */
    private GroupMemberProfile profile;
    /**
     * Filled with one id in onCreate, the viewer's own account or personid depending on the
     * branch, then passed to both the profile query and the member query.
     */
    private List<String> userIds = new ArrayList<>();
    /**
     * Holds the raw response body of getPersonInfo, or the exception text when the request fails.
     */
    private String result;
    /**
     * Parsed from the first row of the getPersonInfo response on the OkHttp thread, then read
     * inside runOnUiThread; both stay null if parsing fails before they are assigned.
     */
    private String typeid,deptname;
    /**
     * quietOpt lists the three mute lengths in the same order as quietTimeOpt; quietingOpt holds
     * only the cancel entry shown while the member is muted.
     */
    private String[] quietOpt, quietingOpt;
    /**
     * Mute lengths in seconds, indexed by the picker position: 600, 3600 and 86400 match the
     * ten-minute, one-hour and one-day labels in quietOpt.
     */
    private long[] quietTimeOpt = {600, 3600, 86400};
    /**
     * The instance initializer runs before onCreate, so options is ready when the first avatar
     * loads. It rounds the corners of remote avatars only; the placeholder image is loaded without
     * it.
     */
    private RequestOptions options;
    {
        options = new RequestOptions().transform(new GlideRoundTransform(5));
    }

    private View view;
    /**
     * Root of the inflated layout; views are found through it, the popup is anchored to it, and
     * its measured size sizes the image viewer.
     */
    private View parentView;
    private PopupWindow pop = null;
    private LinearLayout ll_popup;
    private RelativeLayout parent;
    private LinearLayout item_popupwindows_title,item_popupwindows_recommend,item_popupwindows_sure;
    /**
     * Copy of the displayed name taken when the remark editor opens, used as the editor's starting
     * text.
     */
    private String remark;
    /**
     * Request code matched in onActivityResult to reload the remark.
     */
    private final int REQ_REMARK = 100;
    /**
     * Group role of the shown member, set in the member-info callback. The viewer's role query
     * starts inside that same callback, so the value is set before the admin switch reads it; if
     * no member record comes back it stays 0 and the switch starts off.
     */
    private int personrole;

    /**
     * Reads the extras, binds views and the popup, then starts the friendship check and the
     * profile loads for the chosen branch. Last it wires the avatar, menu, add-contact and
     * send-message buttons. The SDK and HTTP callbacks fill the views later, so views must be
     * bound before any request starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept in parentView instead of calling setContentView with a layout
        // id, because later lookups, popup anchoring and image sizing need this exact view.
        parentView = getLayoutInflater().inflate(R.layout.activity_personinfo, null);
        setContentView(parentView);
        setTitleText("个人信息");
        // Registration must happen before any event is posted to this page, and it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        faceurl = getIntent().getStringExtra("faceurl");
        SharedPreferences preferences = getSharedPreferences("tencent.tls.ui.TLS_SETTING", MODE_PRIVATE);
        ipaddress = preferences.getString("ipaddress", "");
        personname = preferences.getString("personname", "");
        profile = (GroupMemberProfile) getIntent().getSerializableExtra("data");
        groupId = getIntent().getStringExtra("identify");
        chattype = getIntent().getStringExtra("chattype");
        sender = getIntent().getStringExtra("sender");
        personid = getIntent().getStringExtra("personid");
        // The option labels come from string resources, which need a context, so they are built
        // here and not as field initializers.
        quietingOpt = new String[]{getString(R.string.group_member_quiet_cancel)};
        quietOpt = new String[]{getString(R.string.group_member_quiet_ten_min),
                getString(R.string.group_member_quiet_one_hour),
                getString(R.string.group_member_quiet_one_day)};
        // Binds every view before any callback or listener below can touch one.
        initView();
        // On one's own profile the menu button is hidden, so the remark, recommend and
        // delete-friend popup cannot be opened.
        if (personid.equals(UserInfo.getInstance().getAccount())){
            mRightImageButton.setVisibility(View.GONE);
        }else{
            mRightImageButton.setVisibility(View.VISIBLE);
            mRightImageButton.setBackgroundResource(R.drawable.set_three_point);
        }
        // Sets up a friendship check for the single account in personid, with the check type given
        // as a raw number.
        checkInfo = new TIMFriendCheckInfo();
        checkInfo.setUsers(Collections.singletonList(personid));
        checkInfo.setCheckType(2);
        // initPop runs after checkInfo is built because it sends its own friendship check with the
        // same object.
        initPop();
        // The check result picks which main button shows: add-contact or send-message.
        TIMFriendshipManager.getInstance().checkFriends(checkInfo, new TIMValueCallBack<List<TIMCheckFriendResult>>() {
            @Override
            public void onError(int i, String s) {
                Log.i(TAG, "onError: "+i+"-"+s);
            }

            @Override
            public void onSuccess(List<TIMCheckFriendResult> timCheckFriendResults) {
                if (timCheckFriendResults != null){
                    // For example, a result type of 0 or 2 hides send-message and shows
                    // add-contact, and 1 or 3 does the reverse; any other value leaves both
                    // buttons as the layout set them.
                    if (timCheckFriendResults.get(0).getResultType() == 0 || timCheckFriendResults.get(0).getResultType() == 2){
                        send_message.setVisibility(View.GONE);
                        add_contact.setVisibility(View.VISIBLE);
                    }else if (timCheckFriendResults.get(0).getResultType() == 1 || timCheckFriendResults.get(0).getResultType() == 3){
                        send_message.setVisibility(View.VISIBLE);
                        add_contact.setVisibility(View.GONE);
                    }
                }
            }
        });
        if (chattype.equals("group")){
            // In the group branch a remote avatar is wrapped in QNCacheGlideUrl before loading,
            // while the one-to-one branch loads the plain URL string.
            if (TextUtils.isEmpty(faceurl)){
                if (mContext != null) {
                    Glide.with(mContext).load(R.drawable.set_avatar).into(iv_avatar);
                }
            }else {
                if (mContext != null) {
                    Glide.with(mContext).load(new QNCacheGlideUrl(faceurl)).apply(options).into(iv_avatar);
                }
            }
            // Viewer's own profile inside a group: the name and signature come from the self
            // profile, and the group nickname comes from the viewer's own member record.
            if (sender.equals("me")){
                TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onSuccess(TIMUserProfile timUserProfile) {
                        tv_bigname.setText(timUserProfile.getNickName());
                        if (TextUtils.isEmpty(timUserProfile.getSelfSignature())){
                            tv_intro.setText("暂无签名");
                        }else {
                            tv_intro.setText(timUserProfile.getSelfSignature());
                        }
                    }
                });

                // userIds now holds only the viewer's own account, so the member query below
                // returns at most the viewer's record.
                userIds.add(UserInfo.getInstance().getAccount());
                TIMGroupManager.getInstance().getGroupMembersInfo(groupId, userIds, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                        // An empty member list, or an empty name card, falls back to personname
                        // from preferences.
                        if (timGroupMemberInfos.size()>0){
                            if (TextUtils.isEmpty(timGroupMemberInfos.get(0).getNameCard())){
                                tv_nickname.setText("群昵称："+personname);
                            }else {
                                tv_nickname.setText("群昵称："+timGroupMemberInfos.get(0).getNameCard());
                            }

                        }else {
                            tv_nickname.setText("群昵称："+personname);
                        }
                        // The identity and class lines load only after the member query succeeds;
                        // if that query fails they stay unset.
                        getPersonInfo(UserInfo.getInstance().getAccount());

                    }
                });
            }else {
                // Another member's profile: the profile, member record and viewer role are fetched
                // in sequence, each from inside the previous callback.
                userIds.add(personid);
                Log.i(TAG, "identify_list："+personid);
                TIMFriendshipManager.getInstance().getUsersProfile(userIds, true, new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                        // Kept final so the nested member-info callback can use it for the
                        // fallback names.
                        final String nickname = timUserProfiles.get(0).getNickName();
                        if (TextUtils.isEmpty(timUserProfiles.get(0).getSelfSignature())){
                            tv_intro.setText("暂无签名");
                        }else {
                            tv_intro.setText(timUserProfiles.get(0).getSelfSignature());
                        }
                        // Nested inside the profile callback so that nickname is already known
                        // when the card is compared.
                        TIMGroupManager.getInstance().getGroupMembersInfo(groupId, userIds, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
                            @Override
                            public void onError(int i, String s) {
                            }
                            @Override
                            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                                // A non-empty name card wins over the nickname for both the big
                                // name and the group nickname line; with no member record only the
                                // big name is set, from the nickname.
                                if (timGroupMemberInfos!=null && timGroupMemberInfos.size()>0){
                                    if (TextUtils.isEmpty(timGroupMemberInfos.get(0).getNameCard())){
                                        tv_bigname.setText(nickname);
                                    }else {
                                        tv_bigname.setText(timGroupMemberInfos.get(0).getNameCard());
                                    }
                                    if (TextUtils.isEmpty(timGroupMemberInfos.get(0).getNameCard())){
                                        tv_nickname.setText("群昵称："+nickname);
                                    }else {
                                        tv_nickname.setText("群昵称："+timGroupMemberInfos.get(0).getNameCard());
                                    }
                                    // Stores the shown member's role for the admin switch in the
                                    // viewer-role callback below.
                                    personrole = timGroupMemberInfos.get(0).getRole();
                                }else {
                                    tv_bigname.setText(nickname);
                                }
                                // Loads identity and class for the shown member, using personid as
                                // the "telephone" form value.
                                getPersonInfo(personid);
                                // Asks for the viewer's own role in this group, which decides
                                // which admin controls appear.
                                TIMGroupManager.getInstance().getSelfInfo(groupId, new TIMValueCallBack<TIMGroupSelfInfo>() {
                                    @Override
                                    public void onError(int i, String s) {
                                    }
                                    @Override
                                    public void onSuccess(TIMGroupSelfInfo timGroupSelfInfo) {
                                        // Roles 400 and 300 both unlock the mute row and the
                                        // remove button; for example, a viewer with role 300 sees
                                        // these but not the admin switch or owner transfer, which
                                        // the next check opens only for 400.
                                        if (timGroupSelfInfo.getRole() == 400 || timGroupSelfInfo.getRole() == 300){
                                            view_line.setVisibility(View.VISIBLE);
                                            rl_bannedtopost.setVisibility(View.VISIBLE);
                                            tv_bannedtopost.setVisibility(View.VISIBLE);
                                            remove_group.setVisibility(View.VISIBLE);
                                        }else {
                                            view_line.setVisibility(View.GONE);
                                            rl_bannedtopost.setVisibility(View.GONE);
                                            tv_bannedtopost.setVisibility(View.GONE);
                                            remove_group.setVisibility(View.GONE);
                                        }
                                        if (timGroupSelfInfo.getRole() == 400){
                                            view_line1.setVisibility(View.VISIBLE);
                                            rl_set_admin.setVisibility(View.VISIBLE);
                                            view_line2.setVisibility(View.VISIBLE);
                                            rl_owner_assignment.setVisibility(View.VISIBLE);
                                            // The switch starts on when the shown member's stored
                                            // role is 400 or 300, and off for any other value,
                                            // including the default 0.
                                            if (personrole == 400 || personrole == 300){
                                                switch_button_set_admin.setToggleOn();
                                            }else {
                                                switch_button_set_admin.setToggleOff();
                                            }
                                            // Switching on sends role 300 for personid and
                                            // switching off sends 200. A failure only logs and
                                            // shows a toast, and the switch keeps the position the
                                            // user gave it.
                                            switch_button_set_admin.setOnToggleChanged(new MyToggleButton.OnToggleChanged() {
                                                @Override
                                                public void onToggle(boolean on) {
                                                    if (on){
                                                        TIMGroupManager.ModifyMemberInfoParam param = new TIMGroupManager.ModifyMemberInfoParam(groupId, personid);
                                                        param.setRoleType(300);
                                                        TIMGroupManager.getInstance().modifyMemberInfo(param, new TIMCallBack() {
                                                            @Override
                                                            public void onError(int i, String s) {
                                                                Log.e(TAG, "modifyMemberInfo failed, code:" + i + "|msg: " + s);
                                                                Toast.makeText(mContext, "设置管理员失败!", Toast.LENGTH_SHORT).show();
                                                            }

                                                            @Override
                                                            public void onSuccess() {
                                                                Log.d(TAG, "modifyMemberInfo succ");
                                                            }
                                                        });
                                                    }else {
                                                        TIMGroupManager.ModifyMemberInfoParam param = new TIMGroupManager.ModifyMemberInfoParam(groupId, personid);
                                                        param.setRoleType(200);
                                                        TIMGroupManager.getInstance().modifyMemberInfo(param, new TIMCallBack() {
                                                            @Override
                                                            public void onError(int i, String s) {
                                                                Log.e(TAG, "modifyMemberInfo failed, code:" + i + "|msg: " + s);
                                                                Toast.makeText(mContext, "修改失败，请验证自己身份!", Toast.LENGTH_SHORT).show();
                                                            }

                                                            @Override
                                                            public void onSuccess() {
                                                                Log.d(TAG, "modifyMemberInfo succ");
                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                            // Owner transfer goes through the HTTP backend, not
                                            // the IM SDK, and asks first in a dialog that cannot
                                            // be dismissed by tapping outside.
                                            rl_owner_assignment.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    final AlertDialog.Builder dig_builder = new AlertDialog.Builder(mContext);
                                                    dig_builder.setCancelable(false);
                                                    dig_builder.setTitle("您确定要群主转让吗?");
                                                    dig_builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // The form carries the action name, the platform
                                                            // string, the viewer's account, the group id and the
                                                            // new owner's id.
                                                            ApiAccount.modifyGroupOwner("http://" + ipaddress + "/ashx/DZBP/SGroupChatManager.ashx", "ChangeGroupOwner",
                                                                    "Android", UserInfo.getInstance().getAccount(), groupId, personid,
                                                                    new RequestCallBack<NoResultData>() {
                                                                        @SuppressLint("LongLogTag")
                                                                        @Override
                                                                        public void onSuccess(Call call, Response response,  NoResultData noResultData) {
                                                                            Log.i(TAG, "noResultData:" + response);
                                                                            // A result code of "0" counts as success and any
                                                                            // other code as failure; in both cases the page
                                                                            // stays open and the switch and rows are left as
                                                                            // they are.
                                                                            if (noResultData.getResultCode().equals("0")){
                                                                                Toast.makeText(mContext, "群主转让成功!", Toast.LENGTH_SHORT).show();
                                                                            }else {
                                                                                Toast.makeText(mContext, "群主转让失败!", Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        }
                                                                        @Override
                                                                        public void onEror(Call call, int statusCode, Exception e) {
                                                                            Toast.makeText(mContext, "群主转让失败!", Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    });
                                                        }
                                                    });
                                                    dig_builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    });
                                                    dig_builder.show();
                                                }
                                            });
                                        }else {
                                            view_line1.setVisibility(View.GONE);
                                            rl_set_admin.setVisibility(View.GONE);
                                            view_line2.setVisibility(View.GONE);
                                            rl_owner_assignment.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            }
                        });

                    }
                });
                // Sets the starting mute label from profile's quiet time before the user touches
                // the row.
                if (isQuiet()) {
                    tv_bannedtopost.setText(R.string.group_member_quiet_ing);
                }
                // The picker offers three lengths when the member is not muted and only the cancel
                // entry while muted, so the same index means different things in the two states.
                rl_bannedtopost.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ListPickerDialog dlg = new ListPickerDialog();
                        dlg.show(getQuietOption(), getSupportFragmentManager(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TIMGroupManager.ModifyMemberInfoParam param = new TIMGroupManager.ModifyMemberInfoParam(groupId, personid);
                                // For example, when not muted, picking index 1 sends a silence of
                                // 3600 seconds; when muted, the single entry at index 0 sends 0,
                                // which lifts the mute.
                                if (!isQuiet()) {
                                    param.setSilence(quietTimeOpt[which]);
                                } else {
                                    param.setSilence(0);
                                }
                                TIMGroupManager.getInstance().modifyMemberInfo(param, new TIMCallBack() {
                                    @Override
                                    public void onError(int code, String desc) {
                                        Toast.makeText(mContext, getString(R.string.group_member_quiet_err), Toast.LENGTH_SHORT).show();
                                    }
                                    @Override
                                    public void onSuccess() {
                                        // getQuietTime repeats the isQuiet test from the click, so
                                        // 0 here means the member was just unmuted and the label
                                        // is cleared.
                                        if (getQuietTime(which) == 0) {
                                            tv_bannedtopost.setText("");
                                        } else {
                                            tv_bannedtopost.setText(R.string.group_member_quiet_ing);
                                        }
                                        // Stores the end of the mute as now plus the chosen
                                        // seconds: at 1,000,000 s with 600 chosen it becomes
                                        // 1,000,600, and isQuiet stays true until the clock passes
                                        // it. An unmute stores now plus 0, which isQuiet already
                                        // treats as expired.
                                        profile.setQuietTime(getQuietTime(which) + Calendar.getInstance().getTimeInMillis() / 1000);
                                    }
                                });
                            }
                        });

                    }
                });

                // Removal also goes through the HTTP backend after a confirmation dialog that
                // cannot be dismissed by tapping outside.
                remove_group.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final AlertDialog.Builder dig_builder = new AlertDialog.Builder(mContext);
                        dig_builder.setCancelable(false);
                        dig_builder.setTitle("您确定要移除该成员吗?");
                        dig_builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Gson gson = new Gson();
                                // getSelectIds yields a one-element list, so Gson sends a JSON
                                // array holding just personid.
                                String members = gson.toJson(getSelectIds());
                                ApiAccount.removeGroupMember("http://" + ipaddress + "/ashx/DZBP/SGroupChatManager.ashx", "DeleteGroupMember",
                                        "Android", UserInfo.getInstance().getAccount(), groupId, members,
                                        new RequestCallBack<NoResultData>() {
                                            @SuppressLint("LongLogTag")
                                            @Override
                                            public void onSuccess(Call call, Response response,  NoResultData noResultData) {
                                                Log.i(TAG, "noResultData:" + response);
                                                if (noResultData.getResultCode().equals("0")){
                                                    Toast.makeText(mContext, getString(R.string.group_member_del_succ), Toast.LENGTH_SHORT).show();
                                                    // The member-change event is posted before finish so
                                                    // that screens listening for it can refresh their
                                                    // member lists.
                                                    EventBus.getDefault().post(new MessageEventChangeMembers(0));
                                                    finish();
                                                }else {
                                                    Toast.makeText(mContext, getString(R.string.group_member_del_err), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                            @Override
                                            public void onEror(Call call, int statusCode, Exception e) {
                                                Toast.makeText(mContext, getString(R.string.group_member_del_err), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }
                        });
                        dig_builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        dig_builder.show();
                    }
                });

            }

        }else {
            // The one-to-one branch has no group card, so the group nickname line is hidden.
            tv_nickname.setVisibility(View.GONE);
            if (sender.equals("me")){
                TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onSuccess(TIMUserProfile timUserProfile) {
                        // Here the avatar is loaded inside the profile callback and as a plain URL
                        // string, so it appears only if the profile request succeeds.
                        if (TextUtils.isEmpty(faceurl)){
                            if (mContext != null) {
                                Glide.with(mContext).load(R.drawable.set_avatar).into(iv_avatar);
                            }
                        }else {
                            if (mContext != null) {
                                Glide.with(mContext).load(faceurl).apply(options).into(iv_avatar);
                            }
                        }
                        tv_bigname.setText(timUserProfile.getNickName());
                        if (TextUtils.isEmpty(timUserProfile.getSelfSignature())){
                            tv_intro.setText("暂无签名");
                        }else {
                            tv_intro.setText(timUserProfile.getSelfSignature());
                        }
                    }
                });
            }else {
                TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(personid), true, new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int code, String desc) {
                        Log.e(TAG, "getUsersProfile failed: " + code + " desc");
                    }
                    @Override
                    public void onSuccess(List<TIMUserProfile> result) {
                        Log.e(TAG, "getUsersProfile succ");
                        if (TextUtils.isEmpty(faceurl)){
                            if (mContext != null) {
                                Glide.with(mContext).load(R.drawable.set_avatar).into(iv_avatar);
                            }
                        }else {
                            if (mContext != null) {
                                Glide.with(mContext).load(faceurl).apply(options).into(iv_avatar);
                            }
                        }
                        // A non-empty "name" extra from the caller wins over the SDK nickname for
                        // the big name.
                        String name = getIntent().getStringExtra("name");
                        tv_bigname.setText(TextUtils.isEmpty(name) ? result.get(0).getNickName() : name);
                        if (TextUtils.isEmpty(result.get(0).getSelfSignature())){
                            tv_intro.setText("暂无签名");
                        }else {
                            tv_intro.setText(result.get(0).getSelfSignature());
                        }
                    }
                });
            }
        }
        iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no avatar URL the magnifier activity opens with the empty value; otherwise
                // the image pager opens on a one-item list at index 0.
                if (TextUtils.isEmpty(faceurl)){
                    Intent intent = new Intent(mContext,MagnifyImageViewActivity.class);
                    intent.putExtra("faceurl",faceurl);
                    startActivity(intent);
                }else {
                    List<String> personfaceurl = new ArrayList<>();
                    personfaceurl.add(faceurl);
                    // The page size is measured at click time, after layout, so the pager receives
                    // the real width and height of parentView.
                    ImagePagerActivity.startImagePagerActivity(mContext,personfaceurl,0,new ImagePagerActivity.ImageSize(parentView.getMeasuredWidth(),parentView.getMeasuredHeight()));
                }

            }
        });

        mRightImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slide-in animation runs on the inner layout while the window is shown at the
                // bottom of parentView.
                ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
                pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
            }
        });

        // Opens the add-friend screen with the flag "no"; success comes back through
        // MessageEventAddFriendSucc, which swaps the buttons.
        add_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,AddFriendActivity.class);
                intent.putExtra("id",personid);
                intent.putExtra("isfriend","no");
                startActivity(intent);
            }
        });

        send_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clean-up event is posted before the chat opens; the chat gets a one-to-one
                // ChatInfo built from the name currently shown, and this page then finishes.
                EventBus.getDefault().post(new MessageEventCleanActivityPerson(0));
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setType(TIMConversationType.C2C);
                chatInfo.setId(personid);
                chatInfo.setChatName(tv_bigname.getText().toString());
                chatInfo.setFaceurl(faceurl);
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("chatInfo", chatInfo);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Binds all views from parentView; it must run before any setter in onCreate or in the
     * callbacks.
     */
    private void initView() {
        iv_avatar = parentView.findViewById(R.id.iv_avatar);
        tv_bigname = parentView.findViewById(R.id.tv_bigname);
        tv_nickname = parentView.findViewById(R.id.tv_nickname);
        tv_identity = parentView.findViewById(R.id.tv_identity);
        tv_in_class = parentView.findViewById(R.id.tv_in_class);
        view_line = parentView.findViewById(R.id.view_line);
        view_line1 = parentView.findViewById(R.id.view_line1);
        view_line2 = parentView.findViewById(R.id.view_line2);
        rl_bannedtopost = parentView.findViewById(R.id.rl_bannedtopost);
        rl_set_admin = parentView.findViewById(R.id.rl_set_admin);
        rl_owner_assignment = parentView.findViewById(R.id.rl_owner_assignment);
        tv_bannedtopost = parentView.findViewById(R.id.tv_bannedtopost);
        switch_button_set_admin = parentView.findViewById(R.id.switch_button_set_admin);
        add_contact = parentView.findViewById(R.id.add_contact);
        send_message = parentView.findViewById(R.id.send_message);
        remove_group = parentView.findViewById(R.id.remove_group);
        tv_sftype = parentView.findViewById(R.id.tv_sftype);
        tv_intro = parentView.findViewById(R.id.tv_intro);
    }

    /**
     * Builds the bottom menu popup and wires its items. The remark item is always available, while
     * the recommend and delete items follow a second friendship check. Every item dismisses the
     * popup and clears the animation before acting.
     */
    private void initPop() {
        pop = new PopupWindow(this);
        view = getLayoutInflater().inflate(R.layout.item_popupwindows_personinfo, null);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background together with setOutsideTouchable lets a tap outside the popup
        // close it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        parent = view.findViewById(R.id.parent);
        ll_popup = view.findViewById(R.id.ll_popup);
        item_popupwindows_title = view.findViewById(R.id.item_popupwindows_title);
        item_popupwindows_recommend = view.findViewById(R.id.item_popupwindows_recommend);
        item_popupwindows_sure = view.findViewById(R.id.item_popupwindows_sure);
        TIMFriendshipManager.getInstance().checkFriends(checkInfo, new TIMValueCallBack<List<TIMCheckFriendResult>>() {
            @Override
            public void onError(int i, String s) {
                Log.i(TAG, "onError: "+i+"-"+s);
            }

            @Override
            public void onSuccess(List<TIMCheckFriendResult> timCheckFriendResults) {
                // Result types 1 or 3 show the recommend and delete items, and 0 or 2 hide them;
                // the change-remark item is not affected.
                if (timCheckFriendResults != null){
                    if (timCheckFriendResults.get(0).getResultType() == 0 || timCheckFriendResults.get(0).getResultType() == 2){
                        item_popupwindows_sure.setVisibility(View.GONE);
                        item_popupwindows_recommend.setVisibility(View.GONE);
                    }else if (timCheckFriendResults.get(0).getResultType() == 1 || timCheckFriendResults.get(0).getResultType() == 3){
                        item_popupwindows_sure.setVisibility(View.VISIBLE);
                        item_popupwindows_recommend.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // The full-width parent area closes the popup when tapped, so the empty space around the
        // menu works as a cancel target.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        item_popupwindows_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
                // The current big name, remark or nickname, becomes the editor's starting text,
                // limited to 15 characters.
                remark = tv_bigname.getText().toString();
                Bundle bundle = new Bundle();
                bundle.putString("title", getResources().getString(R.string.change_remark));
                bundle.putString("init_content", remark);
                bundle.putInt("limit", 15);
                // The returned text is shown at once and then sent by updateSetRemark; if that
                // request fails the new text stays on screen.
                SelectionActivity.startTextSelection(PersonInfoActivity.this, bundle, new SelectionActivity.OnResultReturnListener() {
                    @Override
                    public void onReturn(Object res) {
                        tv_bigname.setText(res.toString());
                        updateSetRemark(res.toString());
                    }
                });
            }
        });

        // Opens the recommend screen for this friend, passing personid.
        item_popupwindows_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
                Intent intent = new Intent(mContext,RecommendFriendListActivity.class);
                intent.putExtra("personid",personid);
                startActivity(intent);
            }
        });

        item_popupwindows_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
                //sure delete
                final AlertDialog.Builder dig_builder = new AlertDialog.Builder(mContext);
                dig_builder.setCancelable(false);
                dig_builder.setTitle("您确定要删除该好友吗?");
                dig_builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes only personid, with the delete type given as a raw number. On
                        // success it posts MessageEventRemoveFriend so friend lists can drop the
                        // id, then closes this page.
                        TIMFriendshipManager.getInstance().deleteFriends(Collections.singletonList(personid), 1, new TIMValueCallBack<List<TIMFriendResult>>() {
                            @Override
                            public void onError(int i, String s) {
                                Log.e(TAG, "delFriend failed: " + i + " desc");
                                Toast.makeText(mContext, "删除好友失败!", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(List<TIMFriendResult> timFriendResults) {
                                Log.d(TAG, "delFriend succ");
                                EventBus.getDefault ().post (new MessageEventRemoveFriend(0, personid));
                                Toast.makeText(mContext, "删除好友成功!", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    }
                });
                dig_builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dig_builder.show();
            }
        });
    }



    /**
     * Posts a multipart form with the action "GetInfoList" and the given id in the "telephone"
     * field, then parses TypeId and deptname from the first row. The answer arrives on an OkHttp
     * worker thread, so the views are set inside runOnUiThread. On a network failure only result
     * is set and the views stay unchanged.
     */
    private void getPersonInfo(String telephone) {
        // A new client is built for each call; nothing is shared with other requests.
        OkHttpClient client = new OkHttpClient().newBuilder().build();
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).
                addFormDataPart("action", "GetInfoList")
                .addFormDataPart("telephone", telephone).build();
        Request request = new Request.Builder()
                .post(body)
                .url("http://" + ipaddress+"/ashx/APP/WX/IMApp.ashx")
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("response_fail:", e.toString());
                result = e.toString();

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept in result for both logging and
                // parsing.
                result = response.body().string();
                Log.i(TAG, "personinfo_result: " + result);
                JSONObject jsonObject;
                // A parse error is only printed, so typeid and deptname keep their earlier values,
                // null on the first call, and the UI below shows blanks.
                try {
                    jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("rows");
                    typeid = jsonArray.getJSONObject(0).getString("TypeId");
                    deptname = jsonArray.getJSONObject(0).getString("deptname");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For example, TypeId "1" shows the teacher label, any other non-empty
                        // value shows the parent label, and a null or empty value clears the line.
                        if (!TextUtils.isEmpty(typeid)) {
                            if (typeid.equals("1")) {
                                tv_identity.setText("教师");
                            } else {
                                tv_identity.setText("家长");
                            }
                        }else {
                            tv_identity.setText("");
                        }
                        // The class label is always shown, with deptname appended only when it is
                        // non-empty.
                        if (TextUtils.isEmpty(deptname)){
                            tv_in_class.setText("所在班级：");
                        }else {
                            tv_in_class.setText("所在班级：" + deptname);
                        }
                    }
                });
            }
        });
    }

    /**
     * Writes the friend remark field for personid through the IM SDK. On success it posts
     * MessageEventChangeFriendRemarkSucc with the new text; failures are only logged.
     */
    private void updateSetRemark(String addremark) {
        HashMap<String, Object> setRemarkParam = new HashMap<>();
        setRemarkParam.put("Tag_SNS_IM_Remark", addremark);
        TIMFriendshipManager.getInstance().modifyFriend(personid, setRemarkParam, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Log.e(TAG, "modifyFriend err code = " + i + ", desc = " + s);
            }

            @Override
            public void onSuccess() {
                Log.i(TAG, "modifyFriend success");
                EventBus.getDefault().post(new MessageEventChangeFriendRemarkSucc(0, addremark));
            }
        });
    }

    /**
     * Type 0 of a silence event, posted from elsewhere, sets the mute label without touching
     * profile's quiet time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventSetSilence event) {
        if (event.type == 0) {
            tv_bannedtopost.setText("已禁言");
        }
    }

    /**
     * Type 0 means the friend request went through, so send-message and the delete item appear and
     * add-contact hides; the recommend item is left as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventAddFriendSucc event) {
        if (event.type == 0) {
            send_message.setVisibility(View.VISIBLE);
            add_contact.setVisibility(View.GONE);
            item_popupwindows_sure.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only REQ_REMARK with RESULT_OK reloads the friend list; other codes and results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_REMARK:
                if (resultCode ==RESULT_OK){
                    //get friend list
                    TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMFriend>>() {
                        @Override
                        public void onError(int i, String s) {
                        }

                        @Override
                        public void onSuccess(List<TIMFriend> timFriends) {
                            if (timFriends != null) {
                                // The first friend in the returned list supplies the name: its
                                // remark if non-empty, otherwise its nickname, and the same text
                                // is posted as a remark-change event.
                                if(TextUtils.isEmpty(timFriends.get(0).getRemark())){
                                    tv_bigname.setText(timFriends.get(0).getTimUserProfile().getNickName());
                                    EventBus.getDefault ().post (new MessageEventChangeFriendRemarkSucc(0,timFriends.get(0).getTimUserProfile().getNickName()));
                                }else{
                                    tv_bigname.setText(timFriends.get(0).getRemark());
                                    EventBus.getDefault ().post (new MessageEventChangeFriendRemarkSucc(0,timFriends.get(0).getRemark()));
                                }
                            }
                        }
                    });
                }
                break;
        }
    }


    /**
     * Returns the three mute lengths when the member is not muted, or the single cancel entry
     * while muted, matching how the picker's index is handled.
     */
    private String[] getQuietOption() {
        if (!isQuiet()) {
            return quietOpt;
        } else {
            return quietingOpt;
        }
    }

    /**
     * Reports a mute in force when profile exists and its quiet time lies after now, in epoch
     * seconds.
     */
    private boolean isQuiet() {
        if (profile == null) {
            return false;
        }
        // For example, with now at 1,000,000 s, a quiet time of 0 or 999,999 gives false, and
        // 1,000,600 gives true.
        if (profile.getQuietTime() == 0
                || profile.getQuietTime() <= Calendar.getInstance().getTimeInMillis() / 1000) {
            return false;
        }
        return true;
    }

    /**
     * Gives the length in seconds for picker position sel when not muted, and 0 when muted, since
     * the only choice then is cancel.
     */
    private long getQuietTime(int sel) {
        if (!isQuiet()) {
            return quietTimeOpt[sel];
        }
        return 0;
    }

    /**
     * Builds the removal list, which holds only the member shown on this page.
     */
    private ArrayList<String> getSelectIds() {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(personid);
        return ids;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Unregisters from EventBus to pair with the registration in onCreate, so no event reaches
     * this page after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault ().unregister (this);
    }
}
