/*
 * Lets the signed-in user pick friends from their IM friend list and create a group chat through
 * an HTTP backend. onCreate asks the IM SDK for the friend list, which fills datas and is drawn by
 * ListViewAdapter. Tapping a row flips its selected flag and keeps memberIds and selectedCount in
 * step, and the right-hand button shows the count. The button checks click throttling and member
 * count, builds a group name from the nickname, and posts memberIds as JSON to a server whose host
 * comes from shared preferences. On success it sends a greeting into the new group, posts an
 * EventBus event and closes the screen.
 */
package com.tencent.qcloud.exyj.conversation;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.login.UserInfo;
import com.tencent.qcloud.exyj.msgevent.MessageEventCreateGroupSucc;
import com.tencent.qcloud.exyj.net.AccountBean.CreateGroupData;
import com.tencent.qcloud.exyj.net.ApiAccount;
import com.tencent.qcloud.exyj.net.RequestCallBack;
import com.tencent.qcloud.exyj.utils.IsFastClick;
import com.tencent.qcloud.exyj.views.GlideRoundTransform;
import com.tencent.qcloud.exyj.views.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class ChooseFriendActivity extends BaseActivity {
    private final String TAG = "ChooseFriendActivity";
    private ListViewAdapter adapter;
    /**
     * Friend rows shown in the list, filled by the friend-list callback in initData. Each entry's
     * selected flag drives both the row's check icon and the edits to memberIds.
     */
    private List<FriendProfile> datas = new ArrayList<>();
    private ListView listView;
    /**
     * Rounded-corner transform with radius 5, used only for avatars loaded from a URL; the default
     * avatar drawable is loaded without it.
     */
    private RequestOptions options = new RequestOptions().transform(new GlideRoundTransform(5));
    private LoadingDialog mProgressHud;
    /**
     * Number of friends currently ticked, used only for the button label; it stays one below
     * memberIds.size() because memberIds also holds the user's own account.
     */
    private int selectedCount = 0;
    /**
     * Account ids sent to the server: the user's own account first, then friends in the order they
     * were ticked.
     */
    private List<String> memberIds = new ArrayList<>();
    /**
     * mynickname holds the account id until getMyProfile's callback replaces it with the profile
     * nickname; groupName is built from it only when the button is pressed.
     */
    private String mynickname, groupName;
    private String ipaddress;

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_choose_friend);
        SharedPreferences sharedPreferences = getSharedPreferences("tencent.tls.ui.TLS_SETTING", MODE_PRIVATE);
        ipaddress = sharedPreferences.getString("ipaddress", "");
        setTitleText("选择联系人");
        mRightTextButton.setVisibility(View.VISIBLE);
        listView = findViewById(R.id.list);
        mProgressHud = new LoadingDialog(mContext);
        mProgressHud.setCanceledOnTouchOutside(false);

        // The friend list loads asynchronously, so the list stays empty and adapter stays null
        // until the callback runs.
        initData();
        //个人资料取到前以帐号命名群聊
        mynickname = UserInfo.getInstance().getAccount();
        getMyProfile();

        // The creator is seeded into the member list here, which is why the button handler
        // requires at least three ids.
        memberIds.add(UserInfo.getInstance().getAccount());

        //选择联系人
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the tapped row, e.g. ticking friend "f1" makes memberIds [me, f1] and
                // selectedCount 1; tapping again removes "f1" and returns the count to 0.
                if (datas.get(position).isSelected()) {//如果已经是选择状态，则取消选中
                    datas.get(position).setSelected(false);
                    selectedCount--;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        try {
                            // removeIf drops every entry equal to the friend's id, while
                            // List.remove(Object) on older API levels drops only the first; since
                            // each tick adds the id once, both give the same list.
                            Predicate<String> predicate = s -> s.equals(datas.get(position).getIdentify());
                            memberIds.removeIf(predicate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        memberIds.remove(datas.get(position).getIdentify());
                    }
                } else {//否则选中
                    datas.get(position).setSelected(true);
                    selectedCount++;
                    memberIds.add(datas.get(position).getIdentify());
                }
                if (selectedCount > 0) {
                    mRightTextButton.setText("确定(" + selectedCount + ")");
                } else {
                    mRightTextButton.setText("确定");
                }
                // Redraws the rows so the check icon follows the changed flag.
                adapter.notifyDataSetChanged();
            }
        });

        mRightTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog is shown before the throttle check and dismissed again if the
                // tap is rejected, so a too-fast tap only flashes it.
                if (!mProgressHud.isShowing()) {
                    mProgressHud.show();
                }
                if (!IsFastClick.isClickAllowed()) {
                    if (mProgressHud.isShowing()) {
                        mProgressHud.dismiss();
                    }
                    return;
                }
                // Counts the creator too: the user plus one friend gives 2 and is refused; the
                // user plus two friends gives 3 and goes ahead.
                if (memberIds.size() < 3) {//小于2个人则不允许创建群聊
                    Toast.makeText(ChooseFriendActivity.this, "至少选择两个联系人", Toast.LENGTH_SHORT).show();
                    if (mProgressHud.isShowing()) {
                        mProgressHud.dismiss();
                    }
                } else {
                    // Keeps at most seven characters of the nickname, e.g. a 10-character nickname
                    // "abcdefghij" gives "abcdefg的群聊".
                    if (mynickname.length() > 7) {
                        groupName = mynickname.substring(0, 7) + "的群聊";
                    } else {
                        groupName = mynickname + "的群聊";
                    }

                    // Gson turns the list into a JSON array of strings, e.g. ["me","f1","f2"],
                    // sent as one request parameter.
                    String memberIdsJson = new Gson().toJson(memberIds);

                    // Passes the action name, platform tag, creator account, group name and member
                    // JSON to the server endpoint; the result arrives in onSuccess or onEror
                    // below.
                    ApiAccount.createGroup("http://" + ipaddress + "/ashx/DZBP/SGroupChatManager.ashx", "CreateGroup", "Android", UserInfo.getInstance().getAccount(), groupName, memberIdsJson, new RequestCallBack<CreateGroupData>() {
                        @Override
                        public void onSuccess(Call call, Response response, CreateGroupData data) {
                            Log.i(TAG, "noResultData:" + response);
                            // A result code of "0" means the group was created; any other code
                            // shows the server's message and keeps the screen open so the user can
                            // retry.
                            if (data.getResultCode().equals("0")) {
                                Toast.makeText(ChooseFriendActivity.this, getString(R.string.create_group_succeed), Toast.LENGTH_SHORT).show();
                                String groupId = data.getImResult().getGroupId();
                                //加入后自动发一条群聊消息
                                TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
                                TIMMessage msg = new TIMMessage();
                                TIMTextElem msgText = new TIMTextElem();
                                msgText.setText("我们已经加入群聊啦 , 一起来聊天吧!");
                                msg.addElement(msgText);
                                conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                                    @Override
                                    public void onError(int code, String desc) {
                                        //错误码code和错误描述desc，可用于定位请求失败原因
                                        Log.d(TAG, "send message failed. code: " + code + " errmsg: " + desc);
                                    }

                                    @Override
                                    public void onSuccess(TIMMessage msg) {
                                        Log.e(TAG, "SendMsg ok");
                                    }
                                });

                                if (mProgressHud.isShowing()) {
                                    mProgressHud.dismiss();
                                }
                                // Tells EventBus subscribers that a group was created, with code
                                // 0, before this activity finishes.
                                EventBus.getDefault().post(new MessageEventCreateGroupSucc(0));
                                finish();
                            } else {
                                Toast.makeText(ChooseFriendActivity.this, data.getResultMsg(), Toast.LENGTH_SHORT).show();
                                if (mProgressHud.isShowing()) {
                                    mProgressHud.dismiss();
                                }
                            }
                        }

                        @Override
                        public void onEror(Call call, int statusCode, Exception e) {
                            // Network or HTTP failure: the user gets a generic failure toast and
                            // the dialog is dismissed so they can tap again.
                            Log.i(TAG, "onEror:" + statusCode);
                            Toast.makeText(ChooseFriendActivity.this, "创建群聊失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                            if (mProgressHud.isShowing()) {
                                mProgressHud.dismiss();
                            }
                        }
                    });
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    //获取好友列表以备选择
    public void initData() {
        // Clears the old rows first so a repeated call does not duplicate friends.
        datas.clear();
        // Asynchronous SDK call; on error nothing is shown, so the list stays empty.
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMFriend>>() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess(List<TIMFriend> timFriends) {
                // A null result leaves the adapter unset and the list empty.
                if (timFriends != null) {
                    for (int i = 0; i < timFriends.size(); i++) {
                        FriendProfile friendProfile = new FriendProfile();
                        friendProfile.setSelected(false);
                        // Copies the nickname, remark, avatar URL and account id of each friend
                        // into a FriendProfile, all starting unselected.
                        friendProfile.setNickname(timFriends.get(i).getTimUserProfile().getNickName());
                        friendProfile.setRemark(timFriends.get(i).getRemark());
                        friendProfile.setFaceurl(timFriends.get(i).getTimUserProfile().getFaceUrl());
                        friendProfile.setIdentify(timFriends.get(i).getIdentifier());
                        datas.add(friendProfile);
                    }
                    // A new adapter is attached on each successful load; it reads datas directly,
                    // so later changes only need notifyDataSetChanged.
                    adapter = new ListViewAdapter();
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    //获取当前个人用户名
    public void getMyProfile() {
        TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onSuccess(TIMUserProfile timUserProfile) {
                // Replaces the account-id fallback; if this arrives after the button was pressed,
                // the group name already sent used the account id.
                mynickname = timUserProfile.getNickName();
            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }

    /**
     * Thin adapter over datas: positions map one-to-one to list entries and item ids are the
     * positions themselves.
     */
    class ListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            View view = null;
            // Inflates a row only when no recycled view is given, and stores the looked-up child
            // views in a ViewHolder tag so recycled rows skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(mContext, R.layout.item_childmember, null);
                viewHolder.tools = view.findViewById(R.id.tools);
                viewHolder.name = view.findViewById(R.id.name);
                viewHolder.avatar = view.findViewById(R.id.avatar);
                viewHolder.tag = view.findViewById(R.id.chooseTag);
                view.setTag(viewHolder);

            } else {
                view = convertView;
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The remark the user set for the friend wins; the profile nickname is shown only when
            // the remark is empty.
            if (TextUtils.isEmpty(datas.get(position).getRemark())) {
                viewHolder.name.setText(datas.get(position).getNickname());
            } else {
                viewHolder.name.setText(datas.get(position).getRemark());
            }
            // With no avatar URL the bundled default image is shown; otherwise the URL is loaded
            // with the rounded-corner options.
            if (TextUtils.isEmpty(datas.get(position).getFaceurl())) {
                Glide.with(mContext).load(R.drawable.set_avatar).into(viewHolder.avatar);
            } else {
                Glide.with(mContext).load(datas.get(position).getFaceurl()).apply(options).into(viewHolder.avatar);
            }
            // The check icon is set on every bind because recycled rows keep the icon of whatever
            // friend they showed before.
            if (datas.get(position).isSelected()) {//已选中
                viewHolder.tag.setImageResource(R.drawable.img_check_dui);
            } else {
                viewHolder.tag.setImageResource(R.drawable.img_check_kuang);//是正方形..
            }

            return view;
        }

        /**
         * Holds the child views of one row so they are looked up only once per inflated view.
         */
        class ViewHolder {
            LinearLayout tools;    //item外部整个linearlayout布局
            TextView name;
            ImageView avatar;
            ImageView tag;
        }
    }

}
