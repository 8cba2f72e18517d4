/*
 * Shows an incoming video-call screen that rings, displays the caller's nickname and avatar, and
 * lets the user accept or reject. The pending call comes from VideoCallViewModel's
 * incomingVideoCallObservable as a pair of room id and conversation. Accepting hands the room id,
 * the stored login name, and the view model's sdkAppId and userSig to ExyjVideoMainActivity, while
 * rejecting or pressing back calls terminateVideoCall. The screen also closes when
 * endingVideoCallObservable delivers an event or an EventBus MessageEventCancelVideoCall of type 0
 * arrives.
 */
package com.zenrovel.exyj.videocall

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Observer
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zenrovel.exyj.videocall.activity.ExyjVideoMainActivity
import com.zenrovel.exyj.videocall.viewmodel.VideoCallViewModel
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMFriendshipManager
import com.tencent.imsdk.TIMUserProfile
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.qcloud.exyj.R
import com.tencent.qcloud.exyj.msgevent.MessageEventCancelVideoCall
import com.tencent.qcloud.exyj.uikit.utils.GlideRoundTransform
import dagger.android.support.DaggerAppCompatActivity
import java.util.Collections
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoCallActivity : DaggerAppCompatActivity() {

    @Inject
    lateinit var videoCallViewModel: VideoCallViewModel

    private val options = RequestOptions().transform(GlideRoundTransform(5))

    @BindView(R.id.iv_avatar)
    lateinit var iv_avatar: ImageView

    @BindView(com.iwf.photopicker.R.id.tv_name)
    lateinit var tv_name: TextView

    private var peer = ""

    private var conversation: TIMConversation? = null

    private var username = ""

    val handler = Handler()
    private lateinit var mp: MediaPlayer

    private val TAG = "VideoCallActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here is paired with unregister in onDestroy so onEvent receives cancel
        // messages only while this screen exists.
        EventBus.getDefault().register(this)
        Log.e("lhf", "oncreate:::::")

        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        // requestWindowFeature has to run before setContentView, and the flags let the call screen
        // appear fullscreen over the lock screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_video_call)
        ButterKnife.bind(this)
        // Falls back to an empty string when no login name is stored, and this value later becomes
        // the userId extra.
        username =
            getSharedPreferences("tencent.tls.ui.TLS_SETTING", Context.MODE_PRIVATE).getString(
                "tencent.tls.ui.LOGIN_NAME",
                ""
            )

        conversation = videoCallViewModel.incomingVideoCallObservable.value?.peekContent()?.second


        // Finishes only when getContentIfNotHandled yields content, so the screen closes once per
        // ending event.
        videoCallViewModel.endingVideoCallObservable.observe(this, Observer { event ->
            if (event?.getContentIfNotHandled() != null) {
                //结束时，结束通话界面
                finish()
            }
        })

        peer = intent.getStringExtra("peer")

        // Fills the name and avatar from the first returned profile, and onError leaves both views
        // as laid out.
        TIMFriendshipManager.getInstance()
            .getUsersProfile(Collections.singletonList(peer), true, object : TIMValueCallBack<List<TIMUserProfile>> {
                override fun onSuccess(result: List<TIMUserProfile>) {
                    val profile = result.firstOrNull()

                    profile?.let {
                        tv_name.text = profile.nickName
                        val avatarUrl = profile.faceUrl
                        // The callback can arrive after the activity is destroyed, and Glide is
                        // skipped then; a blank faceUrl loads the default avatar drawable instead.
                        if (!isDestroyed)
                            Glide.with(this@VideoCallActivity)
                                .load(if (avatarUrl.isNullOrBlank()) com.iwf.photopicker.R.drawable.set_avatar else avatarUrl)
                                .apply(options).into(iv_avatar)
                    }
                }

                override fun onError(code: Int, desc: String) {
                }
            })

        NotificationManagerCompat.from(this).cancelAll()
        mp = MediaPlayer.create(this, R.raw.comingcall)

        try {
            mp.release()
            mp = MediaPlayer.create(this, R.raw.comingcall)
            mp.start()
            // After the first play finishes, the ringtone restarts with looping turned on, so it
            // keeps ringing until onDestroy stops it.
            mp.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                override fun onCompletion(player: MediaPlayer) {
                    mp.start()
                    mp.setLooping(true)

                }
            })

        } catch (e: Exception) {
        }
    }

    @OnClick(R.id.iv_accept_vc)
    fun onAcceptVideoCall() {
        enterRoom()
    }

    @OnClick(R.id.iv_reject_vc)
    fun onRejectVideoCall() {
        exitRoom()
        finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        exitRoom()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (mp != null) {
            //结束点击播放声音
            mp.stop()
            //释放mp资源
            mp.release()
        }
    }


    /**
     * Reads the call pair again at accept time and finishes without launching anything if the room
     * id is missing or -1 or there is no conversation. For example, a pair of (-1, conversation)
     * just closes the screen. When obtainValidVideoCallData returns null the screen also closes
     * without starting the call activity.
     */
    private fun enterRoom() {
        val pair = videoCallViewModel.incomingVideoCallObservable.value?.peekContent()
        val roomId = pair?.first
        conversation = pair?.second
        if (roomId == null || roomId == -1 || conversation == null) {
            finish()
            return
        }

        val videoCallData = videoCallViewModel.obtainValidVideoCallData(roomId)
        if (videoCallData != null) {
            val intent = Intent(this, ExyjVideoMainActivity::class.java)

            intent.putExtra("roomId", roomId)//房间号
            intent.putExtra("userId", username)
            intent.putExtra("AppScene", 0)
            intent.putExtra("sdkAppId", videoCallData.sdkAppId)
            intent.putExtra("userSig", videoCallData.userSig)
            startActivity(intent)
        }

        finish()
    }

    private fun exitRoom() {
        // The room id is looked up only when a conversation exists, and otherwise
        // terminateVideoCall receives null and -1.
        val roomId = if (conversation == null) null else videoCallViewModel.incomingVideoCallObservable.value?.peekContent()?.first
        videoCallViewModel.terminateVideoCall(conversation, roomId ?: -1)

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: MessageEventCancelVideoCall) {
        Log.e("lhf", "receive Message::: " + message.type)
        if (message.type == 0) {
            finish()
        }

    }
}
