package com.tencent.qcloud.exyj.uikit.utils;

/**
 * The kit's folders, each ending in "/", so a file in one is the folder plus a name. They lie in
 * the app's own storage and are set and created by FileUtil.initPath().
 */
public class TUIKitConstants {

    public static String APP_DIR;
    public static String MEDIA_DIR;
    public static String RECORD_DIR;
    public static String RECORD_DOWNLOAD_DIR;
    public static String VIDEO_DOWNLOAD_DIR;
    public static String IMAGE_DOWNLOAD_DIR;
    public static String FILE_DOWNLOAD_DIR;

    static {
        // Set before any folder is read, also when TUIKit.init has not run yet.
        FileUtil.initPath();
    }
}
