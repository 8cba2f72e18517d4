package com.zenrovel.exyj.conversation.model

import com.tencent.imsdk.TIMGroupReceiveMessageOpt

/** Avatar URLs of a conversation and, for a group, the user's receive option. */
data class ConversationIconData(
    val avatarIconUrls: List<String>,
    val receiveMessageOpt: TIMGroupReceiveMessageOpt
)
