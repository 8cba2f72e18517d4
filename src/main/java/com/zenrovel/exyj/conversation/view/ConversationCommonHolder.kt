/*
 * Keeps the views of one conversation row so an adapter can fill them on each bind without looking
 * them up again. Each lateinit field is set by ButterKnife.bind in init, from the id in its
 * annotation; reading a field before that bind throws.
 */
package com.zenrovel.exyj.conversation.view

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.iwf.photopicker.R
import com.tencent.qcloud.exyj.uikit.modules.conversation.base.ConversationIconView

/** Views of a conversation row; bound by the _ViewBinding of the runtime class. */
open class ConversationCommonHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    @BindView(R.id.item_left)
    lateinit var leftItemLayout: ConstraintLayout

    @BindView(R.id.conversation_title)
    lateinit var titleText: TextView

    @BindView(R.id.conversation_last_msg)
    lateinit var messageText: TextView

    @BindView(R.id.conversation_time)
    lateinit var timelineText: TextView

    @BindView(R.id.conversation_unread)
    lateinit var unreadText: TextView

    @BindView(R.id.conversation_icon)
    lateinit var conversationIconView: ConversationIconView

    /**
     * Runs while the superclass is being constructed, so the annotated fields of a subclass are
     * bound here as well, before that subclass's own initializers run.
     */
    init {
        ButterKnife.bind(this, itemView)
    }
}
