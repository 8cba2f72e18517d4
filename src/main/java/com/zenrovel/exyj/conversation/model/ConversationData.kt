package com.zenrovel.exyj.conversation.model

import com.tencent.qcloud.exyj.uikit.modules.conversation.ConversationProvider

/** Result of loading the conversation list: the provider, or the error. */
sealed class ConversationData {
    class ConversationDataProvider(val conversationProvider: ConversationProvider) : ConversationData()

    /** errCode 999: the load succeeded but gave no ConversationProvider. */
    class ConversationError(val module: String, val errCode: Int, val errMsg: String) : ConversationData()
}
