/*
 * Resets a forgotten password by phone number in two steps: request an SMS code, then submit that
 * code with a new password. Both steps post multipart forms with OkHttp to the host held in
 * ipaddress. That host comes from shared preferences and, when empty, is filled by a domain lookup
 * keyed on the phone number. Click handlers copy the inputs into fields that checkNameAndPwd
 * validates in a fixed order. JSON replies are parsed on the network thread, and their results are
 * shown as toasts on the UI thread.
 */
package com.tencent.qcloud.exyj.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.net.AccountBean.GetDomainData;
import com.tencent.qcloud.exyj.net.ApiAccount;
import com.tencent.qcloud.exyj.net.RequestCallBack;
import com.tencent.qcloud.exyj.utils.CountDownTimerUtils;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity {
    private static final String TAG = "ChangePasswordActivity";

    private String ipaddress;

    TextView tv_verification_code;
    EditText et_username, et_verification_code, et_put_password, et_putagain_password;

    private Button btn_change_password;

    /**
     * Snapshots of the inputs taken on each click; checkNameAndPwd reads these rather than the
     * views, so they must be assigned before it runs.
     */
    private String username, verification_code, put_password, putagain_password;
    /**
     * Result of isChinaPhoneLegal on the untrimmed username, recomputed by each click handler.
     */
    private boolean isPhoneLegal;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        SharedPreferences sharedPreferences = getSharedPreferences("tencent.tls.ui.TLS_SETTING", Context.MODE_PRIVATE);
        // A missing key yields an empty string, which routes the first code request through the
        // domain lookup.
        ipaddress = sharedPreferences.getString("ipaddress", "");
        Log.i(TAG, "ipaddress: "+ipaddress);
        setTitleText("忘记密码");
        initView();

        tv_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                username = et_username.getText().toString();
                // This is computed before the empty check, but that check runs first, so an empty
                // field shows the empty-number toast rather than the format one.
                isPhoneLegal = isChinaPhoneLegal(username);

                if (TextUtils.isEmpty(username.trim())){
                    Toast.makeText(ForgetPasswordActivity.this, "手机号不能为空!", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!isPhoneLegal) {
                    Toast.makeText(ForgetPasswordActivity.this, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
                    return;
                }

                sendVerificationCode(username);
            }
        });

        btn_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                username = et_username.getText().toString();
                verification_code = et_verification_code.getText().toString();
                put_password = et_put_password.getText().toString();
                putagain_password = et_putagain_password.getText().toString();

                isPhoneLegal = isChinaPhoneLegal(username);
                checkNameAndPwd();
            }
        });
    }

    private void initView(){
        tv_verification_code = findViewById(R.id.tv_verification_code);
        et_username = findViewById(R.id.et_username);
        et_verification_code = findViewById(R.id.et_verification_code);
        et_put_password = findViewById(R.id.et_put_password);
        et_putagain_password = findViewById(R.id.et_putagain_password);
        btn_change_password=findViewById(R.id.btn_change_password);
    }

    /**
     * Stops at the first failed check with a toast, in this order: phone empty, phone format, code
     * empty, password empty, password rule, repeat empty, repeat match, host known; only when all
     * pass does it post the change request.
     */
    private void checkNameAndPwd(){
        // This is evaluated before the empty checks; an empty password simply fails the regex, but
        // the empty-password toast is reached first.
        boolean isPasswordLegal = isPasswordLegal(put_password.trim());
        if (TextUtils.isEmpty(username.trim())){
            Toast.makeText(ForgetPasswordActivity.this, "手机号不能为空!", Toast.LENGTH_LONG).show();
            return;
        }
        if (!isPhoneLegal) {
            Toast.makeText(ForgetPasswordActivity.this, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(verification_code.trim())){
            Toast.makeText(ForgetPasswordActivity.this, "验证码不能为空!", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(put_password.trim())){
            Toast.makeText(ForgetPasswordActivity.this, "密码不能为空!", Toast.LENGTH_LONG).show();
            return;
        }
        // Example: "abc123" passes with 6 characters mixing letters and digits; "123456" fails as
        // all digits, "abcdef" as all letters, "ab12" as too short. The length bounds repeat the
        // regex's own {6,12}.
        if (!(isPasswordLegal && put_password.trim().length()>=6 && put_password.trim().length()<=12)) {
            Toast.makeText(ForgetPasswordActivity.this, "密码格式不正确, 密码应为6-12位英文和数字的组合", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(putagain_password.trim())){
            Toast.makeText(ForgetPasswordActivity.this, "请再次输入密码!", Toast.LENGTH_LONG).show();
            return;
        }
        // Trimmed values are compared, so trailing spaces in either field do not cause a mismatch.
        if (!put_password.trim().equals(putagain_password.trim())){
            Toast.makeText(ForgetPasswordActivity.this, "与原来密码不符!", Toast.LENGTH_LONG).show();
            return;
        }
        // ipaddress is set only from preferences or by a successful lookup in
        // sendVerificationCode, so without it the user is sent back to request a code first.
        if (TextUtils.isEmpty(ipaddress)) {
            Toast.makeText(ForgetPasswordActivity.this, "请先获取验证码!", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.i(TAG, "修改密码");

        OkHttpClient client = new OkHttpClient().newBuilder().build();
        // sPwd carries the repeat field as typed, untrimmed, while the checks above compared
        // trimmed copies.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("action","ConstraintEditPwd")
                .addFormDataPart("sPhone", username)
                .addFormDataPart("sPwd", putagain_password)
                .addFormDataPart("identifyingCode", verification_code)
                .build();
        Request request = new Request.Builder()
                .post(body)
                .url("http://" + ipaddress + "/ashx/App/WX/IMApp.ashx")
                .build();
        // enqueue runs these callbacks on an OkHttp background thread, so every toast or view
        // change below is posted with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // A network failure is only logged; no toast is shown.
                Log.d(TAG, "response_fail: " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i(TAG, "response_success: ");
                // string() reads the whole body and closes it, so it can be called only once per
                // response.
                String result = response.body().string();
                Log.i(TAG, "xgmmresult: "+result);
                try {
                    JSONObject data = new JSONObject(result);
                    // getString throws JSONException when a key is missing or null, which lands in
                    // the catch below without any toast.
                    final String codemsg = data.getString("msg");
                    String resultCode = data.getString("resultCode");
                    // Success needs both resultCode "0" and that exact msg text; any other reply
                    // shows the server's msg, or a generic failure text if msg is empty.
                    if (resultCode.equals("0") && codemsg.equals("修改成功")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ForgetPasswordActivity.this, "修改密码成功!", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (TextUtils.isEmpty(codemsg)){
                                    Toast.makeText(ForgetPasswordActivity.this, "修改密码失败，请稍后再试!", Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(ForgetPasswordActivity.this, codemsg, Toast.LENGTH_SHORT).show();
                                }

                            }
                        });

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * With no known host, it looks up the domain for username, stores it in ipaddress and calls
     * itself once more, which now takes the SMS branch. The lookup counts as successful only with
     * resultCode "0", at least one row and a non-empty domain in the first row, so the recursion
     * goes at most one level deep. The found host is kept only in the field, where checkNameAndPwd
     * later uses it.
     */
    private void sendVerificationCode(String username){
        if (TextUtils.isEmpty(ipaddress)) {//未登录过：先按手机号查学校域名
            ApiAccount.GetDomain("http://im-service.example:8080/Pos/ashx/APP/WX/IMApp.ashx", "GetDomain", "Android", username, new RequestCallBack<GetDomainData>() {
                @Override
                public void onSuccess(Call call, Response response, GetDomainData getDomainData) {
                    if (getDomainData.getResultCode().equals("0") && getDomainData.getRows().size() > 0 && !TextUtils.isEmpty(getDomainData.getRows().get(0).getDomain())) {
                        ipaddress = getDomainData.getRows().get(0).getDomain();
                        sendVerificationCode(username);
                    } else {
                        Toast.makeText(ForgetPasswordActivity.this, "暂无此人", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onEror(Call call, int errorCode, Exception e) {
                    Toast.makeText(ForgetPasswordActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            });
            // Returning here means the SMS request is sent only by the recursive call after a
            // successful lookup.
            return;
        }
        OkHttpClient client = new OkHttpClient().newBuilder().build();
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("action","SendSMS")
                .addFormDataPart("PhoneNo", username)
                .build();
        Request request = new Request.Builder()
                .post(body)
                .url("http://" + ipaddress + "/ashx/SMS/SMSService.ashx")
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("response_fail:", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i(TAG, "response_success: ");
                String result = response.body().string();
                Log.i(TAG, "result: "+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    final String resultmsg = jsonObject.getString("resultMsg");
                    String resultCode = jsonObject.getString("resultCode");
                    // Only resultCode decides success here; resultMsg is read first so the failure
                    // branch can show it.
                    if (resultCode.equals("0")){
                        ForgetPasswordActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On success, the trigger is grayed and a CountDownTimerUtils is
                                // started on it with 120000 ms total in 1000 ms steps, which is
                                // 120 one-second ticks.
                                tv_verification_code.setTextColor(Color.parseColor("#767676"));
                                tv_verification_code.setBackgroundResource(R.drawable.btn_circular_allgray);
                                //创建计时器对象
                                CountDownTimerUtils mCountDownTimerUtils =new CountDownTimerUtils(tv_verification_code,120000,1000);
                                //开始计时
                                mCountDownTimerUtils.start();
                                Toast.makeText(ForgetPasswordActivity.this, "发送验证码成功!", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }else {
                        ForgetPasswordActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (TextUtils.isEmpty(resultmsg)){
                                    Toast.makeText(ForgetPasswordActivity.this, "发送验证码失败，请稍后再试!", Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(ForgetPasswordActivity.this, resultmsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 验证手机格式
     */
    public static boolean isChinaPhoneLegal(String str) throws PatternSyntaxException {
        // 验证中国手机号
        String regExp = "^1[0-9]{10}$";

        // Accepts exactly 11 digits starting with 1. A leading space, a country-code prefix or
        // only 10 digits fail. The pattern is compiled on every call.
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    public static boolean isPasswordLegal(String str) throws PatternSyntaxException {
        // Allows 6 to 12 ASCII letters or digits. The two negative lookaheads reject strings that
        // are all digits or all letters, so at least one of each is required.
        String regExp = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,12}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);
        return m.matches();
    }
}
