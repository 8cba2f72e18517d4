/*
 * Base of every message row. Its constructor finds the shared views, inflates the subclass's
 * variable layout into the bubble frame and calls initVariableViews, so that method runs before
 * any subclass field initialisers or constructor body. On each bind the adapter calls layoutViews,
 * which sets the time line, avatar side, bubble, send state, group name and handlers, then ends
 * with layoutVariableViews. The previous message and the listeners are read through mAdapter,
 * which setAdapter must set before the first bind.
 */
package com.tencent.qcloud.exyj.uikit.modules.chat.layout.message.holder;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.exyj.uikit.R;
import com.tencent.qcloud.exyj.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.exyj.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.exyj.uikit.modules.message.MessageInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One message row: time, avatar on the sender's side, the sender's name in groups, the send state
 * and a bubble frame that each subclass fills with its own variable layout.
 */
public abstract class MessageContentHolder extends RecyclerView.ViewHolder {

    /** A time line is shown above a message that comes this long after the one before it. */
    private static final long TIME_GAP = 5 * 60 * 1000;

    /**
     * The row's item view; subclasses find their own views in it.
     */
    protected View rootView;
    /**
     * Holds the subclass's content; the bubble background and click handlers are set on it.
     */
    protected FrameLayout msgContentFrame;
    protected MessageLayout.Properties properties = MessageLayout.Properties.getInstance();
    /**
     * Set by the adapter right after construction and null until then.
     */
    protected MessageListAdapter mAdapter;

    private TextView chatTimeText;
    private ImageView leftUserIcon;
    private ImageView rightUserIcon;
    private LinearLayout msgContentLinear;
    private TextView usernameText;
    private View sendingProgress;
    private View statusFailed;

    public MessageContentHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        chatTimeText = itemView.findViewById(R.id.message_time_tv);
        leftUserIcon = itemView.findViewById(R.id.message_left_user_icon);
        rightUserIcon = itemView.findViewById(R.id.message_right_user_icon);
        msgContentLinear = itemView.findViewById(R.id.message_content_linear);
        usernameText = itemView.findViewById(R.id.message_user_name_tv);
        sendingProgress = itemView.findViewById(R.id.message_sending_pb);
        statusFailed = itemView.findViewById(R.id.message_status_failed);
        msgContentFrame = itemView.findViewById(R.id.message_content_frame);
        // A layout id of 0 means the subclass fills the frame itself at bind time, as the custom
        // holder does.
        if (getVariableLayout() != 0) {
            LayoutInflater.from(itemView.getContext()).inflate(getVariableLayout(), msgContentFrame, true);
        }
        // Runs inside the base constructor, before subclass field initialisers, so fields it
        // assigns must not carry initialisers of their own.
        initVariableViews();
    }

    public void setAdapter(MessageListAdapter adapter) {
        mAdapter = adapter;
    }

    public abstract int getVariableLayout();

    public abstract void initVariableViews();

    /**
     * Called last by layoutViews; position is the adapter position, header included.
     */
    public abstract void layoutVariableViews(MessageInfo msg, int position);

    /**
     * Binds the parts common to every message, then the subclass's own views. position is the
     * adapter position, header row included.
     */
    public void layoutViews(final MessageInfo msg, final int position) {
        // Position 1 is the first message, which has no previous one. The time line shows when the
        // gap is over TIME_GAP (300000 ms): 10:00:00 then 10:04:59 is 299000 ms and hides it,
        // 10:05:01 is 301000 ms and shows it; exactly 300000 ms hides it.
        MessageInfo previous = position > 1 ? mAdapter.getItem(position - 1) : null;
        if (previous == null || msg.getMsgTime() - previous.getMsgTime() > TIME_GAP) {
            chatTimeText.setVisibility(View.VISIBLE);
            // The message time is passed to Date as milliseconds since the epoch and formatted in
            // the device's locale.
            chatTimeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(msg.getMsgTime())));
        } else {
            chatTimeText.setVisibility(View.GONE);
        }
        // Own messages use the right icon and end gravity, others the left icon and start gravity.
        final ImageView icon = msg.isSelf() ? rightUserIcon : leftUserIcon;
        leftUserIcon.setVisibility(msg.isSelf() ? View.GONE : View.VISIBLE);
        rightUserIcon.setVisibility(msg.isSelf() ? View.VISIBLE : View.GONE);
        // Reset to the default first, so a recycled row does not show the previous sender's face
        // while the profile loads.
        icon.setImageResource(R.drawable.message_default_user_icon);
        // The profile callback compares against this tag before loading a face.
        icon.setTag(msg);
        msgContentLinear.setGravity(msg.isSelf() ? Gravity.END : Gravity.START);
        msgContentFrame.setBackgroundResource(msg.isSelf() ? R.drawable.message_bubble_right : R.drawable.message_bubble_left);
        // Sending and failed each show their own indicator; any other status shows neither.
        sendingProgress.setVisibility(msg.getStatus() == MessageInfo.MSG_STATUS_SENDING ? View.VISIBLE : View.GONE);
        statusFailed.setVisibility(msg.getStatus() == MessageInfo.MSG_STATUS_SEND_FAIL ? View.VISIBLE : View.GONE);

        // A sender name is shown only for other people's messages in group chats.
        usernameText.setVisibility(msg.isGroup() && !msg.isSelf() ? View.VISIBLE : View.GONE);
        if (msg.getTIMMessage() != null) {
            if (msg.isGroup() && !msg.isSelf()) {
                // Name order: group name card, then nickname, then the sender id from getFromUser
                // when both are empty.
                TIMGroupMemberInfo member = msg.getTIMMessage().getSenderGroupMemberProfile();
                String name = member != null ? member.getNameCard() : null;
                if (TextUtils.isEmpty(name)) {
                    name = msg.getTIMMessage().getSenderNickname();
                }
                usernameText.setText(TextUtils.isEmpty(name) ? msg.getFromUser() : name);
            }
            // The row may be rebound to another message before the profile arrives: the tag
            // tells whether the icon still shows this one.
            msg.getTIMMessage().getSenderProfile(new TIMValueCallBack<TIMUserProfile>() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess(TIMUserProfile profile) {
                    // The face loads only when the icon still shows msg and the URL is not empty;
                    // errors and empty URLs keep the default icon.
                    if (profile != null && icon.getTag() == msg && !TextUtils.isEmpty(profile.getFaceUrl())) {
                        Glide.with(icon.getContext()).load(profile.getFaceUrl()).placeholder(R.drawable.message_default_user_icon).into(icon);
                    }
                }
            });
        }

        // A message not sent (yet) has no conversation, which the chat's listener reads.
        final MessageLayout.OnItemClickListener listener = msg.getTIMMessage() != null && msg.getTIMMessage().getConversation() != null
                ? mAdapter.getOnItemClickListener() : null;
        // Click handlers capture the position and message given to this bind.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserIconClick(v, position, msg);
                }
            }
        });
        icon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onUserIconLongClick(v, position, msg);
                }
                // Long presses are consumed even with no listener, so no ordinary click follows
                // them.
                return true;
            }
        });
        // Cleared here; subclasses that want a tap action set one in layoutVariableViews, which
        // runs after this.
        msgContentFrame.setOnClickListener(null);
        msgContentFrame.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onMessageLongClick(v, position, msg);
                }
                return true;
            }
        });
        // Last, so subclasses can replace the background and handlers set above, as the image and
        // custom holders do.
        layoutVariableViews(msg, position);
    }
}
