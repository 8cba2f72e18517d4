// Part of the in-process IM stand-in (replaces the IM SDK, which cannot be had here).
package com.tencent.imsdk.friendship;

import java.util.ArrayList;
import java.util.List;

public class TIMFriendCheckInfo {
    private List<String> users = new ArrayList<>();
    private int checkType = 2;

    public void setUsers(List<String> users) {
        this.users = users == null ? new ArrayList<String>() : users;
    }

    public List<String> getUsers() {
        return users;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public int getCheckType() {
        return checkType;
    }
}
