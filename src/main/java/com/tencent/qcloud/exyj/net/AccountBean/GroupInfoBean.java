/*
 * Holds summary details for one group: join option, face image URL, member count and name, all as
 * Strings.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

public class GroupInfoBean {

    private String ApplyJoinOption;
    private String FaceUrl;
    /**
     * MemberNum is text, so a count must be parsed before it is compared or added; as strings,
     * "12" sorts below "9".
     */
    private String MemberNum;
    private String Name;

    public String getApplyJoinOption() {
        return ApplyJoinOption;
    }

    public void setApplyJoinOption(String ApplyJoinOption) {
        this.ApplyJoinOption = ApplyJoinOption;
    }

    public String getFaceUrl() {
        return FaceUrl;
    }

    public void setFaceUrl(String FaceUrl) {
        this.FaceUrl = FaceUrl;
    }

    public String getMemberNum() {
        return MemberNum;
    }

    public void setMemberNum(String MemberNum) {
        this.MemberNum = MemberNum;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }
}
