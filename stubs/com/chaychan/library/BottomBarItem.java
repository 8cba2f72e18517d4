// Replacement for the bottom-bar library's BottomBarItem: one tab (a TextView; label, drawableTop and selectors come from the layout) that draws an unread badge or a notify dot.
package com.chaychan.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class BottomBarItem extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int unread;
    private boolean notify;

    public BottomBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Shows count on the badge; 0 hides it. */
    public void setUnreadNum(int count) {
        unread = Math.max(count, 0);
        invalidate();
    }

    public void showNotify() {
        notify = true;
        invalidate();
    }

    public int getUnreadNum() {
        return unread;
    }

    public boolean isNotifyShown() {
        return notify;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (unread == 0 && !notify) return;
        float d = getResources().getDisplayMetrics().density, r = (unread > 0 ? 8 : 4) * d;
        float cx = getWidth() / 2f + 14 * d, cy = getPaddingTop() + r + 2 * d;
        paint.setColor(Color.RED);
        canvas.drawCircle(cx, cy, r, paint);
        if (unread > 0) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(10 * d);
            canvas.drawText(unread > 99 ? "99+" : String.valueOf(unread), cx, cy + 3.5f * d, paint);
        }
    }
}
