package com.tencent.qcloud.exyj.uikit.views;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.xzh.imagepicker.ImageLoader;

/**
 * Loads the media picker's thumbnails with Glide, cropped to the cell.
 */
public class GlideLoader implements ImageLoader {

    private final RequestOptions mOptions = new RequestOptions().centerCrop().override(200, 200);

    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        Glide.with(imageView).load(imagePath).apply(mOptions).into(imageView);
    }
}
