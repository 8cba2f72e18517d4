// Replacement for the refresh library's SmartRefreshLayout: wraps a scrolling list; a pull down at its top refreshes, a pull up (or, with auto load-more, a scroll) at its bottom loads more, showing a footer until finished.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private boolean enableRefresh = true, enableAutoLoadMore = true, refreshing, loading;
    private OnRefreshLoadMoreListener listener;
    private final TextView footer;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setBackgroundColor(0xFFEEEEEE);
        footer.setPadding(0, 24, 0, 24);
        footer.setVisibility(GONE);
        getViewTreeObserver().addOnScrollChangedListener(() -> {
            if (enableAutoLoadMore && canScroll(-1) && !canScroll(1)) autoLoadMore();
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private boolean canScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != footer && child.getVisibility() == VISIBLE && child.canScrollVertically(direction)) return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY, slop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 3;
            if (dy < -slop && !canScroll(1)) autoLoadMore();
            else if (dy > slop && !canScroll(-1) && enableRefresh && !refreshing && !loading && listener != null) {
                refreshing = true;
                show("正在刷新…");
                listener.onRefresh(this);
            }
        }
        // Returning false means the layout never takes the gesture, so the list does not move with
        // the finger here. The library drags its content to reveal a header or footer.
        return false;
    }

    @Override
    public boolean autoLoadMore() {
        if (loading || refreshing || listener == null) return false;
        loading = true;
        show("正在加载…");
        listener.onLoadMore(this);
        return true;
    }

    private void show(String text) {
        footer.setText(text);
        footer.setVisibility(VISIBLE);
        footer.bringToFront();
    }

    @Override
    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    @Override
    public void setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
    }

    @Override
    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public void finishRefresh() {
        // The footer hides at once here, with no closing animation. The library's finishRefresh
        // plays its header's finish animation before scrolling back.
        refreshing = false;
        if (!loading) footer.setVisibility(GONE);
    }

    @Override
    public void finishLoadMore() {
        loading = false;
        if (!refreshing) footer.setVisibility(GONE);
    }
}
