package com.zenrovel.exyj.conversation.view

import android.view.View
import android.widget.ImageView
import butterknife.BindView
import com.tencent.qcloud.exyj.R

/** Adds the group's mute mark and the dot shown instead of the count in a muted group. */
class ExyjConversationCommonHolder(itemView: View) : ConversationCommonHolder(itemView) {

    @BindView(R.id.conversation_group_mute)
    lateinit var muteGroupOpt: ImageView

    @BindView(R.id.unread_dot)
    lateinit var unreadDot: ImageView
}
