/*
 * View model for an image viewing screen. It loads chat messages like the chat view model, but
 * downloads images itself through VisualizationRepository, delivering them to downloaded on the
 * main thread. saveToContent fetches the original image for saving into savedImage, one save at a
 * time. exit raises a one-off event for the screen.
 */
package com.zenrovel.exyj.chat.vm

import android.annotation.SuppressLint

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zenrovel.exyj.chat.repo.ChatRepository
import com.zenrovel.exyj.chat.repo.VisualizationRepository
import com.zenrovel.exyj.viewmodel.StateEvent
import com.tencent.qcloud.exyj.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.exyj.uikit.modules.message.MessageInfo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

private typealias VisualizationMessageList = List<@JvmSuppressWildcards MessageInfo>

class VisualizationViewModel @Inject constructor(
    private val chatRepository: ChatRepository,
    private val visualizationRepository: VisualizationRepository
) : ViewModel() {

    // Holds only the latest message load; each updateImageMessages call disposes it before
    // starting another, so stale results cannot replace newer ones.
    private var disposable: Disposable? = null

    private val downloadedSubscription: Disposable

    private val exit = MutableLiveData<StateEvent<Boolean>>()
    val exitEvent: LiveData<StateEvent<Boolean>> = exit

    private val isLoading = MutableLiveData<Boolean>()
    val isLoadingObservable: LiveData<Boolean> = isLoading

    private val visualizationMessage = MutableLiveData<VisualizationMessageList>()
    val visualizationMessageObservable: LiveData<VisualizationMessageList> =
        visualizationMessage

    private val downloaded = MutableLiveData<MessageInfo>()
    val downloadedObservable: LiveData<MessageInfo> = downloaded

    // Non-null and not yet disposed while a save download is running; saveToContent reads it to
    // refuse overlapping saves.
    private var saveImageDisposable: Disposable? = null
    private val savedImage = MutableLiveData<MessageInfo>()
    val savedImageObservable: LiveData<MessageInfo> = savedImage

    init {
        // The subject may emit on any thread, hence postValue; rapid emissions can collapse into
        // the last value.
        downloadedSubscription = chatRepository.downloadedSubject.subscribe {
            downloaded.postValue(it)
        }
    }

    override fun onCleared() {
        super.onCleared()
        disposable?.dispose()
        saveImageDisposable?.dispose()
        chatRepository.clearDownloadQueue()
        downloadedSubscription.dispose()
    }

    /**
     * 更新聊天图片消息
     */
    @MainThread
    fun updateImageMessages(chatInfo: ChatInfo) {
        disposable?.dispose()
        // doFinally clears the loading flag on success, error or disposal alike.
        disposable = chatRepository.loadChatMessage(chatInfo, null)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { isLoading.postValue(true) }
            .doFinally { isLoading.postValue(false) }
            .subscribe({ visualizationMessage.value = it }, { it.printStackTrace() })
    }

    /**
     * 下载消息数据
     * @param isOriginal 原图：true 缩略图：false
     */
    @SuppressLint("CheckResult")
    @MainThread
    fun download(messageInfo: MessageInfo, isOriginal: Boolean = false) {
        // The empty error handler drops failures, so downloaded changes only on success; for
        // example, a second call for the same image while the first is running fails with
        // InProcessingException and shows nothing, while the first still delivers.
        visualizationRepository.downloadImage(messageInfo, isOriginal)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ downloaded.value = it }) { }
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

    /**
     * 下载原图用于保存
     */
    @MainThread
    fun saveToContent(messageInfo: MessageInfo) {
        // A new save starts only when none was ever started or the last one has ended or been
        // disposed, since RxJava marks the subscription disposed once it finishes; otherwise the
        // call is ignored.
        if (saveImageDisposable == null || saveImageDisposable!!.isDisposed) {
            // Always requests the original image; if download(messageInfo, true) is already
            // fetching it, this save fails and savedImage stays unchanged.
            saveImageDisposable = visualizationRepository.downloadImage(messageInfo, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ savedImage.value = it }) { }
        }
    }

    @MainThread
    fun exit() {
        // Set with value rather than postValue, so this must run on the main thread.
        exit.value = StateEvent(true)
    }
}
