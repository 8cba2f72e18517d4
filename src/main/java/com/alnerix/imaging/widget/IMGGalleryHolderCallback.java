/*
 * Extends the holder-click callback with a separate check-click callback receiving the holder.
 */
package com.alnerix.imaging.widget;

import androidx.recyclerview.widget.RecyclerView;

public interface IMGGalleryHolderCallback extends IMGViewHolderCallback {

    void onCheckClick(RecyclerView.ViewHolder holder);
}
