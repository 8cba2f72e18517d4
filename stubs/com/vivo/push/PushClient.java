// Stand-in for the vivo push client (no such service on this JVM): turning push on succeeds on the main thread and
// yields a registration id made once per process.
package com.vivo.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushClient {
    private static final PushClient INSTANCE = new PushClient();
    private final String regId = UUID.randomUUID().toString();

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public void turnOnPush(IPushActionListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onStateChanged(0));
    }

    public String getRegId() {
        return regId;
    }
}
