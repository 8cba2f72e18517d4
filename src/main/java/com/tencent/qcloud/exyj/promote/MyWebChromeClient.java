/*
 * WebChromeClient that passes every file-chooser request from the page to an
 * OpenFileChooserCallBack and confirms JavaScript alerts without showing them.
 */
package com.tencent.qcloud.exyj.promote;

import android.net.Uri;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tencent.qcloud.exyj.interfaze.OpenFileChooserCallBack;

public class MyWebChromeClient extends WebChromeClient {

    private OpenFileChooserCallBack mOpenFileChooserCallBack;

    public MyWebChromeClient(OpenFileChooserCallBack openFileChooserCallBack) {
        this.mOpenFileChooserCallBack = openFileChooserCallBack;
    }

    /**
     * Returning true tells the WebView the app handles the chooser, so the callback must later get
     * a value, null included, before the page can open another chooser.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

        Log.e("hagan","onShowFileChooser");
        mOpenFileChooserCallBack.openFileChooser5CallBack(webView,filePathCallback,fileChooserParams);
        return true;
    }

    /**
     * The one- and three-argument overloads both end here; the capture value is dropped and the
     * one-argument form passes an empty accept type.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        mOpenFileChooserCallBack.openFileChooserCallBack(uploadMsg,acceptType);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooser(uploadMsg, acceptType);
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        // Confirming at once lets the page script continue as if the user pressed OK, and no
        // dialog appears.
        result.confirm();
        return true;
    }
}
