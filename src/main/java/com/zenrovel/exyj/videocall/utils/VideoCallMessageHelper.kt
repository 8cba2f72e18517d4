/*
 * Builds the IM messages that signal the start or end of a video call. Each message starts from a
 * visible text body and then gets three more text elements appended in a fixed order: tag, room
 * id, then call state. The listener in VideoCallViewModel reads these by position, so the order of
 * the addElement calls matters.
 */
package com.zenrovel.exyj.videocall.utils

import android.content.Context
import com.iwf.photopicker.R
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMTextElem
import com.tencent.qcloud.exyj.uikit.modules.message.MessageInfo
import com.tencent.qcloud.exyj.uikit.modules.message.MessageInfoUtil
import javax.inject.Inject

/**
 * Context is used only to look up the string resources for the body, tag and state texts.
 */
class VideoCallMessageHelper @Inject constructor(
    private val context: Context,
) {

    // Video-call signalling messages carry three extra text elements: tag, room id and call state.
    fun makeStartVideoCallMessage(roomId: String): MessageInfo {
        // Element 0 is this text body; the appended tag, room id and state become elements 1, 2
        // and 3, which are the indexes the receiving listener checks.
        val info = MessageInfoUtil.buildTextMessage(context.getString(R.string.video_call))
        val tag = TIMTextElem()
        val id = TIMTextElem()
        val type = TIMTextElem()
        tag.text = context.getString(com.tencent.qcloud.exyj.R.string.video_call_tag)
        id.text = roomId
        type.text = context.getString(com.tencent.qcloud.exyj.R.string.video_call_start)
        info.timMessage.addElement(tag)
        info.timMessage.addElement(id)
        info.timMessage.addElement(type)
        return info
    }

    fun makeStartVideoCallMessageForChat(roomId: String): MessageInfo {
        // The room id and "START" also go to buildVideoCallMessage, and the same three signalling
        // elements are then appended after whatever that call builds.
        val info = MessageInfoUtil.buildVideoCallMessage(context.getString(R.string.video_call), roomId, "START")
        val tag = TIMTextElem()
        val id = TIMTextElem()
        val type = TIMTextElem()
        tag.text = context.getString(com.tencent.qcloud.exyj.R.string.video_call_tag)
        id.text = roomId
        type.text = context.getString(com.tencent.qcloud.exyj.R.string.video_call_start)
        info.timMessage.addElement(tag)
        info.timMessage.addElement(id)
        info.timMessage.addElement(type)

        return info
    }

    fun makeEndVideoCallMessage(roomId: Int): TIMMessage {
        val info = MessageInfoUtil.buildTextMessage(context.getString(com.tencent.qcloud.exyj.R.string.video_call_ended))
        val tag = TIMTextElem()
        val id = TIMTextElem()
        val type = TIMTextElem()
        tag.text = context.getString(com.tencent.qcloud.exyj.R.string.video_call_tag)
        // The Int is written as decimal text, for example 5001 becomes "5001", which the receiver
        // turns back into 5001 with toIntOrNull.
        id.text = roomId.toString()
        type.text = context.getString(com.tencent.qcloud.exyj.R.string.video_call_end)
        info.timMessage.addElement(tag)
        info.timMessage.addElement(id)
        info.timMessage.addElement(type)
        // Only the raw TIMMessage is returned, because callers pass it straight to
        // TIMConversation.sendMessage.
        return info.timMessage
    }
}
