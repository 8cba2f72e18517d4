package com.tencent.qcloud.exyj.utils;

/**
 * A countdown of millisInFuture in steps of countDownInterval, told through onTick and onFinish.
 */
public abstract class CountDownTimerUtil {

    protected final long millisInFuture;

    protected final long countDownInterval;

    public CountDownTimerUtil(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish(long totalTime);
}
