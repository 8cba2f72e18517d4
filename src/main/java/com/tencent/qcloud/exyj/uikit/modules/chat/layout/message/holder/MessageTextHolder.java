/*
 * Renders text chat messages. The first element's text goes through FaceManager for emoji and gets
 * the configured color for its side. Web URLs in it then become links that open an in-app web
 * view. Two static helpers stand apart from binding: getString flattens a list of IM elements into
 * one spannable with inline face images, and replaceAll substitutes substrings in place.
 */
package com.tencent.qcloud.exyj.uikit.modules.chat.layout.message.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.exyj.uikit.R;
import com.tencent.qcloud.exyj.uikit.TUIKit;
import com.tencent.qcloud.exyj.uikit.WebviewActivity;
import com.tencent.qcloud.exyj.uikit.component.face.FaceManager;
import com.tencent.qcloud.exyj.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.exyj.uikit.utils.CustomClickUrlSpan;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MessageTextHolder extends MessageContentHolder {
    private static final String TAG = MessageTextHolder.class.getSimpleName();

    private TextView msgBodyText;

    public MessageTextHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_text;
    }

    @Override
    public void initVariableViews() {
        msgBodyText = rootView.findViewById(R.id.msg_body_tv);
    }

    @Override
    public void layoutVariableViews(MessageInfo msg, int position) {
        msgBodyText.setVisibility(View.VISIBLE);
        TIMMessage message = msg.getTIMMessage();

        // Only a text element is rendered; for any other first element the view keeps the text it
        // already had.
        if (message.getElement(0) instanceof TIMTextElem) {
            TIMTextElem textElem = (TIMTextElem) message.getElement(0);
            FaceManager.handlerEmojiText(msgBodyText, textElem.getText());
        }

        if (msg.isSelf()) {
            // A color of 0 means none was configured, so the layout's default color is kept.
            if (properties.getRightChatContentFontColor() != 0) {
                msgBodyText.setTextColor(properties.getRightChatContentFontColor());
            }
        } else {
            if (properties.getLeftChatContentFontColor() != 0) {
                msgBodyText.setTextColor(properties.getLeftChatContentFontColor());

            }
        }

        // This runs last so link spans are added on top of the emoji-processed text already in the
        // view.
        setWebLinkStyle(msgBodyText);
    }


    /**
     * Counts the decimal characters of the number: 7 gives 1, 123 gives 3, and -5 gives 2 because
     * of the minus sign.
     */
    private static int getNumLength(int nums) {
        return String.valueOf(nums).length();
    }

    /**
     * Appends text elements unchanged. For each face element it appends the index digits as a
     * placeholder and covers them with an image span. Other element types are dropped.
     */
    public static SpannableStringBuilder getString(List<TIMElem> timElems, Context context) {
        Log.i(TAG, "textElemMsgAllNum: " + timElems.size());
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < timElems.size(); i++) {
            InputStream inputStream = null;
            switch (timElems.get(i).getType()) {
                case Face:
                    final TIMFaceElem faceElem = (TIMFaceElem) timElems.get(i);
                    // This is captured before the placeholder is appended, so the span starts at
                    // it: with the builder at length 5 and index 12, the digits fill 5..7 and the
                    // span covers that range.
                    int start = builder.length();
                    try {
                        inputStream = context.getAssets().open(String.format("emoticon/%d.gif", faceElem.getIndex()));
                        if (inputStream != null) {
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                            Matrix matrix = new Matrix();
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            // Doubles both sides of the bitmap, so a 32 by 32 asset becomes 64 by
                            // 64.
                            float scale = 2;

                            matrix.postScale(scale, scale);

                            Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

                            final ImageSpan span = new ImageSpan(context, scaledBitmap, DynamicDrawableSpan.ALIGN_BASELINE);
                            builder.append(String.valueOf(faceElem.getIndex()));
                            builder.setSpan(span, start, start + getNumLength(faceElem.getIndex()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            inputStream.close();
                        }

                    } catch (IOException e) {
                        // 表情资源读取失败时跳过该表情
                    }
                    break;
                case Text:
                    TIMTextElem textElem = (TIMTextElem) timElems.get(i);
                    Log.i(TAG, "textElemMsgAll: " + textElem.getText());
                    builder.append(textElem.getText());
                    break;
                default:
                    break;
            }
        }
        return builder;
    }

    /**
     * 设置文本显示内容.
     *
     * @param textView
     */
    private void setWebLinkStyle(TextView textView) {
        // 使得网址可点击
        Linkify.addLinks(textView, Linkify.WEB_URLS);
        CharSequence text = textView.getText();
        // Only spanned text can carry the URL spans Linkify added; otherwise the text is left as
        // is.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable spannable = (Spannable) textView.getText();
            URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);

            SpannableStringBuilder style = new SpannableStringBuilder(text);


            for (final URLSpan url : urlSpans) {
                // Each Linkify span is swapped for a CustomClickUrlSpan over the same range. The
                // range is read from the original spannable because the span is already gone from
                // style.
                style.removeSpan(url);

                CustomClickUrlSpan customClickUrlSpan = new CustomClickUrlSpan(url.getURL(), new CustomClickUrlSpan.OnLinkClickListener() {
                    @Override
                    public void onLinkClick(View view) {
                        Intent intent = new Intent(TUIKit.getAppContext(), WebviewActivity.class);
                        // This flag is needed because the web view is started from the application
                        // context, not from an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", url.getURL());
                        TUIKit.getAppContext().startActivity(intent);
                    }
                });
                style.setSpan(customClickUrlSpan, spannable.getSpanStart(url),
                        spannable.getSpanEnd(url),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }

            textView.setText(style);
        }
    }

    /**
     * 将 builder 中所有的 src 替换为 dst.
     *
     * @param builder
     */
    public static StringBuilder replaceAll(StringBuilder builder, String src, String dst) {
        int iPos = -1;
        // Null arguments, an empty builder or an empty src return the builder unchanged; an empty
        // src would otherwise match at every position.
        if (null != builder && null != src && null != dst && builder.length() != 0 && src.length() != 0) {
            iPos = builder.indexOf(src);
            if (iPos > -1 && !src.equals(dst)) {
                while (iPos > -1) {
                    builder.replace(iPos, iPos + src.length(), dst);
                    // The search resumes after the inserted dst, so a dst containing src isn't
                    // replaced again: "aa" with src "a" and dst "ab" becomes "aba", then "abab",
                    // and no match is left.
                    iPos = builder.indexOf(src, iPos + dst.length());
                }
            }
        }
        return builder;
    }

}
