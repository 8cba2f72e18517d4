// Part of the in-process IM stand-in (replaces the IM SDK, which cannot be had here).
package com.tencent.imsdk.friendship;

import java.util.List;

public class TIMFriendPendencyResponse {
    private final List<TIMFriendPendencyItem> items;
    private final long unreadCnt;

    public TIMFriendPendencyResponse(List<TIMFriendPendencyItem> items, long unreadCnt) {
        this.items = items;
        this.unreadCnt = unreadCnt;
    }

    public List<TIMFriendPendencyItem> getItems() {
        return items;
    }

    public long getUnreadCnt() {
        return unreadCnt;
    }
}
