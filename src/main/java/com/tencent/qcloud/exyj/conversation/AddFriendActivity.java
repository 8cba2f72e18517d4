/*
 * Shows another user's profile, looked up by the "id" intent extra, and offers one button whose
 * action depends on the "isfriend" extra: when it is "yes" the button opens a one-to-one chat,
 * otherwise the remark and greeting fields appear and the button sends a friend request. onCreate
 * reads the extras, binds views through initView, adjusts the layout and asks the IM SDK for the
 * profile asynchronously. That callback fills the avatar and name and sets the faceurl and
 * nickname fields, which onClick later copies into the chat info. A friend request's result code
 * picks a toast, and the screen closes after any successful callback.
 */
package com.tencent.qcloud.exyj.conversation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.chat.ChatActivity;
import com.tencent.qcloud.exyj.msgevent.MessageEventAddFriendSucc;
import com.tencent.qcloud.exyj.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.exyj.uikit.utils.ToastUtil;
import com.tencent.qcloud.exyj.utils.DemoLog;
import com.tencent.qcloud.exyj.utils.IsFastClick;
import com.tencent.qcloud.exyj.utils.StatusBarFontHelper;
import com.tencent.qcloud.exyj.views.GlideRoundTransform;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddFriendActivity extends FragmentActivity implements View.OnClickListener {
    private final String TAG = "AddFriendActivity";
    private ImageView avatar,btn_back;
    private String isfriend;
    private LinearLayout ll_edit_nickname,ll_edit_message;
    private TextView tvName;
    private EditText editMessage, editRemark;
    private TextView btnAdd,tv_title;
    /**
     * Applied only to avatars loaded from a remote URL; the bundled placeholder drawable is loaded
     * without these options.
     */
    private RequestOptions options = new RequestOptions()
            .transform(new GlideRoundTransform(5));
    private String id;
    /**
     * Set only by the profile callback, so if the button is tapped before the lookup succeeds the
     * chat opens with a null face URL and an empty chat name.
     */
    private String faceurl;
    private String nickname;
    private TIMConversation conversation;
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        StatusBarFontHelper.setLightMode(this,R.color.white);
        // Both extras are read once here, and isfriend is compared with "yes" again in onClick, so
        // any other value, including a different letter case, takes the friend-request path.
        id = getIntent().getStringExtra("id");
        isfriend = getIntent().getStringExtra("isfriend");
        // Must run before the title, visibility and listener calls below, because they use the
        // view fields it assigns.
        initView();
        tv_title.setText("添加好友");
        conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, id);
        if (isfriend.equals("yes")){
            btnAdd.setText("发消息");
            ll_edit_nickname.setVisibility(View.GONE);
            ll_edit_message.setVisibility(View.GONE);
        }else {
            ll_edit_nickname.setVisibility(View.VISIBLE);
            ll_edit_message.setVisibility(View.VISIBLE);
        }
        // The lookup is asynchronous, so the name and avatar keep their layout defaults until
        // onSuccess runs; an error leaves them unchanged.
        TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(id), true, new TIMValueCallBack<List<TIMUserProfile>>() {

            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {

                // Only the first profile is read because a single id was requested; an empty list
                // leaves the views and fields as they were.
                if (timUserProfiles.size()>0) {
                    faceurl = timUserProfiles.get(0).getFaceUrl();
                    // A null or empty face URL falls back to the bundled avatar drawable.
                    if (TextUtils.isEmpty(timUserProfiles.get(0).getFaceUrl())){
                        Glide.with(AddFriendActivity.this).load(R.drawable.set_avatar).into(avatar);
                    }else {

                        Glide.with(AddFriendActivity.this).load(timUserProfiles.get(0).getFaceUrl()).apply(options).into(avatar);
                    }
                    nickname = timUserProfiles.get(0).getNickName();
                    tvName.setText(nickname);
                }
            }
        });
        btnAdd.setOnClickListener(this);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initView() {
        tv_title = findViewById(R.id.tv_title);
        btn_back = findViewById(R.id.btn_back);
        tvName = findViewById(R.id.name);
        avatar =  findViewById(R.id.avatar);
        ll_edit_nickname =  findViewById(R.id.ll_edit_nickname);
        ll_edit_message =  findViewById(R.id.ll_edit_message);
        editMessage =  findViewById(R.id.editMessage);
        editRemark =  findViewById(R.id.editNickname);
        btnAdd =  findViewById(R.id.btnAdd);

    }

    @Override
    public void onClick(View view) {
        // Handling goes on only when IsFastClick.isClickAllowed() returns true; any other tap is
        // dropped without feedback.
        if(!IsFastClick.isClickAllowed()){
            return;
        }
        // Only btnAdd is routed through this listener; the back button has its own listener that
        // just finishes.
        if(view.getId() == R.id.btnAdd) {
            if (isfriend.equals("yes")){
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setType(TIMConversationType.C2C);
                chatInfo.setId(id);
                chatInfo.setChatName(!TextUtils.isEmpty(nickname) ? nickname : "");
                chatInfo.setFaceurl(faceurl);
                Intent intent = new Intent(AddFriendActivity.this, ChatActivity.class);
                intent.putExtra("chatInfo", chatInfo);
                // On this path the chat opens and this screen stays open, unlike the request path,
                // which finishes after a successful response.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }else {

                // Remark and greeting are sent exactly as typed, empty strings included.
                addFriend(id, editRemark.getText().toString(), editMessage.getText().toString());
            }

        }
    }
    private void addFriend(String id, String remark, String addWording){
        // A missing or empty id sends nothing and shows no feedback.
        if (TextUtils.isEmpty(id)){
            return;
        }
        TIMFriendRequest request = new TIMFriendRequest(id);
        request.setRemark(remark);
        request.setAddWording(addWording);
        TIMFriendshipManager.getInstance().addFriend(request, new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onError(int code, String desc) {
                // On failure the screen stays open, so the user can edit the fields and tap again.
                DemoLog.e(TAG, "addFriend err code = " + code + ", desc = " + desc);
                ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess(TIMFriendResult result) {
                DemoLog.i(TAG, "addFriend success result = " + result.toString());
                // The request can complete successfully yet still be refused, so the result code
                // decides which message to show.
                switch (result.getResultCode()) {
                    case 0:
                        ToastUtil.toastShortMessage("成功");
                        // Code 0 is the only case that posts MessageEventAddFriendSucc(0) to the
                        // default EventBus, so only this outcome reaches that event's subscribers.
                        EventBus.getDefault().post(new MessageEventAddFriendSucc(0));
                        break;
                    case 30539:
                        ToastUtil.toastShortMessage("等待好友审核同意");
                        break;
                    case 30515:
                        ToastUtil.toastShortMessage("被加好友在自己的黑名单中");
                        break;
                    case 30516:
                        ToastUtil.toastShortMessage("对方已禁止加好友");
                        break;
                    case 30525:
                        ToastUtil.toastShortMessage("您已被被对方设置为黑名单");
                        break;
                    case 30014:
                        ToastUtil.toastShortMessage("对方的好友数已达系统上限");
                        break;
                    case 30010:
                        ToastUtil.toastShortMessage("您的好友数已达系统上限");
                        break;
                    case 30001:
                        // Code 30001 gets its own message only when the result info equals this
                        // exact string; TextUtils.equals lets a null info fail the match instead
                        // of throwing.
                        if (TextUtils.equals(result.getResultInfo(), "Err_SNS_FriendAdd_Friend_Exist")) {
                            ToastUtil.toastShortMessage("对方已是您的好友");
                            break;
                        }
                        // any other 30001 result falls through to the generic message
                    default:
                        // Unlisted codes show the raw code and info as a long toast; for example,
                        // code 12345 with info "x" shows "12345 x".
                        ToastUtil.toastLongMessage(result.getResultCode() + " " + result.getResultInfo());
                }
                // Runs after every onSuccess result, refusals included, so the user goes back to
                // the previous screen after any answer.
                finish();

            }
        });
    }
}
