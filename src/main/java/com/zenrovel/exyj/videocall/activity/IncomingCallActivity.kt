/*
 * Shows a full-screen incoming-call screen, even over the lock screen, and plays a ringtone from
 * onCreate that a delayed handler task stops after 30 seconds. Dismissing just finishes the
 * screen. Proceeding asks the injected view model to open the chat page, then restarts
 * SplashActivity as the root of a fresh task. An EventBus event of type 0 also closes the screen,
 * so registering in onCreate is paired with unregistering in onDestroy. The player is shared by
 * onCreate, the delayed task and onDestroy.
 */
package com.zenrovel.exyj.videocall.activity

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.view.Window
import android.view.WindowManager
import butterknife.ButterKnife
import butterknife.OnClick
import com.zenrovel.exyj.videocall.viewmodel.VideoCallViewModel
import com.tencent.qcloud.exyj.R
import com.tencent.qcloud.exyj.SplashActivity
import com.tencent.qcloud.exyj.msgevent.MessageEventFinishIncomingCall
import dagger.android.support.DaggerAppCompatActivity
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IncomingCallActivity : DaggerAppCompatActivity() {
  private lateinit var mp: MediaPlayer
  val handler = Handler()
  @Inject lateinit var videoCallViewModel: VideoCallViewModel
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
    // Must run before setContentView, since window features cannot be requested once content has
    // been set.
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    window.setFlags(
      WindowManager.LayoutParams.FLAG_FULLSCREEN,
      WindowManager.LayoutParams.FLAG_FULLSCREEN
    )
    setContentView(R.layout.activity_incoming_call)
    ButterKnife.bind(this)
    EventBus.getDefault().register(this)
    mp = MediaPlayer.create(this, R.raw.comingcall)
    try {
      mp.reset()
      mp = MediaPlayer.create(this, R.raw.comingcall)
      mp.start()
      // After the first play ends, playback restarts and looping is switched on, so later passes
      // repeat without this listener.
      mp.setOnCompletionListener {
        mp.start()
        mp.isLooping = true
      }
    } catch (e: Exception) {
    }

    // Stop the ringtone after 30 seconds
    handler.postDelayed({
      try {
        if (mp.isPlaying) mp.stop()
        mp.release()
      } catch (e: Exception) {}
    }, 30000)
  }

  @OnClick(R.id.btn_dismiss_anyway)
  fun onDismissAnyWayClick() {
    finish()
  }

  @OnClick(R.id.btn_proceed_by_app)
  fun onProceedByAppClick() {
    videoCallViewModel.openChatPage()
    val intent = Intent(this@IncomingCallActivity, SplashActivity::class.java)
    // Together with NEW_TASK, CLEAR_TASK removes the existing activities, so SplashActivity starts
    // as the only one in its task.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
    finish()
  }

  override fun onDestroy() {
    super.onDestroy()
    try {
      mp.stop()
      mp.release()
    } catch (e: Exception) {}
    EventBus.getDefault().unregister(this)
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(message: MessageEventFinishIncomingCall) {
    if (message.type == 0) {
      finish()
    }
  }
}
