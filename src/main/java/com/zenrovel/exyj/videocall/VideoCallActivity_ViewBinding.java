/*
 * Connects a VideoCallActivity to its layout. It finds the avatar and name views and makes the
 * accept and reject buttons call the activity's handlers through debounced listeners. The binding
 * holds the activity and both buttons until unbind(), which clears the fields and the listeners so
 * the views no longer reach the activity. unbind() may run only once.
 */
package com.zenrovel.exyj.videocall;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qcloud.exyj.R;

public final class VideoCallActivity_ViewBinding implements Unbinder {
  private VideoCallActivity target;

  private View viewAcceptVc;

  private View viewRejectVc;

  @UiThread
  public VideoCallActivity_ViewBinding(VideoCallActivity target) {
    // Looks views up from the window's decor view, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoCallActivity_ViewBinding(final VideoCallActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // field name in quotes goes into that message.
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, com.iwf.photopicker.R.id.tv_name, "field 'tv_name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_accept_vc, "method 'onAcceptVideoCall'");
    viewAcceptVc = view;
    // DebouncingOnClickListener ignores a repeat click that comes right after one it handled, so a
    // double tap does not start the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAcceptVideoCall();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_reject_vc, "method 'onRejectVideoCall'");
    viewRejectVc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRejectVideoCall();
      }
    });
  }

  @Override
  public void unbind() {
    VideoCallActivity target = this.target;
    // A second unbind fails here, rather than calling setOnClickListener on button fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_avatar = null;
    target.tv_name = null;

    // Each anonymous listener holds the activity, so removing the listeners keeps the buttons from
    // holding on to it.
    viewAcceptVc.setOnClickListener(null);
    viewAcceptVc = null;
    viewRejectVc.setOnClickListener(null);
    viewRejectVc = null;
  }
}
