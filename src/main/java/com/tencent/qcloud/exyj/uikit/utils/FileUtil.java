package com.tencent.qcloud.exyj.uikit.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.tencent.qcloud.exyj.uikit.TUIKit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Files of the chat kit: its folders, temporary camera files, content Uris and Base64 uploads.
 */
public class FileUtil {

    public enum FileType {
        IMG, AUDIO, VIDEO, FILE
    }

    /**
     * Sets the folders of TUIKitConstants below the app's own storage and creates them.
     */
    public static void initPath() {
        Context context = TUIKit.getAppContext();
        File base = null;
        if (context != null) {
            base = context.getExternalFilesDir(null);
            if (base == null) {
                base = context.getFilesDir();
            }
        }
        if (base == null) {
            base = new File(System.getProperty("java.io.tmpdir"));
        }
        String app = base.getAbsolutePath() + "/tuikit/";
        TUIKitConstants.APP_DIR = app;
        TUIKitConstants.MEDIA_DIR = app + "media/";
        TUIKitConstants.RECORD_DIR = app + "record/";
        TUIKitConstants.RECORD_DOWNLOAD_DIR = app + "record/download/";
        TUIKitConstants.VIDEO_DOWNLOAD_DIR = app + "video/download/";
        TUIKitConstants.IMAGE_DOWNLOAD_DIR = app + "image/download/";
        TUIKitConstants.FILE_DOWNLOAD_DIR = app + "file/download/";
        for (String dir : new String[]{TUIKitConstants.MEDIA_DIR, TUIKitConstants.RECORD_DOWNLOAD_DIR,
                TUIKitConstants.VIDEO_DOWNLOAD_DIR, TUIKitConstants.IMAGE_DOWNLOAD_DIR, TUIKitConstants.FILE_DOWNLOAD_DIR}) {
            new File(dir).mkdirs();
        }
    }

    /**
     * A new empty file in the media folder for a camera shot or clip, or null if it cannot be made.
     */
    public static File getTempFile(FileType type) {
        String suffix = type == FileType.IMG ? ".jpg" : type == FileType.VIDEO ? ".mp4" : type == FileType.AUDIO ? ".m4a" : "";
        File file = new File(TUIKitConstants.MEDIA_DIR, type.name().toLowerCase() + "_" + System.currentTimeMillis() + suffix);
        try {
            file.getParentFile().mkdirs();
            return file.exists() || file.createNewFile() ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The file path behind a Uri. A content Uri without a readable file path is copied into the
     * file download folder and the copy's path is returned; null if it cannot be read.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (data >= 0 && cursor.getString(data) != null && new File(cursor.getString(data)).canRead()) {
                    return cursor.getString(data);
                }
                int display = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                if (display >= 0) {
                    name = cursor.getString(display);
                }
            }
        } catch (RuntimeException e) {
            TUIKitLog.w("FileUtil", "query " + uri + ": " + e);
        }
        if (name == null) {
            name = uri.getLastPathSegment() != null ? new File(uri.getLastPathSegment()).getName() : UUID.randomUUID().toString();
        }
        File copy = new File(TUIKitConstants.FILE_DOWNLOAD_DIR, name);
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * The file's bytes in Base64 without line breaks, or "" if it cannot be read.
     */
    public static String fileToBase64(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return Base64.encodeToString(bytes, 0, read, Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        }
    }

    public static String imageToBase64(String path) {
        return path == null ? "" : fileToBase64(new File(path));
    }

    /**
     * The video's first frame. A video whose frame cannot be read gets a black cover of the size
     * video messages are sent with (100x200).
     */
    public static Bitmap getVideoThumb(String path) {
        Bitmap frame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            frame = retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            TUIKitLog.w("FileUtil", "video frame of " + path + ": " + e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (frame == null) {
            frame = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.BLACK);
        }
        return frame;
    }
}
