// Replacement for the media picker's MediaFile: one picked image or video, returned in the "selectItems" extra.
package com.xzh.imagepicker.bean;

import java.io.Serializable;

public class MediaFile implements Serializable {
    private final String path, mime;
    private final long duration;

    public MediaFile(String path, String mime, long duration) {
        this.path = path;
        this.mime = mime;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public String getMime() {
        return mime;
    }

    /** Video length in milliseconds; 0 for images. */
    public long getDuration() {
        return duration;
    }
}
