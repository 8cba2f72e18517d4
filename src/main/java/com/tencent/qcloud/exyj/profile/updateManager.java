/*
 * Downloads an APK from the given URL with a new OkHttpClient into the app's external downloads
 * folder as exyj.apk, then opens the system installer on it. OkHttp runs the download off the main
 * thread, and the toasts and the installer launch are posted to the main looper through one
 * Handler. Network errors and bad HTTP replies end in the same "download failed" toast.
 */
package com.tencent.qcloud.exyj.profile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * 版本更新：下载新版安装包并打开系统安装界面
 */
public class updateManager {

    public void downloadAndInstall(Context context, String apkUrl) {
        // The application context outlives the calling screen while the download runs.
        final Context app = context.getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        final File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "exyj.apk");
        // The folder may not exist yet, and without it the file sink cannot be opened.
        apk.getParentFile().mkdirs();
        Toast.makeText(app, "正在下载新版本…", Toast.LENGTH_SHORT).show();
        new OkHttpClient().newCall(new Request.Builder().url(apkUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(app, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The sink overwrites any earlier exyj.apk; a failure to open it, a non-2xx
                // status, a missing body or a write error all land in the catch.
                try (BufferedSink sink = Okio.buffer(Okio.sink(apk))) {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    sink.writeAll(response.body().source());
                } catch (IOException e) {
                    // Reuses the failure path so that a bad status shows the same toast as a
                    // network error.
                    onFailure(call, e);
                    return;
                } finally {
                    // Closes the response in every case, which releases its connection.
                    response.close();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        install(app, apk);
                    }
                });
            }
        });
    }

    private void install(Context context, File apk) {
        // The authority packageName + ".provider" must match a FileProvider declared in the
        // manifest, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed because the context is the application context; the read grant lets
        // the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
