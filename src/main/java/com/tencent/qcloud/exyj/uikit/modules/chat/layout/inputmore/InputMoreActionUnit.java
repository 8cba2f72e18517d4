package com.tencent.qcloud.exyj.uikit.modules.chat.layout.inputmore;

import android.view.View;

/**
 * One action of the "more" panel: an icon, a label and what a tap does.
 */
public class InputMoreActionUnit {

    private final int iconResId;
    private final int titleId;
    private final View.OnClickListener onClickListener;

    public InputMoreActionUnit(int iconResId, int titleId, View.OnClickListener onClickListener) {
        this.iconResId = iconResId;
        this.titleId = titleId;
        this.onClickListener = onClickListener;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
