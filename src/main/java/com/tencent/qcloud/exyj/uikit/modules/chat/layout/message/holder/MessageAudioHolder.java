/*
 * Shows a voice message's length and plays or stops it on a tap, first fetching the sound into the
 * record folder through the IM SDK when the message has no local path. Play state is the single
 * static sPlaying, shared by every audio row, so one message plays at a time and each row picks
 * its label on bind by comparing its message with it. The first play also creates a screen-off
 * wake lock and registers a proximity listener, both held in public static fields that are set up
 * once and reused by later plays.
 */
package com.tencent.qcloud.exyj.uikit.modules.chat.layout.message.holder;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.qcloud.exyj.uikit.R;
import com.tencent.qcloud.exyj.uikit.TUIKit;
import com.tencent.qcloud.exyj.uikit.component.AudioPlayer;
import com.tencent.qcloud.exyj.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.exyj.uikit.utils.TUIKitConstants;
import com.tencent.qcloud.exyj.uikit.utils.ToastUtil;

/**
 * A voice message: its length, and a tap plays or stops it (downloading it first when it is not
 * local). While it plays, holding the phone to the ear switches to the earpiece and turns the
 * screen off; the chat releases that state when it closes.
 */
public class MessageAudioHolder extends MessageContentHolder {

    /**
     * Set by listenProximity and shared by every row; a non-null localWakeLock marks that setup
     * has already run.
     */
    public static SensorManager sensorManager;
    public static SensorEventListener mEventListener;
    public static PowerManager.WakeLock localWakeLock;
    public static PowerManager localPowerManager;

    /** The voice message playing now, or null. */
    private static MessageInfo sPlaying;

    /**
     * Tagged with the message it shows, so the play completion callback can tell whether this row
     * has since been rebound.
     */
    private TextView audioText;

    public MessageAudioHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_audio;
    }

    @Override
    public void initVariableViews() {
        audioText = rootView.findViewById(R.id.message_audio_text);
    }

    @Override
    public void layoutVariableViews(final MessageInfo msg, int position) {
        // The sound is read from the message's first element.
        final TIMSoundElem elem = (TIMSoundElem) msg.getTIMMessage().getElement(0);
        // Lengths below one show as one: a duration of 0 is shown as 1''.
        final String length = Math.max(1, elem.getDuration()) + "''";
        // The stop label goes only to the message playing now, so a recycled row never keeps
        // another message's state.
        audioText.setText(rootView.getContext().getString(sPlaying == msg ? R.string.message_audio_stop : R.string.message_audio_play, length));
        audioText.setTag(msg);
        // Set after layoutViews has cleared the frame's click listener, which happens before this
        // method runs.
        msgContentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the playing message only stops the player; sPlaying is cleared by
                // play's completion callback, not here.
                if (sPlaying == msg) {
                    AudioPlayer.getInstance().stopPlayRecord();
                    return;
                }
                if (msg.getDataPath() != null) {
                    play(msg, length);
                    return;
                }
                // Saved under the sound's uuid; on failure only a toast shows and the data path
                // stays null, so the next tap downloads again.
                final String path = TUIKitConstants.RECORD_DOWNLOAD_DIR + elem.getUuid();
                elem.getSoundToFile(path, null, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        ToastUtil.toastShortMessage(rootView.getContext().getString(R.string.message_download_failed));
                    }

                    @Override
                    public void onSuccess() {
                        // Storing the path makes later taps and binds skip the download.
                        msg.setDataPath(path);
                        play(msg, length);
                    }
                });
            }
        });
    }

    private void play(final MessageInfo msg, final String length) {
        final Context context = rootView.getContext();
        // Called on every play, but only the first call creates anything.
        listenProximity(context);
        // The one playing is stopped first, so its callback cannot clear the new state.
        AudioPlayer.getInstance().stopPlayRecord();
        // Set before playback starts, so a bind during playback shows the stop label.
        sPlaying = msg;
        audioText.setText(context.getString(R.string.message_audio_stop, length));
        AudioPlayer.getInstance().startPlay(msg.getDataPath(), new AudioPlayer.Callback() {
            @Override
            public void onCompletion(Boolean success) {
                // Clears the shared state; the label is reset only when this row still shows msg.
                sPlaying = null;
                if (audioText.getTag() == msg) {
                    audioText.setText(context.getString(R.string.message_audio_play, length));
                }
            }
        });
    }

    private static void listenProximity(Context context) {
        if (localWakeLock != null) {
            return;
        }
        // All three services come from the application context, not the row's context.
        final AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        localPowerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        // A proximity wake lock, which turns the screen off while held.
        localWakeLock = localPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "exyj:voice");
        // The final local copy is what the sensor listener uses.
        final PowerManager.WakeLock wakeLock = localWakeLock;
        mEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // Near means the reading is below the sensor's maximum range: sound goes to the
                // earpiece in communication mode and the lock is taken; far restores the
                // loudspeaker and releases it. The isHeld checks keep acquire and release paired.
                if (event.values[0] < event.sensor.getMaximumRange()) {
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    if (!wakeLock.isHeld()) {
                        // A timed acquire of 10 * 60 * 1000 = 600000 ms, so the lock lapses after
                        // ten minutes even without a release.
                        wakeLock.acquire(10 * 60 * 1000L);
                    }
                } else {
                    setModeNormal();
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        Sensor proximity = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // Without a proximity sensor nothing is registered, but the wake lock already exists, so
        // this setup is still not repeated.
        if (proximity != null) {
            sensorManager.registerListener(mEventListener, proximity, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /** Back to the loudspeaker. */
    public static void setModeNormal() {
        // Takes the audio service from the application context kept by TUIKit, so it can be called
        // without a row.
        AudioManager audioManager = (AudioManager) TUIKit.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
    }
}
