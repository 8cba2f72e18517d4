// Replacement for the JS bridge library's BridgeWebView: a WebView whose page calls registered native handlers,
// either through window.WebViewJavascriptBridge.callHandler(name, data) or by loading "yy://<name>/<url-encoded data>".
// Dispatch does not depend on the WebViewClient, since the app installs its own, which passes yy:// URLs to loadUrl.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    private final Map<String, BridgeHandler> handlers = new HashMap<>();

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void callHandler(String name, String data) {
                post(() -> dispatch(name, data));
            }
        }, "WebViewJavascriptBridge");
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    /** Runs the handler the page named; its answer goes to the page's window.onBridgeResponse(name, data). */
    public boolean dispatch(String name, String data) {
        BridgeHandler handler = handlers.get(name);
        if (handler == null) return false;
        handler.handler(data, response -> evaluateJavascript("window.onBridgeResponse && onBridgeResponse("
                + JSONObject.quote(name) + "," + JSONObject.quote(response) + ")", null));
        return true;
    }

    @Override
    public void loadUrl(String url) {
        if (url != null && url.startsWith("yy://")) {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            dispatch(uri.getHost(), path == null || path.length() < 2 ? "" : path.substring(1));
        } else {
            super.loadUrl(url);
        }
    }
}
