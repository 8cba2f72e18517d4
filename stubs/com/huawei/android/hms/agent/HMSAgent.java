// Stand-in for the Huawei push agent (no such service on this JVM): each request reports success (0) on the main thread.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNormalMsgHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public class HMSAgent {
    public static boolean init(Activity activity) {
        return true;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        new Handler(Looper.getMainLooper()).post(() -> handler.onConnect(0));
    }

    public static class Push {
        /**
         * This stub posts only the result code and never delivers a token, whereas the real agent
         * hands the token to the app's push receiver separately.
         */
        public static void getToken(GetTokenHandler handler) {
            new Handler(Looper.getMainLooper()).post(() -> handler.onResult(0));
        }

        public static void enableReceiveNormalMsg(boolean enable, EnableReceiveNormalMsgHandler handler) {
            new Handler(Looper.getMainLooper()).post(() -> handler.onResult(0));
        }
    }
}
