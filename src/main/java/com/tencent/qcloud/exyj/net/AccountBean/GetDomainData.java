package com.tencent.qcloud.exyj.net.AccountBean;

import java.util.List;

/**
 * Reply of GetDomain: the school that holds the account.
 */
public class GetDomainData {

    private String resultCode;
    private String resultMsg;
    private List<GetDomainBean> rows;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public List<GetDomainBean> getRows() {
        return rows;
    }
}
