package com.tencent.qcloud.exyj.uikit.net;

/**
 * Callback of one uikit request: the same contract as the app's net.BaseCallBack (reply parsed
 * into the subclass's type argument, every outcome on the main thread).
 */
public abstract class BaseCallBack<T> extends com.tencent.qcloud.exyj.net.BaseCallBack<T> {
}
