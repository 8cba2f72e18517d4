// Replacement for the file picker's screen: lists the files under the start path (down to 4 folder levels) that
// match the extension filter ("" = no extension) and size limit; the tapped file, or in multiple mode the checked
// ones ("完成"), return as RESULT_OK with Constant.RESULT_INFO (ArrayList of absolute paths).
package com.leon.lfilepickerlibrary.ui;

import android.os.Bundle;
import android.os.Environment;

import com.leon.lfilepickerlibrary.utils.Constant;

import java.io.File;
import java.util.Arrays;

import me.iwf.photopicker.PhotoPickerActivity;

public class LFilePickerActivity extends PhotoPickerActivity {
    public static final String EXTRA_MULTIPLE = "multiple", EXTRA_START = "start", EXTRA_NONE = "none",
            EXTRA_GREATER = "greater", EXTRA_SIZE = "size", EXTRA_FILTER = "filter";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!getIntent().getBooleanExtra(EXTRA_MULTIPLE, false)) getIntent().putExtra(EXTRA_COUNT, 1);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected File root() {
        String start = getIntent().getStringExtra(EXTRA_START);
        return start != null && new File(start).isDirectory() ? new File(start) : Environment.getExternalStorageDirectory();
    }

    @Override
    protected boolean accept(File f) {
        String[] filter = getIntent().getStringArrayExtra(EXTRA_FILTER);
        long size = getIntent().getLongExtra(EXTRA_SIZE, 0);
        if (filter != null && !Arrays.asList(filter).contains(extension(f))) return false;
        return size <= 0 || (getIntent().getBooleanExtra(EXTRA_GREATER, true) ? f.length() > size : f.length() < size);
    }

    @Override
    protected String noneMessage() {
        String message = getIntent().getStringExtra(EXTRA_NONE);
        return message != null ? message : "请选择文件";
    }

    @Override
    protected String resultKey() {
        return Constant.RESULT_INFO;
    }
}
