/*
 * Static wrappers that pass tag and message unchanged to android.util.Log's info and error levels.
 */
package com.tencent.qcloud.exyj.utils;

import android.util.Log;

/**
 * The app's logging.
 */
public class DemoLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
