/*
 * Holds the details of one grade entry: its id, group, title, content, picture and sound links,
 * expiry and creation times, the creator's account and name, the sound duration, and nickname and
 * nameCard values. All thirteen fields are Strings behind accessors that pass values through
 * unchanged, so dates and durations stay unparsed text. A fresh instance returns null from every
 * getter.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

public class GradeDetailInfoBean {

    private String Id;
    private String GroupId;
    private String Title;
    private String Content;
    private String PicUrl;
    private String SoundUrl;
    /**
     * ExpireDate is never compared with CreationTime, so an entry can hold an expiry earlier than
     * its creation time.
     */
    private String ExpireDate;
    private String CreationTime;
    private String CreatorAccount;
    private String CreatorName;
    /**
     * SoundDuration has no unit or range check and is null until set, so callers must parse it and
     * handle null before using it as a number.
     */
    private String SoundDuration;
    /**
     * nickname and nameCard begin in lowercase, unlike the other fields, so any mapping keyed on
     * field names must use that exact spelling.
     */
    private String nickname;
    private String nameCard;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String GroupId) {
        this.GroupId = GroupId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getPicUrl() {
        return PicUrl;
    }

    public void setPicUrl(String PicUrl) {
        this.PicUrl = PicUrl;
    }

    public String getSoundUrl() {
        return SoundUrl;
    }

    public void setSoundUrl(String SoundUrl) {
        this.SoundUrl = SoundUrl;
    }

    public String getExpireDate() {
        return ExpireDate;
    }

    public void setExpireDate(String ExpireDate) {
        this.ExpireDate = ExpireDate;
    }

    public String getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(String CreationTime) {
        this.CreationTime = CreationTime;
    }

    public String getCreatorAccount() {
        return CreatorAccount;
    }

    public void setCreatorAccount(String CreatorAccount) {
        this.CreatorAccount = CreatorAccount;
    }

    public String getCreatorName() {
        return CreatorName;
    }

    public void setCreatorName(String CreatorName) {
        this.CreatorName = CreatorName;
    }

    public String getSoundDuration() {
        return SoundDuration;
    }

    public void setSoundDuration(String SoundDuration) {
        this.SoundDuration = SoundDuration;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNameCard() {
        return nameCard;
    }

    public void setNameCard(String nameCard) {
        this.nameCard = nameCard;
    }
}
