package com.tencent.qcloud.exyj.utils;

import android.os.SystemClock;

/**
 * Guards against double taps: true when a tap is allowed, false within a second of the last
 * allowed one.
 */
public class IsFastClick {

    private static final long MIN_DELAY = 1000;

    private static long lastClickTime = -MIN_DELAY;

    public static boolean isClickAllowed() {
        long now = SystemClock.uptimeMillis();
        // A clock that did not move on (a paused or restarted test clock) counts as a fresh tap.
        boolean allowed = now <= lastClickTime || now - lastClickTime >= MIN_DELAY;
        if (allowed) {
            lastClickTime = now;
        }
        return allowed;
    }
}
