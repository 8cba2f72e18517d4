/*
 * Center-crops each bitmap to the requested size, then rounds its corners, turning the radius
 * given in dp into pixels with the system display density. equals, hashCode and the disk cache key
 * all rest on the class ID and the radius, so Glide treats instances with the same radius as one
 * transformation in its caches.
 */
package com.tencent.qcloud.exyj.uikit.utils;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that crops to the view and rounds the corners by radius dp.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.tencent.qcloud.exyj.uikit.utils.GlideRoundTransform";

    private final int radius;

    public GlideRoundTransform(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // Rounded to the nearest pixel: radius 3 at density 1.5 gives 4.5 + 0.5 = 5.0, cut to 5.
        int px = (int) (radius * android.content.res.Resources.getSystem().getDisplayMetrics().density + 0.5f);
        return TransformationUtils.roundedCorners(pool, cropped, px);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key must change with the radius, or a picture rounded with one radius would come
        // from disk for another.
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }
}
