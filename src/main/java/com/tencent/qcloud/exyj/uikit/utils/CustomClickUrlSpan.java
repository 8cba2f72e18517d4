package com.tencent.qcloud.exyj.uikit.utils;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Link span whose tap goes to a listener instead of the system browser.
 */
public class CustomClickUrlSpan extends ClickableSpan {

    private final String mUrl;
    private final OnLinkClickListener mListener;

    public CustomClickUrlSpan(String url, OnLinkClickListener listener) {
        mUrl = url;
        mListener = listener;
    }


    @Override
    public void onClick(View widget) {
        if (mListener != null) {
            mListener.onLinkClick(widget);
        }
    }

    public interface OnLinkClickListener {
        void onLinkClick(View view);
    }
}
