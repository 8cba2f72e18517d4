/*
 * Watches every incoming IM message batch for video-call signalling and turns it into LiveData
 * events for the UI. A listener is added to TIMManager in init and removed only when onCleared is
 * called. Each batch is filtered by element position, and an END takes priority over a START.
 * lastPossibleCall holds the room id and conversation of the call being offered or joined. START
 * messages and startVideoCall set it, while END messages, terminateVideoCall and exitVideoCall
 * clear it. obtainValidVideoCallData combines the account, app id and signature into the data
 * needed to join a room.
 */
package com.zenrovel.exyj.videocall.viewmodel

import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenrovel.exyj.videocall.model.VideoCallData
import com.zenrovel.exyj.videocall.repo.CloudRepository
import com.zenrovel.exyj.videocall.utils.VideoCallMessageHelper
import com.zenrovel.exyj.viewmodel.StateEvent
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMMessageListener
import com.tencent.imsdk.TIMTextElem
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.qcloud.exyj.login.UserInfo
import com.tencent.qcloud.exyj.msgevent.MessageEventCancelVideoCall
import org.greenrobot.eventbus.EventBus
import javax.inject.Inject
import javax.inject.Singleton

/**
 * As a singleton this registers one listener for as long as the instance lives, so onCleared must
 * be called explicitly to detach it.
 */
@Singleton
class VideoCallViewModel @Inject constructor(
    private val cloudRepository: CloudRepository,
    private val videoCallMessageHelper: VideoCallMessageHelper,
) {

    private val timManager: TIMManager = TIMManager.getInstance()
    /**
     * This is null when no call is pending; otherwise it holds the room id and the conversation
     * used to send the END message.
     */
    private var lastPossibleCall: Pair<Int, TIMConversation?>? = null

    /**
     * Every update below uses postValue, so LiveData observers are notified on the main thread
     * whichever thread the SDK delivers messages on.
     */
    private val newMessageListener = object : TIMMessageListener {
        override fun onNewMessages(list: MutableList<TIMMessage>): Boolean {

            // Keep only signalling messages: [text, "VIDEO_CALL", roomId, "START" | "END", ...]
            val videoCallList = list.filter {
                // More than three elements guarantees that indexes 0 to 3 exist before they are
                // read; a message with exactly three elements is dropped.
                if (it.elementCount > 3) {
                    val element = it.getElement(0)
                    if (element.type == TIMElemType.Text) {
                        val elem1 = it.getElement(1) as? TIMTextElem
                        if (elem1?.text == "VIDEO_CALL") {
                            val elem2 = it.getElement(2) as? TIMTextElem
                            // A room id text such as "42" gives 42; "" or "abc" gives null and
                            // drops the message.
                            val roomId: Int? = elem2?.text?.toIntOrNull()
                            if (roomId != null) {
                                val elem3 = it.getElement(3) as? TIMTextElem
                                elem3?.text == "START" || elem3?.text == "END"
                            } else {
                                false
                            }
                        } else {
                            false
                        }
                    } else {
                        false
                    }
                } else {
                    false
                }
            }

            // endMessage is the first END message in the batch. An END anywhere in the batch wins
            // over any START, so a call started and ended in one batch is never offered.
            val endMessage = videoCallList.firstOrNull(predicate = {
                if (it.elementCount > 3) {
                    // This repeats the filter's checks, but since every item already passed them,
                    // only the "END" test at element 3 actually decides.
                    val element = it.getElement(0)
                    if (element.type == TIMElemType.Text) {
                        val elem1 = it.getElement(1) as? TIMTextElem
                        if (elem1?.text == "VIDEO_CALL") {
                            val elem2 = it.getElement(2) as? TIMTextElem
                            val roomId: Int? = elem2?.text?.toIntOrNull()
                            return@firstOrNull if (roomId != null) {
                                val elem3 = it.getElement(3) as? TIMTextElem
                                elem3?.text == "END"
                            } else false
                        } else return@firstOrNull false
                    } else return@firstOrNull false
                } else return@firstOrNull false
            })

            // If the batch has no END, the first START is offered; otherwise the END clears any
            // pending offer.
            if (endMessage == null) {

                // startMessage is the first START message, and it is reached only when the batch
                // holds no END.
                val startMessage = videoCallList.firstOrNull(predicate = {
                    if (it.elementCount > 3) {
                        val element = it.getElement(0)
                        if (element.type == TIMElemType.Text) {
                            val elem1 = it.getElement(1) as? TIMTextElem
                            if (elem1?.text == "VIDEO_CALL") {
                                val elem2 = it.getElement(2) as? TIMTextElem
                                val roomId: Int? = elem2?.text?.toIntOrNull()
                                return@firstOrNull if (roomId != null) {
                                    val elem3 = it.getElement(3) as? TIMTextElem
                                    elem3?.text == "START"
                                } else false
                            } else return@firstOrNull false
                        } else return@firstOrNull false
                    } else return@firstOrNull false
                })

                if (startMessage != null) {
                    // The null clears the previous end event, so observers that read the current
                    // value do not see a stale end beside the new offer.
                    endingVideoCall.postValue(null)
                    // The -1 is only a fallback, because the filter already required element 2 to
                    // parse as an Int.
                    val roomId = (startMessage.getElement(2) as? TIMTextElem)?.text?.toIntOrNull() ?: -1
                    val conv = startMessage.conversation
                    val data = Pair(roomId, conv)
                    // This is stored before posting, so getLastPossibleCall already returns the
                    // offer when observers react to it.
                    lastPossibleCall = data
                    incomingVideoCall.postValue(StateEvent(data))
                }

            } else {

                // The pending offer and the incoming event are both cleared before the end is
                // announced.
                lastPossibleCall = null
                incomingVideoCall.postValue(null)

                val roomId = (endMessage.getElement(2) as? TIMTextElem)?.text?.toIntOrNull() ?: -1
                val conv = endMessage.conversation
                endingVideoCall.postValue(StateEvent(Pair(roomId, conv)))
                // The cancel event is also broadcast over EventBus so that components outside
                // LiveData observers learn about the end.
                EventBus.getDefault().post(MessageEventCancelVideoCall(0, 0L))
            }

            // Returning false does not consume the batch, so other registered message listeners
            // still receive these messages.
            return false
        }
    }

    /**
     * Holds the offered room id and conversation; a null value means any earlier offer was
     * withdrawn by an END.
     */
    private val incomingVideoCall: MutableLiveData<StateEvent<Pair<Int, TIMConversation?>?>> = MutableLiveData()
    val incomingVideoCallObservable: LiveData<StateEvent<Pair<Int, TIMConversation?>?>> get() = incomingVideoCall

    private val endingVideoCall: MutableLiveData<StateEvent<Pair<Int, TIMConversation?>?>> = MutableLiveData()
    val endingVideoCallObservable: LiveData<StateEvent<Pair<Int, TIMConversation?>?>> get() = endingVideoCall

    private val roomAction: MutableLiveData<StateEvent<Boolean>> = MutableLiveData()
    val roomActionEvent: LiveData<StateEvent<Boolean>> get() = roomAction

    private val openChat: MutableLiveData<StateEvent<Boolean>> = MutableLiveData()
    val openChatEvent: LiveData<StateEvent<Boolean>> get() = openChat

    init {
        // Listening starts as soon as the instance is injected, with no separate start call.
        timManager.addMessageListener(newMessageListener)
    }

    fun onCleared() {
        timManager.removeMessageListener(newMessageListener)
    }

    fun getLastPossibleCall() = lastPossibleCall

    /**
     * The state is cleared even when conv is null, in which case no END is sent; send errors are
     * ignored by the empty callback.
     */
    fun terminateVideoCall(conv: TIMConversation?, roomId: Int) {
        lastPossibleCall = null
        conv?.sendMessage(videoCallMessageHelper.makeEndVideoCallMessage(roomId = roomId), object : TIMValueCallBack<TIMMessage?> {
            override fun onError(code: Int, desc: String?) {
            }

            override fun onSuccess(t: TIMMessage?) {
            }

        })
    }

    fun startVideoCall(conv: TIMConversation?, roomId: Int) {
        // A null conversation leaves any earlier lastPossibleCall unchanged.
        if (conv != null) lastPossibleCall = Pair(roomId, conv)
    }

    fun exitVideoCall() {
        // The END goes to the stored conversation, and the state is cleared only afterwards
        // because building the message reads lastPossibleCall; if it is null, nothing is sent.
        lastPossibleCall?.second?.sendMessage(videoCallMessageHelper.makeEndVideoCallMessage(roomId = lastPossibleCall?.first ?: 0), object : TIMValueCallBack<TIMMessage?> {
            override fun onError(code: Int, desc: String?) {
            }

            override fun onSuccess(t: TIMMessage?) {
            }

        })
        lastPossibleCall = null
    }

    @MainThread
    fun obtainValidVideoCallData(specifiedRoomId: Int? = null): VideoCallData? {
        val currentAccount = UserInfo.getInstance().account
        // Without a specified id the account name is used as the room id, for example account
        // "5001" gives room 5001, while a non-numeric account gives null.
        val roomId = specifiedRoomId ?: currentAccount?.toIntOrNull()
        // An account and a room id are both required; otherwise the result is null and no
        // credentials are fetched.
        if (currentAccount != null && roomId != null) {
            return VideoCallData(
                roomId,
                currentAccount,
                cloudRepository.userInfoLoader.sdkAppIdFromConfig,
                cloudRepository.getCloudSig()
            )
        }
        return null
    }

    @AnyThread
    fun openChatPage() {
        // postValue lets callers on any thread trigger the event, in line with @AnyThread.
        openChat.postValue(StateEvent(true))
    }
}
