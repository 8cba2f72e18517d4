/*
 * Signs a user up to a school from an invitation code, a phone number and a chosen identity, then
 * logs in and opens MainActivity. The identity icons set select_identity, which is sent as the
 * type ids "1", "8" or "0", and choose which input rows show. The code button verifies the
 * invitation code, learns the school's domain and mode, and requests an SMS code while a countdown
 * runs. The bind button verifies again, resolves the typed name to one account for identity 2,
 * then bindingRelation validates, signs up, saves the profile to preferences and logs into TUIKit.
 * Fields such as domain, expensemode, checkname and accountno carry state between these
 * asynchronous callbacks.
 */
package com.tencent.qcloud.exyj.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.login.UserInfo;
import com.tencent.qcloud.exyj.main.MainActivity;
import com.tencent.qcloud.exyj.msgevent.MessageEventOtherLogin;
import com.tencent.qcloud.exyj.net.AccountBean.AppUserInfoBean;
import com.tencent.qcloud.exyj.net.AccountBean.AppUserInfoData;
import com.tencent.qcloud.exyj.net.AccountBean.NoResultData;
import com.tencent.qcloud.exyj.net.AccountBean.SearchPersonNameBean;
import com.tencent.qcloud.exyj.net.AccountBean.SearchPersonNameData;
import com.tencent.qcloud.exyj.net.AccountBean.VerificationCodeData;
import com.tencent.qcloud.exyj.net.AccountBean.VerifyInvitationCodeBean;
import com.tencent.qcloud.exyj.net.AccountBean.VerifyInvitationCodeData;
import com.tencent.qcloud.exyj.net.AccountBean.WeiXinRegisterBean;
import com.tencent.qcloud.exyj.net.AccountBean.WeiXinRegisterData;
import com.tencent.qcloud.exyj.net.ApiAccount;
import com.tencent.qcloud.exyj.net.RequestCallBack;
import com.tencent.qcloud.exyj.uikit.TUIKit;
import com.tencent.qcloud.exyj.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.exyj.uikit.utils.IsFastClick;
import com.tencent.qcloud.exyj.uikit.utils.ScreenUtil;
import com.tencent.qcloud.exyj.uikit.utils.ToastUtil;
import com.tencent.qcloud.exyj.utils.DemoLog;
import com.tencent.qcloud.exyj.utils.MyCommonUtils;
import com.tencent.qcloud.exyj.utils.VerificationCodeUtils;
import com.tencent.qcloud.exyj.views.LoadingDialog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * mContext and setTitleText used below come from BaseActivity.
 */
public class BindingChildrenActivity extends BaseActivity {

    private static final String TAG = "BindingChildrenActivity";

    private EditText et_invitation_code, et_children_name, et_tel, et_relation, et_identity_card, et_sms_verification_code;
    private TextView tv_binding, tv_verification_code, tv_hint_sign;
    private ImageView iv_teacher, iv_patriarch, iv_student;
    //identityTypeId
    private int select_identity = 1;
    /**
     * domain is the school host taken from the invitation-code check. It builds every IndexService
     * URL and the avatar URL, so it must be set before sendVerificationCode, the name search or
     * GetAppUserInfo run. smstypeid keeps the SMS type from the last code-button press.
     */
    private String domain, smstypeid;
    private LinearLayout ll_invitation_code, ll_sms_verification_code, ll_name, ll_relation, ll_identity_card;
    private VerificationCodeUtils mVerificationCodeUtils;
    private String schoolmode;
    /**
     * Reset to 0 by any identity tap. The invitation check sets 2 for identity 2 when schoolmode
     * is "1", and bindingRelation then demands a phone and an SMS code; any other schoolmode sets
     * 1 and hides the SMS rows.
     */
    private int expensemode = 0;
    /**
     * Parallel lists filled from a multi-row name search. Entry i of namelist is the picker label
     * "accountNo-personName", and entry i of the other two is what a tap on tag i copies into
     * checkname and accountno.
     */
    private List<String> namelist = new ArrayList<>();
    private List<String> personnamelist = new ArrayList<>();
    private List<String> accountnolist = new ArrayList<>();
    /**
     * The chosen student's name and account for identity 2, set by a single search match or a
     * picker tap. checkname is reset to null before each search, so the picker can tell when no
     * choice has been made.
     */
    private String checkname, accountno;
    /**
     * Filled only by the bind-button invitation check and shown in the welcome toast after login.
     */
    private String schoolname;
    /**
     * The preferences file that receives the login keys after sign-up. editor is shared by the
     * sign-up and GetAppUserInfo callbacks, and each of them commits its own writes.
     */
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;
    /**
     * Shown on a bind press. Every early return and error path in that flow dismisses it, and the
     * TUIKit login success dismisses it last.
     */
    private LoadingDialog mProgressHud;
    private String username;
    /**
     * Read once in onCreate from the "uid" intent extra and sent unchanged to the sign-up call.
     */
    private String WxOpenId;
    private LayoutInflater mInflater;
    private TagFlowLayout id_flowlayout;
    /**
     * Read from the "share" preferences, default true, before each sign-up. Once SendTeamMsg gets
     * result "0" it stores false there, so later sign-ups skip that message.
     */
    private boolean isSendMsg;
    private SharedPreferences.Editor editor_sendmsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_children);
        // Kept so buildEditorDialog can inflate the picker's tag views.
        mInflater = LayoutInflater.from(mContext);
        setTitleText("注册页");
        getSharedPreferences("tencent.tls.ui.TLS_SETTING", Context.MODE_PRIVATE);
        settings = this.getSharedPreferences("tencent.tls.ui.TLS_SETTING",
                Context.MODE_PRIVATE);
        editor = settings.edit();
        WxOpenId = getIntent().getStringExtra("uid");
        mProgressHud = new LoadingDialog(mContext);
        // Touches outside the progress dialog do not close it, so it stays up until a callback
        // dismisses it.
        mProgressHud.setCanceledOnTouchOutside(false);
        initView();
        onClick();
        // The icons, hint and visible rows set here repeat the identity-1 click handler, so the
        // screen matches select_identity = 1 before any tap.
        iv_teacher.setImageResource(R.drawable.btn_check_teacher_hover);
        iv_patriarch.setImageResource(R.drawable.btn_check_patriarch);
        iv_student.setImageResource(R.drawable.btn_check_student);

        tv_hint_sign.setText("请输入校邀请码，可快速加入学校班级");
        tv_verification_code.setVisibility(View.VISIBLE);
        ll_sms_verification_code.setVisibility(View.VISIBLE);
        ll_name.setVisibility(View.GONE);
        ll_relation.setVisibility(View.GONE);
        ll_identity_card.setVisibility(View.GONE);

    }

    /**
     * Must run before onClick and the view setup in onCreate, because both use these views.
     */
    private void initView() {
        et_invitation_code = findViewById(R.id.et_invitation_code);
        et_children_name = findViewById(R.id.et_children_name);
        et_tel = findViewById(R.id.et_tel);
        et_relation = findViewById(R.id.et_relation);
        et_identity_card = findViewById(R.id.et_identity_card);
        tv_binding = findViewById(R.id.tv_binding);
        iv_teacher = findViewById(R.id.iv_teacher);
        iv_patriarch = findViewById(R.id.iv_patriarch);
        iv_student = findViewById(R.id.iv_student);
        ll_invitation_code = findViewById(R.id.ll_invitation_code);
        ll_sms_verification_code = findViewById(R.id.ll_sms_verification_code);
        ll_name = findViewById(R.id.ll_name);
        ll_relation = findViewById(R.id.ll_relation);
        ll_identity_card = findViewById(R.id.ll_identity_card);
        et_sms_verification_code = findViewById(R.id.et_sms_verification_code);
        tv_hint_sign = findViewById(R.id.tv_hint_sign);
        tv_verification_code = findViewById(R.id.tv_verification_code);
    }

    private void onClick() {

        //身份的切换
        iv_teacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Identity 1 needs the SMS code but no name, relation or ID rows.
                select_identity = 1;
                expensemode = 0;
                iv_teacher.setImageResource(R.drawable.btn_check_teacher_hover);
                iv_patriarch.setImageResource(R.drawable.btn_check_patriarch);
                iv_student.setImageResource(R.drawable.btn_check_student);
                tv_hint_sign.setText("请输入校邀请码，可快速加入学校班级");
                tv_verification_code.setVisibility(View.VISIBLE);
                ll_sms_verification_code.setVisibility(View.VISIBLE);
                ll_name.setVisibility(View.GONE);
                ll_relation.setVisibility(View.GONE);
                ll_identity_card.setVisibility(View.GONE);
            }
        });
        iv_patriarch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Identity 2 hides the SMS rows until the invitation check reports schoolmode "1",
                // and asks for the student's name and a relation instead.
                select_identity = 2;
                expensemode = 0;
                iv_teacher.setImageResource(R.drawable.btn_check_teacher);
                iv_patriarch.setImageResource(R.drawable.btn_check_patriarch_hover);
                iv_student.setImageResource(R.drawable.btn_check_student);
                tv_hint_sign.setText("请输入班主任告知的邀请码，可快速加入学校班级");
                tv_verification_code.setVisibility(View.GONE);
                ll_sms_verification_code.setVisibility(View.GONE);
                ll_name.setVisibility(View.VISIBLE);
                et_children_name.setHint("请输入学生姓名:");
                ll_relation.setVisibility(View.VISIBLE);
                ll_identity_card.setVisibility(View.GONE);
            }
        });
        iv_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Identity 3 needs the SMS code, a name and the ID/student number, which
                // sendVerificationCode also requires before sending.
                select_identity = 3;
                expensemode = 0;
                iv_teacher.setImageResource(R.drawable.btn_check_teacher);
                iv_patriarch.setImageResource(R.drawable.btn_check_patriarch);
                iv_student.setImageResource(R.drawable.btn_check_student_hover);
                tv_hint_sign.setText("请输入班主任告知的邀请码，可快速加入学校班级");
                tv_verification_code.setVisibility(View.VISIBLE);
                ll_sms_verification_code.setVisibility(View.VISIBLE);
                ll_name.setVisibility(View.VISIBLE);
                et_children_name.setHint("请输入姓名全称:");
                ll_relation.setVisibility(View.GONE);
                ll_identity_card.setVisibility(View.VISIBLE);
            }
        });
        //获取验证码，判断家长扣费模式
        tv_verification_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Checks run in order: the invitation code, then a non-empty trimmed phone, then
                // the pattern test on the untrimmed text. The first failure shows a toast and
                // nothing is sent.
                if (TextUtils.isEmpty(et_invitation_code.getText().toString())) {
                    ToastUtil.toastShortMessage("邀请码不能为空");
                    return;
                }
                String telnum = et_tel.getText().toString();
                boolean isPhoneLegal = isChinaPhoneLegal(telnum);
                if (TextUtils.isEmpty(telnum.trim())) {
                    Toast.makeText(mContext, "手机号不能为空!", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!isPhoneLegal) {
                    Toast.makeText(mContext, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
                } else {
                    // This local shadows the smstypeid field. It is copied into the field below so
                    // the callback can still read it after this method returns.
                    String smstypeid = "";//短信类型
                    if (select_identity == 1) {
                        smstypeid = "1";
                    } else if (select_identity == 2) {
                        smstypeid = "8";
                    } else if (select_identity == 3) {
                        smstypeid = "0";
                    }
                    //启动倒计时
                    mVerificationCodeUtils = new VerificationCodeUtils(tv_verification_code, 5 * 60 * 1000, 1000);
                    mVerificationCodeUtils.start();
                    BindingChildrenActivity.this.smstypeid = smstypeid;
                    String baseurl = "http://api.school-app.example:8080/pos/ashx/APP/WX/IMApp.ashx";
                    String action = "CheckClassCode";
                    // The code is checked against the fixed IMApp endpoint, using the SMS type as
                    // the identity, before any SMS is requested.
                    ApiAccount.verifyInvitationCode(baseurl, action, et_invitation_code.getText().toString(), smstypeid, new RequestCallBack<VerifyInvitationCodeData>() {
                        @Override
                        public void onSuccess(Call call, Response response, VerifyInvitationCodeData data) {
                            if (data.getResultCode() == 0) {//成功
                                List<VerifyInvitationCodeBean> rows = data.getRows();
                                if (rows != null) {
                                    // Only the first row is read. Its schoolmode and domain decide
                                    // whether the SMS is sent and to which host.
                                    schoolmode = rows.get(0).getSchoolMode();
                                    domain = rows.get(0).getDomain();

                                    // An empty domain leaves no school host to send to, so the
                                    // countdown is stopped and the flow ends.
                                    if (TextUtils.isEmpty(domain)) {
                                        ToastUtil.toastShortMessage("学校尚未开启App功能，敬请期待");
                                        finishCountDownTimer();
                                        return;
                                    } else {
                                        // Identity 1 always sends. Identity 2 sends only when
                                        // schoolmode is "1"; otherwise it hides the SMS rows, sets
                                        // expensemode 1 and stops the timer. Identity 3 sends with
                                        // the ID/student number.
                                        if (select_identity == 1) {
                                            sendVerificationCode(telnum, BindingChildrenActivity.this.smstypeid, "");
                                        } else if (select_identity == 2) {//家长
                                            // The identity-2 icon hides this button. This branch
                                            // therefore runs only after a bind press has shown the
                                            // button again because schoolmode was "1".
                                            if (schoolmode.equals("1")) {
                                                tv_verification_code.setVisibility(View.VISIBLE);
                                                ll_sms_verification_code.setVisibility(View.VISIBLE);
                                                expensemode = 2;
                                                sendVerificationCode(telnum, BindingChildrenActivity.this.smstypeid, "");
                                            } else {
                                                tv_verification_code.setVisibility(View.GONE);
                                                ll_sms_verification_code.setVisibility(View.GONE);
                                                expensemode = 1;
                                                finishCountDownTimer();
                                            }
                                        } else if (select_identity == 3) {//学生
                                            sendVerificationCode(telnum, BindingChildrenActivity.this.smstypeid, et_identity_card.getText().toString());
                                        }

                                    }


                                }
                            } else {

                                // A nonzero result code shows the server's message and stops the
                                // countdown.
                                ToastUtil.toastShortMessage(data.getResultMsg());

                                finishCountDownTimer();
                            }

                        }

                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Transport failures and HTTP errors both stop the countdown in the
                            // same way.
                            ToastUtil.toastShortMessage("服务器异常，请稍后再试");
                            finishCountDownTimer();
                        }

                        @Override
                        public void onEror(Call call, int statusCode, Exception e) {
                            ToastUtil.toastShortMessage("服务器异常，请稍后再试");
                            finishCountDownTimer();
                        }
                    });
                }
            }
        });
        tv_binding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that IsFastClick rejects are dropped before the progress dialog or any
                // request.
                if (!IsFastClick.isClickAllowed()) {
                    return;
                }

                // The progress dialog is shown first, so every branch below, including the plain
                // validation failures, must dismiss it.
                if (!mProgressHud.isShowing()) {
                    mProgressHud.show();
                }

                if (TextUtils.isEmpty(et_invitation_code.getText().toString())) {
                    ToastUtil.toastShortMessage("邀请码不能为空");
                    if (mProgressHud.isShowing()) {
                        mProgressHud.dismiss();
                    }
                    return;
                }
                // Same mapping as the code button: 1, 2 and 3 become "1", "8" and "0".
                String identityType = "";
                if (select_identity == 1) {
                    identityType = "1";
                } else if (select_identity == 2) {
                    identityType = "8";
                } else if (select_identity == 3) {
                    identityType = "0";
                }
                String invitationcode = et_invitation_code.getText().toString();
                String baseurl = "http://api.school-app.example:8080/pos/ashx/APP/WX/IMApp.ashx";
                String action = "CheckClassCode";
                //验证邀请码，判断条件
                ApiAccount.verifyInvitationCode(baseurl, action, invitationcode, identityType, new RequestCallBack<VerifyInvitationCodeData>() {
                    @Override
                    public void onSuccess(Call call, Response response, VerifyInvitationCodeData data) {
                        if (data.getResultCode() == 0) {//成功
                            List<VerifyInvitationCodeBean> rows = data.getRows();
                            if (rows != null) {
                                schoolmode = rows.get(0).getSchoolMode();
                                domain = rows.get(0).getDomain();
                                schoolname = rows.get(0).getSchoolName();
                                // For identity 2, schoolmode decides whether an SMS code is
                                // required. "1" shows the SMS rows and sets expensemode 2; any
                                // other value hides them and sets 1. In the "1" case the progress
                                // dialog is dismissed here while the flow goes on.
                                if (select_identity == 2) {//家长
                                    if (schoolmode.equals("1")) {
                                        tv_verification_code.setVisibility(View.VISIBLE);
                                        ll_sms_verification_code.setVisibility(View.VISIBLE);
                                        expensemode = 2;
                                        if (mProgressHud.isShowing()) {
                                            mProgressHud.dismiss();
                                        }
                                    } else {
                                        tv_verification_code.setVisibility(View.GONE);
                                        ll_sms_verification_code.setVisibility(View.GONE);
                                        expensemode = 1;
                                    }
                                }
                                // Identities 1 and 3 go straight to bindingRelation, which runs
                                // its own field checks. Identity 2 first has to resolve the typed
                                // name to a single account.
                                if (select_identity != 2) {
                                    bindingRelation();
                                } else {
                                    //家长注册
                                    if (!checkInfo()) {
                                        if (mProgressHud.isShowing()) {
                                            mProgressHud.dismiss();
                                        }
                                        return;
                                    }
                                    String personName = et_children_name.getText().toString();
                                    // The lists and checkname are cleared so names or a choice
                                    // from an earlier search cannot carry into this one.
                                    namelist.clear();
                                    personnamelist.clear();
                                    accountnolist.clear();
                                    checkname = null;
                                    // The search goes to the school's own host in domain, not to
                                    // the fixed IMApp endpoint.
                                    String baseurl = "http://" + domain + "/ashx/APP/WX/IndexService.ashx";
                                    String action = "SearchPersonName";
                                    ApiAccount.searchPersonName(baseurl, action, invitationcode, personName, new RequestCallBack<SearchPersonNameData>() {
                                        @Override
                                        public void onSuccess(Call call, Response response, SearchPersonNameData data) {
                                            if (data.getResultCode() == 0) {
                                                List<SearchPersonNameBean> rows = data.getRows();
                                                if (rows != null) {
                                                    // One match binds at once with that row's name and
                                                    // account. Two or more fill the lists and open the
                                                    // picker; for example, two rows give the tags
                                                    // "1001-name" and "1002-name". An empty list shows
                                                    // the server-error toast.
                                                    if (rows.size() == 1) {
                                                        checkname = rows.get(0).getPersonName();
                                                        accountno = rows.get(0).getAccountNo();
                                                        bindingRelation();
                                                    } else if (rows.size() >= 2) {
                                                        ToastUtil.toastShortMessage("班级里该姓名有重名请选择");
                                                        for (SearchPersonNameBean bean : rows) {
                                                            namelist.add(bean.getAccountNo() + "-" + bean.getPersonName());
                                                            personnamelist.add(bean.getPersonName());
                                                            accountnolist.add(bean.getAccountNo());
                                                        }
                                                        // The EnsureListener passed here does nothing. The
                                                        // dialog's own buttons run the follow-up steps.
                                                        buildEditorDialog(mContext, "学生验证", "取消", "确定", false, new EnsureListener() {
                                                            @Override
                                                            public void cancel() {

                                                            }

                                                            @Override
                                                            public void sure(Object info) {

                                                            }
                                                        });
                                                    } else {
                                                        ToastUtil.toastShortMessage("服务器异常，请稍后再试");
                                                        if (mProgressHud.isShowing()) {
                                                            mProgressHud.dismiss();
                                                        }
                                                    }


                                                }
                                            } else {
                                                ToastUtil.toastShortMessage(data.getResultMsg());
                                                if (mProgressHud.isShowing()) {
                                                    mProgressHud.dismiss();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onEror(Call call, int statusCode, Exception e) {
                                            ToastUtil.toastShortMessage("服务器异常，请稍后再试");
                                            if (mProgressHud.isShowing()) {
                                                mProgressHud.dismiss();
                                            }
                                        }
                                    });


                                }


                            }
                        } else {

                            // A failed check ends the flow with the server's message and closes
                            // the progress dialog.
                            ToastUtil.toastShortMessage(data.getResultMsg());
                            if (mProgressHud.isShowing()) {
                                mProgressHud.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onEror(Call call, int statusCode, Exception e) {
                        ToastUtil.toastShortMessage("服务器异常，请稍后再试");
                        if (mProgressHud.isShowing()) {
                            mProgressHud.dismiss();
                        }
                    }
                });

            }
        });


    }

    /**
     * Checks the name, then that the phone is non-empty, then the 11-digit pattern on the trimmed
     * phone. Only the first failure gets a toast, and it returns true only if all pass. It leaves
     * the progress dialog alone, so the caller dismisses it.
     */
    private boolean checkInfo() {
        if (TextUtils.isEmpty(et_children_name.getText().toString())) {
            Toast.makeText(mContext, "姓名不能为空!", Toast.LENGTH_LONG).show();
            return false;
        }
        if (TextUtils.isEmpty(et_tel.getText().toString())) {
            Toast.makeText(mContext, "手机号不能为空!", Toast.LENGTH_LONG).show();
            return false;
        }
        boolean isPhoneLegal = isChinaPhoneLegal(et_tel.getText().toString().trim());
        if (!isPhoneLegal) {
            Toast.makeText(mContext, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Posts to the UI thread because it is called from network callbacks. It calls cancel and then
     * onFinish on the timer. It needs mVerificationCodeUtils to exist, and every caller runs
     * inside the code-button flow that creates it first.
     */
    private void finishCountDownTimer() {
        BindingChildrenActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mVerificationCodeUtils.cancel();
                mVerificationCodeUtils.onFinish();
            }
        });
    }

    //年级班级绑定
    private void bindingRelation() {
        // Validation order: name (identities 2 and 3), ID/student number (3), phone (expensemode
        // 2), SMS code (identity 1, or any other identity under expensemode 2), relation (2). The
        // first failure dismisses the progress dialog, shows a toast and returns without a
        // request.
        String personName = "";
        if (select_identity != 1) {
            if (TextUtils.isEmpty(et_children_name.getText().toString())) {
                if (mProgressHud.isShowing()) {
                    mProgressHud.dismiss();
                }
                Toast.makeText(mContext, "姓名不能为空!", Toast.LENGTH_LONG).show();
                return;
            }
        }

        if (select_identity == 3) {
            if (TextUtils.isEmpty(et_identity_card.getText().toString())) {
                if (mProgressHud.isShowing()) {
                    mProgressHud.dismiss();
                }
                Toast.makeText(mContext, "身份证号/学号不能为空!", Toast.LENGTH_LONG).show();
                return;
            }
        }
        if (expensemode == 2) {
            if (TextUtils.isEmpty(et_tel.getText().toString())) {
                if (mProgressHud.isShowing()) {
                    mProgressHud.dismiss();
                }
                Toast.makeText(mContext, "您的手机号不能为空!", Toast.LENGTH_LONG).show();
                return;
            }
        }
        if (select_identity == 1) {
            if (TextUtils.isEmpty(et_sms_verification_code.getText().toString())) {
                if (mProgressHud.isShowing()) {
                    mProgressHud.dismiss();
                }
                Toast.makeText(mContext, "短信验证码不能为空!", Toast.LENGTH_LONG).show();
                return;
            }
        }
        if (select_identity != 1 && expensemode == 2) {
            if (TextUtils.isEmpty(et_sms_verification_code.getText().toString())) {
                if (mProgressHud.isShowing()) {
                    mProgressHud.dismiss();
                }
                Toast.makeText(mContext, "短信验证码不能为空!", Toast.LENGTH_LONG).show();
                return;
            }
        }
        if (select_identity == 2) {
            if (TextUtils.isEmpty(et_relation.getText().toString())) {
                if (mProgressHud.isShowing()) {
                    mProgressHud.dismiss();
                }
                Toast.makeText(mContext, "关系不能为空!", Toast.LENGTH_LONG).show();
                return;
            }
        }


        // Same 1/2/3 to "1"/"8"/"0" mapping as the other requests.
        String identityTypeId = "";
        if (select_identity == 1) {
            identityTypeId = "1";
        } else if (select_identity == 2) {
            identityTypeId = "8";
        } else if (select_identity == 3) {
            identityTypeId = "0";
        }
        String smsIdentityCode = "";//验证码
        String relation = "";//关系
        String studentNo = "";
        Log.i(TAG, "weixinRegister: " + select_identity);
        // The SMS code is sent only when this EditText's own visibility is VISIBLE; otherwise an
        // empty string goes out.
        if (et_sms_verification_code != null) {
            if (et_sms_verification_code.getVisibility() == View.VISIBLE) {
                smsIdentityCode = et_sms_verification_code.getText().toString();
            }
        }
        // personName is empty for identity 1, the searched checkname for 2 and the typed name for
        // 3. The block below then sets studentNo to accountno for 2 and to the ID/student number
        // for 3, leaving it empty for 1. Relation is sent only for 2.
        if (select_identity == 1) {
            personName = "";
        } else if (select_identity == 2) {
            personName = checkname;
            if (!TextUtils.isEmpty(et_relation.getText().toString())) {
                relation = et_relation.getText().toString();
            }
        } else {
            personName = et_children_name.getText().toString();
            if (!TextUtils.isEmpty(et_identity_card.getText().toString())) {
                studentNo = et_identity_card.getText().toString();
            }
        }

        if (select_identity == 2) {
            relation = et_relation.getText().toString();
            studentNo = accountno;
        } else if (select_identity == 3) {
            studentNo = et_identity_card.getText().toString();
        }
        // isSendMsg is read before the request, and the success callback uses it to decide whether
        // SendTeamMsg runs.
        SharedPreferences sp_sendmsg = getSharedPreferences("share", MODE_PRIVATE);
        isSendMsg = sp_sendmsg.getBoolean("isSendMsg", true);
        editor_sendmsg = sp_sendmsg.edit();
        // The sign-up call carries WxOpenId, the type id, phone, SMS code, name, invitation code,
        // studentNo and relation.
        ApiAccount.weixinRegister("http://api.school-app.example:8080/pos/ashx/APP/WX/IMApp.ashx", "WeChatSignUp", WxOpenId, identityTypeId, et_tel.getText().toString(), smsIdentityCode, personName, et_invitation_code.getText().toString(), studentNo, relation, new RequestCallBack<WeiXinRegisterData>() {
            @Override
            public void onSuccess(Call call, Response response, WeiXinRegisterData data) {
                if (data.getResultCode() == 0) {
                    List<WeiXinRegisterBean> rows = data.getRows();

                    if (rows != null) {
                        // username keeps the returned user id, and SendTeamMsg uses it as both
                        // sender and target.
                        username = rows.get(0).getUserId();

                        //存IP地址
                        editor.putString("ipaddress", rows.get(0).getDomain());
                        editor.putString("schoolname", rows.get(0).getSchoolName());
                        editor.putString("personname", rows.get(0).getPersonName());
                        editor.putString("personuuid", rows.get(0).getPersonUUID());
                        editor.putString("childname", rows.get(0).getChildName());
                        editor.putString("childuuid", rows.get(0).getChildUUID());
                        editor.putString("accountno", rows.get(0).getAccountNo());
                        editor.putString("phonenum", rows.get(0).getAccount());
                        editor.putString("schoolurl", rows.get(0).getSchoolUrl());
                        editor.putString("personno", rows.get(0).getPersonNo());
                        editor.putString("deptname", rows.get(0).getDeptName());
                        editor.putString("departmentindex", rows.get(0).getDeptIndex());
                        editor.putString("schoolcode",rows.get(0).getSchoolCode());
                        // A typeId of "8", "1" or "0" reverses the request mapping and picks the
                        // stored user-type label. Any other value leaves that key unchanged.
                        if (rows.get(0).getTypeId().equals("8")) {
                            editor.putString("tencent.tls.ui.LOGIN_USERTYPE", "家长");
                        } else if (rows.get(0).getTypeId().equals("1")) {
                            editor.putString("tencent.tls.ui.LOGIN_USERTYPE", "教师");
                        } else if (rows.get(0).getTypeId().equals("0")) {
                            editor.putString("tencent.tls.ui.LOGIN_USERTYPE", "学生");
                        }
                        editor.putString("tencent.tls.ui.LOGIN_NAME", rows.get(0).getUserId());
                        editor.putString("tencent.tls.ui.LOGIN_USERSIGN", rows.get(0).getUserSign());
                        // The account and signature go to the UserInfo singleton as well as to
                        // preferences.
                        UserInfo.getInstance().setAccount(rows.get(0).getUserId());
                        UserInfo.getInstance().setUserSig(rows.get(0).getUserSign());
                        editor.putString("trtcusersign", rows.get(0).getTrtcUserSign());
                        editor.putBoolean("tencent.tls.ui.AUTOLOGIN", true);
                        String rand = MyCommonUtils.getRandomString(10);//随机加载大头像 ,不然头像不刷新
                        // The random 10-character query suffix makes each saved avatar URL differ
                        // from the last one. The host comes from the domain field, not from the
                        // domain returned in this response.
                        editor.putString("myface", "http://" + domain + "/uploadFile/PersonInfo/" + rows.get(0).getPersonNo() + ".jpg?=r" + rand);
                        // commit writes synchronously, so the profile is stored before the
                        // message, user-info and login calls start.
                        editor.commit();



                        // SendTeamMsg and GetAppUserInfo start without being awaited. Only the
                        // TUIKit login result decides whether the screen moves on.
                        if (isSendMsg){
                            SendTeamMsg();
                        }
                        GetAppUserInfo(rows.get(0).getPersonUUID());
                        TUIKit.login(rows.get(0).getUserId(), rows.get(0).getUserSign(), new IUIKitCallBack() {
                            @Override
                            public void onError(String module, final int errCode, final String errMsg) {
                                // The login callback may arrive off the UI thread, so the toast is
                                // posted through runOnUiThread.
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
                                if (mProgressHud.isShowing()) {
                                    mProgressHud.dismiss();
                                }
                                // schoolname here is the value stored by the bind-button
                                // invitation check.
                                Toast toast = Toast.makeText(mContext, "欢迎加入" + schoolname, Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.show();
                                // Posts MessageEventOtherLogin(0) on the default EventBus, starts
                                // MainActivity with the incoming isFromChangeAccount flag (default
                                // false), then finishes this screen.
                                EventBus.getDefault().post(new MessageEventOtherLogin(0));
                                Intent intent = new Intent(mContext, MainActivity.class);
                                intent.putExtra("isFromChangeAccount", getIntent().getBooleanExtra("isFromChangeAccount", false));
                                startActivity(intent);
                                finish();
                            }
                        });

                    }

                } else {

                    ToastUtil.toastShortMessage(data.getResultMsg());
                    if (mProgressHud.isShowing()) {
                        mProgressHud.dismiss();
                    }
                }
            }

            @Override
            public void onEror(Call call, int statusCode, Exception e) {

                ToastUtil.toastShortMessage("服务器异常，请稍后再试");

                if (mProgressHud.isShowing()) {
                    mProgressHud.dismiss();
                }
            }

        });
    }


    /**
     * Only identity 3 requires identitycard; when it is missing, the countdown the caller started
     * is stopped. The SMS request goes to the school host in domain, so the invitation check must
     * have set it. A nonzero result or an error stops the countdown, while success leaves it
     * running.
     */
    private void sendVerificationCode(String telnum, String smstypeid, String identitycard) {

        if (TextUtils.isEmpty(identitycard)) {
            if (select_identity == 3) {
                Toast.makeText(mContext, "身份证号/学号不能为空!", Toast.LENGTH_LONG).show();
                finishCountDownTimer();
                return;
            }
        }
        String baseurl = "http://" + domain + "/ashx/APP/WX/IndexService.ashx";
        String action = "SendSmsCode";
        ApiAccount.sendVerificationCode(baseurl, action, telnum, smstypeid, identitycard, new RequestCallBack<VerificationCodeData>() {
            @Override
            public void onSuccess(Call call, Response response, VerificationCodeData data) {
                if (data.getResultCode() == 0) {
                    Toast.makeText(mContext, "发送验证码成功!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, data.getResultMsg(), Toast.LENGTH_SHORT).show();
                    finishCountDownTimer();
                }

            }

            @Override
            public void onEror(Call call, int statusCode, Exception e) {
                ToastUtil.toastShortMessage("服务器异常，请稍后再试");
                finishCountDownTimer();
            }
        });

    }

    //加入团队发送一条欢迎消息
    private void SendTeamMsg() {
        // Sends from and to username, which the sign-up response sets, so this must run after that
        // assignment. The result code here is compared as the string "0". Only that result clears
        // isSendMsg; a failure just logs, so the next sign-up tries again.
        String userId = username;
        String clientType = "Android";
        String baseUrl = "http://api.school-app.example:8080/Pos/ashx/APP/WX/IMApp.ashx";
        String action = "SendMsg";
        String fromType = "2";
        String targetID = username;
        ApiAccount.sendTeamMsg(baseUrl, action, clientType, userId, fromType, targetID, new RequestCallBack<NoResultData>() {
            @SuppressLint("LongLogTag")
            @Override
            public void onSuccess(Call call, Response response, NoResultData noResultData) {
                if (noResultData.getResultCode().equals("0")){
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

    //获取权限
    private void GetAppUserInfo(String UUID) {
        // Fetches the menu URL for the given person UUID from the school host and commits it under
        // "menuurl". It writes through the same editor as the sign-up callback, after that
        // callback's commit.
        String baseUrl = "http://" + domain + "/ashx/APP/WX/IndexService.ashx";
        String action = "GetUserInfo";
        ApiAccount.getAppUserInfo(baseUrl, action, UUID, new RequestCallBack<AppUserInfoData>() {
            @Override
            public void onSuccess(Call call, Response response, AppUserInfoData data) {
                if (data.getResultCode() == 0) {
                    List<AppUserInfoBean> rows = data.getRows();
                    if (rows != null) {
                        editor.putString("menuurl", rows.get(0).getMenuURL());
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


    /**
     * Accepts exactly 11 ASCII digits starting with 1: "13800138000" matches, while "1380013800"
     * (10 digits) and "23800138000" do not. No trimming is done here, and the pattern is compiled
     * on every call.
     */
    public static boolean isChinaPhoneLegal(String str) throws PatternSyntaxException {
        String regExp = "^1[0-9]{10}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * Returns null without showing anything if the host activity is already destroyed (checked on
     * API 17 and later). Tapping a tag records the choice; sure requires a choice and then runs
     * bindingRelation; cancel closes this dialog and the progress dialog.
     */
    private AlertDialog buildEditorDialog(final Context context, final String title, final String cancelstring, final String surestring, boolean showClose, final EnsureListener listener) {
        if (context instanceof Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) context).isDestroyed()) {
                return null;
            }
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // Back presses cannot close the dialog, so only its two buttons end it.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new BitmapDrawable()); //去掉dialog四边的空白

        // The dialog is shown before its custom layout is set. setContentView below then replaces
        // the builder's content with pop_layout_dialog.
        dialog.show();

        View layout = LayoutInflater.from(context).inflate(R.layout.pop_layout_dialog,
                null);
        ((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) layout.findViewById(R.id.dialog_cancel_btn)).setText(cancelstring);
        ((TextView) layout.findViewById(R.id.dialog_sure_btn)).setText(surestring);
        id_flowlayout = layout.findViewById(R.id.id_flowlayout);
        // Tags are built from namelist in order, so tag position i lines up with entry i of
        // personnamelist and accountnolist.
        id_flowlayout.setAdapter(new TagAdapter<String>(namelist) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.flowlayout_item_pop,
                        id_flowlayout, false);
                tv.setText(s);
                return tv;
            }
        });
        id_flowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A tap only records the choice, and tapping another tag overwrites it.
                checkname = personnamelist.get(position);
                accountno = accountnolist.get(position);

                return true;
            }
        });
        layout.findViewById(R.id.dialog_sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkname was cleared before the search, so null here means no tag has been
                // tapped yet.
                if (checkname == null) {
                    ToastUtil.toastShortMessage("班级里该姓名有重名请选择");
                    return;
                }
                dialog.dismiss();
                bindingRelation();
            }
        });
        layout.findViewById(R.id.dialog_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel ends the bind flow, so both this dialog and the progress dialog are
                // closed.
                dialog.dismiss();
                if (mProgressHud.isShowing()) {
                    mProgressHud.dismiss();
                }
            }
        });
        WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
        // Width is fixed at 320 dp converted to pixels; height wraps the content.
        dialogParams.width = ScreenUtil.getPxByDp(320);
        dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(dialogParams);

        dialog.setContentView(layout);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window interact with the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        return dialog;
    }

    /**
     * Callback shape for buildEditorDialog; the one call shown passes empty cancel and sure
     * bodies.
     */
    interface EnsureListener {
        void cancel();

        void sure(Object info);
    }
}
