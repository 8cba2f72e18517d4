package com.tencent.qcloud.exyj.chat;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMUserProfile;

import java.io.Serializable;

/**
 * A group member, copied out of the IM member info so that it can travel as an Intent extra: id,
 * name card, nickname, avatar, role (400 owner, 300 admin, 200 member) and the epoch second until
 * which the member is muted (0 = not muted).
 */
public class GroupMemberProfile implements ProfileSummary, Serializable {

    private final String identify;

    private String nameCard;

    private String nickName;

    private String faceUrl;

    private int role;

    private long quietTime;

    public GroupMemberProfile(TIMGroupMemberInfo info) {
        identify = info.getUser();
        nameCard = info.getNameCard();
        role = info.getRole();
        quietTime = info.getSilenceSeconds();
        TIMUserProfile profile = TIMFriendshipManager.getInstance().queryUserProfile(identify);
        if (profile != null) {
            nickName = profile.getNickName();
            faceUrl = profile.getFaceUrl();
        }
    }

    @Override
    public int getAvatarRes() {
        return 0;
    }

    @Override
    public String getAvatarUrl() {
        return faceUrl;
    }

    /** The name card, else the nickname, else the id. */
    @Override
    public String getName() {
        if (!TextUtils.isEmpty(nameCard)) {
            return nameCard;
        }
        return TextUtils.isEmpty(nickName) ? identify : nickName;
    }

    @Override
    public String getIdentify() {
        return identify;
    }

    @Override
    public String getDescription() {
        return null;
    }

    /** The member screens open PersonInfoActivity themselves, with the group id this lacks. */
    @Override
    public void onClick(Context context) {
    }

    public String getNameCard() {
        return nameCard;
    }

    public void setName(String name) {
        nameCard = name;
    }

    public int getRole() {
        return role;
    }

    public void setRoleType(int role) {
        this.role = role;
    }

    public long getQuietTime() {
        return quietTime;
    }

    public void setQuietTime(long quietTime) {
        this.quietTime = quietTime;
    }
}
