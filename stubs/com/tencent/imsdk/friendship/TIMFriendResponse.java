// Part of the in-process IM stand-in (replaces the IM SDK, which cannot be had here).
package com.tencent.imsdk.friendship;

/**
 * A reply to a friend request; its response type starts as agree-and-add until it is set.
 */
public class TIMFriendResponse {
    public static final int RESPONSE_AGREE = 0;
    public static final int RESPONSE_AGREE_AND_ADD = 1;
    public static final int RESPONSE_REJECT = 2;
    private String identifier = "", remark = "";
    private int responseType = RESPONSE_AGREE_AND_ADD;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setRemark(String remark) {
        this.remark = remark == null ? "" : remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setResponseType(int responseType) {
        this.responseType = responseType;
    }

    public int getResponseType() {
        return responseType;
    }
}
