package com.tencent.qcloud.exyj.utils;

import android.widget.TextView;

/**
 * The verification-code countdown of the child binding screen; finishing it restores the button.
 */
public class VerificationCodeUtils extends CountDownTimerUtils {

    public VerificationCodeUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(textView, millisInFuture, countDownInterval);
    }
}
