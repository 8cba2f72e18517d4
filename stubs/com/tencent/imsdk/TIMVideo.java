// Part of the in-process IM stand-in (replaces the IM SDK, which cannot be had here).
package com.tencent.imsdk;

import com.tencent.imsdk.conversation.ProgressInfo;

public class TIMVideo {
    String uuid = "";
    byte[] data = new byte[0];
    private long duration;
    private String type = "mp4";

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void setType(String type) {
        this.type = type == null ? "" : type;
    }

    public String getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public long getSize() {
        return data.length;
    }

    /**
     * The progress callback is never called here, unlike the IM SDK, which reports download
     * progress through it.
     */
    public void getVideo(String path, TIMValueCallBack<ProgressInfo> progress, TIMCallBack cb) {
        IMStore.download(data, path, cb);
    }
}
