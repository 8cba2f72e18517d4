/*
 * Describes one sign-up item as thirteen String properties with plain getters and setters, the
 * same fields as PushDetailInfoBean plus ExpireDate. No field is parsed or validated, so every
 * value, ExpireDate and SoundDuration included, reaches callers exactly as it was set, or null if
 * it never was.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

public class SignUpDetailInfoBean {

    private String Id;
    private String GroupId;
    private String Title;
    private String Content;
    private String PicUrl;
    private String SoundUrl;
    /**
     * Deciding whether an item has expired means parsing this text in the caller; comparing raw
     * strings orders correctly only when both share one fixed-width format.
     */
    private String ExpireDate;
    private String CreationTime;
    private String CreatorAccount;
    private String CreatorName;
    private String SoundDuration;
    private String nickname;
    private String nameCard;

    public String getId() {
        return Id;
    }

    /**
     * Works without this. because parameter id and field Id differ in case; a parameter named Id
     * would assign to itself and leave the field null.
     */
    public void setId(String id) {
        Id = id;
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String groupId) {
        GroupId = groupId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getPicUrl() {
        return PicUrl;
    }

    public void setPicUrl(String picUrl) {
        PicUrl = picUrl;
    }

    public String getSoundUrl() {
        return SoundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        SoundUrl = soundUrl;
    }

    public String getExpireDate() {
        return ExpireDate;
    }

    public void setExpireDate(String expireDate) {
        ExpireDate = expireDate;
    }

    public String getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(String creationTime) {
        CreationTime = creationTime;
    }

    public String getCreatorAccount() {
        return CreatorAccount;
    }

    public void setCreatorAccount(String creatorAccount) {
        CreatorAccount = creatorAccount;
    }

    public String getCreatorName() {
        return CreatorName;
    }

    public void setCreatorName(String creatorName) {
        CreatorName = creatorName;
    }

    public String getSoundDuration() {
        return SoundDuration;
    }

    public void setSoundDuration(String soundDuration) {
        SoundDuration = soundDuration;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        // this. is required because the parameter and field are both called nickname.
        this.nickname = nickname;
    }

    public String getNameCard() {
        return nameCard;
    }

    public void setNameCard(String nameCard) {
        this.nameCard = nameCard;
    }
}
