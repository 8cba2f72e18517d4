/*
 * Lets the signed-in user change their password. A button click runs checkPwdAndchangePassword,
 * which checks the fields in order and stops at the first failure with a toast. Once every check
 * passes, it posts an EditPwd multipart form to the host stored as ipaddress in the TLS_SETTING
 * preferences, using the account number held in UserInfo. The JSON reply is handled on the OkHttp
 * callback thread, and all UI work is sent back through runOnUiThread; a result code of "0" closes
 * the screen.
 */
package com.tencent.qcloud.exyj.profile;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.login.UserInfo;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity {


    private static final String TAG = "ChangePasswordActivity";

    private Button btn_change_password;
    private EditText et_old_password;
    private EditText et_new_password;
    private EditText et_new_password_again;
    private String ipaddress;
    private String putin_original_password;
    private String putin_new_password;
    private String putin_new_password_a;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setTitleText("修改密码");
        SharedPreferences pref = getSharedPreferences("tencent.tls.ui.TLS_SETTING", Activity.MODE_PRIVATE);
        // The host comes from the ipaddress value that the sign-in code stores in these
        // preferences.
        ipaddress = pref.getString("ipaddress", "");
        Log.i(TAG,"ipaddress: "+ipaddress);
        initView();
        btn_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPwdAndchangePassword();
            }
        });

    }

    private void initView() {
        et_old_password = findViewById(R.id.et_old_password);
        et_new_password = findViewById(R.id.et_new_password);
        et_new_password_again = findViewById(R.id.et_new_password_again);
        btn_change_password = findViewById(R.id.btn_change_password);
    }

    private void checkPwdAndchangePassword() {
        putin_original_password = et_old_password.getText().toString();
        putin_new_password = et_new_password.getText().toString();
        putin_new_password_a = et_new_password_again.getText().toString();

        // Computed from the trimmed new password before the emptiness checks, but only read at the
        // format check.
        boolean isPasswordLegal = isPasswordLegal(putin_new_password.trim());

        if (TextUtils.isEmpty(putin_original_password.trim())){
            Toast.makeText(mContext,"旧密码不能为空!",Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(putin_new_password.trim())){
            Toast.makeText(mContext,"新密码不能为空!",Toast.LENGTH_LONG).show();
            return;
        }
        // Both the pattern and the 6–12 length must hold: "abc123" passes, while "123456" (digits
        // only) and "abcdef" (letters only) fail.
        if (!isPasswordLegal||putin_new_password.trim().length()< 6|| putin_new_password.trim().length()>12){
            Toast.makeText(mContext,"密码格式不正确, 密码应为6-12位英文加数字的组合",Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(putin_new_password_a.trim())) {
            Toast.makeText(mContext,"请再次输入新密码!",Toast.LENGTH_LONG).show();
            return;
        }
        // Both entries are trimmed before comparing, so surrounding spaces do not cause a
        // mismatch.
        if ( !putin_new_password.trim().equals(putin_new_password_a.trim()) ) {
            Toast.makeText(mContext,"两次新密码不符!",Toast.LENGTH_LONG).show();
            return;
        }
        // With no cached account the method stops silently: the message is only logged and no
        // toast is shown.
        if(TextUtils.isEmpty(UserInfo.getInstance().getAccount())){
            Log.i(TAG,"账号为空");
            return;
        }
            OkHttpClient client = new OkHttpClient().newBuilder().build();
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM).addFormDataPart("action","EditPwd")
                    .addFormDataPart("sPhone",UserInfo.getInstance().getAccount())
                    .addFormDataPart("sOldPwd",putin_original_password)
                    .addFormDataPart("sNewPwd", putin_new_password).build();//构造请求体，键值对

            // enqueue runs the request off the main thread, and both callbacks run on an OkHttp
            // worker thread, not the UI thread.
            client.newCall(new Request.Builder().post(requestBody).url("http://" + ipaddress + "/ashx/APP/WX/IMApp.ashx").build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    Log.d("response_fail:", e.toString());

                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.i(TAG,"response_success: ");
                    // The body can be read only once, so it is kept in result for both the log
                    // line and the parse.
                    final String result = response.body().string();
                    Log.i(TAG,"result: "+result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getString throws when "msg" or "resultCode" is missing; the catch below
                        // only prints the trace, so the user sees nothing.
                        final String msg = jsonObject.getString("msg");
                        if(jsonObject.getString("resultCode").equals("0")){
                            // Toasts and finish must run on the UI thread, so the success path is
                            // sent there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mContext,"密码修改成功!",Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            });

                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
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
     * The first lookahead rejects strings made only of digits and the second rejects strings made
     * only of letters. The character class then allows 6 to 12 ASCII letters or digits, so
     * "abc_12" fails on the underscore. The pattern is compiled again on each call.
     */
    public static boolean isPasswordLegal(String psd) throws PatternSyntaxException {
        String regExp = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,12}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(psd);
        return m.matches();
    }

}
