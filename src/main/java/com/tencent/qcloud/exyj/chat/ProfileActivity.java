/*
 * Settings screen for a one-to-one chat with the user whose id arrives as the "identify" extra.
 * onCreate shows the chat name from the passed ChatInfo and requests that user's profile from the
 * IM friendship manager to load the avatar. It wires three actions: opening PersonInfoActivity
 * from the avatar, clearing the conversation after a confirm dialog, and showing a report dialog.
 * The activity registers on the default EventBus in onCreate and unregisters in onDestroy. While
 * registered, it closes itself on person-clear or friend-removed events and updates the shown name
 * when a remark change succeeds.
 */
package com.tencent.qcloud.exyj.chat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.msgevent.MessageEventChangeFriendRemarkSucc;
import com.tencent.qcloud.exyj.msgevent.MessageEventCleanActivityPerson;
import com.tencent.qcloud.exyj.msgevent.MessageEventCleanChat;
import com.tencent.qcloud.exyj.msgevent.MessageEventRemoveFriend;
import com.tencent.qcloud.exyj.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.exyj.views.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileActivity extends BaseActivity {

    private static final String TAG = "ProfileActivity";

    private ChatInfo mChatInfo;
    private ImageView iv_set_avatar;
    private TextView tv_name, tv_report;
    private RelativeLayout rl_clean_chat;
    private String identify, faceurl;
    private ReportDialogFragmnet dialogFragmnet;
    /**
     * The profile request list. It holds only the identify id, so the first profile in the reply
     * is taken as this user's.
     */
    private List<String> userIds = new ArrayList<>();
    /**
     * Shared Glide options. The profile callback adds set_avatar as the error drawable before
     * loading, so a failed URL load shows that image.
     */
    private RequestOptions options = new RequestOptions().transform(new GlideRoundTransform(5));

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        setTitleText("个人聊天设置");

        dialogFragmnet = new ReportDialogFragmnet();

        identify = getIntent().getStringExtra("identify");
        // The chatInfo extra must be supplied, because getChatName is called on it a few lines
        // below.
        mChatInfo = (ChatInfo) getIntent().getSerializableExtra("chatInfo");
        // Paired with unregister in onDestroy. The three @Subscribe methods below receive events
        // on the main thread only while the activity is registered.
        EventBus.getDefault().register(this);


        iv_set_avatar = findViewById(R.id.iv_set_avatar);
        tv_name = findViewById(R.id.tv_name);
        tv_report = findViewById(R.id.tv_report);
        rl_clean_chat = findViewById(R.id.rl_clean_chat);
        tv_name.setText(mChatInfo.getChatName());

        userIds.add(identify);
        TIMFriendshipManager.getInstance().getUsersProfile(userIds, true, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                if (timUserProfiles != null) {
                    options.error(R.drawable.set_avatar);
                    // An empty face URL loads the bundled set_avatar drawable. Otherwise the URL
                    // is loaded with rounding and the error fallback.
                    faceurl = timUserProfiles.get(0).getFaceUrl();
                    if (TextUtils.isEmpty(faceurl)) {
                        // Skips the load when the profile reply arrives after the screen has
                        // started finishing.
                        if (!isFinishing()) {
                            Glide.with(mContext).load(R.drawable.set_avatar).into(iv_set_avatar);
                        }
                    } else {
                        if (!isFinishing()) {
                            Glide.with(mContext).load(faceurl).apply(options).into(iv_set_avatar);
                        }
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
            }
        });


        // The ids admin001 and adminTeam get no avatar click handler, so PersonInfoActivity cannot
        // be opened for them. identify must be non-null here.
        if (!identify.equals("admin001")&&!identify.equals("adminTeam")) {
            iv_set_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // faceurl holds whatever the profile reply set. If the tap comes before that
                    // reply, it is still null.
                    Intent intent = new Intent(ProfileActivity .this, PersonInfoActivity.class);
                    intent.putExtra("identify", identify);
                    intent.putExtra("chattype", "c2c");
                    intent.putExtra("sender", "other");
                    intent.putExtra("faceurl", faceurl);
                    intent.putExtra("personid", identify);
                    intent.putExtra("name", mChatInfo.getChatName());
                    startActivity(intent);
                }
            });
        }

        rl_clean_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
                // Not cancelable, so only the two buttons close the dialog.
                builder.setCancelable(false);
                builder.setTitle("您确定要清除聊天记录吗?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes the C2C conversation with identify and its local messages, then
                        // posts MessageEventCleanChat(0) for other subscribers. The deletion's
                        // result is not checked before the event is posted.
                        TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, identify);
                        EventBus.getDefault().post(new MessageEventCleanChat(0));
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

        tv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the single fragment created in onCreate each time, under the tag "dialog".
                dialogFragmnet.show(getSupportFragmentManager(), "dialog");
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventCleanActivityPerson event) {
        // Only type 0 acts in each of these handlers. Other type values are ignored.
        if (event.type == 0) {
            finish();
        }
    }

    //删除好友接收到的消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventRemoveFriend event) {
        if (event.type == 0) {
            finish();
        }
    }

    //修改好友备注成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventChangeFriendRemarkSucc event) {
        if (event.type == 0) {
            // Shows the new remark in place of the chat name set in onCreate.
            tv_name.setText(event.remark);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops events from reaching this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    public ChatInfo getmChatInfo() {
        return mChatInfo;
    }

    /**
     * Passes the "identify" extra and a one-to-one chat info holding only that id, so no chat name
     * is shown.
     */
    public static void navToProfile(Context context, String identify) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("identify", identify);
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setId(identify);
        intent.putExtra("chatInfo", chatInfo);
        context.startActivity(intent);
    }
}
