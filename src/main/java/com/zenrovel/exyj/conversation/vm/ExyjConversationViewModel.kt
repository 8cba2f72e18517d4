/*
 * Loads the conversation list through ConversationManagerKit and publishes it as LiveData, and
 * builds a per-conversation map of avatar URLs and group receive-message options. Construction
 * starts two independent pipelines: the conversation load and a query of the current user's own
 * settings in each group conversation. A successful conversation load fills icons from locally
 * cached group info and user profiles, then fetches more from the server through merged RxJava
 * Flowables. Both pipelines write into the one shared conversationIconListMap and post it whole;
 * each setter keeps the other pipeline's field of an entry. Both subscriptions are disposed in
 * onCleared.
 */
package com.zenrovel.exyj.conversation.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenrovel.exyj.conversation.model.ConversationData
import com.zenrovel.exyj.conversation.model.ConversationIconData
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMFriendshipManager
import com.tencent.imsdk.TIMGroupManager
import com.tencent.imsdk.TIMGroupReceiveMessageOpt
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMUserProfile
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo
import com.tencent.qcloud.exyj.uikit.base.IUIKitCallBack
import com.tencent.qcloud.exyj.uikit.modules.conversation.ConversationManagerKit
import com.tencent.qcloud.exyj.uikit.modules.conversation.ConversationProvider
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber
import javax.inject.Inject

class ExyjConversationViewModel @Inject constructor() : ViewModel() {

    private val conversationManagerKit = ConversationManagerKit.getInstance()
    private val timManager = TIMManager.getInstance()
    private val groupManager = TIMGroupManager.getInstance()
    private val friendshipManager = TIMFriendshipManager.getInstance()

    /**
     * Holds either a provider or an error; postValue is used because the SDK callbacks that set it
     * are not guaranteed to run on the main thread.
     */
    private val conversationData = MutableLiveData<ConversationData>()
    val conversationDataObservable: LiveData<ConversationData> = conversationData
    private val conversationIconData = MutableLiveData<Map<String, ConversationIconData>>()
    val conversationIconDataObservable: LiveData<Map<String, ConversationIconData>> = conversationIconData

    /**
     * Keyed by conversation id, which is a group id or a user id. The same instance is posted on
     * every update, so observers hold the one map that later writes keep changing.
     */
    val conversationIconListMap = HashMap<String, ConversationIconData>()

    /**
     * The icon-fetch subscription; loadConversationIcons disposes it before assigning a new one.
     */
    private var disposable: Disposable? = null
    private var selfInfoDisposable: Disposable? = null

    /**
     * These two calls do not wait for each other, so either one may write to
     * conversationIconListMap first.
     */
    init {
        updateConversation()
        updateMemberInfo()
    }

    override fun onCleared() {
        super.onCleared()
        disposable?.dispose()
        selfInfoDisposable?.dispose()
    }

    /**
     * Takes the peers of group conversations from TIMManager, asks for the user's self info in
     * each group, and collects groupId to recvOpt with toMap. A null self info completes that
     * Maybe empty, so the group is simply absent from the map. An error from any group fails the
     * whole toMap, and the empty error handler then drops every result, so nothing is posted.
     */
    private fun updateMemberInfo() {
        val groupIds = timManager.conversationList
                ?.filter { it.type == TIMConversationType.Group && !it.peer.isNullOrBlank() }
                ?.map { it.peer }
        // A null conversation list skips the query and leaves selfInfoDisposable null.
        groupIds?.let { groupIdList ->
            selfInfoDisposable = Flowable.fromIterable(groupIdList)
                    .subscribeOn(Schedulers.single())
                    .flatMap { groupId ->
                        Maybe.create<Pair<String, TIMGroupReceiveMessageOpt>> { emitter ->
                            groupManager.getSelfInfo(groupId, object : TIMValueCallBack<TIMGroupSelfInfo?> {
                                override fun onSuccess(selfInfo: TIMGroupSelfInfo?) {
                                    // The callback can arrive after onCleared has disposed the
                                    // chain, and emitting into a disposed emitter is skipped.
                                    if (!emitter.isDisposed) {
                                        if (selfInfo != null) {
                                            emitter.onSuccess(groupId to selfInfo.recvOpt)
                                        } else {
                                            emitter.onComplete()
                                        }
                                    }
                                }

                                override fun onError(code: Int, desc: String?) {
                                    if (!emitter.isDisposed) {
                                        emitter.onError(Exception("$code, $desc"))
                                    }
                                }
                            })
                        }.toFlowable()
                    }
                    .toMap({ it.first }, { it.second })
                    .subscribe({ receiveOpts ->
                        receiveOpts.forEach { (id, opt) ->
                            setReceiveMessageOpt(id, opt)
                        }
                        // Posts once, after every received option has been merged into the map.
                        conversationIconData.postValue(conversationIconListMap)
                    }, {})

        }
    }

    /**
     * On success with a ConversationProvider, icon loading starts before the provider is posted.
     * Any other payload is posted as a ConversationError with code 999 and the kit's class name as
     * the module.
     */
    private fun updateConversation() {
        conversationManagerKit.loadConversation(object : IUIKitCallBack {
            override fun onSuccess(data: Any) {
                conversationData.postValue(
                    if (data is ConversationProvider) {
                        loadConversationIcons(data)
                        ConversationData.ConversationDataProvider(data)
                    } else {
                        val errorMessage = "loadConversation Succeed but a null data " +
                                "or not an instance of ConversationProvider"
                        ConversationData.ConversationError(
                            ConversationManagerKit::class.simpleName ?: "ConversationManagerKit",
                            999, errorMessage
                        )
                    }
                )
            }

            override fun onError(module: String, errCode: Int, errMsg: String) {
                conversationData.postValue(
                    ConversationData.ConversationError(module, errCode, errMsg)
                )
            }

        })
    }

    /**
     * Splits the provider's conversations into group ids and user ids. Each id with cached info is
     * handled at once: a blank face URL removes its entry, and a non-blank one stores it. It then
     * builds a server fetch of only the uncached ids, or of every id when all are cached. For
     * example, groups [a, b] with only a cached fetch [b], while both cached fetch [a, b] again.
     */
    private fun loadConversationIcons(conversationProvider: ConversationProvider) {
        val idListMap = conversationProvider.dataSource
                .groupBy { it.isGroup }
                .mapValues { it.value.map { conversationInfo -> conversationInfo.id } }
        val groupIdList = idListMap[true]?.toMutableList()
        val userIdList = idListMap[false]

        val unCachedGroupIdList = mutableListOf<String>()
        val unCachedUserIdList = mutableListOf<String>()

        val groupInfoFlowable = groupIdList?.let { groupIds ->
            if (groupIds.isNotEmpty()) {
                groupIds.forEach {
                    val groupInfo = groupManager.queryGroupInfo(it)
                    if (groupInfo == null) {
                        unCachedGroupIdList.add(it)
                    } else {
                        val faceURL = groupInfo.faceUrl
                        if (faceURL.isNullOrBlank()) {
                            // Removes the whole entry, including any receive option that
                            // updateMemberInfo stored for this id.
                            deleteIconData(it)
                        } else {
                            setAvatarIconList(it, listOf(groupInfo.faceUrl))
                        }
                    }
                }
                if (unCachedGroupIdList.isNotEmpty()) {
                    createUnCachedGroupFlow(unCachedGroupIdList)
                } else {
                    createUnCachedGroupFlow(groupIds)
                }
            } else {
                null
            }
        }

        val userProfileFlowable = userIdList?.let { userIds ->
            if (userIds.isNotEmpty()) {
                userIds.forEach {
                    val userProfile = friendshipManager.queryUserProfile(it)
                    if (userProfile == null) {
                        unCachedUserIdList.add(it)
                    } else {
                        val faceUrl = userProfile.faceUrl
                        if (faceUrl.isNullOrBlank()) {
                            deleteIconData(it)
                        } else {
                            setAvatarIconList(it, listOf(userProfile.faceUrl))
                        }
                    }
                }
                if (unCachedUserIdList.isNotEmpty()) {
                    createUnCachedUserProfileFlow(unCachedUserIdList)
                } else {
                    createUnCachedUserProfileFlow(userIds)
                }
            } else {
                null
            }
        }

        // Ends any earlier fetch so that it cannot keep writing icons after this one replaces it.
        disposable?.dispose()

        // Merges both lists when both exist; otherwise uses whichever exists. With no
        // conversations the result is null, disposable becomes null, and this path posts nothing.
        val groupAndUserFlowable = if (groupInfoFlowable != null && userProfileFlowable != null) {
            groupInfoFlowable.mergeWith(userProfileFlowable)
        } else {
            groupInfoFlowable ?: userProfileFlowable
        }

        disposable = groupAndUserFlowable?.let {
            it.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableSubscriber<Pair<String, String>>() {
                        // Requests one item up front and one more after each onNext, so items are
                        // taken one at a time. The BUFFER strategy in the creators holds the rest.
                        override fun onStart() {
                            request(1L)
                        }

                        override fun onNext(avatarIconPair: Pair<String, String>) {
                            // Blank server URLs are skipped, which leaves any existing entry as it
                            // is, unlike the cached path, which deletes it.
                            if (!avatarIconPair.second.isBlank()) {
                                setAvatarIconList(avatarIconPair.first, listOf(avatarIconPair.second))
                            }
                            request(1L)
                        }

                        // Runs only after both merged sources complete. An error in either one
                        // goes to onError instead, so nothing is posted here, though cached icons
                        // already written stay in the map.
                        override fun onComplete() {
                            conversationIconData.postValue(conversationIconListMap)
                        }

                        override fun onError(t: Throwable) {
                            // Ignored, only try to load icon urls.
                        }
                    })
        }
    }

    /**
     * Wraps getGroupInfo in a cold Flowable, so the request is sent at subscription, on the io
     * scheduler. It emits groupId to faceUrl for each result and then completes. A null or empty
     * result list is reported as an error.
     */
    private fun createUnCachedGroupFlow(unCachedGroupIds: List<String>): Flowable<Pair<String, String>> {
        return Flowable.create(FlowableOnSubscribe<Pair<String, String>> { emitter ->
            groupManager.getGroupInfo(unCachedGroupIds, object : TIMValueCallBack<List<TIMGroupDetailInfoResult>> {
                override fun onSuccess(groupInfos: List<TIMGroupDetailInfoResult>?) {
                    if (groupInfos.isNullOrEmpty()) {
                        if (!emitter.isCancelled) {
                            emitter.onError(Throwable("Null group information!"))
                        }
                    } else {
                        groupInfos.forEach {
                            if (!emitter.isCancelled) {
                                emitter.onNext(it.groupId to it.faceUrl)
                            }
                        }
                        if (!emitter.isCancelled) {
                            emitter.onComplete()
                        }
                    }
                }

                override fun onError(code: Int, desc: String?) {
                    if (!emitter.isCancelled) {
                        emitter.onError(Throwable("$code, $desc"))
                    }
                }

            })
        }, BackpressureStrategy.BUFFER)
    }

    /**
     * Does the same as createUnCachedGroupFlow for user profiles, emitting identifier to faceUrl
     * for each profile, with a null or empty list reported as an error.
     */
    private fun createUnCachedUserProfileFlow(unCachedUserIds: List<String>): Flowable<Pair<String, String>> {
        return Flowable.create(FlowableOnSubscribe<Pair<String, String>> { emitter ->
            friendshipManager.getUsersProfile(
                unCachedUserIds
                , true
                , object : TIMValueCallBack<List<TIMUserProfile>> {
                    override fun onSuccess(profiles: List<TIMUserProfile>?) {
                        if (profiles.isNullOrEmpty()) {
                            if (!emitter.isCancelled) {
                                emitter.onError(Throwable("Null user profile information!"))
                            }
                        } else {
                            profiles.forEach {
                                if (!emitter.isCancelled) {
                                    emitter.onNext(it.identifier to it.faceUrl)
                                }
                            }
                            if (!emitter.isCancelled) {
                                emitter.onComplete()
                            }
                        }
                    }

                    override fun onError(code: Int, desc: String?) {
                        if (!emitter.isCancelled) {
                            emitter.onError(Throwable("$code, $desc"))
                        }
                    }

                })
        }, BackpressureStrategy.BUFFER)
    }

    /**
     * Keeps an entry's existing receive option. A new key gets ReceiveAndNotify, so a user
     * conversation such as a one-to-one chat always carries that default.
     */
    private fun setAvatarIconList(key: String, avatarIconUrls: List<String>) {
        val receiveMessageOpt = conversationIconListMap[key]?.receiveMessageOpt ?: TIMGroupReceiveMessageOpt.ReceiveAndNotify
        conversationIconListMap[key] = ConversationIconData(avatarIconUrls, receiveMessageOpt)
    }

    /**
     * Keeps the existing URLs, or uses an empty list, so a group whose self info arrives before
     * its icon has an entry with no URLs until the icon pipeline fills it.
     */
    private fun setReceiveMessageOpt(key: String, receiveMessageOpt: TIMGroupReceiveMessageOpt) {
        val avatarIconUrls = conversationIconListMap[key]?.avatarIconUrls ?: emptyList()
        conversationIconListMap[key] = ConversationIconData(avatarIconUrls, receiveMessageOpt)
    }

    /**
     * Returns the removed entry, or null when the key had none.
     */
    private fun deleteIconData(key: String): ConversationIconData? {
        return conversationIconListMap.remove(key)
    }
}
