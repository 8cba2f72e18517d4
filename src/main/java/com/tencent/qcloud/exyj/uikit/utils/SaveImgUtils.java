package com.tencent.qcloud.exyj.uikit.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves pictures where the gallery finds them.
 */
public class SaveImgUtils {

    /**
     * Saves a video cover as a JPEG in the kit's media folder, tells the media scanner, and returns
     * the file's path; null when there is no bitmap or it cannot be written.
     */
    public static String saveCoverToGallery(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(TUIKitConstants.MEDIA_DIR, "cover_" + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            TUIKitLog.e("SaveImgUtils", "saveCoverToGallery: " + e);
            return null;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file.getAbsolutePath();
    }
}
