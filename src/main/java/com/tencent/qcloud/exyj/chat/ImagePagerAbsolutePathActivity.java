package com.tencent.qcloud.exyj.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.qcloud.exyj.profile.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over local image files (absolute paths), e.g. a photo chosen for a post
 * before it is published; the pager itself is ImagePagerActivity's, which loads paths as well as URLs.
 */
public class ImagePagerAbsolutePathActivity extends ImagePagerActivity {

    public static void startImagePagerActivity(Context context, List<String> paths, int position, ImageSize imageSize) {
        Intent intent = new Intent(context, ImagePagerAbsolutePathActivity.class);
        intent.putStringArrayListExtra("imgurls", new ArrayList<>(paths));
        intent.putExtra("position", position);
        intent.putExtra("imagesize", imageSize);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static class ImageSize extends ImagePagerActivity.ImageSize {
        public ImageSize(int width, int height) {
            super(width, height);
        }
    }
}
