// Replacement for the media picker's image-loader hook: draws a file's thumbnail into a row's ImageView.
package com.xzh.imagepicker;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String imagePath);
}
