/*
 * Loads the "url" extra into a WebView with JavaScript and DOM storage turned on. The back key and
 * the title bar's left button both step back through page history before they close the screen.
 * The WebView is destroyed together with the activity.
 */
package com.tencent.qcloud.exyj.uikit;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.qcloud.exyj.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.exyj.uikit.component.TitleBarLayout;

/**
 * Shows the web page of the "url" extra inside the app; the page's title becomes the screen title.
 */
public class WebviewActivity extends AppCompatActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uikit_webview_activity);
        // Kept final because the chrome client below updates this bar's title whenever a page
        // reports one.
        final TitleBarLayout titleBar = findViewById(R.id.uikit_webview_title);
        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through onBackPressed means this button also steps back through page
                // history first.
                onBackPressed();
            }
        });
        mWebView = findViewById(R.id.uikit_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Links inside the page stay in this screen.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleBar.setTitle(title, ITitleBarLayout.POSITION.MIDDLE);
            }
        });
        // Without this extra nothing loads and the page stays blank.
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // After two links are followed, two presses return to the first page and a third closes
        // the screen.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView as the screen closes; it must not be used after this.
        mWebView.destroy();
        super.onDestroy();
    }
}
