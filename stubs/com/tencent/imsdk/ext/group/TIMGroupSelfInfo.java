// Part of the in-process IM stand-in (replaces the IM SDK, which cannot be had here).
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMGroupReceiveMessageOpt;

/**
 * The caller's own role, name card, receive option, join time and silence in one group, all fixed
 * when the object is built.
 */
public class TIMGroupSelfInfo {
    private final int role;
    private final String nameCard;
    private final TIMGroupReceiveMessageOpt recvOpt;
    private final long joinTime, silenceSeconds;

    public TIMGroupSelfInfo(int role, String nameCard, TIMGroupReceiveMessageOpt recvOpt, long joinTime, long silenceSeconds) {
        this.role = role;
        this.nameCard = nameCard;
        this.recvOpt = recvOpt;
        this.joinTime = joinTime;
        this.silenceSeconds = silenceSeconds;
    }

    public int getRole() {
        return role;
    }

    public String getNameCard() {
        return nameCard;
    }

    public TIMGroupReceiveMessageOpt getRecvOpt() {
        return recvOpt;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public long getSilenceSeconds() {
        return silenceSeconds;
    }
}
