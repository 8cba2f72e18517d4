/*
 * Fills conversation rows from the provider's data source, taking avatars and group receive
 * options from a map keyed by conversation id. The provider and the map are set separately, and
 * each set redraws every row. Until a provider is set, the list is empty. setConversationViewModel
 * seeds the map from the view model, and each later updateConversationIcon call replaces the whole
 * map.
 */
package com.zenrovel.exyj.conversation.view

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.imsdk.TIMGroupReceiveMessageOpt
import com.tencent.qcloud.exyj.R
import com.tencent.qcloud.exyj.uikit.modules.conversation.ConversationListAdapter
import com.tencent.qcloud.exyj.uikit.modules.conversation.ConversationProvider
import com.tencent.qcloud.exyj.uikit.modules.conversation.base.ConversationInfo
import com.zenrovel.exyj.conversation.model.ConversationIconData
import com.zenrovel.exyj.conversation.vm.ExyjConversationViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Rows of the provider's conversations, with the avatars and group receive options of the icon
 * map: a group that is not ReceiveAndNotify shows the mute mark and a dot instead of the count.
 */
class ExyjConversationListAdapter : ConversationListAdapter<ExyjConversationCommonHolder>() {

    /**
     * Null until setDataProvider runs; getItemCount then reports zero rows, so the !! in getItem
     * is not reached.
     */
    private var dataProvider: ConversationProvider? = null
    private var iconDataMap: Map<String, ConversationIconData> = emptyMap()

    fun setConversationViewModel(conversationViewModel: ExyjConversationViewModel) {
        // The view model's map already holds the cached icons before any update is posted.
        updateConversationIcon(conversationViewModel.conversationIconListMap)
    }

    fun setDataProvider(provider: ConversationProvider) {
        dataProvider = provider
        notifyDataSetChanged()
    }

    fun updateConversationIcon(iconData: Map<String, ConversationIconData>) {
        iconDataMap = iconData
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = dataProvider?.dataSource?.size ?: 0

    override fun getItem(position: Int): ConversationInfo = dataProvider!!.dataSource[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ExyjConversationCommonHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.conversation_adapter_item, parent, false))

    override fun onBindViewHolder(holder: ExyjConversationCommonHolder, position: Int) {
        val info = getItem(position)
        // A conversation missing from the map uses its own iconUrl and is never marked muted,
        // whatever its group option is.
        val iconData = iconDataMap[info.id]
        val urls = iconData?.avatarIconUrls
        // An absent URL list and an empty one both fall back to a single-item list holding the
        // conversation's iconUrl.
        holder.conversationIconView.setIconUrls(if (urls.isNullOrEmpty()) listOf(info.iconUrl) else urls)
        holder.leftItemLayout.setBackgroundResource(if (info.isTop) R.color.zenrovel_item_top_bg else R.color.zenrovel_item_bg)
        holder.titleText.text = info.title
        holder.messageText.text = info.lastMessageText
        val time = info.lastMessageTime
        // A time of zero or less shows nothing. Otherwise the value is read as milliseconds: a
        // message from today shows hour and minute, such as 14:05, and an older one shows
        // year/month/day.
        holder.timelineText.text = if (time <= 0) "" else
            SimpleDateFormat(if (DateUtils.isToday(time)) "HH:mm" else "yyyy/MM/dd", Locale.getDefault()).format(Date(time))
        // Muted means a group whose option in the map is anything other than ReceiveAndNotify. A
        // muted group with unread messages shows the dot and hides the count; a row that is not
        // muted shows the count instead.
        val muted = info.isGroup && iconData != null && iconData.receiveMessageOpt != TIMGroupReceiveMessageOpt.ReceiveAndNotify
        holder.muteGroupOpt.visibility = if (muted) View.VISIBLE else View.GONE
        holder.unreadDot.visibility = if (muted && info.unRead > 0) View.VISIBLE else View.GONE
        holder.unreadText.visibility = if (!muted && info.unRead > 0) View.VISIBLE else View.GONE
        // The text is set even when the count is hidden. Values above 99 are capped: 150 shows
        // 99+, while 99 shows 99.
        holder.unreadText.text = if (info.unRead > 99) "99+" else info.unRead.toString()
    }
}
