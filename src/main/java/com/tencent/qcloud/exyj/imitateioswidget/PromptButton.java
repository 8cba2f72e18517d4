package com.tencent.qcloud.exyj.imitateioswidget;

import com.tencent.qcloud.exyj.interfaze.PromptButtonListener;

/**
 * One button of a PromptDialog action sheet.
 */
public class PromptButton {

    private final int id;

    final String text;

    final PromptButtonListener listener;

    int textColor;

    public PromptButton(int id, String text, PromptButtonListener listener) {
        this.id = id;
        this.text = text;
        this.listener = listener;
    }

    public int getId() {
        return id;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
