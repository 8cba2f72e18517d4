// Stand-in for the OPPO push SDK's callback.
package com.coloros.mcssdk.callback;

public interface PushCallback {
    void onRegister(int code, String token);

    void onUnRegister(int code);
}
