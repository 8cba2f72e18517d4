// Part of the in-process IM stand-in (replaces the IM SDK, which cannot be had here).
package com.tencent.imsdk.friendship;

public class TIMFriendPendencyItem {
    private final String identifier, addWording;
    private final long addTime;

    public TIMFriendPendencyItem(String identifier, String addWording, long addTime) {
        this.identifier = identifier;
        this.addWording = addWording;
        this.addTime = addTime;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getAddWording() {
        return addWording;
    }

    public long getAddTime() {
        return addTime;
    }
}
