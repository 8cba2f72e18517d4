/*
 * Binds an ExyjConversationFragment's title, back button, right image button and conversation
 * layout fields to views found under a source view, and clears them again on unbind. The binding
 * holds the fragment as its target until unbind runs.
 */
package com.zenrovel.exyj.conversation.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iwf.photopicker.R;
import com.tencent.qcloud.exyj.uikit.modules.conversation.ConversationLayout;

public final class ExyjConversationFragment_ViewBinding implements Unbinder {
  private ExyjConversationFragment target;

  @UiThread
  public ExyjConversationFragment_ViewBinding(ExyjConversationFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted field
    // name appears in that error message.
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, com.tencent.qcloud.exyj.R.id.btn_back, "field 'btnBack'", ImageView.class);
    target.btnRightImg = Utils.findRequiredViewAsType(source, R.id.btn_right_img, "field 'btnRightImg'", ImageView.class);
    target.conversationLayout = Utils.findRequiredViewAsType(source, com.tencent.qcloud.exyj.R.id.conversation_layout, "field 'conversationLayout'", ConversationLayout.class);
  }

  @Override
  public void unbind() {
    ExyjConversationFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.btnBack = null;
    target.btnRightImg = null;
    target.conversationLayout = null;
  }
}
