/*
 * Reply body holding a String result code, its message and the list of card balance rows, with
 * getters only.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

import java.util.List;

/**
 * Reply of getCardBalance.
 */
public class CardBalanceData {

    private String resultCode;
    private String resultMsg;
    /**
     * Stays null unless the parsed reply supplies rows, so check before iterating.
     */
    private List<CardBalanceBean> rows;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public List<CardBalanceBean> getRows() {
        return rows;
    }
}
