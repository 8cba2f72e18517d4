// Replacement for the clip picker's screen: the tapped image is clipped to its centre square (at most 640 px),
// saved as a JPEG in the app's cache, and posted as MessageEventClipBitmap(showType, path); the screen then
// finishes without RESULT_OK, so callers upload once, from the event.
package com.iwf.photopicker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Canvas;
import android.widget.Toast;

import com.iwf.photopicker.event.MessageEventClipBitmap;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import me.iwf.photopicker.PhotoPickerActivity;

public class ClipPhotoPickerActivity extends PhotoPickerActivity {
    public static final String EXTRA_SHOW_TYPE = "showType";

    @Override
    protected void pick(List<File> chosen) {
        File out = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
        Bitmap source = BitmapFactory.decodeFile(chosen.get(0).getAbsolutePath());
        if (source == null) {
            Toast.makeText(this, "无法读取图片", Toast.LENGTH_SHORT).show();
            return;
        }
        int side = Math.min(source.getWidth(), source.getHeight()), size = Math.min(side, 640);
        int left = (source.getWidth() - side) / 2, top = (source.getHeight() - side) / 2;
        Bitmap clip = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        new Canvas(clip).drawBitmap(source, new Rect(left, top, left + side, top + side), new Rect(0, 0, size, size), null);
        try (OutputStream os = new FileOutputStream(out)) {
            clip.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (Exception e) {
            Toast.makeText(this, "裁剪失败", Toast.LENGTH_SHORT).show();
            return;
        }
        EventBus.getDefault().post(new MessageEventClipBitmap(getIntent().getIntExtra(EXTRA_SHOW_TYPE, 0), out.getAbsolutePath()));
        finish();
    }
}
