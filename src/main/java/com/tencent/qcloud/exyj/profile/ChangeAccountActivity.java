/*
 * Shows the accounts linked to the stored open id as tappable cards and signs the app in as the
 * chosen account. onCreate reads wx_openid from the TLS_SETTING preferences and calls
 * getUserGroup. Its rows feed updateUI, which builds one margin-positioned card per row, followed
 * by an add-account card. Tapping a card calls WXSignIn with that row's PersonUUID. A successful
 * sign-in is committed to the same preferences through the shared editor, then SendTeamMsg (only
 * while the "share" flag isSendMsg is true), GetAppUserInfo and TUIKit.login run, and the activity
 * finishes with result 100 once the IM login succeeds.
 */
package com.tencent.qcloud.exyj.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.login.UserInfo;
import com.tencent.qcloud.exyj.net.AccountBean.AppUserInfoBean;
import com.tencent.qcloud.exyj.net.AccountBean.AppUserInfoData;
import com.tencent.qcloud.exyj.net.AccountBean.ChangeAccountUserGroupBean;
import com.tencent.qcloud.exyj.net.AccountBean.ChangeAccountUserGroupData;
import com.tencent.qcloud.exyj.net.AccountBean.NoResultData;
import com.tencent.qcloud.exyj.net.AccountBean.WeiXinRegisterBean;
import com.tencent.qcloud.exyj.net.AccountBean.WeiXinRegisterData;
import com.tencent.qcloud.exyj.net.ApiAccount;
import com.tencent.qcloud.exyj.net.RequestCallBack;
import com.tencent.qcloud.exyj.uikit.TUIKit;
import com.tencent.qcloud.exyj.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.exyj.uikit.utils.ToastUtil;
import com.tencent.qcloud.exyj.utils.DemoLog;
import com.tencent.qcloud.exyj.views.LoadingDialog;
import com.tencent.qcloud.exyj.views.MyToggleButton;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ChangeAccountActivity extends BaseActivity {

    private static final String TAG = "SettingActivity";
    private TextView logout;
    private String username;
    /**
     * Editor over the TLS_SETTING preferences, created once in onCreate and shared by WXSignIn and
     * GetAppUserInfo; each of those commits its own writes.
     */
    private SharedPreferences.Editor editor;
    /**
     * Assigned only inside WXSignIn, just before SendTeamMsg is called, so SendTeamMsg's success
     * callback depends on WXSignIn having set it first.
     */
    private SharedPreferences.Editor editor_sendmsg;
    private SharedPreferences preferences;
    private boolean isSendMsg = false;
    /**
     * Host returned by the sign-in response; GetAppUserInfo builds its request URL from it, so it
     * must be assigned before that call.
     */
    private String domain;
    private MyToggleButton switch_button_receive_news,switch_button_friends_verify;
    private TIMOfflinePushSettings settings;
    private SharedPreferences sharedPreferences;
    private LoadingDialog mProgressHud;
    private RelativeLayout rl_account_parent;
    private String ipaddress;
    /**
     * Read once in onCreate with an empty default; when empty, getUserGroup shows an error toast
     * and no cards are ever built.
     */
    private String wxOpenid;
    private String personUUid,personuuid;
    /**
     * Rows from the last successful group query, kept after they are handed to updateUI.
     */
    private List<ChangeAccountUserGroupBean> list;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_account);
        setTitleText("切换账号");

        // Must run before any card is built, because updateUI adds every card to
        // rl_account_parent.
        initView();
        // Created before getUserGroup, which shows it straight away; disabling outside touches
        // keeps it up until a callback dismisses it.
        mProgressHud = new LoadingDialog(mContext);
        mProgressHud.setCanceledOnTouchOutside(false);
        sharedPreferences = getSharedPreferences("tencent.tls.ui.TLS_SETTING", Activity.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        wxOpenid = sharedPreferences.getString("wx_openid", "");
        getUserGroup();
    }


    /**
     * Cards are stacked only by top margin inside rl_account_parent. Each card is 300 px tall at
     * i*350, so three rows sit at 0, 350 and 700 with 50 px gaps, and the add card follows one
     * step further down. The list parameter is final because the click listeners read it later.
     */
    private void updateUI(final List<ChangeAccountUserGroupBean> list){

        // A missing or empty extra becomes "", so the equals check below never sees null, and no
        // card is marked current unless its name is also empty.
        String personname = getIntent().getStringExtra("personname");
        if (TextUtils.isEmpty(personname)){
            personname = "";
        }
        ChangeAccountUserGroupBean bean ;
        RelativeLayout change_account_item ;
        RelativeLayout.LayoutParams change_account_layout_params ;
        ImageView av_hear_image_item ;
        LinearLayout.LayoutParams av_hear_image_item_params ;
        TextView title ;
        LinearLayout.LayoutParams title_item_params ;
        TextView change_type_item ;
        LinearLayout.LayoutParams change_type_item_params ;
        int last_cy = 0;
        for (int i = 0;i<list.size();i++){
            bean = list.get(i);
            change_account_item = new RelativeLayout(this);
            change_account_layout_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,300);// 宽,高
            change_account_layout_params.leftMargin = 50;    // 左边距
            change_account_layout_params.rightMargin = 50;   // 右边距
            // last_cy keeps the offset of the most recent card so the add card can be placed below
            // the final one.
            change_account_layout_params.topMargin = i * 350; // 上边距
            last_cy = change_account_layout_params.topMargin;
            change_account_item.setLayoutParams(change_account_layout_params);
            change_account_item.setBackground(getResources().getDrawable(R.drawable.users_bg));

            av_hear_image_item = new ImageView(this);
            // Children are placed only through their margins: a 200 px portrait 20 px from the
            // left, with the title and status tag both starting at 250 px so they clear it.
            av_hear_image_item_params = new LinearLayout.LayoutParams(200,200);// 宽,高
            av_hear_image_item_params.leftMargin = 20;    // 左边距
            av_hear_image_item.setLayoutParams(av_hear_image_item_params);
            av_hear_image_item.setBackground(getResources().getDrawable(R.drawable.img_change_account_portrait));
            change_account_item.addView(av_hear_image_item);

            title = new TextView(this);
            title_item_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            title_item_params.leftMargin = 250;    // 左边距
            title.setLayoutParams(title_item_params);
            title.setText(bean.getPersonName());
            title.setTextColor(getResources().getColor(R.color.black));
            title.setTextSize(20);
            title.setSingleLine(true);
            change_account_item.addView(title);

            change_type_item = new TextView(this);
            change_type_item_params = new LinearLayout.LayoutParams(250,100);// 宽,高
            change_type_item_params.leftMargin = 250;    // 左边距
            // The tag is pushed 100 px down so it sits under the single-line title.
            change_type_item_params.topMargin = 100;   // 上边距
            change_type_item.setLayoutParams(change_type_item_params);
            // The card whose name matches the name passed in the intent is labelled as current
            // with a blue background; every other card gets the grey history label.
            if (personname.equals(bean.getPersonName())) {
                change_type_item.setText("当前使用");
                change_type_item.setBackground(getResources().getDrawable(R.drawable.type_blue));
            }else {
                change_type_item.setText("历史使用");
                change_type_item.setBackground(getResources().getDrawable(R.drawable.type_grey));
            }
            change_type_item.setGravity(Gravity.CENTER);
            change_type_item.setTextColor(getResources().getColor(R.color.white));
            change_type_item.setTextSize(16);
            change_account_item.addView(change_type_item);
            // The row index is stored as the tag and parsed back in the click handler to find the
            // row. The handler reads the list captured in the final parameter, not the field.
            change_account_item.setTag(i);
            change_account_item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    int viewTag=Integer.parseInt(view.getTag().toString());
                    personUUid = list.get(viewTag).getPersonUUID();
                    // The sign-in runs even when the tapped card is the one already marked
                    // current.
                    WXSignIn(wxOpenid,personUUid);

                }
            });
            rl_account_parent.addView(change_account_item);
        }


        RelativeLayout add_account = new RelativeLayout(this);
        RelativeLayout.LayoutParams add_account_layout_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,300);// 宽,高
        add_account_layout_params.leftMargin = 50;    // 左边距
        add_account_layout_params.rightMargin = 50;   // 右边距
        // One card height plus one gap below the last card, e.g. 700 + 300 + 50 = 1050 after three
        // rows; with an empty list last_cy stays 0, so the add card sits at 350.
        int cy = last_cy+300+50;
        add_account_layout_params.topMargin = cy; // 上边距
        add_account.setLayoutParams(add_account_layout_params);
        add_account.setBackground(getResources().getDrawable(R.drawable.users_bg));

        ImageView av_hear_image_add = new ImageView(this);
        LinearLayout.LayoutParams av_hear_image_add_params = new LinearLayout.LayoutParams(200,200);// 宽,高
        av_hear_image_add_params.leftMargin = 20;    // 左边距
        av_hear_image_add.setLayoutParams(av_hear_image_add_params);
        av_hear_image_add.setBackground(getResources().getDrawable(R.drawable.img_change_account_add));
        add_account.addView(av_hear_image_add);

        TextView title_add = new TextView(this);
        LinearLayout.LayoutParams title_add_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        title_add_params.leftMargin = 250;    // 左边距
        title_add.setLayoutParams(title_add_params);
        title_add.setText("添加账号");
        title_add.setTextColor(getResources().getColor(R.color.add_account_color));
        title_add.setTextSize(20);
        title_add.setSingleLine(true);
        title_add.setGravity(Gravity.CENTER_VERTICAL);
        add_account.addView(title_add);

        rl_account_parent.addView(add_account);

        add_account.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(ChangeAccountActivity.this, BindingChildrenActivity.class);
                SharedPreferences pref = getSharedPreferences("tencent.tls.ui.TLS_SETTING", Activity.MODE_PRIVATE);
                personUUid = pref.getString("personuuid", "");
                // The open id is forwarded only when one was stored; the isFromChangeAccount flag
                // is always set so the next screen can tell where it was opened from.
                if(!TextUtils.isEmpty(wxOpenid))
                    intent.putExtra("uid",wxOpenid);
                intent.putExtra("isFromChangeAccount", true);
                startActivity(intent);
            }
        });
    }




    private void doLogin() {
    }

    private void initView(){
        rl_account_parent=findViewById(R.id.rl_account_parent);

    }


    /**
     * Returns the system uid of the installed package as a decimal string, or "" when that package
     * is not installed.
     */
    public static String getUid(Context context) {
        String uid = "";
        try {
            uid = String.valueOf(context.getPackageManager().getApplicationInfo("com.tencent.qcloud.exyj", PackageManager.GET_META_DATA).uid);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return uid;
    }

    /**
     * 根据ID获取切换用户列表
     */
    private void getUserGroup() {
        // Without a stored open id there is nothing to query, so no request is sent and the
        // loading dialog is never shown.
        if (TextUtils.isEmpty(wxOpenid)){
            ToastUtil.toastShortMessage("服务器异常，请稍后再试");
            return;
        }
        // The dialog is not shown on a finishing activity, and not shown twice when it is already
        // up.
        if (!isFinishing() && !mProgressHud.isShowing()) mProgressHud.show();
        ApiAccount.weixinGetUserGroup("http://www.school-im.example:8080/pos/ashx/APP/WX/IMApp.ashx", "WeChatUsers",wxOpenid, new RequestCallBack<ChangeAccountUserGroupData>() {

            @Override
            public void onSuccess(Call call, Response response, ChangeAccountUserGroupData changeAccountUserGroupData) {

                if (mProgressHud.isShowing()) mProgressHud.dismiss();
                // Only result code 0 builds the cards; code 1 and any other code both just toast
                // the server message.
                if(changeAccountUserGroupData.getResultCode()==0){

                    list = changeAccountUserGroupData.getRows();
                    updateUI(list);

                } else if(changeAccountUserGroupData.getResultCode()==1) {
                    ToastUtil.toastShortMessage(changeAccountUserGroupData.getResultMsg());
                }else {
                    ToastUtil.toastShortMessage(changeAccountUserGroupData.getResultMsg());
                }
            }

            @Override
            public void onEror(Call call, int statusCode, Exception e) {
                // A transport error only closes the dialog, which leaves the screen without any
                // cards or message.
                if (mProgressHud.isShowing()) mProgressHud.dismiss();
            }
        });
    }


    /**
     * 微信登录
     */
    private void WXSignIn( String wxOpenId,String personUUID) {
        // Signs in as the chosen person. On result code 0 the first row's fields are committed to
        // TLS_SETTING and cached in UserInfo, and the follow-up requests and IM login are started.
        if (!isFinishing() && !mProgressHud.isShowing()) mProgressHud.show();
        ApiAccount.weixinLogin("http://www.school-im.example:8080/pos/ashx/APP/WX/IMApp.ashx", "WeChatSignIn",wxOpenId,personUUID, new RequestCallBack<WeiXinRegisterData>() {
            @Override
            public void onSuccess(Call call, Response response, WeiXinRegisterData data) {
                // The dialog is closed as soon as the response arrives, so the later IM login runs
                // without it.
                if (mProgressHud.isShowing()) mProgressHud.dismiss();
                if( data.getResultCode()==0) {
                    List<WeiXinRegisterBean> list = data.getRows();
                    // Only a null row list stops here; when rows exist, only the first row is
                    // used.
                    if(list==null)return;
                    username = list.get(0).getUserId();
                    domain = list.get(0).getDomain();
                    // The same domain is stored as ipaddress, which the password screen later
                    // reads to build its request URL.
                    editor.putString("ipaddress",list.get(0).getDomain());
                    editor.putString("schoolname", list.get(0).getSchoolName());
                    editor.putString("personname",list.get(0).getPersonName());//PersonName
                    editor.putString("personuuid",list.get(0).getPersonUUID());//PersonUUID
                    editor.putString("childname",list.get(0).getChildName());
                    editor.putString("childuuid",list.get(0).getChildUUID());
                    editor.putString("accountno", list.get(0).getAccountNo());
                    editor.putString("phonenum", list.get(0).getAccount());
                    editor.putString("schoolurl", list.get(0).getSchoolUrl());
                    editor.putString("personno", list.get(0).getPersonNo());
                    editor.putString("deptname", list.get(0).getDeptName());
                    editor.putString("departmentindex", list.get(0).getDeptIndex());
                    editor.putString("schoolcode", list.get(0).getSchoolCode());
                    // Type id "8", "1" and "0" each map to their own stored user-type label; any
                    // other id leaves the previously stored value unchanged.
                    if (list.get(0).getTypeId().equals("8")) {
                        editor.putString("tencent.tls.ui.LOGIN_USERTYPE", "家长");
                    } else if (list.get(0).getTypeId().equals("1")) {
                        editor.putString("tencent.tls.ui.LOGIN_USERTYPE", "教师");
                    } else if (list.get(0).getTypeId().equals("0")) {
                        editor.putString("tencent.tls.ui.LOGIN_USERTYPE", "学生");
                    }
                    Log.i(TAG,"4"+"SETTING_LOGIN_NAME: " + list.get(0).getUserId());
                    editor.putString("tencent.tls.ui.LOGIN_NAME", list.get(0).getUserId());
                    editor.putString("tencent.tls.ui.LOGIN_USERSIGN", list.get(0).getUserSign());
                    editor.putString("trtcusersign",list.get(0).getTrtcUserSign());
                    // With AUTOLOGIN set, the committed name and signature are used to sign in
                    // again on later launches.
                    editor.putBoolean("tencent.tls.ui.AUTOLOGIN", true);
                    // commit writes synchronously, so every value above is stored before the
                    // follow-up requests start.
                    editor.commit();
                    UserInfo.getInstance().setAccount(list.get(0).getUserId());
                    UserInfo.getInstance().setUserSig(list.get(0).getUserSign());
                    SharedPreferences sp_sendmsg = getSharedPreferences("share", Activity.MODE_PRIVATE);
                    // Defaults to true, so an account with no stored flag sends the group message
                    // once. SendTeamMsg clears the flag only after the server accepts the message.
                    isSendMsg = sp_sendmsg.getBoolean("isSendMsg", true);
                    editor_sendmsg = sp_sendmsg.edit();

                    if (isSendMsg) {
                        SendTeamMsg();
                    }
                    // Relies on the domain field assigned a few lines earlier from the same row.
                    GetAppUserInfo(list.get(0).getPersonUUID());

                    TUIKit.login(list.get(0).getUserId(), list.get(0).getUserSign(), new IUIKitCallBack() {
                        @Override
                        public void onError(String module, final int errCode, final String errMsg) {
                            // Closes the dialog if it is still up, then shows the error code and
                            // text on the UI thread; the activity stays open so the user can pick
                            // another card.
                            if (!isFinishing() && mProgressHud.isShowing())  mProgressHud.dismiss();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.toastLongMessage("登录失败, errCode = " + errCode + ", errInfo = " + errMsg);
                                }
                            });
                            DemoLog.i(TAG, "imLogin errorCode = " + errCode + ", errorInfo = " + errMsg);
                        }

                        @Override
                        public void onSuccess(Object data) {
                            // Result code 100 tells the calling screen that the account changed
                            // before this one closes.
                            setResult(100);
                            finish();
                        }
                    });

                }
                else if(data.getResultCode()!=1) {
                    if (!isFinishing() && mProgressHud.isShowing()) mProgressHud.dismiss();
                    ToastUtil.toastShortMessage(data.getResultMsg());
                }
            }

            @Override
            public void onEror(Call call, int statusCode, Exception e) {
                if (!isFinishing() && mProgressHud.isShowing()) mProgressHud.dismiss();
                ToastUtil.toastShortMessage("服务器异常，请稍后再试");
            }
        });
    }


    @SuppressLint("LongLogTag")
    private void SendTeamMsg() {//发起群聊消息

        // username was set by WXSignIn just before this call, so the new user's id is used both as
        // sender and in the later argument slot.
        String sender = username;

        ApiAccount.sendTeamMsg("http://www.school-im.example:8080/Pos/ashx/APP/WX/IMApp.ashx","SendMsg","Android",sender,"2",sender,new RequestCallBack<NoResultData>() {
            @Override
            public void onSuccess(Call call, Response response,  NoResultData data) {
                // The result code is compared as a string here; only "0" clears the flag, so a
                // failed send is tried again at the next sign-in.
                if(data.getResultCode().equals("0")) {
                    Log.i(TAG,"首次进入团队发送消息成功");
                    editor_sendmsg.putBoolean("isSendMsg",false);
                    editor_sendmsg.commit();
                }
            }

            @Override
            public void onEror(Call call, int statusCode, Exception e) {
                Log.i(TAG,"首次进入团队发送消息失败");
            }
        });



    }

    //获取用户信息并保存菜单地址
    private void GetAppUserInfo(String personuuid) {
        // The URL is built from domain, so this must run after WXSignIn has set it.
        ApiAccount.getAppUserInfo("http://" + domain + "/ashx/APP/WX/IndexService.ashx", "GetUserInfo",personuuid,new RequestCallBack<AppUserInfoData>() {
            @Override
            public void onSuccess(Call call, Response response, AppUserInfoData data) {
                if(data.getResultCode()==0) {
                    List<AppUserInfoBean> list = data.getRows();
                    // Only the first row's menu URL is stored; a non-zero result code leaves any
                    // previously stored menuurl unchanged.
                    if(list!=null) {
                        editor.putString("menuurl",list.get(0).getMenuURL());
                        editor.commit();
                    }
                }
            }

            @Override
            public void onEror(Call call, int statusCode, Exception e) {
                ToastUtil.toastShortMessage("服务器异常，请稍后再试");
            }
        });
    }

}
