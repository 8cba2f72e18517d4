/*
 * Backs the chat's RecyclerView with a list of messages kept in time order, plus a one-pixel
 * header row at adapter position 0. getItemViewType passes each message's type to
 * onCreateViewHolder, which inflates the shared row layout and picks a holder subclass by that
 * type; onBindViewHolder then hands the message and its adapter position to that holder. Holders
 * call back into the adapter for the previous message (getItem), for the click and custom-draw
 * listeners, and for notifyMessageChanged after a download. addMessages merges by id and by
 * insertion point, so callers may pass overlapping or unordered batches.
 */
package com.tencent.qcloud.exyj.uikit.modules.chat.layout.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.exyj.uikit.R;
import com.tencent.qcloud.exyj.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.exyj.uikit.modules.chat.layout.message.holder.MessageAudioHolder;
import com.tencent.qcloud.exyj.uikit.modules.chat.layout.message.holder.MessageContentHolder;
import com.tencent.qcloud.exyj.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.exyj.uikit.modules.chat.layout.message.holder.MessageFileHolder;
import com.tencent.qcloud.exyj.uikit.modules.chat.layout.message.holder.MessageImageHolder;
import com.tencent.qcloud.exyj.uikit.modules.chat.layout.message.holder.MessageLocationHolder;
import com.tencent.qcloud.exyj.uikit.modules.chat.layout.message.holder.MessageTextHolder;
import com.tencent.qcloud.exyj.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's messages, oldest first, below one header row (adapter position 0), so message i is
 * at position i + 1.
 */
public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the header row; onCreateViewHolder checks for it before any message type is
     * considered.
     */
    private static final int TYPE_HEADER = -1;

    /**
     * The same list object getDataSource returns, so code that changes it directly must also call
     * a notify method itself.
     */
    private final List<MessageInfo> mDataSource = new ArrayList<>();
    /**
     * Read by each content holder on bind; a message without a conversation gets no listener
     * there, so its icon and long-press do nothing.
     */
    private MessageLayout.OnItemClickListener mOnItemClickListener;
    /**
     * Image and video rows call this listener's onUserIconClick when their picture is tapped.
     */
    private MessageLayout.OnItemClickListener mVisualClickListener;
    /**
     * Custom-element rows ask this listener to draw their content on every bind; when it is null
     * those rows take no room.
     */
    private IOnCustomMessageDrawListener mOnCustomMessageDrawListener;

    public MessageLayout.OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(MessageLayout.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public MessageLayout.OnItemClickListener getVisualClickListener() {
        return mVisualClickListener;
    }

    public void setVisualClickListener(MessageLayout.OnItemClickListener listener) {
        mVisualClickListener = listener;
    }

    public IOnCustomMessageDrawListener getOnCustomMessageDrawListener() {
        return mOnCustomMessageDrawListener;
    }

    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) {
        mOnCustomMessageDrawListener = listener;
    }

    public List<MessageInfo> getDataSource() {
        return mDataSource;
    }

    /** The message at an adapter position (position 0 is the header). */
    public MessageInfo getItem(int position) {
        // Maps an adapter position to a list index: with 3 messages, positions 1 to 3 give indexes
        // 0 to 2, while 0 (the header) and 4 give null.
        return position < 1 || position > mDataSource.size() ? null : mDataSource.get(position - 1);
    }

    @Override
    public int getItemCount() {
        // One more than the messages for the header, so an empty chat still has one item.
        return mDataSource.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // A message's type doubles as its view type, so RecyclerView reuses a row only for another
        // message of the same type.
        return position == 0 ? TYPE_HEADER : mDataSource.get(position - 1).getMsgType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The header is an empty view one pixel tall; the anonymous subclass is needed because
            // RecyclerView.ViewHolder is abstract.
            View header = new View(parent.getContext());
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            return new RecyclerView.ViewHolder(header) {
            };
        }
        // Every message row starts from the same layout; each holder subclass inflates its own
        // content into the bubble frame in the MessageContentHolder constructor.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_adapter_item_content, parent, false);
        MessageContentHolder holder;
        switch (viewType) {
            // Images and videos share one holder, which shows a play mark only for video.
            case MessageInfo.MSG_TYPE_IMAGE:
            case MessageInfo.MSG_TYPE_VIDEO:
                holder = new MessageImageHolder(view);
                break;
            case MessageInfo.MSG_TYPE_AUDIO:
                holder = new MessageAudioHolder(view);
                break;
            case MessageInfo.MSG_TYPE_FILE:
                holder = new MessageFileHolder(view);
                break;
            case MessageInfo.MSG_TYPE_LOCATION:
                holder = new MessageLocationHolder(view);
                break;
            case MessageInfo.MSG_TYPE_CUSTOM:
                holder = new MessageCustomHolder(view);
                break;
            // Any type not listed, text included, is shown by the text holder.
            default:
                holder = new MessageTextHolder(view);
                break;
        }
        // Holders need the adapter to look up the previous message and the listeners when they
        // bind.
        holder.setAdapter(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header's holder is not a MessageContentHolder, so only message rows bind, and for
        // them position - 1 is the list index.
        if (holder instanceof MessageContentHolder) {
            ((MessageContentHolder) holder).layoutViews(mDataSource.get(position - 1), position);
        }
    }

    /** Adds messages not shown yet, keeping the list in time order; returns how many were new. */
    public int addMessages(List<MessageInfo> infos) {
        // Counts only messages actually inserted; an empty list returns 0 but still refreshes the
        // whole view.
        int added = 0;
        for (MessageInfo info : infos) {
            // A message whose id is already in the list is skipped, including a repeat later in
            // the same batch; a null id never matches, so such messages are always added.
            if (indexOf(info.getId()) >= 0) {
                continue;
            }
            // Insertion sort from the end: steps back over every message that came after info.
            // Example: times 10, 20, 30 and a new 25 start at 3, step past 30 to 2, stop at 20,
            // giving 10, 20, 25, 30.
            int i = mDataSource.size();
            while (i > 0 && after(mDataSource.get(i - 1), info)) {
                i--;
            }
            mDataSource.add(i, info);
            added++;
        }
        // One full refresh for the whole batch rather than one per inserted row.
        notifyDataSetChanged();
        return added;
    }

    /** a came after b: by time, within one second by the IM's sequence (0 while unsent). */
    private static boolean after(MessageInfo a, MessageInfo b) {
        // When times differ, or either message has no IM message, time alone decides, and equal
        // times count as not after.
        if (a.getMsgTime() != b.getMsgTime() || a.getTIMMessage() == null || b.getTIMMessage() == null) {
            return a.getMsgTime() > b.getMsgTime();
        }
        // With equal times, a zero sequence on the new message b makes this false, so that message
        // goes after a; otherwise the larger sequence is later.
        return b.getTIMMessage().getSeq() > 0 && a.getTIMMessage().getSeq() > b.getTIMMessage().getSeq();
    }

    public void removeMessage(MessageInfo info) {
        // Removed by equals; a message not in the list leaves it unchanged, though the view is
        // still refreshed.
        mDataSource.remove(info);
        notifyDataSetChanged();
    }

    public void clear() {
        mDataSource.clear();
        notifyDataSetChanged();
    }

    public void notifyMessageChanged(MessageInfo info) {
        // Found by equals; the + 1 turns the list index into the adapter position past the header,
        // and a message not in the list is ignored.
        int index = mDataSource.indexOf(info);
        if (index >= 0) {
            notifyItemChanged(index + 1);
        }
    }

    private int indexOf(String id) {
        // Linear scan by id; a null id returns -1 without scanning.
        for (int i = 0; id != null && i < mDataSource.size(); i++) {
            if (id.equals(mDataSource.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }
}
