/*
 * Custom-drawn switch whose whole state is one boolean. Every change calls invalidate, so onDraw
 * repaints the track colour and knob position. A tap flips the state and then notifies the
 * listener.
 */
package com.tencent.qcloud.exyj.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.tencent.qcloud.exyj.R;

/**
 * An on/off switch. A tap flips it and tells the listener; setToggleOn/Off only set the state.
 */
public class MyToggleButton extends View {

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF rect = new RectF();

    /**
     * Starts false, so a new switch draws off until a tap or setter changes it.
     */
    private boolean toggleOn;

    private OnToggleChanged listener;

    public MyToggleButton(Context context) {
        this(context, null);
    }

    public MyToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOn = !toggleOn;
                // Repaint is requested before the listener runs, so the listener sees the new
                // state already set.
                invalidate();
                if (listener != null) {
                    listener.onToggle(toggleOn);
                }
            }
        });
    }

    public void setToggleOn() {
        toggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        toggleOn = false;
        invalidate();
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        listener = onToggleChanged;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the wanted size under UNSPECIFIED, caps it under AT_MOST and takes the
        // spec under EXACTLY. E.g. at density 3 it wants 150×90 px.
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // r is half the height, so the track ends are semicircles and the knob centre sits one
        // radius in from the left edge (off) or right edge (on).
        float h = getHeight(), w = getWidth(), r = h / 2;
        rect.set(0, 0, w, h);
        paint.setColor(ContextCompat.getColor(getContext(), toggleOn ? R.color.my_toggle_on : R.color.my_toggle_off));
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.my_toggle_knob));
        // The knob radius is 2 px less than the track's, leaving a 2 px ring of track colour
        // around it.
        canvas.drawCircle(toggleOn ? w - r : r, r, r - 2, paint);
    }
}
