/*
 * Shows one picture from the "faceurl" extra full screen in a zoomable PhotoView and closes on a
 * tap.
 */
package com.tencent.qcloud.exyj.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.uikit.component.photoview.OnPhotoTapListener;
import com.tencent.qcloud.exyj.uikit.component.photoview.PhotoView;

/**
 * 查看单张大图；没有图片（空或 "1"）时显示占位图，单击关闭
 */
public class MagnifyImageViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarHidden(View.GONE);
        setContentView(R.layout.activity_magnify_image_view);
        PhotoView photoView = findViewById(R.id.iv_magnify);
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                finish();
            }
        });
        String faceurl = getIntent().getStringExtra("faceurl");
        // An empty extra and the value "1" both count as no picture and show the placeholder
        // without a network load; a failed Glide load falls back to the same placeholder.
        if (TextUtils.isEmpty(faceurl) || faceurl.equals("1")) {
            photoView.setImageResource(R.drawable.img_no_pictures);
        } else {
            // dontTransform keeps the image at its own proportions so that PhotoView does the
            // zooming.
            Glide.with(this).load(faceurl).apply(new RequestOptions().error(R.drawable.img_no_pictures).dontTransform()).into(photoView);
        }
    }
}
