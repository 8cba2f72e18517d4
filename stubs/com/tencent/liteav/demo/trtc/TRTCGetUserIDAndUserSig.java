// Stand-in for the video-call demo's account helper: the app id from the system property "trtc.sdkAppId" (0 when unset),
// the user id and user sig from the logged-in account's settings (LOGIN_NAME, trtcusersign).
package com.tencent.liteav.demo.trtc;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.List;

public class TRTCGetUserIDAndUserSig {
    private final SharedPreferences settings;

    public TRTCGetUserIDAndUserSig(Context context) {
        settings = context.getSharedPreferences("tencent.tls.ui.TLS_SETTING", Context.MODE_PRIVATE);
    }

    public int getSdkAppIdFromConfig() {
        return Integer.getInteger("trtc.sdkAppId", 0);
    }

    public List<String> getUserIdFromConfig() {
        return Collections.singletonList(settings.getString("tencent.tls.ui.LOGIN_NAME", ""));
    }

    public List<String> getUserSigFromConfig() {
        return Collections.singletonList(settings.getString("trtcusersign", ""));
    }
}
