package com.tencent.qcloud.exyj.uikit.base;

/**
 * IM connection and account events handed on by TUIKit, on the main thread. Override only the
 * events needed.
 */
public class IMEventListener {

    /**
     * The account has logged in on another device and this login has ended.
     */
    public void onForceOffline() {
    }

    public void onDisconnected(int code, String desc) {
    }
}
