/*
 * Shows a web page whose address and title arrive as the intent extras "url" and "title", with a
 * progress bar while it loads and an error layout in place of the page when loading fails.
 * onCreate configures the WebView, then init loads the address and installs the clients. The
 * progress callback drives the bar, and the shared loadError flag decides whether onPageFinished
 * may show the page again.
 */
package com.tencent.qcloud.exyj.conversation;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;

public class WebviewScanActivity extends BaseActivity {
    private static final String TAG = "WebviewScanActivity";
    private String mTitle;
    private String mUrl;
    private WebView mWebview;
    private ProgressBar progressBar;
    private LinearLayout webviewError;
    /**
     * Set by onReceivedError and never cleared, so after the first error onPageFinished keeps the
     * error layout in front for the rest of this activity.
     */
    private boolean loadError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_scan);
        mUrl = getIntent().getStringExtra("url");
        mTitle = getIntent().getStringExtra("title");
        setTitleText(mTitle);
        mWebview = findViewById(R.id.wv_webview);
        progressBar = findViewById(R.id.progressBar);
        webviewError = findViewById(R.id.webview_error);

        mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebview.getSettings().setJavaScriptEnabled(true);//支持JavaScrip
        mWebview.getSettings().setSupportZoom(true);//设置支持缩放
        mWebview.getSettings().setBuiltInZoomControls(true);//设置内置缩放控制
        mWebview.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放
        mWebview.getSettings().setLoadWithOverviewMode(true);//设置此属性，缩小以适应屏幕
        mWebview.getSettings().setAppCacheEnabled(true);//缓存
        mWebview.getSettings().setDomStorageEnabled(true);//开启 DOM storage API 功能
        init();
    }


    public void init() {

        // A missing url extra skips loading altogether.
        if (mUrl != null) {
            mWebview.loadUrl(mUrl);
        }
        mWebview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                //更新进度条
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Every navigation is loaded again in this same WebView and reported as handled,
                // so links stay inside the activity instead of opening another app.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (!loadError) {
                    webviewError.setVisibility(View.GONE);
                    mWebview.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_TIMEOUT) {
                    webView.loadUrl("about:blank"); // 避免出现默认的错误界面
                }
                // Every error code, not only the three above, swaps the page for the error layout.
                mWebview.setVisibility(View.GONE);
                webviewError.setVisibility(View.VISIBLE);
                loadError = true;
            }
        });
    }
}
