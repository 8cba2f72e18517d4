// Replacement for the Luban image compressor: writes a smaller JPEG copy (longest side at most 1280 px, quality 60)
// of each loaded image into the target dir, or hands back the source when it is filtered out or at most ignoreBy KB.
// launch() returns at once; the work and the listener calls follow on the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private int ignoreKb = 100;
        private String targetDir;
        private CompressionPredicate filter;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) {
            paths.add(path);
            return this;
        }

        public Builder ignoreBy(int kb) {
            ignoreKb = kb;
            return this;
        }

        public Builder setTargetDir(String dir) {
            targetDir = dir;
            return this;
        }

        public Builder filter(CompressionPredicate filter) {
            this.filter = filter;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            // The whole batch is compressed on the main thread here, so launch() blocks the UI
            // while it runs; Luban itself compresses on a background executor and only posts the
            // listener calls to the main thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                for (String path : paths) {
                    if (listener != null) listener.onStart();
                    try {
                        File file = compress(path);
                        if (listener != null) listener.onSuccess(file);
                    } catch (Exception e) {
                        if (listener != null) listener.onError(e);
                    }
                }
            });
        }

        /** The device's "/storage/emulated/0" paths are taken relative to the external storage in use. */
        private File targetDir() {
            String dir = targetDir == null ? context.getCacheDir().getPath() : targetDir;
            if (dir.startsWith("/storage/emulated/0")) {
                dir = Environment.getExternalStorageDirectory().getPath() + dir.substring("/storage/emulated/0".length());
            }
            File file = new File(dir);
            file.mkdirs();
            return file;
        }

        private File compress(String path) throws IOException {
            File source = new File(path);
            if (!source.isFile()) throw new IOException("no image at " + path);
            if ((filter != null && !filter.apply(path)) || source.length() <= ignoreKb * 1024L) return source;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) options.inSampleSize *= 2;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) throw new IOException("cannot decode " + path);
            File out = new File(targetDir(), System.currentTimeMillis() + "_" + paths.indexOf(path) + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
            }
            bitmap.recycle();
            return out;
        }
    }
}
