/*
 * Callback that reports a click on a RecyclerView view holder.
 */
package com.alnerix.imaging.widget;

import androidx.recyclerview.widget.RecyclerView;

public interface IMGViewHolderCallback {
    void onViewHolderClick(RecyclerView.ViewHolder holder);
}
