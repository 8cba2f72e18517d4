/*
 * Wires the two buttons of IncomingCallActivity to its handlers through debounced listeners. No
 * fields of the activity are bound, so unbind only releases the activity and the listeners; a
 * second unbind throws.
 */
package com.zenrovel.exyj.videocall.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qcloud.exyj.R;

public final class IncomingCallActivity_ViewBinding implements Unbinder {
  private IncomingCallActivity target;

  private View viewDismissAnyway;

  private View viewProceedByApp;

  @UiThread
  public IncomingCallActivity_ViewBinding(IncomingCallActivity target) {
    // Searches the decor view, so the activity's content must be set before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IncomingCallActivity_ViewBinding(final IncomingCallActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the layout lacks the id, naming the handler in the message. A
    // missing button therefore fails at bind time, not at the first click.
    view = Utils.findRequiredView(source, R.id.btn_dismiss_anyway, "method 'onDismissAnyWayClick'");
    viewDismissAnyway = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDismissAnyWayClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_proceed_by_app, "method 'onProceedByAppClick'");
    viewProceedByApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProceedByAppClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Setting target to null right away makes a second call throw here, before it touches the
    // button fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewDismissAnyway.setOnClickListener(null);
    viewDismissAnyway = null;
    viewProceedByApp.setOnClickListener(null);
    viewProceedByApp = null;
  }
}
