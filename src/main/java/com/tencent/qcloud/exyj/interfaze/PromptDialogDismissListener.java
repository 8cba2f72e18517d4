/*
 * Callback with no arguments, invoked when a prompt dialog is dismissed.
 */
package com.tencent.qcloud.exyj.interfaze;

public interface PromptDialogDismissListener {
    void onDismiss();
}
