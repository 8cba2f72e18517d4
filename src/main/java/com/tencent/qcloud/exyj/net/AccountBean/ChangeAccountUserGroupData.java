package com.tencent.qcloud.exyj.net.AccountBean;

import java.util.List;

/**
 * Reply of WeChatUsers: every account bound to one WeChat open id.
 */
public class ChangeAccountUserGroupData {

    private int resultCode;
    private String resultMsg;
    private List<ChangeAccountUserGroupBean> rows;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public List<ChangeAccountUserGroupBean> getRows() {
        return rows;
    }
}
