/*
 * Lets the user pick friends to add to the group whose id arrives in the "groupid" extra. initData
 * starts two independent asynchronous loads: the friend list, which fills the rows and creates the
 * adapter, and the current group members, who are drawn with a distinct mark and cannot be
 * toggled. Selection is tracked three ways: each FriendProfile's selected flag, the counter num,
 * and resultid, which starts with the user's own account. The confirm button serializes resultid
 * to JSON and sends an AddGroupMember request; on success it posts MessageEventChangeMembers(0) on
 * EventBus and closes.
 */
package com.tencent.qcloud.exyj.chat;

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
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.conversation.FriendProfile;
import com.tencent.qcloud.exyj.login.UserInfo;
import com.tencent.qcloud.exyj.msgevent.MessageEventChangeMembers;
import com.tencent.qcloud.exyj.net.AccountBean.NoResultData;
import com.tencent.qcloud.exyj.net.ApiAccount;
import com.tencent.qcloud.exyj.net.RequestCallBack;
import com.tencent.qcloud.exyj.uikit.utils.ToastUtil;
import com.tencent.qcloud.exyj.utils.IsFastClick;
import com.tencent.qcloud.exyj.views.GlideRoundTransform;
import com.tencent.qcloud.exyj.views.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("LongLogTag")
public class AddGroupChooseFriendActivity extends BaseActivity {

    private  final String TAG = "AddGroupChooseFriendActivity";
    private ListView listView;
    private ListViewAdapter adapter;
    private List<FriendProfile> datas = new ArrayList<>();
    private RequestOptions options = new RequestOptions().transform(new GlideRoundTransform(5));
    /**
     * Counts only the friends picked on this screen; the own account seeded into resultid is not
     * counted, so resultid.size() is num + 1.
     */
    private int num = 0;
    /**
     * The ids sent to the server. The first entry is the current account, added in onCreate after
     * initData.
     */
    private List<String> resultid = new ArrayList<>();
    private String ipaddress;
    private String groupid;
    /**
     * Filled asynchronously by getGroupMembers; rows check it through contains on each click and
     * each redraw.
     */
    private List<String> groupmemberlist = new ArrayList<>();
    private LoadingDialog mProgressHud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_friend);
        SharedPreferences settings = getSharedPreferences("tencent.tls.ui.TLS_SETTING", MODE_PRIVATE);
        ipaddress = settings.getString("ipaddress", "");
        setTitleText("选择联系人");
        groupid = getIntent().getStringExtra("groupid");
        mRightTextButton.setVisibility(View.VISIBLE);
        listView = findViewById(R.id.list);
        mProgressHud = new LoadingDialog(mContext);
        mProgressHud.setCanceledOnTouchOutside(false);
        initData();
        // Added after initData, which clears only datas, so the own account is always the first id
        // sent.
        resultid.add(UserInfo.getInstance().getAccount());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Existing group members are ignored, so num and resultid change only for
                // non-members.
                if(groupmemberlist.contains(datas.get(position).getIdentify())){
                    return;
                }
                if(datas.get(position).isSelected()){
                    datas.get(position).setSelected(false);
                    num--;
                    // removeIf drops every entry equal to the id, while remove(Object) drops only
                    // the first. Each id is added once per selection, so both leave the same list;
                    // for example, ["me","a"] minus "a" gives ["me"].
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        resultid.removeIf(item -> item.equals(datas.get(position).getIdentify()));
                    }else{
                        resultid.remove(datas.get(position).getIdentify());
                    }

                }else{
                    datas.get(position).setSelected(true);
                    num++;
                    resultid.add(datas.get(position).getIdentify());
                }
                // For example, two picks show "确定(2)", and dropping back to zero restores the
                // plain label.
                if(num > 0){
                    mRightTextButton.setText("确定("+ num +")");
                }else{
                    mRightTextButton.setText("确定");
                }
                adapter.notifyDataSetChanged();

            }
        });
        mRightTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the checks, so each early return below dismisses it
                // again.
                if(!mProgressHud.isShowing()) {
                    mProgressHud.show();
                }
                // When IsFastClick.isClickAllowed returns false, the tap is dropped without
                // sending a request.
                if (!IsFastClick.isClickAllowed()) {
                    if (mProgressHud.isShowing()) {
                        mProgressHud.dismiss();
                    }
                    return;
                }

                // num of 0 means resultid holds only the own account, so nothing would be added.
                if (num == 0) {
                    Toast.makeText(AddGroupChooseFriendActivity.this, getString(R.string.choose_need_one), Toast.LENGTH_SHORT).show();
                    if (mProgressHud.isShowing()) {
                        mProgressHud.dismiss();
                    }
                    return;
                }
                Gson gson = new Gson();
                // Gson turns the list into a JSON array string, for example ["me","a","b"], which
                // is sent as one parameter.
                String resultjson = gson.toJson(resultid);

                ApiAccount.addGroupMember("http://" + ipaddress + "/ashx/DZBP/SGroupChatManager.ashx",
                        "AddGroupMember", "Android", UserInfo.getInstance().getAccount(), groupid, resultjson,
                        new RequestCallBack<NoResultData>() {
                            @Override
                            public void onSuccess(Call call, Response response, NoResultData noResultData) {
                                Log.i(TAG,"noResultData:"+response);
                                if (noResultData.getResultCode().equals("0")) {
                                    if (mProgressHud.isShowing()) {
                                        mProgressHud.dismiss();
                                    }
                                    // Sends code 0 to EventBus subscribers before this screen
                                    // finishes.
                                    EventBus.getDefault().post(new MessageEventChangeMembers(0));
                                    Toast.makeText(AddGroupChooseFriendActivity.this, getString(R.string.add_group_succeed), Toast.LENGTH_SHORT).show();
                                    finish();
                                }else {
                                    if (mProgressHud.isShowing()) {
                                        mProgressHud.dismiss();
                                    }
                                    // A non-"0" result keeps the screen open and shows the
                                    // server's message, so the user can change the selection and
                                    // retry.
                                    ToastUtil.toastShortMessage(noResultData.getResultMsg());
                                }
                            }

                            @Override
                            public void onEror(Call call, int errorNo, Exception e) {
                                if (mProgressHud.isShowing()) {
                                    mProgressHud.dismiss();
                                }

                            }
                        });
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Caches the child views of one inflated row so that recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView name;
        ImageView avatar;
        ImageView tag;
        LinearLayout tools;
    }
    /**
     * The two SDK calls are independent and may finish in either order. Only the friend-list
     * success creates the adapter, and until then the list has no rows to click.
     */
    public void initData() {
        datas.clear();
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMFriend>>() {
            @Override
            public void onSuccess(List<TIMFriend> timFriends) {
                // Each friend starts unselected; both nickname and remark are kept so getView can
                // choose which one to show.
                if(timFriends != null){
                    for (int i = 0; i < timFriends.size(); i++) {
                        FriendProfile item = new FriendProfile();
                        item.setSelected(false);
                        item.setNickname(timFriends.get(i).getTimUserProfile().getNickName());
                        item.setRemark(timFriends.get(i).getRemark());
                        item.setFaceurl(timFriends.get(i).getTimUserProfile().getFaceUrl());
                        item.setIdentify(timFriends.get(i).getIdentifier());
                        datas.add(item);
                    }

                    // A fresh adapter is attached on each successful load, reading the shared
                    // datas list.
                    adapter = new ListViewAdapter();
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int i, String s) {

            }
        });

        // Only records member ids without refreshing the list, so member marks appear on the next
        // getView, for example after a click calls notifyDataSetChanged.
        TIMGroupManager.getInstance().getGroupMembers(groupid, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                if (timGroupMemberInfos != null) {
                    for (TIMGroupMemberInfo info : timGroupMemberInfos) {
                        groupmemberlist.add(info.getUser());
                    }
                }
            }

            @Override
            public void onError(int code, String s) {

            }
        });


    }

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

        /**
         * Reuses convertView and its ViewHolder when given one; otherwise it inflates
         * item_childmember and stores a new holder in the view's tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            View view = null;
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
                viewHolder = (ViewHolder) view.getTag();
            }
            // A non-empty remark is shown in place of the nickname.
            if (TextUtils.isEmpty(datas.get(position).getRemark())) {
                viewHolder.name.setText(datas.get(position).getNickname());
            } else {
                viewHolder.name.setText(datas.get(position).getRemark());
            }
            // An empty face URL loads the default avatar drawable; otherwise the URL is loaded
            // with rounded corners of radius 5.
            if (TextUtils.isEmpty(datas.get(position).getFaceurl())) {
                Glide.with(mContext).load(R.drawable.set_avatar).into(viewHolder.avatar);
            } else {
                Glide.with(mContext).load(datas.get(position).getFaceurl()).apply(options).into(viewHolder.avatar);
            }
            // Membership takes precedence over selection, so an existing member always shows the
            // member mark even if its selected flag were set.
            if(groupmemberlist.contains(datas.get(position).getIdentify())){
                viewHolder.tag.setImageResource(R.drawable.img_check_modui);
            }else if(datas.get(position).isSelected()){
                viewHolder.tag.setImageResource(R.drawable.img_check_dui);
            }else{
                viewHolder.tag.setImageResource(R.drawable.img_check_kuang);
            }
            return view;
        }

    }

}
