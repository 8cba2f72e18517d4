/*
 * Runs the login screen, which offers a social-platform sign-in through UMShareAPI
 * (SHARE_MEDIA.WEIXIN) and a link to a second login screen; both need the policy checkbox ticked
 * first. After authorization, the returned uid is sent to the account server. A result code of 0
 * saves the account fields into the private preferences file, sets UserInfo, may send a one-time
 * team message, fetches the menu URL, logs into TUIKit and opens MainActivity. Code 1 opens
 * BindingChildrenActivity, and any other code shows the server message. On first launch, two
 * agreement dialogs run in sequence and then storage permissions are requested.
 */
package com.tencent.qcloud.exyj.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.main.MainActivity;
import com.tencent.qcloud.exyj.msgevent.MessageEventOtherLogin;
import com.tencent.qcloud.exyj.net.AccountBean.AppUserInfoBean;
import com.tencent.qcloud.exyj.net.AccountBean.AppUserInfoData;
import com.tencent.qcloud.exyj.net.AccountBean.NoResultData;
import com.tencent.qcloud.exyj.net.AccountBean.WeiXinRegisterBean;
import com.tencent.qcloud.exyj.net.AccountBean.WeiXinRegisterData;
import com.tencent.qcloud.exyj.net.ApiAccount;
import com.tencent.qcloud.exyj.net.RequestCallBack;
import com.tencent.qcloud.exyj.profile.BindingChildrenActivity;
import com.tencent.qcloud.exyj.uikit.TUIKit;
import com.tencent.qcloud.exyj.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.exyj.uikit.utils.IsFastClick;
import com.tencent.qcloud.exyj.uikit.utils.ToastUtil;
import com.tencent.qcloud.exyj.utils.DemoLog;
import com.tencent.qcloud.exyj.utils.StatusBarFontHelper;
import com.tencent.qcloud.exyj.views.LoadingDialog;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers with EventBus in onCreate and unregisters in onDestroy, so a MessageEventOtherLogin
 * with type 0 can close this screen while it exists.
 */
public class ThirdPartyLoginActivity extends BaseActivity {
    private static final String TAG = ThirdPartyLoginActivity.class.getSimpleName();
    private ImageView iv_wx;
    private ImageView iv_other_login;
    /**
     * Loaded from the "share" preferences in the authorization callback, defaulting to true; it
     * decides whether SendTeamMsg runs after a successful account lookup.
     */
    private boolean isSendMsg;
    /**
     * Editor for the private settings file, created in onCreate and shared by the login, menu-info
     * and binding callbacks; each writer commits its own changes.
     */
    private SharedPreferences.Editor editor;
    /**
     * Editor for the "share" preferences, assigned in the authorization callback before
     * SendTeamMsg can use it.
     */
    private SharedPreferences.Editor editor_sendmsg;
    private SharedPreferences settings;
    /**
     * Progress indicator shown while authorization and the account lookup run; each show and
     * dismiss is guarded by isFinishing so no window is touched on a finishing activity.
     */
    private LoadingDialog mProgressHud;
    /**
     * Both are filled from the first row of the account lookup. SendTeamMsg reads username, and
     * GetAppUserInfo builds its host from domain, so both must be set before those calls.
     */
    private String username,domain;
    /**
     * Request code passed by checkPermission and matched in onRequestPermissionsResult; other
     * codes go to the superclass.
     */
    private static final int REQ_PERMISSION_CODE = 0x100;

    /***隐私政策**/
    private TextView mTvPolicy;
    /**是否同意各项协议**/
    private CheckBox mCbPolicy;
    /**
     * Built in initDialog, where the policy dialog's "agree" button opens the agreement dialog and
     * the agreement dialog's "agree" button ends the first-launch flow.
     */
    private AlertDialog policyDialog,allowDialog;
    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(@Nullable  Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_third_party_layout);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setToolBarHidden(View.GONE);
        StatusBarFontHelper.setLightMode(this, R.color.white);
        EventBus.getDefault().register(this);
        // Must be loaded before initView, which reads the "isfirst" flag from it to decide whether
        // to show the first-launch dialogs.
        settings = getSharedPreferences("tencent.tls.ui.TLS_SETTING", Context.MODE_PRIVATE);
        editor=settings.edit();
        initView();
        // Created after initView, so it exists before either click listener can run.
        mProgressHud=new LoadingDialog(mContext);
        mProgressHud.setCanceledOnTouchOutside(false);
        iv_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click rejected by the fast-click guard returns before any dialog or
                // authorization starts, so rapid taps cannot start overlapping logins.
                if (!IsFastClick.isClickAllowed()) {
                    return;
                }
                // The policy checkbox gates both login routes; without it, only a toast asking the
                // user to accept both documents is shown.
                if (!mCbPolicy.isChecked()) {
                    Toast.makeText(mContext, "请先同意《隐私政策》与《用户协议》", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isFinishing() && (!mProgressHud.isShowing())) {
                    mProgressHud.show();
                }
                // Starts platform authorization. Exactly one of onComplete, onError or onCancel
                // ends it, and the two failure callbacks only dismiss the progress dialog and show
                // a toast.
                UMShareAPI.get(mContext).getPlatformInfo(ThirdPartyLoginActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        Log.e("授权开始","onStart授权开始: ");
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
                        Log.e("授权完成","onComplete授权完成: ");
                        // The uid from the authorization map is the key for the server lookup. It
                        // is also saved as "wx_openid" and passed to the binding screen when no
                        // account exists yet.
                        String uid =map.get("uid");
                        String name = map.get("name");
                        String gender = map.get("gender");
                        String iconurl = map.get("iconurl");
                        Log.e("uid","onStart授权完成: " +uid+"  http://www.campus-im.example:8080/pos");
                        Log.e("name","onStart授权完成: "+name);
                        Log.e("gender","onStart授权完成: "+gender);
                        Log.e("iconurl","onStart授权完成: "+iconurl);

                        //发送群组消息
                        SharedPreferences sharedPreferences=getSharedPreferences("share", Context.MODE_PRIVATE);
                        // With no stored value, the flag defaults to true, so the team message is
                        // sent until one send succeeds and clears it.
                        isSendMsg=sharedPreferences.getBoolean("isSendMsg",true);
                        editor_sendmsg=sharedPreferences.edit();
                        // Asks the account server whether this uid already maps to an account. The
                        // result code picks the branch: 0 means logged in, 1 means the user must
                        // bind first, and anything else is shown as an error.
                        ApiAccount.weixinLogin("http://www.campus-im.example:8080/pos/ashx/APP/WX/IMApp.ashx",
                                "WeChatSignIn", uid, new RequestCallBack<WeiXinRegisterData>() {
                                    @Override
                                    public void onSuccess(Call call, Response response, WeiXinRegisterData weiXinRegisterData) {
                                        if(weiXinRegisterData.getResultCode() == 0){
                                            List<WeiXinRegisterBean> weiXinRegisterBeans = weiXinRegisterData.getRows();
                                            // Only the first row is used. If rows is null, nothing
                                            // is saved and the progress dialog stays shown.
                                            if(weiXinRegisterBeans!=null){
                                                Log.i(TAG, "onSuccess: " + weiXinRegisterBeans.get(0).toString());
                                                username = weiXinRegisterBeans.get(0).getUserId();
                                                // Assigned here so that GetAppUserInfo, called a few
                                                // lines below, can build its URL from this domain.
                                                domain=weiXinRegisterBeans.get(0).getDomain();
                                                editor.putString("ipaddress",weiXinRegisterBeans.get(0).getDomain());
                                                editor.putString("schoolname",weiXinRegisterBeans.get(0).getSchoolName());
                                                editor.putString("personname",weiXinRegisterBeans.get(0).getPersonName());
                                                editor.putString("personuuid",weiXinRegisterBeans.get(0).getPersonUUID());
                                                editor.putString("childname",weiXinRegisterBeans.get(0).getChildName());
                                                editor.putString("childuuid",weiXinRegisterBeans.get(0).getChildUUID());
                                                editor.putString("accountno",weiXinRegisterBeans.get(0).getAccountNo());
                                                editor.putString("phonenum",weiXinRegisterBeans.get(0).getAccount());
                                                editor.putString("schoolurl",weiXinRegisterBeans.get(0).getSchoolUrl());
                                                editor.putString("personno",weiXinRegisterBeans.get(0).getPersonNo());
                                                editor.putString("deptname",weiXinRegisterBeans.get(0).getDeptName());
                                                editor.putString("departmentindex",weiXinRegisterBeans.get(0).getDeptIndex());
                                                editor.putString("schoolcode",weiXinRegisterBeans.get(0).getSchoolCode());
                                                editor.putString("wx_openid",uid);
                                                // Maps the server type id to a stored role label:
                                                // "8" becomes parent (家长), "1" teacher (教师) and "0"
                                                // student (学生). Any other id leaves the previously
                                                // stored label unchanged.
                                                if(weiXinRegisterBeans.get(0).getTypeId().equals("8")){
                                                    editor.putString("tencent.tls.ui.LOGIN_USERTYPE", "家长");
                                                }else if (weiXinRegisterBeans.get(0).getTypeId().equals("1")){
                                                    editor.putString("tencent.tls.ui.LOGIN_USERTYPE", "教师");
                                                }else if(weiXinRegisterBeans.get(0).getTypeId().equals("0")){
                                                    editor.putString("tencent.tls.ui.LOGIN_USERTYPE", "学生");
                                                }
                                                Log.i(TAG, "1SETTING_LOGIN_NAME: "+weiXinRegisterBeans.get(0).getUserId());
                                                editor.putString("tencent.tls.ui.LOGIN_NAME", weiXinRegisterBeans.get(0).getUserId());
                                                editor.putString("tencent.tls.ui.LOGIN_USERSIGN", weiXinRegisterBeans.get(0).getUserSign());
                                                editor.putString("trtcusersign", weiXinRegisterBeans.get(0).getTrtcUserSign());
                                                // Marks the stored credentials for automatic login
                                                // on later launches.
                                                editor.putBoolean("tencent.tls.ui.AUTOLOGIN", true);
                                                // The commit is synchronous, so the stored fields
                                                // are on disk before TUIKit login and the jump to
                                                // MainActivity.
                                                editor.commit();
                                                // Loads the in-memory UserInfo singleton with the
                                                // same id and signature that were just stored and
                                                // are passed to TUIKit.login below.
                                                UserInfo.getInstance().setAccount(weiXinRegisterBeans.get(0).getUserId());
                                                UserInfo.getInstance().setUserSig(weiXinRegisterBeans.get(0).getUserSign());

                                                // The team message and the menu request run
                                                // alongside the TUIKit login, and neither one blocks
                                                // or changes the navigation result.
                                                if (isSendMsg){
                                                    SendTeamMsg();
                                                }

                                                // Uses the person UUID from the same row; the
                                                // request target depends on the domain field set
                                                // above.
                                                GetAppUserInfo(weiXinRegisterBeans.get(0).getPersonUUID());

                                                // Only a successful IM login leads on. It opens
                                                // MainActivity and finishes this screen, so back
                                                // does not return here.
                                                TUIKit.login(weiXinRegisterBeans.get(0).getUserId(), weiXinRegisterBeans.get(0).getUserSign(), new IUIKitCallBack() {
                                                    @Override
                                                    public void onSuccess(Object data) {
                                                        if (!isFinishing() && (mProgressHud.isShowing())) {
                                                            mProgressHud.dismiss();
                                                        }
                                                        Intent intent=new Intent(mContext, MainActivity.class);
                                                        startActivity(intent);
                                                        finish();
                                                    }

                                                    @Override
                                                    public void onError(String module, final int code, final String desc) {
                                                        if (!isFinishing() && (mProgressHud.isShowing())) {
                                                            mProgressHud.dismiss();
                                                        }
                                                        // The error toast is posted to the UI thread because
                                                        // this callback's thread is not guaranteed; the
                                                        // dismiss above runs on the calling thread.
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                ToastUtil.toastLongMessage("登录失败, errCode = " + code + ", errInfo = " + desc);
                                                            }
                                                        });
                                                        DemoLog.i(TAG, "imLogin errorCode = " + code + ", errorInfo = " + desc);
                                                    }
                                                });

                                            }
                                        }else if (weiXinRegisterData.getResultCode() ==1){
                                            // Code 1 means no bound account yet. The uid is stored
                                            // and also handed to BindingChildrenActivity as the
                                            // "uid" extra, and this screen stays open underneath.
                                            if (!isFinishing() && (mProgressHud.isShowing())) {
                                                mProgressHud.dismiss();
                                            }
                                            Intent intent=new Intent(mContext,BindingChildrenActivity.class);
                                            intent.putExtra("uid",uid);
                                            editor.putString("wx_openid",uid);
                                            editor.commit();
                                            startActivity(intent);
                                        }else{
                                            // Any other result code shows the server's message
                                            // text and leaves the user on this screen.
                                            if (!isFinishing() && (mProgressHud.isShowing())) {
                                                mProgressHud.dismiss();
                                            }
                                            ToastUtil.toastShortMessage(weiXinRegisterData.getResultMsg());
                                        }
                                    }
                                    @Override
                                    public void onEror(Call call, int errorCode, Exception e) {
                                        // A transport-level failure only dismisses the progress
                                        // dialog and shows a generic server-error toast.
                                        if (!isFinishing() && (mProgressHud.isShowing())) {
                                            mProgressHud.dismiss();
                                        }
                                        ToastUtil.toastShortMessage("服务器异常，请稍后再试");
                                        return;
                                    }
                                });
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                        if (!isFinishing() && (mProgressHud.isShowing())) {
                            mProgressHud.dismiss();
                        }
                        Toast.makeText(mContext,"授权失败",Toast.LENGTH_LONG).show();
                        Log.e("onError","onError: 授权失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int action) {
                        if (!isFinishing() && (mProgressHud.isShowing())) {
                            mProgressHud.dismiss();
                        }
                        Toast.makeText(mContext,"授权取消",Toast.LENGTH_LONG).show();
                        Log.e("onError","onError: 授权取消");
                    }
                });
            }
        });
        // The alternative login opens LoginForDevActivity. It has the same policy gate but no
        // fast-click guard and no progress dialog.
        iv_other_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mCbPolicy.isChecked()) {
                    Toast.makeText(mContext, "请先同意《隐私政策》与《用户协议》", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent=new Intent(mContext,LoginForDevActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Binds the views, makes the policy text clickable, and shows the agreement dialogs only while
     * "isfirst" is unset or true.
     */
    private void initView() {
        iv_wx=findViewById(R.id.iv_wx);
        iv_other_login=findViewById(R.id.iv_other_login);

        /*****隐私政策*****/
        mTvPolicy = findViewById(R.id.tv_policy);
        mCbPolicy = findViewById(R.id.cb_policy);
        mTvPolicy.setText(getClickableSpan());
        // LinkMovementMethod is what turns taps on the ClickableSpans from getClickableSpan into
        // onClick calls; without it, the spans would not react.
        mTvPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        mTvPolicy.setHighlightColor(getResources().getColor(R.color.bg_color_gray));

        if (settings.getBoolean("isfirst", true)) {
            initDialog();
        }
    }

    /**
     * Posts a team message for the logged-in user. Only a result code "0" clears isSendMsg, so a
     * failed or rejected send is tried again on the next login.
     */
    private void SendTeamMsg(){
        ApiAccount.sendTeamMsg("http://www.campus-im.example:8080/Pos/ashx/APP/WX/IMApp.ashx", "SendMsg","Android", username,
                "2",username, new RequestCallBack<NoResultData>() {
                    @SuppressLint("LongLogTag")
                    @Override
                    public void onSuccess(Call call, Response response, NoResultData noResultData) {
                        if (noResultData.getResultCode().equals("0")){
                            //发送消息成功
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
    private void GetAppUserInfo(String personuuid){
        // The host comes from the domain field, which is set in the login callback just before
        // this call, so the menu request goes to the account's own server.
        ApiAccount.getAppUserInfo("http://"+domain+"/ashx/APP/WX/IndexService.ashx", "GetUserInfo",
                personuuid, new RequestCallBack<AppUserInfoData>() {
                    @Override
                    public void onSuccess(Call call, Response response, AppUserInfoData appUserInfoData) {
                        // On success, the first row's menu URL is saved as "menuurl". A non-zero
                        // code or null rows leaves the stored value unchanged.
                        if(appUserInfoData.getResultCode() == 0) {
                            List<AppUserInfoBean> appUserInfoBeans = appUserInfoData.getRows();
                            if(appUserInfoBeans!=null) {
                                editor.putString("menuurl", appUserInfoBeans.get(0).getMenuURL());
                                editor.commit();
                            }
                        }
                    }
                    @Override
                    public void onEror(Call call, int errorCode, Exception e) {
                        ToastUtil.toastShortMessage("服务器异常，请稍后再试");
                        return;
                    }
                });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this activity. The method returns true for every key, so no key reaches
        // the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return true;
    }

    /**
     * 检查所需的权限
     */
    public static boolean checkPermission(Activity activity) {
        // Below API 23, permissions are granted at install time, so the method returns true at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> mPermissionList = new ArrayList<>();
            //SD卡
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            // If either storage permission is missing, both missing ones are requested in one call
            // and false is returned; the outcome arrives later in onRequestPermissionsResult.
            if (mPermissionList.size() != 0) {
                ActivityCompat.requestPermissions(activity, mPermissionList.toArray(new String[1]), REQ_PERMISSION_CODE);
                return false;
            }
        }
        return true;
    }

    /**
     * 危险权限申请结果回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQ_PERMISSION_CODE:
                // Only the first result is checked. grantResults can be empty when a request is
                // interrupted, and the catch keeps that case from crashing.
                try {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        ToastUtil.toastLongMessage("未全部授权，部分功能可能无法使用！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Runs on the main thread, so finish can be called directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventOtherLogin event) {
        //eventType事件类型
        int eventType = event.type;
        if (eventType == 0) finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering balances the register call in onCreate, so the bus drops its reference to
        // this destroyed activity.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Builds the "agree to privacy policy and user agreement" line with two tappable ranges. In
     * this 15-character string, indices 2 to 8 cover 《隐私政策》 and 9 to 15 cover 《用户协议》, with end
     * indices exclusive, so the brackets are part of each link.
     */
    private SpannableString getClickableSpan(){
        SpannableString spanStr = new SpannableString("同意《隐私政策》和《用户协议》");
        //设置下划线文字
        spanStr.setSpan(new UnderlineSpan(), 2, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // One Intent is shared by both spans. Each onClick overwrites the "url" and "title" extras
        // before starting, so the last tap decides what PolicyWebViewActivity receives.
        final Intent intent = new Intent(mContext, PolicyWebViewActivity.class);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                intent.putExtra("url","http://www.campus-im.example:8080/Pos/html_ui/DZBP/IMESchool/privacypolicy.html");
                intent.putExtra("title", "隐私政策");
                startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);    //去除超链接的下划线
            }
        };
        // The ClickableSpan's updateDrawState turns off the underline for this range, so the
        // UnderlineSpan added above may have no visible effect. The ForegroundColorSpan below sets
        // the link colour.
        spanStr.setSpan(clickableSpan1, 2, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.bg_title_blue));
        spanStr.setSpan(colorSpan1,  2, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanStr.setSpan(new UnderlineSpan(), 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                intent.putExtra("url", "http://www.campus-im.example:8080/Pos/html_ui/DZBP/IMESchool/useragreement.html");
                intent.putExtra("title", "用户协议");
                startActivity(intent);

            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);    //去除超链接的下划线
                // This span also sets its colour in updateDrawState, which gives the same blue as
                // the ForegroundColorSpan added after it.
                ds.setColor(getResources().getColor(R.color.bg_title_blue));
            }
        };
        spanStr.setSpan(clickableSpan2, 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.bg_title_blue));
        spanStr.setSpan(colorSpan2,  9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanStr;
    }


    /**
     * Shows a loading dialog until the privacy page loads in a WebView, then shows policyDialog.
     * Agreeing opens allowDialog with the user agreement. Agreeing there stores "isfirst" as false
     * and requests permissions, and refusing either dialog finishes the activity.
     */
    private void initDialog() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("首次启动加载中");
        progressDialog.show();
        WebView policyWebView = new WebView(this);
        policyWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        policyWebView.getSettings().setJavaScriptEnabled(true);
        policyWebView.loadUrl("http://www.campus-im.example:8080/Pos/html_ui/DZBP/IMESchool/privacypolicy.html");
        // policyDialog and allowDialog are created further down in this method, and the
        // onPageFinished callback uses them, so it relies on running after those assignments.
        policyWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressDialog.dismiss();
                policyDialog.show();
                Display display = getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams p = policyDialog.getWindow().getAttributes();
                // Sizes the dialog to 95% of the display width and 70% of its height. For example,
                // a 1080×1920 display gives 1026×1344, since the int cast drops fractions. The
                // size is set after show so that it applies to the created window.
                p.width = (int) (display.getWidth()*0.95);
                p.height = (int) (display.getHeight()*0.7);
                policyDialog.getWindow().setAttributes(p);
            }
        });
        WebView agreementWebView = new WebView(this);
        agreementWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        agreementWebView.getSettings().setJavaScriptEnabled(true);
        agreementWebView.loadUrl("http://www.campus-im.example:8080/Pos/html_ui/DZBP/IMESchool/useragreement.html");
        // Both dialogs are built non-cancelable, so back or an outside tap cannot skip the choice
        // and only the two buttons close them.
        policyDialog = new AlertDialog.Builder(this).setCancelable(false)
                .setView(policyWebView)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        allowDialog.show();
                        Display display = getWindowManager().getDefaultDisplay();
                        WindowManager.LayoutParams p = allowDialog.getWindow().getAttributes();
                        p.width = (int) (display.getWidth()*0.95);
                        p.height = (int) (display.getHeight()*0.7);
                        allowDialog.getWindow().setAttributes(p);
                    }
                }).setNegativeButton("不同意并退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create();
        allowDialog = new AlertDialog.Builder(this).setCancelable(false)
                .setView(agreementWebView)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The flag is written only after both agreements are accepted, so quitting
                        // at either dialog shows the sequence again on the next launch.
                        settings.edit().putBoolean("isfirst", false).commit();
                        // Permissions are requested only after both agreements are accepted. On
                        // later launches initDialog is skipped, so this request is not repeated
                        // from here.
                        checkPermission(ThirdPartyLoginActivity.this);
                    }
                }).setNegativeButton("不同意并退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create();

        // Gravity and custom titles are set on the created dialogs before they are first shown,
        // which happens in the page-load and button callbacks above.
        allowDialog.getWindow().setGravity(Gravity.CENTER);
        policyDialog.getWindow().setGravity(Gravity.CENTER);
        TextView policyTitle = new TextView(this);
        policyTitle.setTextSize(15);
        policyTitle.setText("隐私保护指引概要");
        policyTitle.setGravity(Gravity.CENTER);
        policyTitle.setTextColor(0xff000000);
        // The 58-pixel top and bottom padding is in raw pixels, not dp, so the title height
        // changes with screen density.
        policyTitle.setPadding(0, 58, 0, 58);
        policyTitle.getPaint().setFakeBoldText(true);
        policyTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        policyDialog.setCustomTitle(policyTitle);
        TextView agreementTitle = new TextView(this);
        agreementTitle.setTextSize(15);
        agreementTitle.setText("用户协议指引概要");
        agreementTitle.setGravity(Gravity.CENTER);
        agreementTitle.setTextColor(0xff000000);
        agreementTitle.setPadding(0, 58, 0, 58);
        agreementTitle.getPaint().setFakeBoldText(true);
        agreementTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        allowDialog.setCustomTitle(agreementTitle);

    }

}
