// Stand-in for the OPPO push SDK (no such service on this JVM): registration succeeds on the main thread with a
// token made once per process.
package com.coloros.mcssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.coloros.mcssdk.callback.PushCallback;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private final String token = UUID.randomUUID().toString();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onRegister(0, token));
    }
}
