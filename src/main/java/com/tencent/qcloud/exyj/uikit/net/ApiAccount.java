package com.tencent.qcloud.exyj.uikit.net;

import android.util.Log;

import com.tencent.qcloud.exyj.uikit.net.AccountBean.NoResultNewData;

import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers only; there is no instance state.
 */
public class ApiAccount {

    private static final String TAG = "ApiAccount";

    /**
     * @param url         发送给DZBP的Api接口
     * @param action      type
     * @param PersonUUID  发送用户Id
     * @param Command     发送的命令
     * @param Result      发送的结果
     * @param callBack    callBack
     */
    public static void sendCommandToDZBP(String url, String action, String PersonUUID, String Command, String Result, RequestCallBack<NoResultNewData> callBack){
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("PersonUUID", PersonUUID);
        map.put("Command", Command);
        map.put("Result", Result);
        // Every parameter, PersonUUID included, goes to the info log before the request.
        Log.i(TAG, "sendCommandToDZBP: " + map);
        // The four values are posted as a string map, and the outcome comes back only through
        // callBack.
        OkHttpManager.getInstance().postRequest(url, map, callBack);
    }
}
