// Stand-in for the OPPO push SDK's callback adapter: empty callbacks to override.
package com.coloros.mcssdk.callback;

public class PushAdapter implements PushCallback {
    @Override
    public void onRegister(int code, String token) {
    }

    @Override
    public void onUnRegister(int code) {
    }
}
