package com.tencent.qcloud.exyj.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.qcloud.exyj.uikit.modules.message.MessageInfo;

/**
 * A custom-element message, drawn by the chat's custom message draw listener. A message the
 * listener draws nothing for (or when none is set) takes no room in the list.
 */
public class MessageCustomHolder extends MessageContentHolder implements ICustomMessageViewGroup {

    public MessageCustomHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return 0;
    }

    @Override
    public void initVariableViews() {
    }

    @Override
    public void layoutVariableViews(MessageInfo msg, int position) {
        msgContentFrame.removeAllViews();
        msgContentFrame.setBackground(null);
        IOnCustomMessageDrawListener listener = mAdapter.getOnCustomMessageDrawListener();
        if (listener != null) {
            listener.onDraw(this, msg);
        }
        boolean empty = msgContentFrame.getChildCount() == 0;
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        params.height = empty ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
        rootView.setLayoutParams(params);
        rootView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void addMessageItemView(View view) {
        msgContentFrame.removeAllViews();
        if (view != null) {
            msgContentFrame.addView(view);
        }
    }
}
