/*
 * Receives the PromptButton that was clicked, so one listener can serve several buttons.
 */
package com.tencent.qcloud.exyj.interfaze;

import com.tencent.qcloud.exyj.imitateioswidget.PromptButton;

public interface PromptButtonListener {
    void onClick(PromptButton button);
}
