/*
 * Shows a full-screen splash for 1.5 seconds, then sends the user either into the IM session and
 * MainActivity or to ThirdPartyLoginActivity, based on the name, signature and auto-login flag
 * stored in the "tencent.tls.ui.TLS_SETTING" preferences. A second path chains againLogin,
 * PwdLogin and the handler. It looks up the school domain for the stored username, posts the login
 * form to that domain and saves the returned profile fields. It then passes control to the main
 * thread through message 1, which saves the signatures, turns on auto-login and calls startMain.
 * The field `result` and the shared `editor` carry data between the OkHttp background thread and
 * the handler.
 */
package com.tencent.qcloud.exyj;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.qcloud.exyj.event.MessageEvent;
import com.tencent.qcloud.exyj.login.ThirdPartyLoginActivity;
import com.tencent.qcloud.exyj.login.UserInfo;
import com.tencent.qcloud.exyj.main.MainActivity;
import com.tencent.qcloud.exyj.net.AccountBean.GetDomainBean;
import com.tencent.qcloud.exyj.net.AccountBean.GetDomainData;
import com.tencent.qcloud.exyj.net.ApiAccount;
import com.tencent.qcloud.exyj.net.RequestCallBack;
import com.tencent.qcloud.exyj.uikit.TUIKit;
import com.tencent.qcloud.exyj.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.exyj.uikit.utils.ToastUtil;
import com.tencent.qcloud.exyj.utils.PushUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    private static final String TAG = "SplashActivity";
    /**
     * Delay in milliseconds before handleData decides between startMain and startLogin.
     */
    private static final int SPLASH_TIME = 1500;
    private View mFlashView;
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;
    private String username;
    private String password;
    /**
     * Holds the last raw login response body, or the failure text. It is written on the OkHttp
     * thread and read by the handler only after message 1, which is sent after the assignment.
     */
    private String result = "";
    public  String UserSig;
    private String usertype = "";
    /**
     * The Handler is created during construction on the main thread, so handleMessage runs there;
     * only message 1 is acted on.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                try {
                    // Parses again the same body PwdLogin already accepted, this time for the
                    // signature fields. If a key is missing, the JSONException is only logged and
                    // startMain is not reached, so the splash stays open.
                    JSONObject jsonObj = new JSONObject(result);
                    UserSig  = jsonObj.getString("UserSign");
                    String trtcusersign = jsonObj.getString("TrtcUserSign");
                    Log.i(TAG, "2SETTING_LOGIN_NAME: " + username);
                    editor.putString("tencent.tls.ui.LOGIN_NAME",username);
                    // The password is dropped once a signature is stored; from then on isUserLogin
                    // relies on name, signature and the AUTOLOGIN flag.
                    editor.remove("tencent.tls.ui.LOGIN_PASSWORD");
                    editor.putString("tencent.tls.ui.LOGIN_USERSIGN",UserSig);
                    editor.putString("trtcusersign",trtcusersign);
                    editor.putBoolean("tencent.tls.ui.AUTOLOGIN",true);
                    // commit writes synchronously, and it must come before startMain because
                    // startMain rereads LOGIN_NAME and LOGIN_USERSIGN through getUserInfo.
                    editor.commit();
                    startMain();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // When the launcher relaunches an activity whose task already exists, the intent carries
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT; finishing here keeps a second splash off the existing
        // stack.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setToolBarHidden(View.GONE);
        // One editor is kept for the activity and shared by the handler and PwdLogin, which both
        // commit through it.
        settings = getSharedPreferences("tencent.tls.ui.TLS_SETTING", Context.MODE_PRIVATE);
        editor = settings.edit();
        username = settings.getString("tencent.tls.ui.LOGIN_NAME", "");
        // The stored password is used only when againLogin forwards it to PwdLogin.
        password = settings.getString("tencent.tls.ui.LOGIN_PASSWORD", "");
        mFlashView = findViewById(R.id.flash_view);
        handleData();
    }

    private void handleData() {

        // Posting to the view runs the check on the main thread once SPLASH_TIME has passed.
        mFlashView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isUserLogin()){
                    startMain();
                }else{
                    startLogin();
                }

            }
        }, SPLASH_TIME);
    }

    /**
     * 判断用户是否已经登录
     */
    public boolean isUserLogin(){
        // Loads the stored name and signature into the UserInfo singleton, then returns true only
        // if the name is non-empty and AUTOLOGIN is true. For example, LOGIN_NAME "" with
        // AUTOLOGIN true gives false.
        getUserInfo();
        boolean autologin = getSharedPreferences("tencent.tls.ui.TLS_SETTING", Context.MODE_PRIVATE).getBoolean("tencent.tls.ui.AUTOLOGIN",false);
        if(UserInfo.getInstance().getAccount() != null && !UserInfo.getInstance().getAccount().equalsIgnoreCase("") && autologin){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 登录
     */
    private void startLogin() {
        Intent intent = new Intent(SplashActivity.this, ThirdPartyLoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 进入主页
     */
    private void startMain() {
        new TIMUserConfig()
                .setUserStatusListener(new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                        Log.d(TAG, "receive force offline message");
                    }

                    @Override
                    public void onUserSigExpired() {
                    }
                })
                //设置连接状态事件监听器
                .setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                        Log.i(TAG, "onConnected");
                    }

                    @Override
                    public void onDisconnected(int code, String desc) {
                        Log.i(TAG, "onDisconnected");
                    }

                    @Override
                    public void onWifiNeedAuth(String name) {
                        Log.i(TAG, "onWifiNeedAuth");
                    }
                });

        // Reloads from preferences so that a signature saved by the handler just before this call
        // is the one used for TUIKit.login.
        getUserInfo();
        Log.d(TAG, "navToHome: " + (UserInfo.getInstance().getAccount()));
        // Both outcomes finish the splash. onError moves to the UI thread before opening the login
        // screen; onSuccess obtains the PushUtil and MessageEvent singletons and then opens
        // MainActivity.
        TUIKit.login(UserInfo.getInstance().getAccount(), UserInfo.getInstance().getUserSig(), new IUIKitCallBack() {
            @Override
            public void onError(String module, final int errCode, final String errMsg) {
                SplashActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "登录失败-----------错误码：" + errCode +"错误内容："+ errMsg);
                        Intent intent = new Intent(mContext, ThirdPartyLoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }

            @Override
            public void onSuccess(Object data) {
                PushUtil.getInstance();
                MessageEvent.getInstance();
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
}

    private void againLogin() {
        // Asks the server for the domain tied to the stored username. On result code "0" with at
        // least one row, it saves the first row's domain and school name and logs in against that
        // domain. With zero rows nothing happens and no message is shown; any other code or a
        // network error shows a server-error toast.
        ApiAccount.GetDomain("http://www.school-im.example:8080/Pos/ashx/APP/WX/IMApp.ashx",
                "GetDomain", "Android", username, new RequestCallBack<GetDomainData>() {
                    @Override
                    public void onSuccess(Call call, Response response, GetDomainData domainData) {
                        if (domainData.getResultCode().equals("0")){
                            List<GetDomainBean> getDomainBeans = domainData.getRows();
                            if(getDomainBeans.size() > 0){
                                editor.putString("ipaddress",getDomainBeans.get(0).getDomain());
                                editor.putString("schoolname",getDomainBeans.get(0).getSchoolName());
                                editor.commit();
                                PwdLogin(username,password,getDomainBeans.get(0).getDomain());
                            }
                        }else {
                            ToastUtil.toastLongMessage("服务器异常，请稍后再试");
                        }
                    }

                    @Override
                    public void onEror(Call call, int errorNo, Exception e) {
                        ToastUtil.toastLongMessage("服务器异常，请稍后再试");
                    }

                });

    }
    /**
     * Copies the stored name and signature into the UserInfo singleton; a missing key becomes "".
     */
    private UserInfo getUserInfo() {
        SharedPreferences settings = getSharedPreferences("tencent.tls.ui.TLS_SETTING", Context.MODE_PRIVATE);
        UserInfo.getInstance().setAccount(settings.getString("tencent.tls.ui.LOGIN_NAME", ""));
        UserInfo.getInstance().setUserSig(settings.getString("tencent.tls.ui.LOGIN_USERSIGN", ""));
        return UserInfo.getInstance();
    }
    /**
     * Builds a multipart form with action, UserName and Pwd and posts it to the IMApp handler on
     * the given domain. enqueue is asynchronous and its callbacks run off the main thread, which
     * is why the success path hands off through handler.
     */
    private void PwdLogin(String username,String password, String domain) {
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .build();
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("action","Login")
                .addFormDataPart("UserName", username)
                .addFormDataPart("Pwd", password)
                .build();
        Request request = new Request.Builder()
                .post(body)
                .url("http://"+domain+"/ashx/APP/WX/IMApp.ashx")
                .build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("response_fail:", e.toString());
                // On failure, only `result` is set and no message is sent, so the handler never
                // runs.
                result = e.toString();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept in `result` for the handler to
                // parse again.
                result = response.body().string();
                Log.i(TAG, "result length: " + result.length());
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // A resultCode of "0" means success and only the first row is read. An empty
                    // rows array makes getJSONObject(0) throw, and the catch below only logs it.
                    if (jsonObj.getString("resultCode").equalsIgnoreCase("0")) {
                        JSONArray rowsArray = jsonObj.getJSONArray("rows");
                        String accountNo = rowsArray.getJSONObject(0).getString("accountno");
                        String personName = rowsArray.getJSONObject(0).getString("personname");
                        String personcardno = rowsArray.getJSONObject(0).getString("personcardno");
                        String deptname = rowsArray.getJSONObject(0).getString("deptname");
                        String departmentindex = rowsArray.getJSONObject(0).getString("departmentindex");
                        usertype = rowsArray.getJSONObject(0).getString("TypeId");
                        editor.putString("personname", personName);
                        editor.putString("accountno", accountNo);
                        editor.putString("personname", personName);
                        editor.putString("accountno", accountNo);
                        editor.putString("personcardno",personcardno);
                        editor.putString("deptname",deptname);
                        editor.putString("departmentindex",departmentindex);

                        // A TypeId of "0" stores the parent label; any other value stores the
                        // teacher label.
                        if(usertype.equals("0")){
                            editor.putString("tencent.tls.ui.LOGIN_USERTYPE","家长");
                        }else{
                            editor.putString("tencent.tls.ui.LOGIN_USERTYPE","教师");
                        }
                        editor.commit();
                        // Message 1 moves the rest of the login (signature storage and startMain)
                        // onto the main thread.
                        handler.sendEmptyMessage(1);
                    } else {
                        ToastUtil.toastLongMessage("登录失败，请稍后再试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

    }

}
