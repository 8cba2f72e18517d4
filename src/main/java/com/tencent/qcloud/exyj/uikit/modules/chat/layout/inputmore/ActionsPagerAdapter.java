/*
 * Splits the more-panel action list into ViewPager pages, each a four-column GridView built on
 * demand from a slice of the list. instantiateItem returns the grid itself as the page key, which
 * isViewFromObject and destroyItem rely on.
 */
package com.tencent.qcloud.exyj.uikit.modules.chat.layout.inputmore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.qcloud.exyj.uikit.R;

import java.util.List;

/**
 * Pages of the "more" actions, each page a grid of up to two rows of four.
 */
public class ActionsPagerAdapter extends PagerAdapter {

    private static final int COLUMNS = 4;
    /**
     * Eight actions per page, filled row by row in four columns.
     */
    private static final int PAGE_SIZE = 2 * COLUMNS;

    private final ViewPager viewPager;
    private final List<InputMoreActionUnit> actions;

    public ActionsPagerAdapter(ViewPager viewPager, List<InputMoreActionUnit> actions) {
        this.viewPager = viewPager;
        this.actions = actions;
    }

    @Override
    public int getCount() {
        // Ceiling division: 9 actions give (9 + 7) / 8 = 2 pages, 8 give 1, and an empty list
        // gives 0.
        return (actions.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Page 1 of 9 actions is subList(8, 9); min keeps the last page's end inside the list. The
        // slice is a view of the list, so the list must not change size while pages exist.
        final List<InputMoreActionUnit> page = actions.subList(position * PAGE_SIZE, Math.min(actions.size(), (position + 1) * PAGE_SIZE));
        GridView grid = new GridView(viewPager.getContext());
        grid.setNumColumns(COLUMNS);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return page.size();
            }

            @Override
            public Object getItem(int i) {
                return page.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                // Recycled cells are rebound in full (icon, title and click listener), so no cell
                // keeps a previous action's tap.
                View view = convertView != null ? convertView
                        : LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_inputmore_action, parent, false);
                final InputMoreActionUnit unit = page.get(i);
                ((ImageView) view.findViewById(R.id.chat_action_icon)).setImageResource(unit.getIconResId());
                ((TextView) view.findViewById(R.id.chat_action_title)).setText(unit.getTitleId());
                view.setOnClickListener(unit.getOnClickListener());
                return view;
            }
        });
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
