/*
 * Static helpers that share only the CHARS alphabet. The keyboard and directory helpers ignore
 * failure rather than report it.
 */
package com.tencent.qcloud.exyj.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.util.Random;

/**
 * Small helpers: the soft keyboard, directories, random strings and the app version.
 */
public class MyCommonUtils {

    /**
     * 62 symbols; getRandomString picks each character uniformly, with repeats allowed.
     */
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    public static void showSoftInputFromWindow(EditText editText) {
        // requestFocus fails on a view that is not focusable, and showSoftInput needs the focused
        // view, so both flags are set first.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void makeRootDirectory(String path) {
        File dir = new File(path);
        // mkdirs also creates missing parents. Its false result is ignored, so a failed creation
        // goes unreported.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static String getRandomString(int length) {
        // A new unseeded Random on each call. For length 3 the result is three independent draws
        // of an index in 0..61. A negative length throws from the StringBuilder constructor.
        Random random = new Random();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /** The app's version name. */
    public static String versionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest sets none; that case and an unknown package
            // both give an empty string.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
