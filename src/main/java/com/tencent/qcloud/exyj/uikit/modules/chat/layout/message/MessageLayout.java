/*
 * Shows chat messages in a vertical RecyclerView whose MessageListAdapter is created with the view
 * and never replaced. The host registers a load-more callback, which runs whenever scrolling
 * settles at the very top, plus click listeners that are passed to the adapter. showItemPopMenu
 * builds a PopupMenu for one message: copy goes to the clipboard, delete removes the message from
 * the IM and from the adapter, and forward is posted as an event for other code to carry out.
 */
package com.tencent.qcloud.exyj.uikit.modules.chat.layout.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.exyj.uikit.R;
import com.tencent.qcloud.exyj.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.exyj.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.exyj.uikit.msgevent.MessageEventForwardMessage;
import com.tencent.qcloud.exyj.uikit.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * The chat's message list. Scrolling to its top asks for earlier messages; a long press on a
 * message opens its menu (copy, delete, forward).
 */
public class MessageLayout extends RecyclerView {

    /**
     * Item ids of the popup menu, matched in onMenuItemClick; their values only need to differ.
     */
    private static final int MENU_COPY = 1;
    private static final int MENU_DELETE = 2;
    private static final int MENU_FORWARD = 4;

    private final MessageListAdapter mAdapter = new MessageListAdapter();
    private Runnable mLoadMoreHandler;

    public MessageLayout(Context context) {
        this(context, null);
    }

    public MessageLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(mAdapter);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Runs each time scrolling comes to rest with no room to scroll up, so repeated
                // flings at the top call the handler again, even while an earlier load is still
                // under way.
                if (newState == SCROLL_STATE_IDLE && !canScrollVertically(-1) && mLoadMoreHandler != null) {
                    mLoadMoreHandler.run();
                }
            }
        });
    }

    @Override
    public MessageListAdapter getAdapter() {
        return mAdapter;
    }

    public void setLoadMoreHandler(Runnable handler) {
        mLoadMoreHandler = handler;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mAdapter.setOnItemClickListener(listener);
    }

    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) {
        mAdapter.setOnCustomMessageDrawListener(listener);
    }

    public void scrollToEnd() {
        // Jumps without animation to the adapter's last index.
        scrollToPosition(mAdapter.getItemCount() - 1);
    }

    /**
     * Menu of the message at list index position: copy (text), delete from one's own history,
     * forward. role (200 member, 300 admin, 400 owner) would allow revoking others' messages, which
     * the IM offers no call for.
     */
    public void showItemPopMenu(final int position, final MessageInfo info, View view, int role) {
        // Messages with no IM message behind them get no menu.
        if (info == null || info.getTIMMessage() == null) {
            return;
        }
        final Context context = getContext();
        PopupMenu menu = new PopupMenu(context, view);
        Menu items = menu.getMenu();
        // Only the first element decides: a message whose element 0 is text offers copy, and copy
        // later takes only that element's text.
        final boolean text = info.getTIMMessage().getElement(0) instanceof TIMTextElem;
        if (text) {
            items.add(0, MENU_COPY, 0, R.string.message_menu_copy);
        }
        // The order argument keeps copy, delete and forward in that order whether or not copy is
        // present.
        items.add(0, MENU_DELETE, 1, R.string.message_menu_delete);
        items.add(0, MENU_FORWARD, 2, R.string.message_menu_forward);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == MENU_COPY) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("message", ((TIMTextElem) info.getTIMMessage().getElement(0)).getText()));
                    ToastUtil.toastShortMessage(context.getString(R.string.message_copied));
                } else if (id == MENU_DELETE) {
                    // The IM message is removed first, then the adapter drops the item so the list
                    // updates.
                    info.getTIMMessage().remove();
                    mAdapter.removeMessage(info);
                } else if (id == MENU_FORWARD) {
                    // Forwarding is left to whoever receives the event; position is the list index
                    // passed to this method.
                    EventBus.getDefault().post(new MessageEventForwardMessage(0, position, info));
                }
                // Every item tap is reported as handled.
                return true;
            }
        });
        menu.show();
    }

    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);

        void onUserIconLongClick(View view, int position, MessageInfo messageInfo);
    }

    /**
     * Text colours of the message bubbles; 0 keeps the layout's own colour.
     */
    public static class Properties {

        /**
         * One shared instance, with both colours starting at 0.
         */
        private static final Properties sInstance = new Properties();
        private int mLeftChatContentFontColor;
        private int mRightChatContentFontColor;

        public static Properties getInstance() {
            return sInstance;
        }

        public int getLeftChatContentFontColor() {
            return mLeftChatContentFontColor;
        }

        public int getRightChatContentFontColor() {
            return mRightChatContentFontColor;
        }
    }
}
