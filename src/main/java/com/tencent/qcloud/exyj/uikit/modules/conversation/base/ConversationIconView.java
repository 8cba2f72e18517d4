package com.tencent.qcloud.exyj.uikit.modules.conversation.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.exyj.uikit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Avatar of a conversation row: one picture, or up to four in a grid for several URLs (two side
 * by side, three or four in two rows). Without a URL it shows a plain placeholder colour.
 */
public class ConversationIconView extends ViewGroup {

    private static final int MAX_ICONS = 4;

    private final ImageView[] mIcons = new ImageView[MAX_ICONS];
    private int mCount = 1;

    public ConversationIconView(Context context) {
        this(context, null);
    }

    public ConversationIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.uikit_icon_bg);
        for (int i = 0; i < MAX_ICONS; i++) {
            mIcons[i] = new ImageView(context);
            mIcons[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            mIcons[i].setVisibility(i == 0 ? VISIBLE : GONE);
            addView(mIcons[i]);
        }
    }

    public void setIconUrls(List<String> urls) {
        List<String> shown = new ArrayList<>();
        if (urls != null) {
            for (String url : urls) {
                if (url != null && !url.trim().isEmpty() && shown.size() < MAX_ICONS) {
                    shown.add(url);
                }
            }
        }
        mCount = Math.max(1, shown.size());
        for (int i = 0; i < MAX_ICONS; i++) {
            if (i < shown.size()) {
                Glide.with(this).load(shown.get(i)).into(mIcons[i]);
            } else {
                Glide.with(this).clear(mIcons[i]);
                mIcons[i].setImageDrawable(null);
            }
            mIcons[i].setVisibility(i < mCount ? VISIBLE : GONE);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int cellWidth = mCount == 1 ? width : width / 2;
        int cellHeight = mCount <= 2 ? height : height / 2;
        for (ImageView icon : mIcons) {
            icon.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < mCount; i++) {
            ImageView icon = mIcons[i];
            int left = (i % 2) * icon.getMeasuredWidth();
            int top = (i / 2) * icon.getMeasuredHeight();
            if (mCount == 3 && i == 2) {
                // The third of three sits centred in the lower row.
                left = (getWidth() - icon.getMeasuredWidth()) / 2;
            }
            icon.layout(left, top, left + icon.getMeasuredWidth(), top + icon.getMeasuredHeight());
        }
    }
}
