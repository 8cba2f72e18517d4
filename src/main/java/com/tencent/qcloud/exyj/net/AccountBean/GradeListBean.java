/*
 * Holds one row of a grade list: the grade id, creation time, account and person name, title,
 * picture and sound links with a sound duration, plus face, nameCard and nickname. Every field is
 * a String with accessors that do no validation, so a new instance returns null from each getter
 * until it is filled in.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

public class GradeListBean {

    private String GradeId;
    private String CreationTime;
    private String Account;
    private String PersonName;
    private String Title;
    private String PicUrl;
    private String SoundUrl;
    /**
     * SoundDuration stays text, so a list that shows or sums durations must parse it first; for
     * example "30" plus "15" gives "3015" as strings but 45 once parsed.
     */
    private String SoundDuration;
    /**
     * face, nameCard and nickname use lowercase field names while the rest are capitalized, yet
     * every getter is named in the same capitalized style.
     */
    private String face;
    private String nameCard;
    private String nickname;

    public String getGradeId() {
        return GradeId;
    }

    public void setGradeId(String GradeId) {
        this.GradeId = GradeId;
    }

    public String getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(String CreationTime) {
        this.CreationTime = CreationTime;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String Account) {
        this.Account = Account;
    }

    public String getPersonName() {
        return PersonName;
    }

    public void setPersonName(String PersonName) {
        this.PersonName = PersonName;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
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

    public String getSoundDuration() {
        return SoundDuration;
    }

    public void setSoundDuration(String SoundDuration) {
        this.SoundDuration = SoundDuration;
    }

    public String getFace() {
        return face;
    }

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
