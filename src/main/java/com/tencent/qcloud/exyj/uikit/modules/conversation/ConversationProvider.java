package com.tencent.qcloud.exyj.uikit.modules.conversation;

import com.tencent.qcloud.exyj.uikit.modules.conversation.base.ConversationInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The live conversation list: ConversationManagerKit keeps it current and the same list object
 * always holds the current rows (pinned first, then newest first). Adapters shown by a
 * ConversationListLayout are told of each change.
 */
public class ConversationProvider {

    private final List<ConversationInfo> mDataSource = new ArrayList<>();
    private final List<WeakReference<ConversationListAdapter<?>>> mAdapters = new ArrayList<>();

    public List<ConversationInfo> getDataSource() {
        return mDataSource;
    }

    /**
     * Replaces the rows; called on the main thread.
     */
    void setDataSource(List<ConversationInfo> list) {
        mDataSource.clear();
        mDataSource.addAll(list);
        for (Iterator<WeakReference<ConversationListAdapter<?>>> it = mAdapters.iterator(); it.hasNext(); ) {
            ConversationListAdapter<?> adapter = it.next().get();
            if (adapter == null) {
                it.remove();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    void attachAdapter(ConversationListAdapter<?> adapter) {
        for (WeakReference<ConversationListAdapter<?>> ref : mAdapters) {
            if (ref.get() == adapter) {
                return;
            }
        }
        mAdapters.add(new WeakReference<ConversationListAdapter<?>>(adapter));
    }
}
