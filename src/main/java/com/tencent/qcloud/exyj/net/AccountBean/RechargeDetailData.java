/*
 * Reply body of an int code, a message and one page of recharge rows, with getters only.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

import java.util.List;

/**
 * Reply of GetWeChatRechargeDetail: one page of recharges.
 */
public class RechargeDetailData {

    /**
     * Numeric here, unlike the String codes most sibling replies use.
     */
    private int resultCode;
    private String resultMsg;
    private List<RechargeDetailBean> rows;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public List<RechargeDetailBean> getRows() {
        return rows;
    }
}
