/*
 * Holds an upload result as two Strings, an error and a photo path, both null until set and
 * returned as stored.
 */
package com.tencent.qcloud.exyj.net.AccountBean;

public class UploadFaceImageData {
    private String error;
    private String photoPath;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
