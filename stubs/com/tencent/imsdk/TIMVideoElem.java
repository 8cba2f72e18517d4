// Part of the in-process IM stand-in (replaces the IM SDK, which cannot be had here).
package com.tencent.imsdk;

import java.io.IOException;

/**
 * Unlike the SDK, which uploads media to its servers, this stub's upload only reads the video and
 * snapshot files into memory, once per element, and gives both of them local ids.
 */
public class TIMVideoElem extends TIMElem {
    private String videoPath = "", snapshotPath = "";
    private final TIMVideo video = new TIMVideo();
    private final TIMSnapshot snapshot = new TIMSnapshot();

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath == null ? "" : videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setSnapshotPath(String snapshotPath) {
        this.snapshotPath = snapshotPath == null ? "" : snapshotPath;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }

    public TIMVideo getVideoInfo() {
        return video;
    }

    public TIMSnapshot getSnapshotInfo() {
        return snapshot;
    }

    @Override
    void upload() throws IOException {
        if (!video.uuid.isEmpty()) return;
        video.data = IMStore.read(videoPath);
        snapshot.data = IMStore.read(snapshotPath);
        if (snapshot.getWidth() == 0 || snapshot.getHeight() == 0) {
            long[] size = IMStore.imageSize(snapshotPath);
            snapshot.setWidth(size[0]);
            snapshot.setHeight(size[1]);
        }
        String id = IMStore.newId();
        snapshot.uuid = "snap_" + id;
        video.uuid = "video_" + id;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Video;
    }
}
