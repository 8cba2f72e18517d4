package com.tencent.qcloud.exyj.uikit.component.action;

/**
 * Tap on an entry of a pop menu; index is the position of the item the menu was opened on.
 */
public interface PopActionClickListener {

    void onActionClick(int index, Object data);
}
