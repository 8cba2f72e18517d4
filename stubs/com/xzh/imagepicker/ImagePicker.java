// Replacement for the media picker's entry point: keeps the chosen options and starts the picking screen for a result.
package com.xzh.imagepicker;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import me.iwf.photopicker.PhotoPickerActivity;

public class ImagePicker {
    private static final ImagePicker INSTANCE = new ImagePicker();
    private String title = "选择图片";
    private boolean showImage = true, showVideo = true;
    private int maxCount = 9;
    static ImageLoader imageLoader;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public ImagePicker setTitle(String title) {
        this.title = title;
        return this;
    }

    public ImagePicker showImage(boolean showImage) {
        this.showImage = showImage;
        return this;
    }

    public ImagePicker showVideo(boolean showVideo) {
        this.showVideo = showVideo;
        return this;
    }

    public ImagePicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public ImagePicker setImageLoader(ImageLoader imageLoader) {
        ImagePicker.imageLoader = imageLoader;
        return this;
    }

    public void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), ImagePickerActivity.class)
                .putExtra(PhotoPickerActivity.EXTRA_TITLE, title).putExtra(PhotoPickerActivity.EXTRA_COUNT, maxCount)
                .putExtra(ImagePickerActivity.EXTRA_IMAGES, showImage).putExtra(ImagePickerActivity.EXTRA_VIDEOS, showVideo),
                requestCode);
    }
}
