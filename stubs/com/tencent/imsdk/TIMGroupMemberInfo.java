// Part of the in-process IM stand-in (replaces the IM SDK, which cannot be had here).
package com.tencent.imsdk;

public class TIMGroupMemberInfo {
    private final String user, nameCard;
    private final int role;
    private final long silenceSeconds, joinTime;

    TIMGroupMemberInfo(String user, int role, String nameCard, long silenceSeconds, long joinTime) {
        this.user = user;
        this.role = role;
        this.nameCard = nameCard;
        this.silenceSeconds = silenceSeconds;
        this.joinTime = joinTime;
    }

    public String getUser() {
        return user;
    }

    public int getRole() {
        return role;
    }

    public String getNameCard() {
        return nameCard;
    }

    public long getSilenceSeconds() {
        return silenceSeconds;
    }

    public long getJoinTime() {
        return joinTime;
    }
}
