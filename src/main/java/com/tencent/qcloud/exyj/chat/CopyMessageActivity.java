/*
 * Builds the target list from three asynchronous IM calls: user profiles for C2C conversation
 * peers, the friend list and the group list. All three fill one insertion-ordered map whose keys
 * were reserved in conversation order. After each reply, refresh() rebuilds the visible list from
 * the entries whose name is known. A row tap goes to copy(). The right button enters or leaves
 * multi mode, or sends the ticked rows. Both paths end in showEdit(), which returns the chosen
 * keys and the note.
 */
package com.tencent.qcloud.exyj.chat;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks where to forward a message: recent chats first, then friends and groups. A tap picks one
 * target; "多选" picks several. A note may follow. Returns RESULT_OK with "list" ("<id>-1" for a
 * person, "<id>-2" for a group) and "str" (the note, "" for none).
 */
public class CopyMessageActivity extends BaseActivity implements RecommendFriendListAdapter.CheckLister {

    /** "id-type" → target, in display order; null until the target's name is known. */
    private final Map<String, CopyFuture> targets = new LinkedHashMap<>();
    /**
     * The adapter's backing list: the non-null values of targets in map order, rebuilt by
     * refresh().
     */
    private final List<CopyFuture> list = new ArrayList<>();
    private RecommendFriendListAdapter adapter;
    /**
     * False means a tap picks one target at once. True means taps tick rows and the right button
     * sends them.
     */
    private boolean multi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_friend);
        setTitleText("选择聊天");
        adapter = new RecommendFriendListAdapter(this, R.layout.item_four_line, list);
        adapter.setCheckLister(this);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        mRightTextButton.setVisibility(View.VISIBLE);
        mRightTextButton.setText("多选");
        mRightTextButton.setOnClickListener(v -> {
            ArrayList<String> chosen = new ArrayList<>();
            for (CopyFuture f : list) {
                if (f.isCheck()) {
                    chosen.add(f.getIdentifier() + "-" + f.getType());
                }
            }
            // In multi mode with at least one tick, the button sends: two ticked rows return both
            // keys. With no ticks, or in single mode, it switches mode instead.
            if (multi && !chosen.isEmpty()) {
                showEdit(chosen);
                return;
            }
            // Every switch clears all ticks, so a selection never carries over from one mode to
            // the other.
            multi = !multi;
            for (CopyFuture f : list) {
                f.setCheck(false);
            }
            mRightTextButton.setText(multi ? "单选" : "多选");
            adapter.setmIsMore(multi);
            adapter.notifyDataSetChanged();
        });

        List<String> peers = new ArrayList<>();
        for (TIMConversation c : TIMManager.getInstance().getConversationList()) {
            if (!TextUtils.isEmpty(c.getPeer())) {
                boolean c2c = c.getType() == TIMConversationType.C2C;
                // Reserves each conversation's position with a null value. A later put on an
                // existing key keeps that key's place in a LinkedHashMap, so recent chats stay
                // first and new friends or groups follow.
                targets.put(c.getPeer() + (c2c ? "-1" : "-2"), null);
                if (c2c) {
                    peers.add(c.getPeer());
                }
            }
        }
        // Names the C2C peers so they show even when they are not friends. If this call fails,
        // peers that are not friends stay null and hidden.
        TIMFriendshipManager.getInstance().getUsersProfile(peers, false, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onSuccess(List<TIMUserProfile> profiles) {
                for (TIMUserProfile p : profiles) {
                    // Skips a peer the friend list has already named. The friend entry, with its
                    // remark, wins in whichever order the two replies arrive.
                    if (targets.get(p.getIdentifier() + "-1") == null) {
                        put(new CopyFuture(p.getIdentifier(), RecordRowAdapter.first(p.getNickName(), p.getIdentifier()), p.getFaceUrl(), 1));
                    }
                }
                refresh();
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMFriend>>() {
            @Override
            public void onSuccess(List<TIMFriend> friends) {
                for (TIMFriend f : friends) {
                    TIMUserProfile p = f.getTimUserProfile();
                    // Overwrites any entry for the friend unconditionally. The name is the remark,
                    // then the nickname, then the id, in that order of preference.
                    put(new CopyFuture(f.getIdentifier(), RecordRowAdapter.first(f.getRemark(), p == null ? null : p.getNickName(), f.getIdentifier()),
                            p == null ? null : p.getFaceUrl(), 1));
                }
                refresh();
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
            @Override
            public void onSuccess(List<TIMGroupBaseInfo> groups) {
                for (TIMGroupBaseInfo g : groups) {
                    // Group conversations whose group is not in this list stay null and are not
                    // shown.
                    put(new CopyFuture(g.getGroupId(), RecordRowAdapter.first(g.getGroupName(), g.getGroupId()), g.getFaceUrl(), 2));
                }
                refresh();
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    private void put(CopyFuture f) {
        targets.put(f.getIdentifier() + "-" + f.getType(), f);
    }

    /**
     * Runs after each of the three replies, so the list grows as each source arrives.
     */
    private void refresh() {
        list.clear();
        for (CopyFuture f : targets.values()) {
            if (f != null) {
                list.add(f);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void showEdit(final ArrayList<String> chosen) {
        View view = LayoutInflater.from(this).inflate(R.layout.leavemessage_layout, null);
        final EditText note = view.findViewById(R.id.id_message);
        // Cancel leaves the screen open and the ticks as they were. Confirm returns the keys, plus
        // the note text, which may be empty.
        new AlertDialog.Builder(this).setTitle("发送").setView(view).setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    Intent data = new Intent();
                    data.putStringArrayListExtra("list", chosen);
                    data.putExtra("str", note.getText().toString());
                    setResult(RESULT_OK, data);
                    finish();
                }).show();
    }

    private void count() {
        int n = 0;
        for (CopyFuture f : list) {
            n += f.isCheck() ? 1 : 0;
        }
        // In multi mode with no ticks, the label reads "单选" because a tap then leaves multi mode.
        mRightTextButton.setText(n > 0 ? "发送(" + n + ")" : "单选");
    }

    @Override
    public void addcopy(int position) {
        list.get(position).setCheck(true);
        count();
    }

    @Override
    public void removecopy(int position) {
        list.get(position).setCheck(false);
        count();
    }

    @Override
    public void copy(int position) {
        // In multi mode a row tap toggles the tick. notifyDataSetChanged redraws the row's box to
        // match.
        if (multi) {
            list.get(position).setCheck(!list.get(position).isCheck());
            adapter.notifyDataSetChanged();
            count();
        } else {
            // In single mode the tapped row alone is returned, under the same "<id>-<type>" key.
            ArrayList<String> chosen = new ArrayList<>();
            chosen.add(list.get(position).getIdentifier() + "-" + list.get(position).getType());
            showEdit(chosen);
        }
    }
}
