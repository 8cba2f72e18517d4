/*
 * Holds the id of a group as one string with a getter and a setter that store it unchanged.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

public class CreateGroupBean {

    private String GroupId;

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String GroupId) {
        this.GroupId = GroupId;
    }
}
