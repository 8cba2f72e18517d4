// Part of the in-process IM stand-in (replaces the IM SDK, which cannot be had here).
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMGroupAddOpt;

public class TIMGroupDetailInfoResult extends TIMGroupDetailInfo {
    public TIMGroupDetailInfoResult(String groupId, String groupName, String groupOwner, String groupType, String notification,
                                    String introduction, String faceUrl, long memberNum, long createTime, boolean silenceAll,
                                    TIMGroupAddOpt addOption) {
        super(groupId, groupName, groupOwner, groupType, notification, introduction, faceUrl, memberNum, createTime, silenceAll, addOption);
    }

    public int getResultCode() {
        return 0;
    }
}
