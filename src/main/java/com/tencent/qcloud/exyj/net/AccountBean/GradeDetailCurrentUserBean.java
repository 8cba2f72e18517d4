/*
 * Holds one read status string; what its values mean is left to the callers.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

public class GradeDetailCurrentUserBean {

    private String ReadStatus;

    public String getReadStatus() {
        return ReadStatus;
    }

    public void setReadStatus(String ReadStatus) {
        this.ReadStatus = ReadStatus;
    }
}
