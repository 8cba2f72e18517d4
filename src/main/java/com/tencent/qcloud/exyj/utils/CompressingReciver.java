/*
 * Sends Base64 images to the school server whose host is kept under ipaddress in the TLS_SETTING
 * preferences. The user and child uploads take an image already encoded and a person or account
 * number. The group upload reads and encodes the file itself and posts it with the group id. All
 * three replies pass through one callback factory that turns the photo path and error code into a
 * 1 or 0 message for an optional Handler.
 */
package com.tencent.qcloud.exyj.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qcloud.exyj.net.AccountBean.UploadFaceImageData;
import com.tencent.qcloud.exyj.net.ApiAccount;
import com.tencent.qcloud.exyj.net.OkHttpManager;
import com.tencent.qcloud.exyj.net.RequestCallBack;
import com.tencent.qcloud.exyj.uikit.utils.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Uploads compressed avatars to the school server: the user's own (the server also sets it as the
 * IM face URL), the collected face of the child (served at uploadFile/PersonInfo/{accountno}.jpg)
 * and a group's (the server sets it as the IM group's face URL). A given Handler gets what 0 on
 * failure and 1 on success.
 */
public class CompressingReciver {

    private static final String TAG = "CompressingReciver";

    private static final String SERVICE = "/ashx/APP/WX/NewDZBPService.ashx";

    public void uploadFaceData(Context context, String base64, String rand, Handler handler) {
        ApiAccount.uploadFaceImage(url(context, SERVICE), "UploadFaceImage", pref(context, "personno"), base64,
                "http://" + pref(context, "ipaddress"), callBack(handler));
    }

    public void uploadChildFaceData(Context context, String base64, String rand, Handler handler) {
        ApiAccount.uploadFaceCollectImage(url(context, SERVICE), "UploadFaceCollectImage", pref(context, "accountno"), base64,
                "http://" + pref(context, "ipaddress"), callBack(handler));
    }

    public void uploadGroupFaceData(Context context, String filePath, String groupId, String rand) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "UploadGroupFace");
        params.put("groupId", groupId);
        // A missing or unreadable file gives an empty Base64Image, which is still posted.
        params.put("Base64Image", FileUtil.fileToBase64(new File(filePath)));
        // No Handler is given, so the outcome is only logged.
        OkHttpManager.getInstance().postRequest(url(context, "/ashx/DZBP/SGroupChatManager.ashx"), params, callBack(null));
    }

    private static String pref(Context context, String key) {
        return context.getSharedPreferences("tencent.tls.ui.TLS_SETTING", Context.MODE_PRIVATE).getString(key, "");
    }

    private static String url(Context context, String path) {
        return "http://" + pref(context, "ipaddress") + path;
    }

    private static RequestCallBack<UploadFaceImageData> callBack(final Handler handler) {
        return new RequestCallBack<UploadFaceImageData>() {
            @Override
            public void onSuccess(Call call, Response response, UploadFaceImageData data) {
                // Success needs a photo path and an error that is empty or "0": path a.jpg with
                // error 0 gives 1; an empty path gives 0 whatever the error.
                boolean ok = !TextUtils.isEmpty(data.getPhotoPath()) && (TextUtils.isEmpty(data.getError()) || "0".equals(data.getError()));
                Log.i(TAG, "upload " + (ok ? "done: " + data.getPhotoPath() : "refused: " + data.getError()));
                if (handler != null) {
                    handler.sendEmptyMessage(ok ? 1 : 0);
                }
            }

            @Override
            public void onEror(Call call, int statusCode, Exception e) {
                Log.e(TAG, "upload failed: " + statusCode + " " + e);
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }
        };
    }
}
