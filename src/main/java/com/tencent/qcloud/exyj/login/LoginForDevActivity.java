/*
 * Signs a user in with a typed username and password in two network hops, then logs into the
 * TUIKit chat layer. A click on the login button first asks a fixed central service, through
 * ApiAccount.GetDomain, which server domain serves that username. The answer is saved to the
 * TLS_SETTING preferences and handed to PwdLogin, which posts the credentials as a multipart form
 * to that domain. The raw response text is kept in the result field and profile fields from its
 * first row are stored. Handler message 1 then re-reads result on the main thread for the
 * signatures, runs TUIKit.login and opens MainActivity. The fields username, domain, uuid, result
 * and both preference editors carry state between these steps, so each step relies on the previous
 * one having set them.
 */
package com.tencent.qcloud.exyj.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.main.MainActivity;
import com.tencent.qcloud.exyj.msgevent.MessageEventOtherLogin;
import com.tencent.qcloud.exyj.net.AccountBean.AppUserInfoBean;
import com.tencent.qcloud.exyj.net.AccountBean.AppUserInfoData;
import com.tencent.qcloud.exyj.net.AccountBean.GetDomainBean;
import com.tencent.qcloud.exyj.net.AccountBean.GetDomainData;
import com.tencent.qcloud.exyj.net.AccountBean.NoResultData;
import com.tencent.qcloud.exyj.net.ApiAccount;
import com.tencent.qcloud.exyj.net.RequestCallBack;
import com.tencent.qcloud.exyj.uikit.TUIKit;
import com.tencent.qcloud.exyj.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.exyj.uikit.utils.ToastUtil;
import com.tencent.qcloud.exyj.utils.DemoLog;
import com.tencent.qcloud.exyj.utils.IsFastClick;
import com.tencent.qcloud.exyj.utils.MyCommonUtils;
import com.tencent.qcloud.exyj.utils.StatusBarFontHelper;
import com.tencent.qcloud.exyj.views.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginForDevActivity extends BaseActivity {

    private static final String TAG = LoginForDevActivity.class.getSimpleName();
    private EditText txt_username,txt_password;
    public String UserSig;
    private ImageView iv_eye;
    private TextView tv_eye;
    /**
     * True while the password is masked; the eye click flips it together with the icon, the label
     * and the input type.
     */
    private boolean isEye = true;
    private Button btn_login;
    private TextView tv_forget_password;
    private String username;
    private String password;
    private SharedPreferences settings;//用于存放看TLS的配置文件，看他的xml文件可以看到的
    private SharedPreferences.Editor editor;
    /**
     * Editor for the "share" preferences. It is assigned on each login click and used later by
     * SendTeamMsg's callback, so it stays null until the button has been pressed.
     */
    private SharedPreferences.Editor editor_sendmsg;
    /**
     * Raw body of the last Login response, written by PwdLogin's callback and parsed a second time
     * by the handler; on a network failure it receives the exception text instead.
     */
    private String result = "";
    private String usertype= "";
    private String uuid= "";
    private boolean isSendMsg;
    /**
     * Starts empty, which never equals "0", and keeps its previous value when a response has no
     * IsParent key.
     */
    private String isParent = "";//是否是家长
    private LoadingDialog mProgressHud;//loading弹框
    /**
     * Passed by checkPermission and matched in onRequestPermissionsResult so that other request
     * codes go to the superclass.
     */
    private static final int REQ_PERMISSION_CODE = 0x100;
    /**
     * Server host resolved by GetDomain for the current username; it builds the Login URL, the
     * avatar URL and the GetAppUserInfo URL.
     */
    private String domain;

    /**
     * Builds the screen, asks for any missing storage and phone-state permissions, refills the
     * form from saved preferences and wires the eye toggle, the login button and the
     * forgot-password link.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_for_dev_layout);
        //软键盘弹出时平移窗口
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //状态栏处理
        StatusBarFontHelper.setLightMode(this,R.color.white);
        setTitleText("账号密码登录");
        initView();
        //每次点击登录都展示转圈操作
        mProgressHud = new LoadingDialog(mContext);
        mProgressHud.setCanceledOnTouchOutside(false);
        // The returned flag is not read; the user's answer arrives later through
        // onRequestPermissionsResult.
        checkPermission(this);
        settings = getSharedPreferences("tencent.tls.ui.TLS_SETTING", Activity.MODE_PRIVATE);
        editor = settings.edit();
        //如果配置文件里面有值，说明不是第一次进来，那么直接地赋值到当前登录页面的各个控件上进行使用
        if(!settings.getString("tencent.tls.ui.LOGIN_NAME", "").equalsIgnoreCase("")){
            // The start of 0 and a length read from the same key make setText copy the whole
            // stored string.
            txt_username.setText(settings.getString("tencent.tls.ui.LOGIN_NAME", "").toCharArray(),0,settings.getString("tencent.tls.ui.LOGIN_NAME","").length());
            txt_password.setText(settings.getString("tencent.tls.ui.LOGIN_PASSWORD", "").toCharArray(),0,settings.getString("tencent.tls.ui.LOGIN_PASSWORD","").length());
        }
        // Starts masked, matching isEye = true and the closed-eye icon.
        txt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        iv_eye.setImageResource(R.drawable.img_eye_close);
        //眼睛的逻辑
        iv_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isEye){
                    iv_eye.setImageResource(R.drawable.img_eye_open);
                    tv_eye.setText("隐藏");
                    isEye=false;
                    // Sets the visible variation without TYPE_CLASS_TEXT; hiding again restores
                    // the class bit together with the password variation.
                    txt_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }else{
                    iv_eye.setImageResource(R.drawable.img_eye_close);
                    tv_eye.setText("显示");
                    isEye=true;
                    txt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

            }
        });
        //登录按钮的点击事件
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that IsFastClick rejects end here, before the dialog or any request.
                if (!IsFastClick.isClickAllowed()) {
                    return;
                }
                if(!mProgressHud.isShowing()){
                    mProgressHud.show();
                }
                // isSendMsg defaults to true, so the team message goes out on every login until
                // SendTeamMsg records a success by writing false.
                SharedPreferences sharedPreferences = getSharedPreferences("share",MODE_PRIVATE);
                isSendMsg=sharedPreferences.getBoolean("isSendMsg",true);
                editor_sendmsg=sharedPreferences.edit();
                username = txt_username.getText().toString();
                password = txt_password.getText().toString();
                // An empty name or password ends the attempt here with a toast and no network
                // call.
                if(username.length() == 0|| password.length() == 0){
                    if(mProgressHud.isShowing()){
                        mProgressHud.dismiss();
                    }
                    ToastUtil.toastLongMessage("用户名密码不能为空");
                }else{
                    // First hop: the central service maps the username to its school's domain,
                    // with "Android" sent as the platform.
                    ApiAccount.GetDomain("http://im-service.example:8080/Pos/ashx/APP/WX/IMApp.ashx", "GetDomain", "Android",
                            username, new RequestCallBack<GetDomainData>() {
                                @Override
                                public void onSuccess(Call call, Response response, GetDomainData getDomainData) {
                                    // resultCode "0" is success; any other code shows the server's
                                    // resultMsg. With "0" but an empty row list, neither inner
                                    // branch runs.
                                    if (getDomainData.getResultCode().equals("0")) {
                                        List<GetDomainBean> domainBeans = getDomainData.getRows();
                                        if(domainBeans.size()>0){
                                            // Only the first row is used.
                                            domain = domainBeans.get(0).getDomain();
                                            if(TextUtils.isEmpty(domain)) {
                                                ToastUtil.toastLongMessage("暂无此人");
                                                if(mProgressHud.isShowing()){
                                                    mProgressHud.dismiss();
                                                }
                                            }else{
                                                editor.putString("ipaddress", domainBeans.get(0).getDomain());
                                                editor.putString("schoolname", domainBeans.get(0).getSchoolName());
                                                editor.putString("schoolurl", "http://" + domain + "/");
                                                editor.commit();
                                                // Second hop, sent to the resolved domain.
                                                PwdLogin(username, password, domainBeans.get(0).getDomain());
                                            }
                                        }
                                    } else {
                                        if(mProgressHud.isShowing()){
                                            mProgressHud.dismiss();
                                        }
                                        ToastUtil.toastLongMessage(getDomainData.getResultMsg());
                                    }
                                }

                                @Override
                                public void onEror(Call call, int errorCode, Exception e) {
                                    if(mProgressHud.isShowing()){
                                        mProgressHud.dismiss();
                                    }
                                    ToastUtil.toastLongMessage("服务器异常，请稍后再试");
                                }
                            });
                }
            }
        });
        tv_forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ForgetPasswordActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Binds the form widgets; onCreate calls it before any listener or saved value touches them.
     */
    private void initView() {
        txt_username = findViewById(R.id.phonenumber);
        txt_password = findViewById(R.id.password);
        iv_eye = findViewById(R.id.iv_eye);
        tv_eye = findViewById(R.id.tv_eye);
        btn_login = findViewById(R.id.btn_login);
        tv_forget_password = findViewById(R.id.tv_forget_password);
    }

    /**
     * Posts action=Login with UserName and Pwd as multipart form fields to the domain's IMApp.ashx
     * endpoint, and handles the reply on OkHttp's callback thread. On resultCode "0" it stores
     * profile fields from rows[0], commits them and sends message 1 to handler, which continues
     * the login on the main thread. Otherwise it dismisses the dialog and shows the server's msg.
     */
    public void PwdLogin(String username,String password,String domain){
        // A new client is built on each call, so nothing is shared between attempts.
        OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .build();
        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("action", "Login")//添加一个参数
                .addFormDataPart("UserName", username)//添加一个参数
                .addFormDataPart("Pwd", password)//添加一个参数
                .build();
        Request request = new Request.Builder()
                .post(requestBody)
                .url("http://"+domain+"/ashx/APP/WX/IMApp.ashx")
                .build();
        client.newCall(request).enqueue(new Callback() {
            //请求失败
            @Override
            public void onFailure(Call call, IOException e) {
                if(mProgressHud.isShowing()){
                    mProgressHud.dismiss();
                }
                Log.d(TAG, "response_fail:" + e.toString());
                // result holds the exception text here, but the handler only runs after a
                // successful response, so this value is never parsed.
                result=e.toString();
                ToastUtil.toastLongMessage("服务器异常，请稍后再试");
            }

            //请求成功
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //首先读取数据
                result = response.body().string();
                Log.i(TAG, "result: "+response.code());
                Log.i(TAG, "result: "+settings.getString("tencent.tls.ui.LOGIN_NAME", ""));
                try{
                    // A malformed body or any missing required key throws JSONException, which
                    // dismisses the dialog without a toast.
                    JSONObject jsonObject = new JSONObject(result);
                    String resultCode = jsonObject.getString("resultCode");
                    if(resultCode.equalsIgnoreCase("0")){
                        JSONArray jsonArray = jsonObject.getJSONArray("rows");
                        String accountno =jsonArray.getJSONObject(0).getString("accountno");
                        String personname =jsonArray.getJSONObject(0).getString("personname");
                        String personcardno =jsonArray.getJSONObject(0).getString("personcardno");
                        String deptname =jsonArray.getJSONObject(0).getString("deptname");
                        String departmentindex =jsonArray.getJSONObject(0).getString("departmentindex");
                        usertype = jsonArray.getJSONObject(0).getString("TypeId");
                        // IsParent is optional; every other row key read here is required.
                        if(jsonArray.getJSONObject(0).has("IsParent")){
                            isParent = jsonArray.getJSONObject(0).getString("IsParent");
                        }
                        uuid = jsonArray.getJSONObject(0).getString("PersonUUID");
                        editor.putString("uuid",uuid);
                        editor.putString("personname",personname);
                        editor.putString("accountno",accountno);
                        editor.putString("personname",personname);
                        editor.putString("accountno",accountno);
                        editor.putString("personcardno",personcardno);
                        editor.putString("deptname",deptname);
                        editor.putString("departmentindex",departmentindex);
                        // Goes through LoginForDevActivity.this because the parameter of the same
                        // name shadows the field.
                        editor.putString("phonenum", LoginForDevActivity.this.username);
                        editor.putString("wx_openid", "");
                        UserInfo.getInstance().setAccount(LoginForDevActivity.this.username);
                        // Role label: TypeId "1" gives teacher, and TypeId "0" with IsParent "0"
                        // gives student; every other combination gives parent. Example: on a first
                        // attempt, TypeId "0" with no IsParent key leaves isParent at "", so the
                        // parent label is stored.
                        if(usertype.equals("1")){
                            editor.putString("tencent.tls.ui.LOGIN_USERTYPE","教师");
                        }else if(usertype.equals("0")&&isParent.equals("0")){
                            editor.putString("tencent.tls.ui.LOGIN_USERTYPE","学生");
                        }else{
                            editor.putString("tencent.tls.ui.LOGIN_USERTYPE","家长");
                        }
                        //保存配置文件
                        editor.commit();
                        // Hands off to the main thread. result already holds this body because it
                        // was assigned before parsing began.
                        handler.sendEmptyMessage(1);
                    }else{
                        if(mProgressHud.isShowing()){
                            mProgressHud.dismiss();
                        }
                        ToastUtil.toastLongMessage(jsonObject.getString("msg"));
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                    if(mProgressHud.isShowing()){
                        mProgressHud.dismiss();
                    }
                }
            }
        });

    }

    //有服务器的耗时操作都是使用handler,此时可以实现Loading了
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        //这个handler是回调到界面上的，注意，属于消息机制的范畴，因此主要是如何使用的内容。
        @Override
        public void handleMessage(Message msg) {


            // The no-argument Handler binds to the looper of the thread that builds the activity,
            // which is the main thread, so this code runs on the UI thread even though PwdLogin
            // sends from OkHttp's thread.
            super.handleMessage(msg);
            // Message 1 is sent only by PwdLogin after a successful Login response. It reads the
            // signature fields from the top level of result rather than from rows, saves them with
            // the login name, drops the saved password, turns on auto-login and then logs into
            // TUIKit.
            if(msg.what == 1){
                try{
                    Log.i(TAG, "username: "+username);
                    JSONObject jsonUserSig= new JSONObject(result);
                    UserSig = jsonUserSig.getString("UserSign");
                    String trtcusersign = jsonUserSig.getString("TrtcUserSign");
                    String personno = jsonUserSig.getString("PersonNo");
                    String schoolcode = jsonUserSig.getString("SchoolCode");
                    Log.i(TAG, "3SETTING_LOGIN_NAME: "+username);
                    //登录，目前仅存了几个常用的
                    editor.putString("tencent.tls.ui.LOGIN_NAME",username);
                    editor.putString("personuuid", uuid);
                    editor.remove("tencent.tls.ui.LOGIN_PASSWORD");
                    editor.putString("tencent.tls.ui.LOGIN_USERSIGN",UserSig);
                    editor.putString("trtcusersign",trtcusersign);
                    editor.putString("personno",personno);
                    editor.putString("schoolcode",schoolcode);
                    // The avatar URL is the domain's PersonInfo folder plus PersonNo and ".jpg". A
                    // query of "?=r" plus 10 random characters makes the stored URL differ on
                    // every login, so a cache keyed by URL fetches the picture again.
                    String myface = "http://"+domain+"/uploadFile/PersonInfo/"+personno+".jpg";
                    String randStr = MyCommonUtils.getRandomString(10);
                    editor.putString("myface",myface+"?=r"+randStr);
                    // AUTOLOGIN is committed before TUIKit.login reports back, so it stays true
                    // even if the chat login fails.
                    editor.putBoolean("tencent.tls.ui.AUTOLOGIN", true);
                    editor.commit();
                    // The team-message request runs alongside TUIKit.login, and its outcome does
                    // not affect navigation.
                    if(isSendMsg){
                        SendTeamMsg();
                    }
                    // Logs in with the current text of the username box and the UserSign just
                    // parsed.
                    TUIKit.login(txt_username.getText().toString(), UserSig, new IUIKitCallBack() {
                        @Override
                        public void onSuccess(Object data) {
                            if (!isFinishing() && mProgressHud.isShowing()) {
                                mProgressHud.dismiss();
                            }
                            // Posts MessageEventOtherLogin(0) to EventBus subscribers, opens
                            // MainActivity and finishes this screen so it leaves the back stack.
                            EventBus.getDefault().post(new MessageEventOtherLogin(0));
                            Intent intent = new Intent(LoginForDevActivity.this, MainActivity.class);
                            startActivity(intent);
                            LoginForDevActivity.this.finish();
                        }

                        @Override
                        public void onError(String module, final int code, final String desc) {
                            if (!isFinishing() && mProgressHud.isShowing()) {
                                mProgressHud.dismiss();
                            }
                            // Shows the failure code and description through runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.toastLongMessage("登录失败, errCode = " + code + ", errInfo = " + desc);
                                }
                            });
                            DemoLog.i(TAG, "imLogin errorCode = " + code + ", errorInfo = " + desc);
                        }
                    });
                }catch (JSONException  e){
                    // A missing UserSign, TrtcUserSign, PersonNo or SchoolCode stops the login
                    // here with the dialog dismissed and no toast.
                    e.printStackTrace();
                    if(mProgressHud.isShowing()){
                        mProgressHud.dismiss();
                    }
                }
            }
        }
    };

    /**
     * 首次进入时向团队发送一条消息
     */
    private void SendTeamMsg() {
        // Sends the username both as the phone number and as the last argument, with the literal
        // "2" between them. On resultCode "0" the "share" flag isSendMsg becomes false, so later
        // logins skip this. A failure only logs and leaves the flag true, so the message is tried
        // again on the next login.
        String phonenum = username;
        ApiAccount.sendTeamMsg("http://im-service.example:8080/Pos/ashx/APP/WX/IMApp.ashx", "SendMsg", "Android",phonenum,"2",
                phonenum, new RequestCallBack<NoResultData>() {
                    @SuppressLint("LongLogTag")
                    @Override
                    public void onSuccess(Call call, Response response, NoResultData noResultData) {
                        if(noResultData.getResultCode().equals("0")){
                            Log.i(TAG, "首次进入团队发送消息成功");
                            editor_sendmsg.putBoolean("isSendMsg",false);
                            editor_sendmsg.commit();
                        }
                    }
                    @Override
                    public void onEror(Call call, int errorCode, Exception e) {
                        Log.i(TAG, "首次进入团队发送消息失败");
                    }
                });
    }

    /**
     * 获取用户的信息
     * @param personuuid 用户的ID
     */
    private void GetAppUserInfo(String personuuid) {
        // Requests GetUserInfo for the person UUID from the domain's IndexService.ashx and, on
        // resultCode 0, saves the first row's MenuURL as menuurl. Here resultCode is compared as a
        // number, unlike the string codes of the login responses.
        ApiAccount.getAppUserInfo("http://"+domain+"/ashx/APP/WX/IndexService.ashx", "GetUserInfo", personuuid,
                new RequestCallBack<AppUserInfoData>() {
                    @Override
                    public void onSuccess(Call call, Response response, AppUserInfoData appUserInfoData) {
                        if(appUserInfoData.getResultCode()==0){
                            List<AppUserInfoBean> appUserInfoBean = appUserInfoData.getRows();
                            if(appUserInfoBean!=null){
                                editor.putString("menuurl",appUserInfoBean.get(0).getMenuURL());
                                editor.commit();
                            }
                        }
                    }

                    @Override
                    public void onEror(Call call, int errorCode, Exception e) {
                        ToastUtil.toastShortMessage("服务器异常，请稍后再试");
                    }
                });
    }

    /**
     * 【获取权限】Android 6.0 检查并请求动态权限
     */
    public static boolean checkPermission(Activity activity) {
        // Only on API 23 and above does it collect the permissions not yet granted among write
        // storage, phone state and read storage. If any are missing it requests them together from
        // the given activity and returns false; otherwise it returns true. The checks use TUIKit's
        // application context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            //判断是否有权限
            /**
             * 写入权限
             */
            if (ActivityCompat.checkSelfPermission(TUIKit.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            /**
             * 读取设备信息权限
             */
            if (ActivityCompat.checkSelfPermission(TUIKit.getAppContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_PHONE_STATE);
            }
            /**
             * 读取文件权限
             */
            if (ActivityCompat.checkSelfPermission(TUIKit.getAppContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            //申请权限
            if (permissionList.size() != 0) {
                // toArray fills the one-slot array when exactly one permission is missing, and
                // allocates a correctly sized array when two or three are missing.
                String[] permissions = permissionList.toArray(new String[1]);
                ActivityCompat.requestPermissions(activity, permissions, REQ_PERMISSION_CODE);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For this screen's request code, one toast appears if at least one permission was denied,
        // because the inner break stops the loop at the first denial. Other codes go to the
        // superclass.
        switch (requestCode) {
            case REQ_PERMISSION_CODE:
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        ToastUtil.toastLongMessage("未全部授权，部分功能可能无法使用！");
                        break;
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
