/*
 * Pairs a recharge amount with its time, both Strings, so the amount is never parsed or rounded
 * here and callers must convert it before any arithmetic.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

public class RechargeDetailBean {

    private String RechargeAmount;
    private String RechargeTime;

    public String getRechargeAmount() {
        return RechargeAmount;
    }

    public void setRechargeAmount(String rechargeAmount) {
        RechargeAmount = rechargeAmount;
    }

    public String getRechargeTime() {
        return RechargeTime;
    }

    public void setRechargeTime(String rechargeTime) {
        RechargeTime = rechargeTime;
    }
}
