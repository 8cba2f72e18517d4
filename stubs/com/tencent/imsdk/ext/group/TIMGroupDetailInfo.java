// Part of the in-process IM stand-in (replaces the IM SDK, which cannot be had here).
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMGroupAddOpt;

/**
 * A group's details, built whole through one public constructor and with every field fixed
 * afterwards, so a group that changes needs a new object to show it.
 */
public class TIMGroupDetailInfo {
    private final String groupId, groupName, groupOwner, groupType, notification, introduction, faceUrl;
    private final long memberNum, createTime;
    private final boolean silenceAll;
    private final TIMGroupAddOpt addOption;

    public TIMGroupDetailInfo(String groupId, String groupName, String groupOwner, String groupType, String notification,
                              String introduction, String faceUrl, long memberNum, long createTime, boolean silenceAll,
                              TIMGroupAddOpt addOption) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupOwner = groupOwner;
        this.groupType = groupType;
        this.notification = notification;
        this.introduction = introduction;
        this.faceUrl = faceUrl;
        this.memberNum = memberNum;
        this.createTime = createTime;
        this.silenceAll = silenceAll;
        this.addOption = addOption;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupOwner() {
        return groupOwner;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getGroupNotification() {
        return notification;
    }

    public String getGroupIntroduction() {
        return introduction;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public long getMemberNum() {
        return memberNum;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isSilenceAll() {
        return silenceAll;
    }

    public TIMGroupAddOpt getGroupAddOpt() {
        return addOption;
    }
}
