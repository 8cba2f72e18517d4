/*
 * Binds a ConversationCommonHolder's row layout, title, last message, time, unread count and icon
 * fields to views found under the given source view, and nulls them on unbind. The class is not
 * final, so a subclass binding can call this constructor first and chain to unbind afterward.
 */
package com.zenrovel.exyj.conversation.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iwf.photopicker.R;
import com.tencent.qcloud.exyj.uikit.modules.conversation.base.ConversationIconView;

public class ConversationCommonHolder_ViewBinding implements Unbinder {
  private ConversationCommonHolder target;

  @UiThread
  public ConversationCommonHolder_ViewBinding(ConversationCommonHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view id is missing or has the wrong class, so the item
    // layout must contain all six ids.
    target.leftItemLayout = Utils.findRequiredViewAsType(source, R.id.item_left, "field 'leftItemLayout'", ConstraintLayout.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.conversation_title, "field 'titleText'", TextView.class);
    target.messageText = Utils.findRequiredViewAsType(source, R.id.conversation_last_msg, "field 'messageText'", TextView.class);
    target.timelineText = Utils.findRequiredViewAsType(source, R.id.conversation_time, "field 'timelineText'", TextView.class);
    target.unreadText = Utils.findRequiredViewAsType(source, R.id.conversation_unread, "field 'unreadText'", TextView.class);
    target.conversationIconView = Utils.findRequiredViewAsType(source, R.id.conversation_icon, "field 'conversationIconView'", ConversationIconView.class);
  }

  /**
   * CallSuper requires any overriding subclass to call this method, because this is where the six
   * shared holder fields are cleared.
   */
  @CallSuper
  @Override
  public void unbind() {
    ConversationCommonHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftItemLayout = null;
    target.titleText = null;
    target.messageText = null;
    target.timelineText = null;
    target.unreadText = null;
    target.conversationIconView = null;
  }
}
