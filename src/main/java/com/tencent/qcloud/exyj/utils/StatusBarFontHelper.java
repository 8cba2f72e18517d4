/*
 * Colours the status bar from a colour resource, then from API 23 adds the light-status-bar flag
 * for dark icons.
 */
package com.tencent.qcloud.exyj.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Light status bar: tinted with the given colour, with dark icons.
 */
public class StatusBarFontHelper {

    public static void setLightMode(Activity activity, int colorRes) {
        // setStatusBarColor takes effect only when the window draws the system bar backgrounds.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // OR-ing keeps any UI flags already set.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
