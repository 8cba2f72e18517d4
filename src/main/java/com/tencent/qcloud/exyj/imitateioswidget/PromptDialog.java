package com.tencent.qcloud.exyj.imitateioswidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tencent.qcloud.exyj.R;

/**
 * An iOS-style action sheet at the bottom of the screen. The first button is the cancel button,
 * set apart below the others; dismissing the sheet by an outside tap or back counts as cancel.
 */
public class PromptDialog {

    private final Activity activity;

    private Dialog dialog;

    public PromptDialog(Activity activity) {
        this.activity = activity;
    }

    public void showAlertSheet(String title, boolean cancelable, PromptButton... buttons) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.prompt_dialog);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        TextView titleView = dialog.findViewById(R.id.prompt_dialog_title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        LinearLayout items = dialog.findViewById(R.id.prompt_dialog_items);
        int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
        for (int i = 1; i < buttons.length; i++) {
            TextView item = new TextView(activity);
            item.setBackgroundColor(ContextCompat.getColor(activity, R.color.prompt_dialog_bg));
            item.setGravity(Gravity.CENTER);
            item.setTextSize(17);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            lp.topMargin = i == 1 && titleView.getVisibility() == View.GONE ? 0 : 1;
            items.addView(item, lp);
            bind(item, buttons[i]);
        }
        if (buttons.length > 0) {
            final PromptButton cancel = buttons[0];
            bind((TextView) dialog.findViewById(R.id.prompt_dialog_cancel), cancel);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    if (cancel.listener != null) {
                        cancel.listener.onClick(cancel);
                    }
                }
            });
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    private void bind(TextView view, final PromptButton button) {
        view.setText(button.text);
        view.setTextColor(button.textColor != 0 ? button.textColor : ContextCompat.getColor(activity, R.color.prompt_dialog_text));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (button.listener != null) {
                    button.listener.onClick(button);
                }
            }
        });
    }
}
