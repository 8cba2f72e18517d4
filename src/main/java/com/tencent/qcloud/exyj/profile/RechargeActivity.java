/*
 * Campus card top-up screen. onCreate builds the server endpoint and the person and school values
 * from saved preferences, then loads the balance at once. pay() checks the amount in yuan,
 * converts it to fen and asks the server for payment info, with a loading dialog shown until the
 * reply comes back. A "0" result code reloads the balance.
 */
package com.tencent.qcloud.exyj.profile;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.net.AccountBean.CardBalanceData;
import com.tencent.qcloud.exyj.net.AccountBean.WXPayInfoData;
import com.tencent.qcloud.exyj.net.ApiAccount;
import com.tencent.qcloud.exyj.net.RequestCallBack;
import com.tencent.qcloud.exyj.uikit.utils.ToastUtil;
import com.tencent.qcloud.exyj.views.LoadingDialog;

import java.math.BigDecimal;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 校园卡充值：显示卡余额，向服务器申请微信支付信息。本应用内没有微信支付，支付一律未完成。
 */
public class RechargeActivity extends BaseActivity {

    /**
     * The endpoint is built from the saved server address; both requests post to it, each with a
     * different action name.
     */
    private String url;
    private String personuuid;
    private String schoolurl;
    private String schoolcode;
    private TextView tv_card_balance;
    private EditText et_amount;
    private LoadingDialog mProgressHud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        setTitleText("校园卡充值");
        SharedPreferences sharedPreferences = getSharedPreferences("tencent.tls.ui.TLS_SETTING", MODE_PRIVATE);
        url = "http://" + sharedPreferences.getString("ipaddress", "") + "/ashx/DZBP/SGroupChatManager.ashx";
        personuuid = sharedPreferences.getString("personuuid", "");
        schoolurl = sharedPreferences.getString("schoolurl", "");
        schoolcode = sharedPreferences.getString("schoolcode", "");
        tv_card_balance = findViewById(R.id.tv_card_balance);
        et_amount = findViewById(R.id.et_amount);
        mProgressHud = new LoadingDialog(mContext);
        mProgressHud.setCanceledOnTouchOutside(false);
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        getCardBalance();
    }

    private void getCardBalance() {
        ApiAccount.getCardBalance(url, "GetCardBalance", personuuid, new RequestCallBack<CardBalanceData>() {
            @Override
            public void onSuccess(Call call, Response response, CardBalanceData data) {
                // Only result code "0" with at least one row counts; the first row's balance text
                // is shown as sent. Any other reply toasts the server's message.
                if ("0".equals(data.getResultCode()) && data.getRows() != null && !data.getRows().isEmpty()) {
                    tv_card_balance.setText(data.getRows().get(0).getCardBalance());
                } else {
                    ToastUtil.toastShortMessage(data.getResultMsg());
                }
            }

            @Override
            public void onEror(Call call, int statusCode, Exception e) {
                ToastUtil.toastShortMessage("服务器异常，请稍后再试");
            }
        });
    }

    private void pay() {
        String amount = et_amount.getText().toString().trim();
        final BigDecimal yuan;
        try {
            // An empty field becomes 0, so it is refused by the range check below instead of by
            // the parse.
            yuan = new BigDecimal(TextUtils.isEmpty(amount) ? "0" : amount);
        } catch (NumberFormatException e) {
            ToastUtil.toastShortMessage("请输入正确的充值金额");
            return;
        }
        // Rejects zero, negative amounts and more than two decimals: "0.001" (scale 3) and even
        // "1.000" are refused, while "12.5" (scale 1) passes and becomes 1250 fen below.
        if (yuan.signum() <= 0 || yuan.scale() > 2) {
            ToastUtil.toastShortMessage("请输入正确的充值金额");
            return;
        }
        // 金额以分为单位提交
        String totalFee = yuan.movePointRight(2).toBigInteger().toString();
        // Guards against showing the dialog on a closing activity and against a second show from a
        // repeated tap.
        if (!isFinishing() && !mProgressHud.isShowing()) mProgressHud.show();
        ApiAccount.getWXPayInfo(url, "GetWXPayInfo", personuuid, "CardRecharge", totalFee, schoolurl, schoolcode, new RequestCallBack<WXPayInfoData>() {
            @Override
            public void onSuccess(Call call, Response response, WXPayInfoData data) {
                // Dismissed first in both callbacks, so the dialog never outlives the request.
                if (mProgressHud.isShowing()) mProgressHud.dismiss();
                if ("0".equals(data.getResultCode())) {
                    // 微信支付在此不可用：支付未完成，余额不变
                    ToastUtil.toastShortMessage("支付未完成");
                    // Reloads the balance so the display matches the server.
                    getCardBalance();
                } else {
                    ToastUtil.toastShortMessage(data.getResultMsg());
                }
            }

            @Override
            public void onEror(Call call, int statusCode, Exception e) {
                if (mProgressHud.isShowing()) mProgressHud.dismiss();
                ToastUtil.toastShortMessage("服务器异常，请稍后再试");
            }
        });
    }
}
