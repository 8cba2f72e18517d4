/*
 * One sign-up row as returned, with every field kept as text: the ids, the times, the title, the
 * media addresses and the sound duration, plus the publisher's account, person name, face, name
 * card and nickname.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

/**
 * One row of GetEvents: a sign-up published in a group. ExpireDate is milliseconds in text.
 */
public class SignUpListBean {

    private String SignUpId;
    private String CreationTime;
    /**
     * Convert with Long.parseLong before comparing to System.currentTimeMillis(); e.g. "5000"
     * gives 5000L, while a null or non-digit value throws NumberFormatException.
     */
    private String ExpireDate;
    private String Account;
    private String PersonName;
    private String Title;
    private String PicUrl;
    private String SoundUrl;
    /**
     * Text as sent; parse it before using it as a number.
     */
    private String SoundDuration;
    private String face;
    private String nameCard;
    private String nickname;

    public String getSignUpId() {
        return SignUpId;
    }

    public String getCreationTime() {
        return CreationTime;
    }

    public String getExpireDate() {
        return ExpireDate;
    }

    public String getAccount() {
        return Account;
    }

    public String getPersonName() {
        return PersonName;
    }

    public String getTitle() {
        return Title;
    }

    public String getPicUrl() {
        return PicUrl;
    }

    public String getSoundUrl() {
        return SoundUrl;
    }

    public String getSoundDuration() {
        return SoundDuration;
    }

    public String getFace() {
        return face;
    }

    public String getNameCard() {
        return nameCard;
    }

    public String getNickname() {
        return nickname;
    }
}
