// Part of the in-process IM stand-in (replaces the IM SDK, which cannot be had here).
package com.tencent.imsdk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TIMImageElem extends TIMElem {
    private String path = "";
    private final List<TIMImage> images = new ArrayList<>();

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    public String getPath() {
        return path;
    }

    public List<TIMImage> getImageList() {
        return new ArrayList<>(images);
    }

    @Override
    void upload() throws IOException {
        if (!images.isEmpty()) return;
        byte[] data = IMStore.read(path);
        long[] size = IMStore.imageSize(path);
        String id = IMStore.newId();
        for (TIMImageType t : TIMImageType.values()) {
            // Each type keeps the original bytes and size here; the IM SDK scales down thumbnails.
            images.add(new TIMImage(t, t.value() + "_" + id, data, size[0], size[1]));
        }
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }
}
