/*
 * Holds a card balance as text; nothing here parses it, so callers must convert it themselves.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

public class CardBalanceBean {

    private String CardBalance;

    public String getCardBalance() {
        return CardBalance;
    }

    public void setCardBalance(String CardBalance) {
        this.CardBalance = CardBalance;
    }
}
