package com.tencent.qcloud.exyj.uikit.utils;

import android.os.SystemClock;

/**
 * Guard against double taps.
 */
public class IsFastClick {

    private static final long MIN_INTERVAL = 1000;
    private static long sLastClick = -MIN_INTERVAL;

    /**
     * True when the tap may go on: at least a second has passed since the last allowed tap, which
     * this tap then becomes. False for a repeated tap within that second.
     */
    public static boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (now - sLastClick < MIN_INTERVAL) {
            return false;
        }
        sLastClick = now;
        return true;
    }
}
