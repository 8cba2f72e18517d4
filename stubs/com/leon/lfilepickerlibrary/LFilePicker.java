// Replacement for the file picker's entry point: collects the options and starts the file-picking screen for a result.
package com.leon.lfilepickerlibrary;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

import me.iwf.photopicker.PhotoPickerActivity;

public class LFilePicker {
    private Fragment fragment;
    private int requestCode;
    private final Intent intent = new Intent();

    public LFilePicker withFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public LFilePicker withTitle(String title) {
        intent.putExtra(PhotoPickerActivity.EXTRA_TITLE, title);
        return this;
    }

    /** One plain list style on this stand-in. */
    public LFilePicker withIconStyle(int style) {
        return this;
    }

    public LFilePicker withMutilyMode(boolean multiple) {
        intent.putExtra(LFilePickerActivity.EXTRA_MULTIPLE, multiple);
        return this;
    }

    public LFilePicker withMaxNum(int max) {
        intent.putExtra(PhotoPickerActivity.EXTRA_COUNT, max);
        return this;
    }

    public LFilePicker withStartPath(String path) {
        intent.putExtra(LFilePickerActivity.EXTRA_START, path);
        return this;
    }

    public LFilePicker withNotFoundBooks(String message) {
        intent.putExtra(LFilePickerActivity.EXTRA_NONE, message);
        return this;
    }

    public LFilePicker withIsGreater(boolean greater) {
        intent.putExtra(LFilePickerActivity.EXTRA_GREATER, greater);
        return this;
    }

    public LFilePicker withFileSize(long size) {
        intent.putExtra(LFilePickerActivity.EXTRA_SIZE, size);
        return this;
    }

    /** Files are chosen; this stand-in offers no folder choice. */
    public LFilePicker withChooseMode(boolean files) {
        return this;
    }

    public LFilePicker withFileFilter(String[] extensions) {
        intent.putExtra(LFilePickerActivity.EXTRA_FILTER, extensions);
        return this;
    }

    public void start() {
        // Only a fragment is used here, so calling start() without withFragment fails on a null
        // fragment. The library also accepts an activity, and it throws its own RuntimeException
        // when neither is given.
        fragment.startActivityForResult(intent.setClass(fragment.getContext(), LFilePickerActivity.class), requestCode);
    }
}
