/*
 * Binds two views of a VisualizationActivity to its fields and clears them on unbind. The
 * constructor looks up the progress bar and the pager under a source view. A second call to unbind
 * throws.
 */
package com.zenrovel.exyj.chat.activity;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.views.MyViewPager;

public final class VisualizationActivity_ViewBinding implements Unbinder {
  private VisualizationActivity target;

  @UiThread
  public VisualizationActivity_ViewBinding(VisualizationActivity target) {
    // Uses the window's decor view as the root for the search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VisualizationActivity_ViewBinding(VisualizationActivity target, View source) {
    this.target = target;

    // The quoted field name appears in the exception thrown when the id is missing.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.visualization_pager, "field 'pager'", MyViewPager.class);
  }

  @Override
  public void unbind() {
    VisualizationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.pager = null;
  }
}
