/*
 * Converts dp to pixels through the kit's application context, and reads the screen's width and
 * height in pixels from a given context's display metrics.
 */
package com.tencent.qcloud.exyj.uikit.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.tencent.qcloud.exyj.uikit.TUIKit;

/**
 * Screen sizes in pixels.
 */
public class ScreenUtil {

    public static int getPxByDp(int dp) {
        DisplayMetrics metrics = TUIKit.getAppContext().getResources().getDisplayMetrics();
        // Rounded to nearest: 10 dp at density 2.625 is 26.25, plus 0.5 is 26.75, cut to 26.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
