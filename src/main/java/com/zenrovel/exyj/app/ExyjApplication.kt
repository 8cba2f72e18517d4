package com.zenrovel.exyj.app

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.liteav.demo.trtc.TRTCGetUserIDAndUserSig
import com.tencent.qcloud.exyj.msgevent.MessageEventFinishIncomingCall
import com.tencent.qcloud.exyj.uikit.TUIKit
import com.tencent.qcloud.exyj.uikit.config.TUIKitConfigs
import com.zenrovel.exyj.app.di.DaggerApplicationComponent
import com.zenrovel.exyj.videocall.VideoCallActivity
import com.zenrovel.exyj.videocall.activity.IncomingCallActivity
import com.zenrovel.exyj.videocall.viewmodel.VideoCallViewModel
import dagger.android.AndroidInjector
import dagger.android.DaggerApplication
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus

class ExyjApplication : DaggerApplication() {

    companion object {
        /** True while an activity of the app is started; PushUtil shows no notification then. */
        @JvmField
        var foreground = false
    }

    @Inject
    lateinit var videoCallViewModel: VideoCallViewModel

    private var startedActivities = 0

    override fun applicationInjector(): AndroidInjector<out DaggerApplication> =
        DaggerApplicationComponent.builder().application(this).build()

    override fun onCreate() {
        // Injection builds the shared VideoCallViewModel, which starts listening for call signals.
        super.onCreate()
        TUIKit.init(this, TRTCGetUserIDAndUserSig(this).sdkAppIdFromConfig, TUIKitConfigs())
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                foreground = ++startedActivities > 0
            }

            override fun onActivityStopped(activity: Activity) {
                foreground = --startedActivities > 0
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        // A START signal rings on the call screen, with the caller's conversation as the peer, while
        // a screen of the app is started; else on the prompt that opens the app. The caller's END
        // closes a prompt still showing.
        videoCallViewModel.incomingVideoCallObservable.observeForever { event ->
            event?.getContentIfNotHandled()?.second?.let {
                startActivity((if (foreground) Intent(this, VideoCallActivity::class.java).putExtra("peer", it.peer)
                    else Intent(this, IncomingCallActivity::class.java)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
        videoCallViewModel.endingVideoCallObservable.observeForever {
            if (it != null) EventBus.getDefault().post(MessageEventFinishIncomingCall(0))
        }
    }
}
