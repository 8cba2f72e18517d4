/*
 * An immutable forward or removal target with one mutable flag, check. The list screens set and
 * read that flag to track which rows are ticked.
 */
package com.tencent.qcloud.exyj.chat;

/**
 * A selectable forward target: id, name, avatar and type (1 = C2C, otherwise a group).
 */
public class CopyFuture {

    private final String identifier;

    private final String name;

    private final String faceUrl;

    private final int type;

    /**
     * False until a list screen ticks the row. CopyMessageActivity clears it whenever it switches
     * between single and multi mode.
     */
    private boolean check;

    public CopyFuture(String identifier, String name, String faceUrl, int type) {
        this.identifier = identifier;
        this.name = name;
        this.faceUrl = faceUrl;
        this.type = type;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public int getType() {
        return type;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
