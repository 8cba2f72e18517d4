package com.tencent.qcloud.exyj.uikit.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Image files.
 */
public class ImageUtil {

    /**
     * Decodes the image file at path, or null if it is not an image.
     */
    public static Bitmap getBitmapFormPath(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }
}
