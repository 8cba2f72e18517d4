/*
 * Shows a web page whose address and title arrive as the intent extras "url" and "title". init
 * installs a client that keeps every link inside this WebView and a progress bar that follows
 * loading. onCreate then turns on JavaScript, zoom controls, wide viewport, app cache and DOM
 * storage.
 */
package com.tencent.qcloud.exyj.login;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;

/**
 * 政策等网页展示界面
 */
public class PolicyWebViewActivity extends BaseActivity {
    private ProgressBar progressBar;
    private String mUrl;
    private WebView mWebview;
    private static final String TAG = "PolicyWebViewActivity";
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_webview);
        // Either extra may be null. A null url means init loads nothing, and the title is shown as
        // given.
        mUrl = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        setTitleText(title);
        mWebview=findViewById(R.id.wv_webview);
        progressBar = findViewById(R.id.progressBar);
        init();
        mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebview.getSettings().setJavaScriptEnabled(true);
        /*设置支持缩放*/
        mWebview.getSettings ().setSupportZoom (true);
        /*设置出现缩放工具*/
        mWebview.getSettings ().setBuiltInZoomControls (true);
        mWebview.getSettings().setUseWideViewPort(true);//这个很关键
        mWebview.getSettings().setLoadWithOverviewMode(true);//这个很关键
        mWebview.getSettings().setAppCacheEnabled(true);
        mWebview.getSettings().setDomStorageEnabled(true);
    }

    /**
     * desc:web浏览器界面的初始化及加载
     */
    public void init() {
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setUseWideViewPort(true);//这个很关键
        webSettings.setLoadWithOverviewMode(true);//这个很关键
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The bar follows navigation only when the screen was opened with the about-us
                // title. The help page is matched by how its path ends and the others by their
                // full address, all case-sensitive. An unmatched page keeps the previous title.
                if("关于我们".equals(title)){
                    if (url.endsWith("html_ui/DZBP/IMESchool/help.html")) {
                        setTitleText("功能介绍");
                    } else if (url.equals("http://im-service.example:8080/Pos/html_ui/DZBP/IMESchool/privacypolicy.html")) {
                        setTitleText("隐私政策");
                    } else if (url.equals("http://im-service.example:8080/Pos/html_ui/DZBP/IMESchool/useragreement.html")) {
                        setTitleText("用户协议");
                    } else if (url.equals("http://im-service.example:8080/pos/html_ui/DZBP/IMESchool/aboutus.html")) {
                        setTitleText("关于我们");
                    }
                }
            }
        });
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Hides the bar at 100 and shows it with the current value for anything lower, so
                // each new page load brings it back.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    progressBar.setProgress(progress);//设置进度值

                }
            }

        });


        if (mUrl != null) {
            mWebview.loadUrl(mUrl);

        }

    }
}
