package com.tencent.qcloud.exyj.uikit.utils;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;

/**
 * Records one voice clip from the microphone into a new AAC file in the record folder.
 */
public class RecorderUtil {

    private static final String TAG = RecorderUtil.class.getSimpleName();

    private MediaRecorder mRecorder;
    private String mFilePath;
    private long mStartTime;
    private long mTimeInterval;

    public void startRecording() {
        stopRecording();
        new File(TUIKitConstants.RECORD_DIR).mkdirs();
        mFilePath = TUIKitConstants.RECORD_DIR + "voice_" + System.currentTimeMillis() + ".m4a";
        mTimeInterval = 0;
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mFilePath);
            mRecorder.prepare();
            mRecorder.start();
            mStartTime = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            TUIKitLog.e(TAG, "startRecording: " + e);
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * Ends the recording and keeps its length; does nothing when none is running.
     */
    public void stopRecording() {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // Stopped right after starting: no usable audio, counted as too short.
            TUIKitLog.w(TAG, "stopRecording: " + e);
        }
        mRecorder.release();
        mRecorder = null;
        mTimeInterval = (SystemClock.elapsedRealtime() - mStartTime) / 1000;
    }

    /**
     * Length of the last recording in whole seconds (0 when it was shorter than a second).
     */
    public long getTimeInterval() {
        return mTimeInterval;
    }

    public String getFilePath() {
        return mFilePath;
    }
}
