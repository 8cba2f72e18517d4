// Replacement for the clip picker's entry point: starts the clip-picking screen, which posts MessageEventClipBitmap (no activity result).
package com.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPickerActivity;

public class ClipPhotoPicker {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private int showType;

        /** One image is clipped per pick. */
        public Builder setPhotoCount(int count) {
            return this;
        }

        /** No camera on this stand-in: the screen lists stored images only. */
        public Builder setShowCamera(boolean showCamera) {
            return this;
        }

        public Builder setShowType(int showType) {
            this.showType = showType;
            return this;
        }

        private Intent intent(Activity activity) {
            return new Intent(activity, ClipPhotoPickerActivity.class).putExtra(ClipPhotoPickerActivity.EXTRA_SHOW_TYPE, showType)
                    .putExtra(PhotoPickerActivity.EXTRA_TITLE, "选择并裁剪图片");
        }

        public void start(Activity activity) {
            activity.startActivityForResult(intent(activity), PhotoPicker.REQUEST_CODE);
        }

        public void start(Activity activity, Fragment fragment, int requestCode) {
            fragment.startActivityForResult(intent(activity), requestCode);
        }
    }
}
