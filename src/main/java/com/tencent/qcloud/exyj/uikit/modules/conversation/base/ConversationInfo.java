package com.tencent.qcloud.exyj.uikit.modules.conversation.base;

/**
 * One row of the conversation list: a one-to-one or group conversation that holds messages.
 */
public class ConversationInfo {

    private String id;
    private boolean group;
    private String title;
    private String iconUrl;
    private boolean top;
    private int unRead;
    private String lastMessageText;
    private long lastMessageTime;

    public ConversationInfo(String id, boolean group, String title, String iconUrl, boolean top, int unRead,
                            String lastMessageText, long lastMessageTime) {
        this.id = id;
        this.group = group;
        this.title = title;
        this.iconUrl = iconUrl;
        this.top = top;
        this.unRead = unRead;
        this.lastMessageText = lastMessageText;
        this.lastMessageTime = lastMessageTime;
    }

    /**
     * The peer's user id, or the group id.
     */
    public String getId() {
        return id;
    }

    public boolean isGroup() {
        return group;
    }

    /**
     * Remark or nickname of the peer (else the id), or the group's name.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Face URL of the peer or the group; "" when it has none.
     */
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Pinned to the top of the list.
     */
    public boolean isTop() {
        return top;
    }

    /**
     * Messages received and not read yet.
     */
    public int getUnRead() {
        return unRead;
    }

    /**
     * One line summing up the last message: its text, or a word in brackets for other kinds.
     */
    public String getLastMessageText() {
        return lastMessageText;
    }

    /**
     * Time of the last message, in milliseconds.
     */
    public long getLastMessageTime() {
        return lastMessageTime;
    }
}
