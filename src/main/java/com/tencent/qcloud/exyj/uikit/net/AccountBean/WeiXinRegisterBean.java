/*
 * Mutable bean describing a logged-in account as a flat set of string fields: user and account
 * identity, the parent and linked child, class, school, last login time and two signatures. Each
 * field has a plain getter and setter that store and return the value unchanged, with no
 * validation or conversion, so any field stays null until its setter runs. The class keeps no
 * derived state, so fields can be set in any order.
 */
package com.tencent.qcloud.exyj.uikit.net.AccountBean;

public class WeiXinRegisterBean {

    private String UserId; // 登录用户Id
    private String Account; // 用户账户名称
    private String PersonName; // 家长名
    private String PersonUUID; // 家长人员UUID
    private String WxOpenId; // 用户微信openId
    private String AccountNo; // 账户编号
    private String TypeId; // 当前用户所属类型
    private String IdentityCard; // 身份证号
    private String ChildUUID; // 学生UUID
    private String ChildName; // 学生姓名
    private String Relation; // 与学生的关系
    private String DeptUUID; // 班级UUID
    private String DeptCode; // 班级Code
    /**
     * Like SchoolMode and Domain below, this field has no label; it is kept as a raw string with
     * no parsing or range check.
     */
    private String DeptIndex;
    private String DeptName; // 班级名称
    private String SchoolUUID; // 学校UUID
    private String SchoolCode; // 学校Code
    private String SchoolName; // 学校名称
    private String SchoolMode;
    private String SchoolUrl; // 学校Url
    private String Domain;
    /**
     * Kept as a string, not a parsed time value; any caller that compares or formats login times
     * must parse it itself.
     */
    private String LastLoginTime; // 最后登录时间
    /**
     * The two signatures are stored separately, so setting one leaves the other unchanged.
     */
    private String UserSign; // 即时通讯签名
    private String TrtcUserSign; // 音视频通讯签名

    /**
     * Each getter returns the stored reference as it is; a field that was never set yields null.
     */
    public String getUserId() {
        return UserId;
    }

    /**
     * No this qualifier is needed because the field UserId differs in case from the parameter
     * userId; every setter below relies on the same case difference, so renaming a parameter to
     * match its field would make the assignment a no-op.
     */
    public void setUserId(String userId) {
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

    /**
     * The type is held as a string; no numeric conversion or check against known types happens
     * here.
     */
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

    /**
     * Free-form string; nothing here restricts it to a fixed set of relations.
     */
    public String getRelation() {
        return Relation;
    }

    public void setRelation(String relation) {
        Relation = relation;
    }

    public String getDeptUUID() {
        return DeptUUID;
    }

    /**
     * The class fields DeptUUID, DeptCode, DeptIndex and DeptName are independent; setting one
     * never updates the others.
     */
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

    /**
     * The school fields are likewise independent, so the identifier, code, name and URL can
     * disagree if set from different sources.
     */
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
}
