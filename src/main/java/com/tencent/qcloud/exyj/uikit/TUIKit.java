package com.tencent.qcloud.exyj.uikit;

import android.content.Context;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.qcloud.exyj.uikit.base.IMEventListener;
import com.tencent.qcloud.exyj.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.exyj.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.exyj.uikit.utils.FileUtil;

/**
 * Entry of the chat kit: set up once at application start, then log in to the IM service.
 */
public class TUIKit {

    private static Context sAppContext;
    private static TUIKitConfigs sConfigs;
    private static IMEventListener sIMEventListener;

    /**
     * Keeps the application context and the settings, creates the kit's folders and hands the IM
     * service's force-offline and disconnect events on to the IMEventListener.
     */
    public static void init(Context context, int sdkAppId, TUIKitConfigs configs) {
        sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sConfigs = configs != null ? configs : new TUIKitConfigs();
        FileUtil.initPath();
        TIMManager.getInstance().setUserConfig(new TIMUserConfig()
                .setUserStatusListener(new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                        if (sIMEventListener != null) {
                            sIMEventListener.onForceOffline();
                        }
                    }

                    @Override
                    public void onUserSigExpired() {
                    }
                })
                .setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                    }

                    @Override
                    public void onDisconnected(int code, String desc) {
                        if (sIMEventListener != null) {
                            sIMEventListener.onDisconnected(code, desc);
                        }
                    }

                    @Override
                    public void onWifiNeedAuth(String name) {
                    }
                }));
    }

    public static void unInit() {
        sIMEventListener = null;
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static TUIKitConfigs getConfigs() {
        if (sConfigs == null) {
            sConfigs = new TUIKitConfigs();
        }
        return sConfigs;
    }

    /**
     * The listener that hears of a forced logout and of a lost connection; replaces the one before.
     */
    public static void setIMEventListener(IMEventListener listener) {
        sIMEventListener = listener;
    }

    /**
     * Logs in to the IM service; onSuccess gets the user id. Both results arrive on the main
     * thread.
     */
    public static void login(final String userid, String usersig, final IUIKitCallBack callback) {
        TIMManager.getInstance().login(userid, usersig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                callback.onError("TUIKit", code, desc);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess(userid);
            }
        });
    }
}
