// Stand-in for the Xiaomi push client (no such service on this JVM): registration is accepted; no result callback is used by the app.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }
}
