/*
 * View model for a chat screen that turns ChatRepository results into LiveData. Messages load on
 * an IO thread and are delivered on the main thread, with isLoading raised and cleared around the
 * load. Download requests are forwarded to the repository. Results from downloadedSubject reach
 * the screen through downloaded, whichever thread emits them. onCleared disposes the load and the
 * subject subscription and clears the repository's download queue.
 */
package com.zenrovel.exyj.chat.vm

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zenrovel.exyj.chat.repo.ChatRepository
import com.tencent.qcloud.exyj.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.exyj.uikit.modules.message.MessageInfo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

private typealias ChatMessageList = List<@JvmSuppressWildcards MessageInfo>

class ChatViewModel @Inject constructor(private val chatRepository: ChatRepository) : ViewModel() {

    // Holds only the latest message load; updateImageMessages disposes the previous one first, so
    // an older, slower load cannot overwrite newer messages.
    private var disposable: Disposable? = null

    private val downloadedSubscription: Disposable

    private val isLoading = MutableLiveData<Boolean>()
    val isLoadingObservable: LiveData<Boolean> = isLoading

    private val visualizationMessage = MutableLiveData<ChatMessageList>()
    val visualizationMessageObservable: LiveData<ChatMessageList> = visualizationMessage

    private val downloaded = MutableLiveData<MessageInfo>()
    val downloadedObservable: LiveData<MessageInfo> = downloaded

    init {
        // postValue is used because the subject may emit off the main thread; if several posts
        // arrive before the main thread runs, only the last value is delivered.
        downloadedSubscription = chatRepository.downloadedSubject.subscribe {
            downloaded.postValue(it)
        }
    }

    override fun onCleared() {
        super.onCleared()
        disposable?.dispose()
        chatRepository.clearDownloadQueue()
        downloadedSubscription.dispose()
    }

    /**
     * 更新聊天图片消息
     */
    @MainThread
    fun updateImageMessages(chatInfo: ChatInfo) {
        disposable?.dispose()
        // The loading flag uses postValue, which accepts calls from any thread; doFinally also
        // runs on disposal, so a superseded load still clears the flag.
        disposable = chatRepository.loadChatMessage(chatInfo, null)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { isLoading.postValue(true) }
            .doFinally { isLoading.postValue(false) }
            .subscribe({ visualizationMessage.value = it }, { it.printStackTrace() })
    }

    /**
     * 下载消息数据
     */
    @MainThread
    fun download(messageInfo: MessageInfo) {
        // Nothing is returned here; this view model exposes download results only through
        // downloadedObservable, which is fed by downloadedSubject.
        chatRepository.downloadThumb(messageInfo)
    }

    /**
     * 下载消息数据
     */
    @MainThread
    fun downloadSnapshotInfo(messageInfo: MessageInfo) {
        chatRepository.downloadSnapshotInfo(messageInfo)
    }

    /**
     * 下载消息数据
     */
    @MainThread
    fun downloadVideo(messageInfo: MessageInfo) {
        chatRepository.downloadVideo(messageInfo)
    }
}
