// Part of the in-process IM stand-in (replaces the IM SDK, which cannot be had here).
package com.tencent.imsdk.friendship;

import com.tencent.imsdk.TIMUserProfile;

public class TIMFriend {
    private final String identifier, remark;
    private final long addTime;
    private final TIMUserProfile profile;

    public TIMFriend(String identifier, String remark, long addTime, TIMUserProfile profile) {
        this.identifier = identifier;
        this.remark = remark;
        this.addTime = addTime;
        this.profile = profile;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getRemark() {
        return remark;
    }

    public long getAddTime() {
        return addTime;
    }

    public TIMUserProfile getTimUserProfile() {
        return profile;
    }
}
