/*
 * A ButterKnife-style binding: its constructor fills PromoteFragment's webView from the root view,
 * and unbind clears it again.
 */
package com.tencent.qcloud.exyj.promote;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.tencent.qcloud.exyj.R;

public final class PromoteFragment_ViewBinding implements Unbinder {
  private PromoteFragment target;

  @UiThread
  public PromoteFragment_ViewBinding(PromoteFragment target, View source) {
    this.target = target;

    // Throws if R.id.wv_webview is missing or is not a BridgeWebView.
    target.webView = Utils.findRequiredViewAsType(source, R.id.wv_webview, "field 'webView'", BridgeWebView.class);
  }

  @Override
  public void unbind() {
    PromoteFragment target = this.target;
    // A second unbind fails at once instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
