/*
 * Gives one entry point over two layers. The UI kit's static TUIKit methods handle setup,
 * configuration, the event listener and login. The SDK's TIMManager singleton handles logout,
 * login state, conversations, offline push, background and foreground switching, local storage,
 * message update listeners, and network and server-time queries. Every method forwards its
 * arguments unchanged and keeps no state beyond the lazily created wrapper instance. Login goes
 * through TUIKit while logout goes straight to TIMManager.
 */
package com.tencent.qcloud.exyj.timsdk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.imsdk.TIMBackgroundParam;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessageUpdateListener;
import com.tencent.imsdk.TIMNetworkStatus;
import com.tencent.imsdk.TIMOfflinePushListener;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMOfflinePushToken;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.exyj.uikit.TUIKit;
import com.tencent.qcloud.exyj.uikit.base.IMEventListener;
import com.tencent.qcloud.exyj.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.exyj.uikit.config.TUIKitConfigs;

import java.util.List;

public class ExyjTIMManager {

    private static ExyjTIMManager instance;

    public static ExyjTIMManager getInstance() {
        if (instance == null) {
            instance = new ExyjTIMManager();
        }
        return instance;
    }

    //TIMUIKit 初始化接口
    public void initTUIKit(Context context, int sdkAppId, TUIKitConfigs configs){
        // getTUIKitContext and getTUIKitConfigs later read from TUIKit itself, not from this
        // wrapper, which stores nothing.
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
        // userSig is passed through untouched, and success or failure comes back only in callBack.
        TUIKit.login(userId,userSig,callBack);
    }

    //登出帐号
    public void logout(TIMCallBack cb){
        // Logout skips TUIKit and calls TIMManager directly, so it does not follow loginTUIKit's
        // path.
        TIMManager.getInstance().logout(cb);
    }

    //获取当前登录状态
    public int getLoginStatus(){
        // The int is the SDK's status code, returned unchanged.
        return TIMManager.getInstance().getLoginStatus();
    }

    //获取当前登录用户
    public String getLoginUser(){
        return TIMManager.getInstance().getLoginUser();
    }

    //获取会话列表
    public List<TIMConversation> getConversationList(){
        return TIMManager.getInstance().getConversationList();
    }

    //根据会话类型和ID获取会话实例
    public TIMConversation getConversation(TIMConversationType type, String identify){
        return TIMManager.getInstance().getConversation(type,identify);
    }

    //删除会话，始终返回 true
    public boolean deleteConversation(TIMConversationType type, String identify){
        // Nothing from the SDK call is checked, so the returned value cannot tell whether a
        // conversation was removed.
        TIMManager.getInstance().deleteConversation(type,identify);
        return true;
    }

    //删除会话及本地消息，始终返回 true
    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String identify){
        TIMManager.getInstance().deleteConversationAndLocalMsgs(type,identify);
        return true;
    }

    public void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack cb){
        // The outcome of registering the token arrives in cb.
        TIMManager.getInstance().setOfflinePushToken(token,cb);
    }

    public void setOfflinePushSettings(TIMOfflinePushSettings config){
        // Returns at once; unlike getOfflinePushSettings, no callback reports a result.
        TIMManager.getInstance().setOfflinePushSettings(config);
    }

    public void getOfflinePushSettings(TIMValueCallBack<TIMOfflinePushSettings> callBack) {
        TIMManager.getInstance().getOfflinePushSettings(callBack);
    }

    /**
     * Marked deprecated, so calls to it draw a compiler warning, but it still forwards the
     * listener.
     */
    @Deprecated
    public void setOfflinePushListener(TIMOfflinePushListener listener){
        TIMManager.getInstance().setOfflinePushListener(listener);
    }

    public void doBackground(TIMBackgroundParam param, TIMCallBack timCallBack){
        // doBackground and doForeground are separate calls, and this wrapper does not track which
        // state the app is in.
        TIMManager.getInstance().doBackground(param,timCallBack);
    }

    public void doForeground(TIMCallBack cb){
        TIMManager.getInstance().doForeground(cb);
    }

    public int initStorage(@NonNull String identify, @NonNull TIMCallBack cb){
        // Returns the SDK's int directly while also passing cb, and both come from the same SDK
        // call.
        return TIMManager.getInstance().initStorage(identify,cb);
    }

    public String getVersion(){
        return TIMManager.getInstance().getVersion();
    }

    public void addMessageUpdateListener(TIMMessageUpdateListener listener){
        // Listeners are added and removed on the SDK itself; the wrapper keeps no list of them.
        TIMManager.getInstance().addMessageUpdateListener(listener);
    }

    public void removeMessageUpdateListener(TIMMessageUpdateListener listener){
        TIMManager.getInstance().removeMessageUpdateListener(listener);
    }

    public TIMNetworkStatus getNetworkStatus(){
        return TIMManager.getInstance().getNetworkStatus();
    }

    public long getServerTimeDiff(){
        // The long offset is returned exactly as the SDK reports it.
        return TIMManager.getInstance().getServerTimeDiff();
    }

}
