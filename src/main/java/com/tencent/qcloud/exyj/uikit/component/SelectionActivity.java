package com.tencent.qcloud.exyj.uikit.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.qcloud.exyj.uikit.R;
import com.tencent.qcloud.exyj.uikit.base.ITitleBarLayout;

/**
 * Screen that edits one line of text. The Bundle gives "title", "init_content" and "limit" (the
 * most characters, 0 for no limit); "确定" hands the text to the listener and closes the screen.
 */
public class SelectionActivity extends AppCompatActivity {

    private static OnResultReturnListener sOnResultReturnListener;

    private EditText mInput;

    public static void startTextSelection(Context context, Bundle bundle, OnResultReturnListener listener) {
        Intent intent = new Intent(context, SelectionActivity.class);
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        sOnResultReturnListener = listener;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uikit_selection_activity);
        Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        TitleBarLayout titleBar = findViewById(R.id.uikit_selection_title);
        titleBar.setTitle(bundle.getString("title", ""), ITitleBarLayout.POSITION.MIDDLE);
        titleBar.setTitle(getString(R.string.uikit_sure), ITitleBarLayout.POSITION.RIGHT);
        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sOnResultReturnListener != null) {
                    sOnResultReturnListener.onReturn(mInput.getText().toString());
                }
                finish();
            }
        });

        final int limit = bundle.getInt("limit", 0);
        final TextView count = findViewById(R.id.uikit_selection_count);
        mInput = findViewById(R.id.uikit_selection_edit);
        if (limit > 0) {
            mInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
            mInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    count.setText(getString(R.string.uikit_text_limit, s.length(), limit));
                }
            });
        }
        String content = bundle.getString("init_content");
        mInput.setText(content == null ? "" : content);
        mInput.setSelection(mInput.getText().length());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener belongs to the screen that started this one; it is not kept past its use.
        if (isFinishing()) {
            sOnResultReturnListener = null;
        }
    }

    public interface OnResultReturnListener {
        void onReturn(Object res);
    }
}
