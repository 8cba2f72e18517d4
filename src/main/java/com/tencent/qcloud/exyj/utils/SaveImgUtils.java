/*
 * Inserts a new image row into MediaStore, then streams the bitmap into it through the content
 * resolver. Any failure, including a null row or a null stream, returns false instead of throwing.
 */
package com.tencent.qcloud.exyj.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.OutputStream;

/**
 * Saves a picture into the phone's gallery.
 */
public class SaveImgUtils {

    /** Stores the bitmap as a JPEG in the shared Pictures collection; true on success. */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        // The millisecond timestamp keeps names apart unless two saves fall in the same
        // millisecond.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "exyj_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The RELATIVE_PATH column exists only from API 29, so it is set only there.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        try {
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                // Quality 100 is the highest JPEG setting. The stream is closed by
                // try-with-resources before the result returns.
                return out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (Exception e) {
            return false;
        }
    }
}
