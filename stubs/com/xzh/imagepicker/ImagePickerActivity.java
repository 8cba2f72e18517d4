// Replacement for the media picker's screen: lists the device's images and/or videos with thumbnails; the checked
// items ("完成") return as RESULT_OK with "selectItems" (ArrayList<MediaFile>) and "isOriginal" (the 原图 box, unticked by default).
package com.xzh.imagepicker;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.iwf.photopicker.R;
import com.xzh.imagepicker.bean.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPickerActivity;

public class ImagePickerActivity extends PhotoPickerActivity {
    static final String EXTRA_IMAGES = "showImage", EXTRA_VIDEOS = "showVideo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.picker_original).setVisibility(View.VISIBLE);
    }

    private static String mime(File f) {
        switch (extension(f)) {
            case "mp4": return "video/mp4";
            case "3gp": return "video/3gpp";
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": case "gif": case "webp": case "bmp": return "image/" + extension(f);
            default: return null;
        }
    }

    @Override
    protected boolean accept(File f) {
        String mime = mime(f);
        return mime != null && getIntent().getBooleanExtra(mime.startsWith("video") ? EXTRA_VIDEOS : EXTRA_IMAGES, true);
    }

    @Override
    protected void thumb(ImageView view, File f) {
        if (ImagePicker.imageLoader == null) return;
        view.setVisibility(View.VISIBLE);
        ImagePicker.imageLoader.loadImage(view, f.getAbsolutePath());
    }

    @Override
    protected void pick(List<File> chosen) {
        ArrayList<MediaFile> items = new ArrayList<>();
        for (File f : chosen) {
            long duration = 0;
            if (mime(f).startsWith("video")) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(f.getAbsolutePath());
                    duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    retriever.release();
                } catch (Exception e) {
                    duration = 0;
                }
            }
            items.add(new MediaFile(f.getAbsolutePath(), mime(f), duration));
        }
        setResult(RESULT_OK, new Intent().putExtra("selectItems", items)
                .putExtra("isOriginal", ((CheckBox) findViewById(R.id.picker_original)).isChecked()));
        finish();
    }
}
