// Part of the in-process IM stand-in (replaces the IM SDK, which cannot be had here).
package com.tencent.imsdk;

import com.tencent.imsdk.conversation.ProgressInfo;

import java.io.File;
import java.io.IOException;

public class TIMFileElem extends TIMElem {
    private String path = "", fileName = "", uuid = "";
    private byte[] data = new byte[0];

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    public String getPath() {
        return path;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName == null ? "" : fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUuid() {
        return uuid;
    }

    public long getFileSize() {
        return data.length;
    }

    /**
     * The progress callback is never called here, unlike the SDK; the bytes read at send time are
     * written to path.
     */
    public void getToFile(String path, TIMValueCallBack<ProgressInfo> progress, TIMCallBack cb) {
        IMStore.download(data, path, cb);
    }

    @Override
    void upload() throws IOException {
        if (!uuid.isEmpty()) return;
        data = IMStore.read(path);
        if (fileName.isEmpty()) fileName = new File(path).getName();
        uuid = "file_" + IMStore.newId();
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.File;
    }
}
