package com.tencent.qcloud.exyj.uikit.modules.conversation;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.exyj.uikit.modules.conversation.base.ConversationInfo;

/**
 * Adapter type of ConversationListLayout. A subclass shows the rows of the ConversationProvider it
 * is given (read from getDataSource() on each bind: the layout calls notifyDataSetChanged when the
 * list changes). Taps and long presses on rows are wired by the layout itself. The style fields
 * are set by the layout's setItem... methods; 0 means the layout's own size.
 */
public abstract class ConversationListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Text sizes in sp of a row's title, last message and time.
     */
    protected int mTopTextSize;
    protected int mBottomTextSize;
    protected int mDateTextSize;
    protected boolean mIsItemRoundIcon;
    protected boolean mHideUnreadDot;

    public abstract ConversationInfo getItem(int position);
}
