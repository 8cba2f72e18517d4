/*
 * Callbacks that pass a WebView file-chooser request to an implementer. One form takes a
 * single-Uri callback with an accept type. The other takes the WebView, a Uri-array callback and
 * the chooser parameters.
 */
package com.tencent.qcloud.exyj.interfaze;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public interface OpenFileChooserCallBack {
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);

    public void openFileChooser5CallBack(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams);
}
