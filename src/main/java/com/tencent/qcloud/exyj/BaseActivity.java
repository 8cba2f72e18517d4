package com.tencent.qcloud.exyj;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: a title bar (back, title, right image and right text buttons, the
 * right ones hidden) above the content that subclasses set.
 */
public class BaseActivity extends AppCompatActivity {

    protected Context mContext;

    protected TextView mRightTextButton;

    protected ImageButton mRightImageButton;

    private View mTitleBar;

    private TextView mTitleText;

    private FrameLayout mContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        super.setContentView(R.layout.base_activity);
        mTitleBar = findViewById(R.id.base_title_bar);
        mTitleText = findViewById(R.id.base_title);
        mRightTextButton = findViewById(R.id.base_right_text);
        mRightImageButton = findViewById(R.id.base_right_image);
        mContent = findViewById(R.id.base_content);
        // The right image button shows only a placeholder disc: its word (更多) lies over it.
        showWordWithButton(findViewById(R.id.base_right_image_text), mRightImageButton);
        findViewById(R.id.base_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setContentView(int layoutResID) {
        mContent.removeAllViews();
        getLayoutInflater().inflate(layoutResID, mContent, true);
    }

    @Override
    public void setContentView(View view) {
        mContent.removeAllViews();
        mContent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTitleText(String title) {
        mTitleText.setText(title == null ? "" : title);
    }

    public void setToolBarHidden(int visibility) {
        mTitleBar.setVisibility(visibility);
    }

    /** A word laid over an image-only button shows and hides with the button. */
    protected void showWordWithButton(final View word, final View button) {
        button.getViewTreeObserver().addOnGlobalLayoutListener(() -> word.setVisibility(button.getVisibility()));
    }
}
