package com.tencent.qcloud.exyj.uikit.modules.chat.layout.message;

/**
 * The JSON carried in a custom message's data: a sign-up, notice, grade, recommendation or
 * system push card. Read with Gson; keys the card does not show are ignored.
 */
public class SignUpMessageData {

    private String type;
    private String actionParam;
    private String content;
    private String date;
    private String isTextOrVoice;
    private String first;
    private String remark;
    private String dictionaryName;
    private String imageUrl;
    private String templateUrl;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getActionParam() {
        return actionParam;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getIsTextOrVoice() {
        return isTextOrVoice;
    }

    public String getFirst() {
        return first;
    }

    public String getRemark() {
        return remark;
    }

    public String getDictionaryName() {
        return dictionaryName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }
}
