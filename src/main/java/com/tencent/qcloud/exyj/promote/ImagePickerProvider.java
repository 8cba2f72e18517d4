/*
 * FileProvider subclass whose authority is the app package name followed by ".provider".
 */
package com.tencent.qcloud.exyj.promote;

import android.content.Context;

import androidx.core.content.FileProvider;

/**
 * 拍照 fileprovider
 */
public class ImagePickerProvider extends FileProvider{
    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".provider";
    }
}
