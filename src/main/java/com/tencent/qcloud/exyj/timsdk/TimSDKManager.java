/*
 * Exposes TUIKit setup, configuration, the event listener and login through a lazily created
 * singleton, and each method forwards its arguments unchanged to TUIKit's static methods.
 * ExyjTIMManager has the same six methods with identical bodies, so either entry point reaches the
 * same TUIKit static methods.
 */
package com.tencent.qcloud.exyj.timsdk;

import android.content.Context;

import com.tencent.qcloud.exyj.uikit.TUIKit;
import com.tencent.qcloud.exyj.uikit.base.IMEventListener;
import com.tencent.qcloud.exyj.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.exyj.uikit.config.TUIKitConfigs;

public class TimSDKManager {

    private static TimSDKManager instance;

    /**
     * Created on the first call and reused; the class holds no other state.
     */
    public static TimSDKManager getInstance() {
        if (instance == null) {
            instance = new TimSDKManager();
        }
        return instance;
    }

    //TIMUIKit 初始化接口
    public void initTUIKit(Context context, int sdkAppId, TUIKitConfigs configs){
        TUIKit.init(context,sdkAppId,configs);
    }

    //TIMUIKit 反初始化接口
    public void uninitTUIKit(){
        TUIKit.unInit();
    }

    //获取 initTUIKit 时传入的 Context
    public Context getTUIKitContext() {
        return TUIKit.getAppContext();
    }

    //获取当前的配置
    public TUIKitConfigs getTUIKitConfigs() {
        return TUIKit.getConfigs();
    }

    //注册事件监听器
    public void setTUIKitIMEventListener(IMEventListener listener) {
        TUIKit.setIMEventListener(listener);
    }

    //TIMUIKit 登录接口
    public void loginTUIKit(String userId, String userSig, final IUIKitCallBack callBack) {
        // The login result comes back only through callBack, since the method itself returns
        // nothing.
        TUIKit.login(userId,userSig,callBack);
    }
}
