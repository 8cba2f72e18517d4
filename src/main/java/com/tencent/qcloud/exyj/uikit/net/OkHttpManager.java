package com.tencent.qcloud.exyj.uikit.net;

import java.util.Map;

/**
 * The uikit's entry to the app's shared HTTP client (net.OkHttpManager): same behaviour.
 */
public class OkHttpManager {

    private static final OkHttpManager INSTANCE = new OkHttpManager();

    public static OkHttpManager getInstance() {
        return INSTANCE;
    }

    public <T> void postRequest(String url, Map<String, String> params, BaseCallBack<T> callBack) {
        com.tencent.qcloud.exyj.net.OkHttpManager.getInstance().postRequest(url, params, callBack);
    }
}
