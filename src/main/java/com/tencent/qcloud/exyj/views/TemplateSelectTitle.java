/*
 * Builds its three children in code at construction instead of inflating a layout. A back label is
 * pinned left, a centred title is read from the tag's android:text attribute, and a more label
 * sits on the right. Only the more label is kept in a field, so callers can change its text or
 * attach its click action later.
 */
package com.tencent.qcloud.exyj.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tencent.qcloud.exyj.R;

/**
 * A title bar drawn in a screen's own layout: back (closes the screen), the title given as
 * android:text, and a "more" text action that starts as "多选".
 */
public class TemplateSelectTitle extends RelativeLayout {

    private final TextView tvMore;

    public TemplateSelectTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp of side padding for back and more, e.g. 36 px at density 3. The title gets none.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        TextView back = text(context, context.getString(R.string.base_back), 16, pad);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the context is not an Activity, for example a wrapper, the tap does
                // nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        addView(back, lp);
        // getText returns null when the tag sets no android:text, which leaves the title empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence title = a.getText(0);
        // The TypedArray must be recycled once read; the title is already copied out.
        a.recycle();
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(text(context, title, 18, 0), lp);
        tvMore = text(context, context.getString(R.string.template_select_title_more), 16, pad);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(tvMore, lp);
    }

    /**
     * All three labels share one colour and centring; only size and padding differ.
     */
    private static TextView text(Context context, CharSequence text, int sp, int pad) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(ContextCompat.getColor(context, R.color.base_title_text));
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(pad, 0, pad, 0);
        return tv;
    }

    public void setMoreTextAction(OnClickListener listener) {
        // Replaces any earlier listener on the more label.
        tvMore.setOnClickListener(listener);
    }

    public TextView getTvMore() {
        return tvMore;
    }
}
