package com.tencent.qcloud.exyj.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendPendencyItem;
import com.tencent.imsdk.friendship.TIMFriendPendencyRequest;
import com.tencent.imsdk.friendship.TIMFriendPendencyResponse;
import com.tencent.imsdk.friendship.TIMFriendResponse;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.chat.ChatActivity;
import com.tencent.qcloud.exyj.conversation.AddFriendActivity;
import com.tencent.qcloud.exyj.msgevent.MessageEventFriendPendency;
import com.tencent.qcloud.exyj.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.exyj.uikit.utils.ToastUtil;
import com.tencent.qcloud.exyj.views.GlideRoundTransform;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 通讯录：好友申请、群聊、好友。点群进入群聊，点好友进入单聊，点申请看申请人，"同意"加为好友。
 */
public class ContactFragment extends Fragment {

    private View tv_requests_header;
    private LinearLayout ll_requests, ll_groups, ll_friends;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_fragment, container, false);
        tv_requests_header = view.findViewById(R.id.tv_requests_header);
        ll_requests = view.findViewById(R.id.ll_requests);
        ll_groups = view.findViewById(R.id.ll_groups);
        ll_friends = view.findViewById(R.id.ll_friends);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            load();
        }
    }

    private void load() {
        TIMFriendshipManager.getInstance().getPendencyList(new TIMFriendPendencyRequest(), new TIMValueCallBack<TIMFriendPendencyResponse>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMFriendPendencyResponse response) {
                if (getActivity() == null) return;
                ll_requests.removeAllViews();
                tv_requests_header.setVisibility(response.getItems().isEmpty() ? View.GONE : View.VISIBLE);
                for (TIMFriendPendencyItem item : response.getItems()) {
                    final String id = item.getIdentifier();
                    TIMUserProfile profile = TIMFriendshipManager.getInstance().queryUserProfile(id);
                    View row = addRow(ll_requests, profile == null || TextUtils.isEmpty(profile.getNickName()) ? id : profile.getNickName(),
                            item.getAddWording(), profile == null ? null : profile.getFaceUrl(), R.drawable.set_avatar);
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), AddFriendActivity.class);
                            intent.putExtra("id", id);
                            intent.putExtra("isfriend", "no");
                            startActivity(intent);
                        }
                    });
                    View accept = row.findViewById(R.id.btn_accept);
                    accept.setVisibility(View.VISIBLE);
                    accept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            accept(id);
                        }
                    });
                }
                EventBus.getDefault().post(new MessageEventFriendPendency(0, (int) response.getUnreadCnt()));
            }
        });
        TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMGroupBaseInfo> groups) {
                if (getActivity() == null) return;
                ll_groups.removeAllViews();
                for (final TIMGroupBaseInfo group : groups) {
                    addRow(ll_groups, group.getGroupName(), null, group.getFaceUrl(), R.drawable.btn_group).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openChat(TIMConversationType.Group, group.getGroupId(), group.getGroupName(), group.getFaceUrl());
                        }
                    });
                }
                if (groups.isEmpty()) addRow(ll_groups, getString(R.string.contact_none), null, null, 0);
            }
        });
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMFriend>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMFriend> friends) {
                if (getActivity() == null) return;
                ll_friends.removeAllViews();
                for (TIMFriend friend : friends) {
                    final String id = friend.getIdentifier();
                    TIMUserProfile profile = friend.getTimUserProfile();
                    final String faceurl = profile == null ? "" : profile.getFaceUrl();
                    final String name = !TextUtils.isEmpty(friend.getRemark()) ? friend.getRemark()
                            : profile != null && !TextUtils.isEmpty(profile.getNickName()) ? profile.getNickName() : id;
                    addRow(ll_friends, name, null, faceurl, R.drawable.set_avatar).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openChat(TIMConversationType.C2C, id, name, faceurl);
                        }
                    });
                }
                if (friends.isEmpty()) addRow(ll_friends, getString(R.string.contact_none), null, null, 0);
            }
        });
    }

    // 进入群聊或单聊；对方资料从单聊的设置里打开，推荐名片也从那里发出
    private void openChat(TIMConversationType type, String id, String name, String faceurl) {
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(type);
        chatInfo.setId(id);
        chatInfo.setChatName(name);
        chatInfo.setFaceurl(faceurl);
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        startActivity(intent);
    }

    private void accept(String id) {
        TIMFriendResponse response = new TIMFriendResponse();
        response.setIdentifier(id);
        response.setResponseType(TIMFriendResponse.RESPONSE_AGREE_AND_ADD);
        TIMFriendshipManager.getInstance().doResponse(response, new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage("操作失败：" + desc);
            }

            @Override
            public void onSuccess(TIMFriendResult result) {
                ToastUtil.toastShortMessage("已添加好友");
                if (getActivity() != null) load();
            }
        });
    }

    // 一行：头像（placeholder 为 0 时不显示头像）、名称、说明
    private View addRow(LinearLayout parent, String name, String desc, String faceurl, int placeholder) {
        View row = LayoutInflater.from(getActivity()).inflate(R.layout.contact_item, parent, false);
        ((TextView) row.findViewById(R.id.tv_name)).setText(name);
        if (!TextUtils.isEmpty(desc)) {
            TextView tv_desc = row.findViewById(R.id.tv_desc);
            tv_desc.setText(desc);
            tv_desc.setVisibility(View.VISIBLE);
        }
        ImageView avatar = row.findViewById(R.id.iv_avatar);
        if (placeholder == 0) {
            avatar.setVisibility(View.GONE);
        } else {
            Glide.with(this).load(TextUtils.isEmpty(faceurl) ? (Object) placeholder : faceurl)
                    .apply(new RequestOptions().transform(new GlideRoundTransform(5)).error(placeholder)).into(avatar);
        }
        parent.addView(row);
        return row;
    }
}
