// Replacement for the refresh library's RefreshLayout interface: the members the app (and tests, through autoLoadMore) call.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public interface RefreshLayout {
    void setEnableRefresh(boolean enabled);

    void setEnableAutoLoadMore(boolean enabled);

    void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    ViewGroup getLayout();

    void finishRefresh();

    void finishLoadMore();

    /** Starts loading more as a pull-up at the bottom would; false when disabled or already loading. */
    boolean autoLoadMore();
}
