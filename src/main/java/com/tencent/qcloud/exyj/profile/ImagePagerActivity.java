/*
 * Shows a list of image URLs full screen in a ViewPager, with one zoomable PhotoView per page
 * loaded by Glide and an "n/total" indicator. Callers use startImagePagerActivity, which packs the
 * URLs, the start page and an optional ImageSize into intent extras that onCreate reads back. A
 * tap on any image closes the screen.
 */
package com.tencent.qcloud.exyj.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.uikit.component.photoview.OnPhotoTapListener;
import com.tencent.qcloud.exyj.uikit.component.photoview.PhotoView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览：全屏翻看一组网络图片，可缩放，单击关闭
 */
public class ImagePagerActivity extends BaseActivity {

    private static final String INTENT_IMGURLS = "imgurls";
    private static final String INTENT_POSITION = "position";
    private static final String INTENT_IMAGESIZE = "imagesize";

    public static void startImagePagerActivity(Context context, List<String> imgUrls, int position, ImageSize imageSize) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // Copied into an ArrayList because the string-list extra needs that type.
        intent.putStringArrayListExtra(INTENT_IMGURLS, new ArrayList<>(imgUrls));
        intent.putExtra(INTENT_POSITION, position);
        intent.putExtra(INTENT_IMAGESIZE, imageSize);
        // Starting an activity from a non-Activity context, such as the application, requires a
        // new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarHidden(View.GONE);
        setContentView(R.layout.activity_image_pager);
        final List<String> urls = getIntent().getStringArrayListExtra(INTENT_IMGURLS);
        final ImageSize size = (ImageSize) getIntent().getSerializableExtra(INTENT_IMAGESIZE);
        final TextView indicator = findViewById(R.id.tv_indicator);
        ViewPager pager = findViewById(R.id.pager);
        // A missing URL list gives zero pages instead of failing.
        final int count = urls == null ? 0 : urls.size();
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself, so identity is the match.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(ImagePagerActivity.this);
                photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(ImageView view, float x, float y) {
                        finish();
                    }
                });
                // dontTransform keeps Glide from cropping or scaling the bitmap to the view and
                // leaves zooming to PhotoView; a failed load shows the error picture.
                RequestOptions options = new RequestOptions().error(R.drawable.error_picture).dontTransform();
                // The override size is used only when both sides are positive; otherwise Glide
                // sizes the image to the view.
                if (size != null && size.width > 0 && size.height > 0) {
                    options = options.override(size.width, size.height);
                }
                Glide.with(ImagePagerActivity.this).load(urls.get(position)).apply(options).into(photoView);
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return photoView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Pages that leave the range ViewPager keeps alive are removed from the container
                // here.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + count);
            }
        });
        // The requested start page is clamped into range. With three URLs a request of 5 gives
        // min(5, 2) = 2, and after a later page change the indicator reads n/3. With no URLs,
        // min(x, -1) and then max(0, ...) give 0.
        int position = Math.max(0, Math.min(getIntent().getIntExtra(INTENT_POSITION, 0), count - 1));
        pager.setCurrentItem(position);
        // A single image, or none, shows no indicator text.
        indicator.setText(count > 1 ? (position + 1) + "/" + count : "");
    }

    /**
     * Serializable so it can travel as an intent extra; the outer class reads the private fields
     * directly.
     */
    public static class ImageSize implements Serializable {
        private final int width;
        private final int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
