package com.tencent.qcloud.exyj.uikit.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands work over to the main thread.
 */
public class BackgroundTasks {

    private static final BackgroundTasks instance = new BackgroundTasks();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static BackgroundTasks getInstance() {
        return instance;
    }

    /**
     * Posts the task to the main thread's queue, also when called on the main thread.
     */
    public void runOnUiThread(Runnable runnable) {
        mHandler.post(runnable);
    }
}
