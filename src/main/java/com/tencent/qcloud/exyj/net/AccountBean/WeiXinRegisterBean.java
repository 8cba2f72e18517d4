/*
 * Holds a user profile of twenty-five String fields covering account, person, child, department
 * and school values plus LastLoginTime, UserSign and TrtcUserSign, each behind a plain getter and
 * setter. The only logic is toString, which joins the values from UserId through UserSign into one
 * line. Every field starts null and setters store values without checks, so readers must handle
 * null as well as empty text.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

import androidx.annotation.NonNull;

public class WeiXinRegisterBean{

    private String UserId;
    private String Account;
    private String PersonName;
    private String PersonUUID;
    private String WxOpenId;
    private String AccountNo;
    private String PersonNo;
    /**
     * TypeId is text, so code that branches on it compares strings, and a value with extra
     * whitespace or different case will not match.
     */
    private String TypeId;
    private String IdentityCard;
    private String ChildUUID;
    private String ChildName;
    private String Relation;
    private String DeptUUID;
    private String DeptCode;
    /**
     * Held as a String, so ordering departments by it compares text, where "10" sorts before "9",
     * unless the caller parses it first.
     */
    private String DeptIndex;
    private String DeptName;
    private String SchoolUUID;
    private String SchoolCode;
    private String SchoolName;
    private String SchoolMode;
    private String SchoolUrl;
    private String Domain;
    private String LastLoginTime;
    private String UserSign;
    private String TrtcUserSign;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        // Like each setter for a capitalized field here, this assigns without this. because Java
        // treats userId and UserId as different names; a parameter named UserId would turn the
        // line into a self-assignment and leave the field null.
        UserId = userId;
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

    public String getPersonUUID() {
        return PersonUUID;
    }

    public void setPersonUUID(String personUUID) {
        PersonUUID = personUUID;
    }

    public String getWxOpenId() {
        return WxOpenId;
    }

    public void setWxOpenId(String wxOpenId) {
        WxOpenId = wxOpenId;
    }

    public String getAccountNo() {
        return AccountNo;
    }

    public void setAccountNo(String accountNo) {
        AccountNo = accountNo;
    }

    public String getPersonNo() {
        return PersonNo;
    }

    public void setPersonNo(String personNo) {
        PersonNo = personNo;
    }

    public String getTypeId() {
        return TypeId;
    }

    public void setTypeId(String typeId) {
        TypeId = typeId;
    }

    public String getIdentityCard() {
        return IdentityCard;
    }

    public void setIdentityCard(String identityCard) {
        IdentityCard = identityCard;
    }

    public String getChildUUID() {
        return ChildUUID;
    }

    public void setChildUUID(String childUUID) {
        ChildUUID = childUUID;
    }

    public String getChildName() {
        return ChildName;
    }

    public void setChildName(String childName) {
        ChildName = childName;
    }

    public String getRelation() {
        return Relation;
    }

    public void setRelation(String relation) {
        Relation = relation;
    }

    public String getDeptUUID() {
        return DeptUUID;
    }

    public void setDeptUUID(String deptUUID) {
        DeptUUID = deptUUID;
    }

    public String getDeptCode() {
        return DeptCode;
    }

    public void setDeptCode(String deptCode) {
        DeptCode = deptCode;
    }

    public String getDeptIndex() {
        return DeptIndex;
    }

    public void setDeptIndex(String deptIndex) {
        DeptIndex = deptIndex;
    }

    public String getDeptName() {
        return DeptName;
    }

    public void setDeptName(String deptName) {
        DeptName = deptName;
    }

    public String getSchoolUUID() {
        return SchoolUUID;
    }

    public void setSchoolUUID(String schoolUUID) {
        SchoolUUID = schoolUUID;
    }

    public String getSchoolCode() {
        return SchoolCode;
    }

    public void setSchoolCode(String schoolCode) {
        SchoolCode = schoolCode;
    }

    public String getSchoolName() {
        return SchoolName;
    }

    public void setSchoolName(String schoolName) {
        SchoolName = schoolName;
    }

    public String getSchoolMode() {
        return SchoolMode;
    }

    public void setSchoolMode(String schoolMode) {
        SchoolMode = schoolMode;
    }

    public String getSchoolUrl() {
        return SchoolUrl;
    }

    public void setSchoolUrl(String schoolUrl) {
        SchoolUrl = schoolUrl;
    }

    public String getDomain() {
        return Domain;
    }

    public void setDomain(String domain) {
        Domain = domain;
    }

    public String getLastLoginTime() {
        return LastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        LastLoginTime = lastLoginTime;
    }

    public String getUserSign() {
        return UserSign;
    }

    public void setUserSign(String userSign) {
        UserSign = userSign;
    }

    public String getTrtcUserSign() {
        return TrtcUserSign;
    }

    public void setTrtcUserSign(String trtcUserSign) {
        TrtcUserSign = trtcUserSign;
    }


    @NonNull
    @Override
    public String toString() {
        // Values are appended in declaration order from UserId to UserSign. Only Account,
        // PersonName and PersonUUID carry labels, and the rest are split by single spaces, so
        // position, not name, identifies them. With UserId "u1", Account "a1" and all else null,
        // the output begins "u1 Account:  a1 PersonName:  null PersonUUID:  null null null". Each
        // label is followed by two spaces, which anything reading this text must match exactly.
        return  UserId
                +" Account:  "+Account
                +" PersonName:  " + PersonName
                +" PersonUUID:  " + PersonUUID
                +" "+WxOpenId
                +" "+AccountNo
                +" "+PersonNo
                +" "+TypeId
                +" "+IdentityCard
                +" "+ChildUUID
                +" "+ChildName
                +" "+Relation
                +" "+DeptUUID
                +" "+DeptCode
                +" "+DeptIndex
                +" "+DeptName
                +" "+SchoolUUID
                +" "+SchoolCode
                +" "+SchoolName
                +" "+SchoolMode
                +" "+SchoolUrl
                +" "+Domain
                +" "+LastLoginTime
                +" "+UserSign;
    }
}
