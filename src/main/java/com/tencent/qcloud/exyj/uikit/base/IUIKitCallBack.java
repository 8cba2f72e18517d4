package com.tencent.qcloud.exyj.uikit.base;

/**
 * Result of a chat kit call; both methods are called on the main thread.
 */
public interface IUIKitCallBack {

    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
