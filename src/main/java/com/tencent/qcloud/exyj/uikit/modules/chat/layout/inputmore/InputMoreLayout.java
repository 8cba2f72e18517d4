/*
 * A LinearLayout that hosts the paged action area of the chat's extra input panel. Each
 * constructor inflates chat_inputmore_layout into it. init(actions) then gives the ViewPager an
 * ActionsPagerAdapter over the actions and builds a row of page dots, which the page listener
 * redraws on every page change, starting with page 0 selected.
 */
package com.tencent.qcloud.exyj.uikit.modules.chat.layout.inputmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.tencent.qcloud.exyj.uikit.R;

import java.util.List;

public class InputMoreLayout extends LinearLayout {


    public InputMoreLayout(Context context) {
        super(context);
        init();
    }

    public InputMoreLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InputMoreLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the child views. The public init(List) looks those children up, so it only works
     * once construction has finished.
     */
    private void init() {
        inflate(getContext(), R.layout.chat_inputmore_layout, this);
    }


    public void init(List<InputMoreActionUnit> actions) {
        ViewPager viewPager = findViewById(R.id.viewPager);
        ViewGroup indicator = findViewById(R.id.actions_page_indicator);
        ActionsPagerAdapter adapter = new ActionsPagerAdapter(viewPager, actions);
        viewPager.setAdapter(adapter);
        // The adapter's page count, taken once here, fixes how many dots the listener draws.
        initPageListener(indicator, adapter.getCount(), viewPager);
    }

    private void initPageListener(final ViewGroup indicator, final int count, ViewPager viewPager) {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageSelected(int i) {
                setIndicator(indicator, count, i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });
        setIndicator(indicator, count, 0);
    }

    /**
     * Rebuilds the dots from scratch on each call. With count 3 and i 1, it adds three ImageViews
     * with ids 0, 1 and 2, and only the middle one is marked selected. With one page or none, no
     * dots are shown.
     */
    private void setIndicator(ViewGroup indicator, int count, int i) {
        if (count <= 1) {
            indicator.removeAllViews();
        } else {
            indicator.removeAllViews();
            for (int j = 0; j < count; j++) {
                ImageView pageIconView = new ImageView(indicator.getContext());
                pageIconView.setId(j);
                if (j == i) {
                    pageIconView.setBackgroundResource(R.drawable.page_selected);
                } else {
                    pageIconView.setBackgroundResource(R.drawable.page_unselected);
                }
                indicator.addView(pageIconView);
            }
        }
    }

}
