/*
 * A mutable row bean for the group member views. Avatar, id and nickname have getters and setters,
 * while remark has only a getter.
 */
package com.tencent.qcloud.exyj.chat;

/**
 * A row of the group member grids and lists: id, nickname, remark and avatar.
 */
public class GroupProfileModel {

    private String faceUrl;

    private String identifier;

    private String nickName;

    private String remark;

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRemark() {
        return remark;
    }
}
