/*
 * Carries one account record as twenty-five string fields. They cover the user and person, any
 * linked child and relation, the department and school, the domain, the last login time and two
 * signature values. Every field is a String with a getter that returns it unchanged and a setter
 * that stores its argument without checks, so identifiers, codes and times all stay as text. There
 * is no constructor, so a new instance has every field null until a setter runs.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

public class ChangeAccountUserGroupBean {

    private String UserId;
    private String Account;
    private String PersonName;
    private String PersonUUID;
    private String WxOpenId;
    private String AccountNo;
    private String PersonNo;
    private String TypeId;
    private String IdentityCard;
    /**
     * ChildUUID, ChildName and Relation are set one by one and stay null unless set, so a reader
     * must allow for any of them being missing.
     */
    private String ChildUUID;
    private String ChildName;
    private String Relation;
    /**
     * The four department fields are independent; changing one leaves the others as they were, and
     * the class does not keep them consistent with each other.
     */
    private String DeptUUID;
    private String DeptCode;
    /**
     * DeptIndex is a String, so if callers sort on it, text order puts "10" before "9" unless they
     * parse it first.
     */
    private String DeptIndex;
    private String DeptName;
    /**
     * The school fields, like the department ones, are stored separately and never cross-checked.
     */
    private String SchoolUUID;
    private String SchoolCode;
    private String SchoolName;
    private String SchoolMode;
    private String SchoolUrl;
    private String Domain;
    /**
     * LastLoginTime is raw text with no date parsing; its format is whatever the setter was given.
     */
    private String LastLoginTime;
    /**
     * UserSign and TrtcUserSign are separate values; setting one never touches the other.
     */
    private String UserSign;
    private String TrtcUserSign;

    /**
     * Getters here return the stored reference directly, which is null if the matching setter was
     * never called.
     */
    public String getUserId() {
        return UserId;
    }

    /**
     * Setters accept any value, null or empty included, and overwrite the previous one.
     */
    public void setUserId(String UserId) {
        this.UserId = UserId;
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

    public String getPersonUUID() {
        return PersonUUID;
    }

    public void setPersonUUID(String PersonUUID) {
        this.PersonUUID = PersonUUID;
    }

    public String getWxOpenId() {
        return WxOpenId;
    }

    public void setWxOpenId(String WxOpenId) {
        this.WxOpenId = WxOpenId;
    }

    public String getAccountNo() {
        return AccountNo;
    }

    public void setAccountNo(String AccountNo) {
        this.AccountNo = AccountNo;
    }

    public String getPersonNo() {
        return PersonNo;
    }

    public void setPersonNo(String PersonNo) {
        this.PersonNo = PersonNo;
    }

    public String getTypeId() {
        return TypeId;
    }

    public void setTypeId(String TypeId) {
        this.TypeId = TypeId;
    }

    public String getIdentityCard() {
        return IdentityCard;
    }

    public void setIdentityCard(String IdentityCard) {
        this.IdentityCard = IdentityCard;
    }

    public String getChildUUID() {
        return ChildUUID;
    }

    public void setChildUUID(String ChildUUID) {
        this.ChildUUID = ChildUUID;
    }

    public String getChildName() {
        return ChildName;
    }

    public void setChildName(String ChildName) {
        this.ChildName = ChildName;
    }

    public String getRelation() {
        return Relation;
    }

    public void setRelation(String Relation) {
        this.Relation = Relation;
    }

    public String getDeptUUID() {
        return DeptUUID;
    }

    public void setDeptUUID(String DeptUUID) {
        this.DeptUUID = DeptUUID;
    }

    public String getDeptCode() {
        return DeptCode;
    }

    public void setDeptCode(String DeptCode) {
        this.DeptCode = DeptCode;
    }

    public String getDeptIndex() {
        return DeptIndex;
    }

    public void setDeptIndex(String DeptIndex) {
        this.DeptIndex = DeptIndex;
    }

    public String getDeptName() {
        return DeptName;
    }

    public void setDeptName(String DeptName) {
        this.DeptName = DeptName;
    }

    public String getSchoolUUID() {
        return SchoolUUID;
    }

    public void setSchoolUUID(String SchoolUUID) {
        this.SchoolUUID = SchoolUUID;
    }

    public String getSchoolCode() {
        return SchoolCode;
    }

    public void setSchoolCode(String SchoolCode) {
        this.SchoolCode = SchoolCode;
    }

    public String getSchoolName() {
        return SchoolName;
    }

    public void setSchoolName(String SchoolName) {
        this.SchoolName = SchoolName;
    }

    public String getSchoolMode() {
        return SchoolMode;
    }

    public void setSchoolMode(String SchoolMode) {
        this.SchoolMode = SchoolMode;
    }

    public String getSchoolUrl() {
        return SchoolUrl;
    }

    public void setSchoolUrl(String SchoolUrl) {
        this.SchoolUrl = SchoolUrl;
    }

    public String getDomain() {
        return Domain;
    }

    public void setDomain(String Domain) {
        this.Domain = Domain;
    }

    public String getLastLoginTime() {
        return LastLoginTime;
    }

    public void setLastLoginTime(String LastLoginTime) {
        this.LastLoginTime = LastLoginTime;
    }

    public String getUserSign() {
        return UserSign;
    }

    public void setUserSign(String UserSign) {
        this.UserSign = UserSign;
    }

    public String getTrtcUserSign() {
        return TrtcUserSign;
    }

    public void setTrtcUserSign(String TrtcUserSign) {
        this.TrtcUserSign = TrtcUserSign;
    }
}
