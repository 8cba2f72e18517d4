// Replacement for the bottom-bar library's BottomBarLayout: a row of BottomBarItem tabs kept in step with a ViewPager, with unread badges and notify dots.
package com.chaychan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class BottomBarLayout extends LinearLayout {

    public interface OnItemSelectedListener {
        void onItemSelected(BottomBarItem bottomBarItem, int previousPosition, int currentPosition);
    }

    private final List<BottomBarItem> items = new ArrayList<>();
    private int current;
    private ViewPager viewPager;
    private OnItemSelectedListener listener;

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (!(getChildAt(i) instanceof BottomBarItem)) continue;
            final int position = items.size();
            BottomBarItem item = (BottomBarItem) getChildAt(i);
            items.add(item);
            item.setSelected(position == current);
            item.setOnClickListener(v -> {
                if (viewPager != null) viewPager.setCurrentItem(position, false);
                else select(position);
            });
        }
    }

    /** Tapping tab i shows page i; turning the pager selects its tab. */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(viewPager.getCurrentItem());
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setUnread(int position, int count) {
        items.get(position).setUnreadNum(count);
    }

    public void showNotify(int position) {
        items.get(position).showNotify();
    }

    private void select(int position) {
        if (position == current || position >= items.size()) return;
        int previous = current;
        items.get(previous).setSelected(false);
        items.get(position).setSelected(true);
        current = position;
        if (listener != null) listener.onItemSelected(items.get(position), previous, position);
    }
}
