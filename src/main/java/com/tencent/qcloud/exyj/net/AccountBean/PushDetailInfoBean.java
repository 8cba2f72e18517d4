/*
 * Holds one push item's details as twelve String properties, each read and written through a plain
 * getter and setter pair. Nothing is validated or derived. A new instance has every field null,
 * setters store whatever they get, including null or empty text, and getters return that same
 * reference.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

public class PushDetailInfoBean{

    private String Id;
    private String GroupId;
    private String Title;
    private String Content;
    private String PicUrl;
    private String SoundUrl;
    private String CreationTime;
    private String CreatorAccount;
    private String CreatorName;
    /**
     * SoundDuration and CreationTime stay as text, so a caller needing a number or date must parse
     * the string and handle null or malformed values.
     */
    private String SoundDuration;
    private String nickname;
    private String nameCard;

    public String getId() {
        return Id;
    }

    /**
     * No this. prefix is needed because Java names are case-sensitive, so parameter id does not
     * shadow field Id; naming the parameter Id would assign it to itself.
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

    /**
     * The parameter has exactly the field's name, so this. is what sends the value to the field.
     */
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
