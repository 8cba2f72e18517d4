/*
 * Reply body of a String code, a message and school rows for one city code, with getters only and
 * no setters.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

import java.util.List;

/**
 * Reply of GetSchoolByAmapCityCode.
 */
public class GetSchoolByAmapCityCodeData {

    private String resultCode;
    private String resultMsg;
    /**
     * Stays null unless the parsed reply supplies rows, so check it before iterating.
     */
    private List<GetSchoolByAmapCityCodeBean> rows;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public List<GetSchoolByAmapCityCodeBean> getRows() {
        return rows;
    }
}
