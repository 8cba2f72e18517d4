package com.tencent.qcloud.exyj.chat;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;

/**
 * Plays the video at the URL of extra "path".
 */
public class VideoActivity extends BaseActivity {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        setTitleText("视频");
        String path = getIntent().getStringExtra("path");
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }
        videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnErrorListener((mp, what, extra) -> {
            Toast.makeText(VideoActivity.this, "视频播放失败", Toast.LENGTH_SHORT).show();
            return true;
        });
        videoView.setVideoURI(Uri.parse(path));
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
