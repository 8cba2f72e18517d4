/*
 * Carries one row of a push list as eleven String properties with plain accessors, mixing
 * capitalized fields such as PushId and Title with lowercase ones such as face and nickname. No
 * defaults are set, so each field reads null until its setter runs, and setters keep null or empty
 * values unchanged.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

public class PushListBean {

    private String PushId;
    private String CreationTime;
    private String Account;
    private String PersonName;
    private String Title;
    private String PicUrl;
    private String SoundUrl;
    /**
     * Stored as text like every field here, so a caller that sorts or adds durations has to
     * convert the value first.
     */
    private String SoundDuration;
    private String face;
    private String nameCard;
    private String nickname;

    public String getPushId() {
        return PushId;
    }

    /**
     * Lowercase pushId does not shadow PushId, so the bare assignment reaches the field.
     */
    public void setPushId(String pushId) {
        PushId = pushId;
    }

    public String getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(String creationTime) {
        CreationTime = creationTime;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public String getPersonName() {
        return PersonName;
    }

    public void setPersonName(String personName) {
        PersonName = personName;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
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

    public String getSoundDuration() {
        return SoundDuration;
    }

    public void setSoundDuration(String soundDuration) {
        SoundDuration = soundDuration;
    }

    public String getFace() {
        return face;
    }

    /**
     * face is also the parameter's name, so without this. the assignment would leave the field
     * unchanged.
     */
    public void setFace(String face) {
        this.face = face;
    }

    public String getNameCard() {
        return nameCard;
    }

    public void setNameCard(String nameCard) {
        this.nameCard = nameCard;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
