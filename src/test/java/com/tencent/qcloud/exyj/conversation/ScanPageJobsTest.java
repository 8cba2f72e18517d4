/*
 * Opens WebviewScanActivity with "url" and "title" extras, then checks the title bar and the
 * address the WebView was asked to load. Robolectric's WebView loads nothing, so the test calls
 * the registered WebViewClient's onReceivedError itself and checks that the error view replaces
 * the page.
 */
package com.tencent.qcloud.exyj.conversation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.tencent.qcloud.exyj.AppTestBase;
import com.tencent.qcloud.exyj.R;

import org.junit.Test;

public class ScanPageJobsTest extends AppTestBase {

    /** J59: a scanned address loads under its title; a load failure shows the error view instead of the page. */
    @Test
    public void scanResultPageLoadsOrShowsError() {
        String url = "http://www.school-server.example:8080/pos/html_ui/scan.html";
        WebviewScanActivity page = open(WebviewScanActivity.class,
                new Intent(app, WebviewScanActivity.class).putExtra("url", url).putExtra("title", "扫描结果"));
        WebView web = page.findViewById(R.id.wv_webview);
        assertEquals("扫描结果", text(page, R.id.base_title));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The error is reported for the same address that was loaded.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        assertEquals(View.VISIBLE, page.findViewById(R.id.webview_error).getVisibility());
        assertEquals(View.GONE, web.getVisibility());
    }
}
