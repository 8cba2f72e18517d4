/*
 * Exposes image download as a cold Single: each subscription runs a new DownloadImageSubscriber
 * that shares this repository's downloading object, so concurrent requests for one image uuid are
 * refused rather than duplicated.
 */
package com.zenrovel.exyj.chat.repo

import com.zenrovel.exyj.chat.model.Downloading
import com.tencent.qcloud.exyj.uikit.modules.message.MessageInfo

import io.reactivex.Single

import javax.inject.Inject

/**
 * 图片可视化仓库
 */
class VisualizationRepository @Inject constructor(internal val downloading: Downloading) {

    companion object {
        internal val TAG = VisualizationRepository::class.simpleName
    }

    /**
     * 下载图片
     * @param messageInfo
     * @param isOriginal true下载原图，false下载缩略图
     */
    fun downloadImage(messageInfo: MessageInfo, isOriginal: Boolean = false): Single<MessageInfo> {
        return Single.create(DownloadImageSubscriber(this, messageInfo, isOriginal))
    }
}
