package com.tencent.qcloud.exyj.uikit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.exyj.uikit.R;
import com.tencent.qcloud.exyj.uikit.base.ITitleBarLayout;

/**
 * Title bar of the kit's screens: a back group on the left, a title in the middle and a text or
 * icon on the right. The left group finishes nothing by itself; callers set its listener.
 */
public class TitleBarLayout extends LinearLayout implements ITitleBarLayout {

    private LinearLayout mLeftGroup;
    private LinearLayout mRightGroup;
    private TextView mLeftTitle;
    private TextView mCenterTitle;
    private TextView mRightTitle;
    private ImageView mRightIcon;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.uikit_title_bar_bg);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.uikit_title_bar_height));
        LayoutInflater.from(context).inflate(R.layout.uikit_title_bar, this);
        mLeftGroup = findViewById(R.id.uikit_title_left_group);
        mRightGroup = findViewById(R.id.uikit_title_right_group);
        mLeftTitle = findViewById(R.id.uikit_title_left_text);
        mCenterTitle = findViewById(R.id.uikit_title_middle_text);
        mRightTitle = findViewById(R.id.uikit_title_right_text);
        mRightIcon = findViewById(R.id.uikit_title_right_icon);
    }

    public void setTitle(String title, POSITION position) {
        switch (position) {
            case LEFT:
                mLeftTitle.setText(title);
                break;
            case RIGHT:
                mRightTitle.setText(title);
                break;
            default:
                mCenterTitle.setText(title);
                break;
        }
    }

    public void setOnLeftClickListener(View.OnClickListener listener) {
        mLeftGroup.setOnClickListener(listener);
    }

    public void setOnRightClickListener(View.OnClickListener listener) {
        mRightGroup.setOnClickListener(listener);
    }

    public ImageView getRightIcon() {
        return mRightIcon;
    }
}
