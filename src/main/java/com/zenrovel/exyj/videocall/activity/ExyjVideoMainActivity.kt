/*
 * Runs a video call room screen. It takes the room and credentials from the launch intent, joins
 * the room through TRTCCloud with itself as listener, and shows the local and remote user ids as
 * text. The VideoCallViewModel links it to the call flow: a hang-up or a back press calls
 * exitVideoCall and closes the screen, and an ending event posted to the view model closes it too.
 * The room is left only in onDestroy, whichever way the screen closed.
 */
package com.zenrovel.exyj.videocall.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import com.tencent.qcloud.exyj.R
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import com.zenrovel.exyj.videocall.viewmodel.VideoCallViewModel
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

/**
 * The call room: joins the room of the extras (roomId, userId, AppScene, sdkAppId, userSig) and
 * leaves it on hang-up, which also tells the peer (END), or when the peer's END arrives.
 */
class ExyjVideoMainActivity : AppCompatActivity(), HasAndroidInjector, TRTCCloudListener {

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var videoCallViewModel: VideoCallViewModel

    private val trtcCloud = TRTCCloud()
    private lateinit var remoteVideo: TextView

    override fun androidInjector(): AndroidInjector<Any> = androidInjector

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate, so the fields are set before anything restored by
        // super asks for the injector.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exyj_video_main)
        // Missing extras default to 0 or an empty string rather than failing here.
        val roomId = intent.getIntExtra("roomId", 0)
        val userId = intent.getStringExtra("userId") ?: ""
        remoteVideo = ActivityCompat.requireViewById(this, R.id.tv_remote_video)
        ActivityCompat.requireViewById<TextView>(this, R.id.tv_local_video).text = userId
        ActivityCompat.requireViewById<TextView>(this, R.id.tv_room_id).text = getString(R.string.zenrovel_room, roomId)
        ActivityCompat.requireViewById<TextView>(this, R.id.btn_hang_up).setOnClickListener { hangUp() }
        trtcCloud.setListener(this)
        trtcCloud.enterRoom(TRTCCloudDef.TRTCParams(intent.getIntExtra("sdkAppId", 0), userId,
            intent.getStringExtra("userSig") ?: "", roomId, "", ""), intent.getIntExtra("AppScene", 0))
        // An END left over from an earlier call must not close this one.
        videoCallViewModel.endingVideoCallObservable.value?.getContentIfNotHandled()
        // With this activity as owner, LiveData delivers the current value at once. That value was
        // consumed above, so only an END posted after this point finishes the screen.
        videoCallViewModel.endingVideoCallObservable.observe(this, Observer { event ->
            if (event?.getContentIfNotHandled() != null) finish()
        })
    }

    /**
     * TRTC calls these when the other user joins or leaves. The label shows the remote id, and
     * then a waiting text once that user leaves, whatever the reason.
     */
    override fun onRemoteUserEnterRoom(userId: String) {
        remoteVideo.text = userId
    }

    override fun onRemoteUserLeaveRoom(userId: String, reason: Int) {
        remoteVideo.setText(R.string.zenrovel_waiting_peer)
    }

    /**
     * Back does not simply close the screen; it hangs up exactly as the button does.
     */
    override fun onBackPressed() {
        hangUp()
    }

    private fun hangUp() {
        videoCallViewModel.exitVideoCall()
        finish()
    }

    override fun onDestroy() {
        // Reached for every way out: hang-up, back, the peer's END, or the system destroying the
        // activity.
        trtcCloud.exitRoom()
        super.onDestroy()
    }
}
