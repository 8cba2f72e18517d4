// Part of the in-process IM stand-in (replaces the IM SDK, which cannot be had here).
package com.tencent.imsdk;

import com.tencent.imsdk.conversation.ProgressInfo;

public class TIMImage {
    private final TIMImageType type;
    private final String uuid;
    private final byte[] data;
    private final long width, height;

    TIMImage(TIMImageType type, String uuid, byte[] data, long width, long height) {
        this.type = type;
        this.uuid = uuid;
        this.data = data;
        this.width = width;
        this.height = height;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    public long getSize() {
        return data.length;
    }

    /**
     * progress is never called here; the IM SDK reports download progress through it.
     */
    public void getImage(String path, TIMValueCallBack<ProgressInfo> progress, TIMCallBack cb) {
        IMStore.download(data, path, cb);
    }
}
