/*
 * Loads a page of conversation history from the IM SDK as an RxJava Single, keeps only image and
 * video messages, and downloads thumbnails, video cover snapshots and video files into local
 * folders. Each download first claims the element's uuid in the shared Downloading registry while
 * holding its lock, so a repeat request for a uuid that is still in flight starts nothing. The
 * uuid is released in both the success and the error callback. Finished thumbnail and snapshot
 * downloads set the message's dataPath and push the message through downloadedSubject, and
 * clearDownloadQueue completes that subject and empties the registry.
 */
package com.zenrovel.exyj.chat.repo

import com.zenrovel.exyj.chat.model.Downloading
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMImageElem
import com.tencent.imsdk.TIMImageType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.TIMVideoElem
import com.tencent.imsdk.conversation.ProgressInfo
import com.tencent.qcloud.exyj.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.exyj.uikit.modules.message.MessageInfo
import com.tencent.qcloud.exyj.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.exyj.uikit.utils.TUIKitConstants
import com.tencent.qcloud.exyj.uikit.utils.TUIKitLog
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class ChatRepository @Inject constructor(
    private val downloading: Downloading
) {
    private val timManager: TIMManager = TIMManager.getInstance()

    /**
     * A PublishSubject only reaches subscribers that are attached when onNext runs, so a late
     * subscriber misses downloads that have already finished.
     */
    val downloadedSubject = PublishSubject.create<MessageInfo>()

    /**
     * Wraps the SDK's callback paging in a Single, with lastMsg passed as the paging anchor.
     * Filtering can return far fewer than PAGE_LENGTH items: a page of 512 raw messages that holds
     * 3 images yields a list of 3. If no callback arrives within DEFAULT_TIMEOUT seconds, the
     * Single fails with a timeout error.
     */
    fun loadChatMessage(chatInfo: ChatInfo, lastMsg: TIMMessage?): Single<List<MessageInfo>> {
        return Single.create<List<MessageInfo>> { emitter ->
            val conversation = timManager.getConversation(chatInfo.type, chatInfo.id)
            // The callback can fire after the subscriber has disposed, so every emission first
            // checks isDisposed.
            conversation.getMessage(PAGE_LENGTH, lastMsg, object : TIMValueCallBack<List<TIMMessage>> {
                override fun onSuccess(msgList: List<TIMMessage>?) {
                    val messageInfos = MessageInfoUtil.TIMMessages2MessageInfos(msgList, isGroup(chatInfo))
                    // 只保留图片和视频消息
                    val finalMessages = messageInfos?.filter {
                        it.msgType == MessageInfo.MSG_TYPE_IMAGE ||
                                it.msgType == MessageInfo.MSG_TYPE_VIDEO
                    }
                    // Only a null list from the converter is treated as an error. A page with no
                    // image or video messages succeeds with an empty list.
                    if (finalMessages == null) {
                        if (!emitter.isDisposed) {
                            emitter.onError(Throwable("Null message list"))
                        }
                    } else {
                        if (!emitter.isDisposed) {
                            emitter.onSuccess(finalMessages)
                        }
                    }
                }

                override fun onError(code: Int, desc: String?) {
                    if (!emitter.isDisposed) {
                        emitter.onError(Throwable("$code,$desc"))
                    }
                }
            })
        }.timeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
    }

    // 下载缩略图
    fun downloadThumb(messageInfo: MessageInfo) {
        // Only the first element of the message is examined. A message whose first element is not
        // an image does nothing here.
        val element = messageInfo.timMessage.getElement(0)
        if (element is TIMImageElem) {
            // Takes the first entry of Thumb type. If the list is null or has no thumbnail,
            // cloudImgInfo is null and the apply block is skipped.
            val cloudImgInfo = element.imageList
                ?.firstOrNull { it.type == TIMImageType.Thumb }

            cloudImgInfo?.apply {
                var isStartDownload = false
                // The path is the folder plus the uuid, so the same image always maps to the same
                // local file.
                val path = TUIKitConstants.IMAGE_DOWNLOAD_DIR + cloudImgInfo.uuid
                // The check and the add happen under one lock, so two concurrent calls for the
                // same uuid cannot both set isStartDownload.
                synchronized(downloading) {
                    if (!downloading.isDownloading(cloudImgInfo.uuid)) {
                        downloading.addToDownloading(cloudImgInfo.uuid)
                        isStartDownload = true
                    }
                }
                if (isStartDownload) {
                    // Progress updates are ignored; only the completion callback below releases
                    // the uuid and reports the result.
                    cloudImgInfo.getImage(path, object : TIMValueCallBack<ProgressInfo> {
                        override fun onError(code: Int, desc: String?) {
                        }

                        override fun onSuccess(progressInfo: ProgressInfo?) {
                        }
                    }, object : TIMCallBack {
                        override fun onError(code: Int, desc: String) {
                            downloading.removeFromDownloading(cloudImgInfo.uuid)
                            TUIKitLog.e("MessageListAdapter img getImage", "$code:$desc")
                        }

                        override fun onSuccess() {
                            downloading.removeFromDownloading(cloudImgInfo.uuid)

                            // 下载完成后，记录本地路径并通知
                            messageInfo.dataPath = path
                            // The message is marked with its local path before it is emitted, so
                            // subscribers can read dataPath right away.
                            downloadedSubject.onNext(messageInfo)
                        }
                    })
                }
            }
        }
    }

    // 下载视频封面缩略图
    fun downloadSnapshotInfo(messageInfo: MessageInfo) {
        val element = messageInfo.timMessage.getElement(0)
        if (element is TIMVideoElem) {
            // Same claim, download and emit flow as downloadThumb, using the video's cover
            // snapshot instead of an image thumbnail.
            val cloudImgInfo = element.snapshotInfo
            cloudImgInfo?.apply {
                var isStartDownload = false
                val path = TUIKitConstants.IMAGE_DOWNLOAD_DIR + cloudImgInfo.uuid
                synchronized(downloading) {
                    if (!downloading.isDownloading(cloudImgInfo.uuid)) {
                        downloading.addToDownloading(cloudImgInfo.uuid)
                        isStartDownload = true
                    }
                }
                if(isStartDownload) {
                    cloudImgInfo.getImage(path, object : TIMValueCallBack<ProgressInfo> {
                        override fun onError(code: Int, desc: String?) {
                        }

                        override fun onSuccess(progressInfo: ProgressInfo?) {
                        }
                    }, object : TIMCallBack {
                        override fun onError(code: Int, desc: String) {
                            downloading.removeFromDownloading(cloudImgInfo.uuid)
                            TUIKitLog.e("MessageListAdapter img getImage", "$code:$desc")
                        }

                        override fun onSuccess() {
                            downloading.removeFromDownloading(cloudImgInfo.uuid)

                            // 下载完成后，记录本地路径并通知
                            messageInfo.dataPath = path
                            downloadedSubject.onNext(messageInfo)
                        }
                    })
                }
            }
        }
    }

    // 下载视频
    fun downloadVideo(messageInfo: MessageInfo) {
        val element = messageInfo.timMessage.getElement(0)
        if (element is TIMVideoElem) {
            element.videoInfo?.apply {
                var isStartDownload = false
                // Videos are stored in the video folder, keyed by the uuid of the video info.
                val path = TUIKitConstants.VIDEO_DOWNLOAD_DIR + uuid
                synchronized(downloading) {
                    if (!downloading.isDownloading(uuid)) {
                        downloading.addToDownloading(uuid)
                        isStartDownload = true
                    }
                }
                if (isStartDownload) {
                    getVideo(path, object : TIMValueCallBack<ProgressInfo> {
                        override fun onError(code: Int, desc: String?) {
                        }

                        override fun onSuccess(progressInfo: ProgressInfo?) {
                        }
                    }, object : TIMCallBack {
                        override fun onError(code: Int, desc: String) {
                            downloading.removeFromDownloading(uuid)
                            TUIKitLog.e("MessageListAdapter img getImage", "$code:$desc")
                        }

                        // Unlike the image downloads, a finished video sets no dataPath and emits
                        // nothing on downloadedSubject.
                        override fun onSuccess() {
                            downloading.removeFromDownloading(uuid)
                        }
                    })
                }
            }
        }
    }

    fun clearDownloadQueue() {
        // A completed subject ignores later onNext calls, so downloads that finish after this are
        // not reported.
        downloadedSubject.onComplete()
        downloading.clear()
    }

    /**
     * The conversion utility uses this flag to build the MessageInfo list.
     */
    private fun isGroup(chatInfo: ChatInfo): Boolean {
        return chatInfo.type == TIMConversationType.Group
    }

    /**
     * PAGE_LENGTH is the number of raw messages requested per page, counted before filtering.
     * DEFAULT_TIMEOUT is in seconds.
     */
    companion object {
        // 每次拉取历史消息长度
        private const val PAGE_LENGTH = 512

        // 拉取超时时间
        private const val DEFAULT_TIMEOUT = 20L
    }
}
