// Stand-in for the share SDK's WeChat sign-in: no WeChat here, so the open id comes from a setting, the system
// property "wechat.openid" or else the default shared preference "wechat.openid". Unset or empty: onError;
// "cancel": onCancel; otherwise onComplete with "uid" = that id. Calls arrive on the main thread, after onStart.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            String uid = System.getProperty("wechat.openid",
                    PreferenceManager.getDefaultSharedPreferences(activity).getString("wechat.openid", ""));
            if (uid.isEmpty()) {
                listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException("WeChat sign-in is not available"));
            } else if (uid.equals("cancel")) {
                listener.onCancel(platform, ACTION_GET_PROFILE);
            } else {
                Map<String, String> data = new HashMap<>();
                data.put("uid", uid);
                data.put("openid", uid);
                listener.onComplete(platform, ACTION_GET_PROFILE, data);
            }
        });
    }
}
