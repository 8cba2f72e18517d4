// Part of the in-process IM stand-in (replaces the IM SDK, which cannot be had here).
package com.tencent.imsdk;

import com.tencent.imsdk.conversation.ProgressInfo;

public class TIMSnapshot {
    String uuid = "";
    byte[] data = new byte[0];
    private long width, height;

    public void setWidth(long width) {
        this.width = width;
    }

    public long getWidth() {
        return width;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public long getHeight() {
        return height;
    }

    public String getUuid() {
        return uuid;
    }

    public long getSize() {
        return data.length;
    }

    public void getImage(String path, TIMValueCallBack<ProgressInfo> progress, TIMCallBack cb) {
        IMStore.download(data, path, cb);
    }
}
