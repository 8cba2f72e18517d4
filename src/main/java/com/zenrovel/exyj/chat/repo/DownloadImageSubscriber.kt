/*
 * Downloads one image of a chat message and reports the result through an RxJava Single. subscribe
 * picks the original or thumbnail entry of the message's first element, then claims its uuid in
 * the repository's shared downloading object under a lock. It then starts the SDK download to a
 * path built from that uuid. The completion callback releases the uuid, fills the path and size
 * into the MessageInfo and emits it; a missing image or an uuid already claimed ends the Single
 * with an error instead.
 */
package com.zenrovel.exyj.chat.repo

import com.zenrovel.exyj.exceptions.InProcessingException
import com.zenrovel.exyj.exceptions.NoDataSourceException
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMImage
import com.tencent.imsdk.TIMImageElem
import com.tencent.imsdk.TIMImageType
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.conversation.ProgressInfo
import com.tencent.qcloud.exyj.uikit.modules.message.MessageInfo
import com.tencent.qcloud.exyj.uikit.utils.TUIKitConstants
import com.tencent.qcloud.exyj.uikit.utils.TUIKitLog

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class DownloadImageSubscriber(
    private val repository: VisualizationRepository,
    private val messageInfo: MessageInfo,
    private val isOriginal: Boolean
) : SingleOnSubscribe<MessageInfo> {

    override fun subscribe(emitter: SingleEmitter<MessageInfo>) {
        // Only element 0 is examined; if it is not a TIMImageElem, or has no entry of the wanted
        // type, image is null. For example, isOriginal = false looks for the Thumb entry.
        val image: TIMImage? = (messageInfo.timMessage.getElement(0) as? TIMImageElem)?.imageList?.find {
            it.type == if (isOriginal) TIMImageType.Original else TIMImageType.Thumb
        }
        if (image == null) {
            // Every emit path checks isDisposed first, so a result that arrives after the
            // subscriber has gone is not passed on to RxJava's global error handler.
            if (!emitter.isDisposed) {
                emitter.onError(NoDataSourceException())
            }
            return
        }
        /*
         * 把图片下载到TUIKitConstants.IMAGE_DOWNLOAD_DIR+image.getUuid()
         * 用uuid判断是否在下载队列，保证并发安全
         */
        var needDownload: Boolean
        // The check and the add form one step under the lock on the shared object; without it, two
        // subscriptions for one uuid could both see it free and write the same file twice.
        synchronized(repository.downloading) {
            needDownload = !repository.downloading.isDownloading(image.uuid)
            if (needDownload) {
                repository.downloading.addToDownloading(image.uuid)
            }
        }

        if (needDownload) {
            val path = "${TUIKitConstants.IMAGE_DOWNLOAD_DIR}${image.uuid}"
            image.getImage(
                path,
                // 下载进度回调，不做处理
                object : TIMValueCallBack<ProgressInfo> {
                    override fun onError(code: Int, desc: String?) {
                    }

                    override fun onSuccess(progressInfo: ProgressInfo?) {

                    }
                },
                object : TIMCallBack {
                    override fun onSuccess() {
                        // The uuid is released before emitting, so a new request for this image
                        // made in response to the result is not refused.
                        repository.downloading.removeFromDownloading(image.uuid)
                        messageInfo.dataPath = path
                        messageInfo.imgWidth = image.width.toInt()
                        messageInfo.imgHeight = image.height.toInt()
                        if (!emitter.isDisposed) {
                            emitter.onSuccess(messageInfo)
                        }
                    }

                    override fun onError(code: Int, desc: String) {
                        // Failure releases the uuid as well, so the image can be requested again;
                        // the error message has the form "code:desc".
                        repository.downloading.removeFromDownloading(image.uuid)
                        if (!emitter.isDisposed) {
                            emitter.onError(Exception("$code:$desc"))
                        }
                        TUIKitLog.e(VisualizationRepository.TAG, "$code:$desc")
                    }
                })
        } else {
            // Another subscription already holds this uuid: this one fails at once rather than
            // waiting, and never receives that download's result.
            if (!emitter.isDisposed) {
                emitter.onError(InProcessingException("IMAGE_IS_DOWNLOADING"))
            }
        }
    }
}
