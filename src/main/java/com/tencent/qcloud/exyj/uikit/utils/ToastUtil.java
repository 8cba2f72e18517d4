/*
 * Both public methods share one private path: it builds the toast with the kit's application
 * context and shows it at once on the main thread, or posts it to a main-looper handler from any
 * other thread.
 */
package com.tencent.qcloud.exyj.uikit.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.qcloud.exyj.uikit.TUIKit;

/**
 * Toasts from any thread: the toast is always shown on the main thread, through the app context.
 */
public class ToastUtil {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void toastLongMessage(final String message) {
        toast(message, Toast.LENGTH_LONG);
    }

    public static void toastShortMessage(final String message) {
        toast(message, Toast.LENGTH_SHORT);
    }

    private static void toast(final String message, final int duration) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TUIKit.getAppContext(), message, duration).show();
            }
        };
        // Toast.makeText throws on a thread without a Looper, so other threads hand the work to
        // the main one.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            handler.post(show);
        }
    }
}
