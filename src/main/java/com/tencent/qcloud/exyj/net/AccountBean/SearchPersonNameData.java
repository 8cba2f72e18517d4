package com.tencent.qcloud.exyj.net.AccountBean;

import java.util.List;

/**
 * Reply of SearchPersonName: the students of a class with a matching name.
 */
public class SearchPersonNameData {

    private int resultCode;
    private String resultMsg;
    private List<SearchPersonNameBean> rows;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public List<SearchPersonNameBean> getRows() {
        return rows;
    }
}
