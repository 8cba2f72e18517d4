/*
 * Callback with no arguments, invoked for an ad click.
 */
package com.tencent.qcloud.exyj.interfaze;

public interface OnAdClickListener {
    void onAdClick();
}
