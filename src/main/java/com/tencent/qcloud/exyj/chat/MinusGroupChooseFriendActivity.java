/*
 * Loads the group's members from the IM SDK. It keeps only those whose role is strictly below the
 * user's own, fetches their profiles for names and avatars, and lists them as tickable rows. The
 * right button sends the ticked ids to the school server as a JSON array. On success, it posts a
 * member-change event on EventBus and closes.
 */
package com.tencent.qcloud.exyj.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.login.UserInfo;
import com.tencent.qcloud.exyj.msgevent.MessageEventChangeMembers;
import com.tencent.qcloud.exyj.net.AccountBean.NoResultData;
import com.tencent.qcloud.exyj.net.ApiAccount;
import com.tencent.qcloud.exyj.net.RequestCallBack;
import com.tencent.qcloud.exyj.views.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Removes members from group "groupid": lists the members whose role is below the user's own,
 * ticks some and removes them through the school server, which also takes them out of the IM group.
 */
public class MinusGroupChooseFriendActivity extends BaseActivity implements RecommendFriendListAdapter.CheckLister {

    private final List<CopyFuture> datas = new ArrayList<>();
    private RecommendFriendListAdapter adapter;
    private String groupid, ipaddress;
    private LoadingDialog mProgressHud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_friend);
        ipaddress = getSharedPreferences("tencent.tls.ui.TLS_SETTING", MODE_PRIVATE).getString("ipaddress", "");
        groupid = getIntent().getStringExtra("groupid");
        setTitleText("删除成员");
        mProgressHud = new LoadingDialog(mContext);
        mProgressHud.setCanceledOnTouchOutside(false);
        adapter = new RecommendFriendListAdapter(this, R.layout.item_four_line, datas);
        adapter.setCheckLister(this);
        adapter.setmIsMore(true);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        mRightTextButton.setVisibility(View.VISIBLE);
        mRightTextButton.setText("删除");
        mRightTextButton.setOnClickListener(v -> remove());
        TIMGroupManager.getInstance().getGroupMembers(groupid, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onSuccess(List<TIMGroupMemberInfo> members) {
                // Finds the user's own role. If the user is not in the member list, myRole stays
                // 0.
                String me = UserInfo.getInstance().getAccount();
                int myRole = 0;
                for (TIMGroupMemberInfo m : members) {
                    if (m.getUser().equals(me)) {
                        myRole = m.getRole();
                    }
                }
                final List<TIMGroupMemberInfo> removable = new ArrayList<>();
                List<String> ids = new ArrayList<>();
                for (TIMGroupMemberInfo m : members) {
                    // Strictly lower roles only. With the roles 400 owner, 300 admin and 200
                    // member, an owner sees admins and members, and an admin sees only members.
                    // Equals and the user are never listed.
                    if (m.getRole() < myRole) {
                        removable.add(m);
                        ids.add(m.getUser());
                    }
                }
                // The rows wait for the profile reply, so names and avatars are known when the
                // list first draws.
                TIMFriendshipManager.getInstance().getUsersProfile(ids, false, new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onSuccess(List<TIMUserProfile> profiles) {
                        show(removable, profiles);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        // Without profiles the rows still show, named by name card or id and with
                        // no avatar.
                        show(removable, Collections.<TIMUserProfile>emptyList());
                    }
                });
            }

            @Override
            public void onError(int code, String desc) {
                Toast.makeText(MinusGroupChooseFriendActivity.this, desc, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void show(List<TIMGroupMemberInfo> members, List<TIMUserProfile> profiles) {
        // Indexes the profiles by id so each member finds its own profile in one lookup, whatever
        // order the SDK returns them in.
        Map<String, TIMUserProfile> byId = new HashMap<>();
        for (TIMUserProfile p : profiles) {
            byId.put(p.getIdentifier(), p);
        }
        for (TIMGroupMemberInfo m : members) {
            TIMUserProfile p = byId.get(m.getUser());
            // The name is the name card, then the nickname, then the id.
            datas.add(new CopyFuture(m.getUser(), RecordRowAdapter.first(m.getNameCard(), p == null ? null : p.getNickName(), m.getUser()),
                    p == null ? null : p.getFaceUrl(), 1));
        }
        adapter.notifyDataSetChanged();
    }

    private void remove() {
        ArrayList<String> ids = new ArrayList<>();
        for (CopyFuture f : datas) {
            if (f.isCheck()) {
                ids.add(f.getIdentifier());
            }
        }
        // No request goes out without at least one ticked member.
        if (ids.isEmpty()) {
            Toast.makeText(this, getString(R.string.choose_need_one), Toast.LENGTH_SHORT).show();
            return;
        }
        mProgressHud.show();
        // The ids go as a Gson array, for example ["u1","u2"], together with the platform, the
        // acting account and the group id.
        ApiAccount.removeGroupMember("http://" + ipaddress + "/ashx/DZBP/SGroupChatManager.ashx", "DeleteGroupMember", "Android",
                UserInfo.getInstance().getAccount(), groupid, new Gson().toJson(ids), new RequestCallBack<NoResultData>() {
                    @Override
                    public void onSuccess(Call call, Response response, NoResultData data) {
                        mProgressHud.dismiss();
                        if ("0".equals(data.getResultCode())) {
                            // Notifies the screens subscribed to member changes before this one
                            // closes. A result code other than "0" shows the error toast and keeps
                            // the screen open.
                            EventBus.getDefault().post(new MessageEventChangeMembers(0));
                            Toast.makeText(MinusGroupChooseFriendActivity.this, getString(R.string.group_member_del_succ), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(MinusGroupChooseFriendActivity.this, getString(R.string.group_member_del_err), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onEror(Call call, int statusCode, Exception e) {
                        mProgressHud.dismiss();
                        Toast.makeText(MinusGroupChooseFriendActivity.this, getString(R.string.group_member_del_err), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void count() {
        int n = 0;
        for (CopyFuture f : datas) {
            n += f.isCheck() ? 1 : 0;
        }
        // Shows the number ticked, for example "删除(3)", and the plain label when none are ticked.
        mRightTextButton.setText(n > 0 ? "删除(" + n + ")" : "删除");
    }

    /**
     * addcopy and removecopy only set the flag and recount. Unlike copy, they don't ask the
     * adapter to redraw.
     */
    @Override
    public void addcopy(int position) {
        datas.get(position).setCheck(true);
        count();
    }

    @Override
    public void removecopy(int position) {
        datas.get(position).setCheck(false);
        count();
    }

    /** A tap on the row ticks or unticks it, as the box does. */
    @Override
    public void copy(int position) {
        datas.get(position).setCheck(!datas.get(position).isCheck());
        adapter.notifyDataSetChanged();
        count();
    }
}
