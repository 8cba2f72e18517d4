package com.tencent.qcloud.exyj.uikit.component.photoview;

import android.widget.ImageView;

/**
 * Single tap on a PhotoView; x and y are the tapped point as fractions (0..1) of the shown photo.
 */
public interface OnPhotoTapListener {

    void onPhotoTap(ImageView view, float x, float y);
}
