// Part of the in-process IM stand-in (replaces the IM SDK, which cannot be had here).
package com.tencent.imsdk;

import com.tencent.imsdk.conversation.ProgressInfo;

import java.io.IOException;

public class TIMSoundElem extends TIMElem {
    private String path = "", uuid = "";
    private long duration;
    private byte[] data = new byte[0];

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    public String getPath() {
        return path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public String getUuid() {
        return uuid;
    }

    public long getDataSize() {
        return data.length;
    }

    /**
     * The progress callback is never called here, unlike the IM SDK, which reports download
     * progress through it.
     */
    public void getSoundToFile(String path, TIMValueCallBack<ProgressInfo> progress, TIMCallBack cb) {
        IMStore.download(data, path, cb);
    }

    @Override
    void upload() throws IOException {
        if (!uuid.isEmpty()) return;
        data = IMStore.read(path);
        uuid = "sound_" + IMStore.newId();
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }
}
