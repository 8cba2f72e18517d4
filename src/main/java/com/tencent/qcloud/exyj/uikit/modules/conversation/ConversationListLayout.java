package com.tencent.qcloud.exyj.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.exyj.uikit.modules.conversation.base.ConversationInfo;

/**
 * The conversation list. Setting an adapter ties it to the ConversationManagerKit's live list and
 * reads that list again; a tap or long press on a row goes to the listeners with the row's item.
 */
public class ConversationListLayout extends RecyclerView {

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private int mTopTextSize;
    private int mBottomTextSize;
    private int mDateTextSize;
    private boolean mRoundIcon;
    private boolean mHideUnreadDot;

    public ConversationListLayout(Context context) {
        this(context, null);
    }

    public ConversationListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getChildAdapterPosition(v);
                        if (mOnItemClickListener != null && position != NO_POSITION) {
                            mOnItemClickListener.onItemClick(v, position, getAdapter().getItem(position));
                        }
                    }
                });
                view.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = getChildAdapterPosition(v);
                        if (mOnItemLongClickListener == null || position == NO_POSITION) {
                            return false;
                        }
                        mOnItemLongClickListener.OnItemLongClick(v, position, getAdapter().getItem(position));
                        return true;
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public void setAdapter(ConversationListAdapter<?> adapter) {
        super.setAdapter(adapter);
        applyStyle();
        ConversationManagerKit kit = ConversationManagerKit.getInstance();
        kit.getProvider().attachAdapter(adapter);
        kit.refresh();
    }

    @Override
    public ConversationListAdapter<?> getAdapter() {
        return (ConversationListAdapter<?>) super.getAdapter();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void setItemTopTextSize(int size) {
        mTopTextSize = size;
        applyStyle();
    }

    public void setItemBottomTextSize(int size) {
        mBottomTextSize = size;
        applyStyle();
    }

    public void setItemDateTextSize(int size) {
        mDateTextSize = size;
        applyStyle();
    }

    public void enableItemRoundIcon(boolean flag) {
        mRoundIcon = flag;
        applyStyle();
    }

    public void disableItemUnreadDot(boolean flag) {
        mHideUnreadDot = flag;
        applyStyle();
    }

    private void applyStyle() {
        ConversationListAdapter<?> adapter = getAdapter();
        if (adapter != null) {
            adapter.mTopTextSize = mTopTextSize;
            adapter.mBottomTextSize = mBottomTextSize;
            adapter.mDateTextSize = mDateTextSize;
            adapter.mIsItemRoundIcon = mRoundIcon;
            adapter.mHideUnreadDot = mHideUnreadDot;
            adapter.notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo conversationInfo);
    }

    public interface OnItemLongClickListener {
        void OnItemLongClick(View view, int position, ConversationInfo conversationInfo);
    }
}
