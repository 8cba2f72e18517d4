/*
 * Extends the common holder binding with the mute icon and unread dot fields of
 * ExyjConversationCommonHolder, keeping its own target reference alongside the parent's.
 */
package com.zenrovel.exyj.conversation.view;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.tencent.qcloud.exyj.R;

public final class ExyjConversationCommonHolder_ViewBinding extends ConversationCommonHolder_ViewBinding {
  private ExyjConversationCommonHolder target;

  @UiThread
  public ExyjConversationCommonHolder_ViewBinding(ExyjConversationCommonHolder target, View source) {
    // The parent constructor binds the shared holder fields before the two extra views are looked
    // up.
    super(target, source);

    this.target = target;

    target.muteGroupOpt = Utils.findRequiredViewAsType(source, R.id.conversation_group_mute, "field 'muteGroupOpt'", ImageView.class);
    target.unreadDot = Utils.findRequiredViewAsType(source, R.id.unread_dot, "field 'unreadDot'", ImageView.class);
  }

  @Override
  public void unbind() {
    ExyjConversationCommonHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.muteGroupOpt = null;
    target.unreadDot = null;

    // Runs after this class clears its own fields, and the parent then makes its own target check
    // and clears the shared ones.
    super.unbind();
  }
}
