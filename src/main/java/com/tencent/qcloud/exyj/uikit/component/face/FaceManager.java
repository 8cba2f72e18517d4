package com.tencent.qcloud.exyj.uikit.component.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji in message text. An emoji is written in the text as its face number in square brackets,
 * "[12]", the same number a face element carries; it is drawn from the asset emoticon/12.gif. A
 * number without such an asset stays plain text.
 */
public class FaceManager {

    private static final Pattern FACE_CODE = Pattern.compile("\\[(\\d{1,4})\\]");
    private static final Map<String, Bitmap> sFaceCache = new HashMap<>();

    /**
     * The text form of face number index.
     */
    public static String faceCode(int index) {
        return "[" + index + "]";
    }

    /**
     * Sets the text on the view with every known face code shown as its picture, line high.
     */
    public static void handlerEmojiText(TextView textView, String text) {
        if (text == null) {
            textView.setText("");
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int size = (int) (textView.getTextSize() * 1.3f);
        Matcher matcher = FACE_CODE.matcher(text);
        while (matcher.find()) {
            Bitmap face = loadFace(textView.getContext(), matcher.group(1));
            if (face != null) {
                Bitmap scaled = Bitmap.createScaledBitmap(face, Math.max(size, 1), Math.max(size, 1), true);
                builder.setSpan(new ImageSpan(textView.getContext(), scaled), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(builder);
    }

    private static Bitmap loadFace(Context context, String number) {
        if (sFaceCache.containsKey(number)) {
            return sFaceCache.get(number);
        }
        Bitmap bitmap = null;
        try (InputStream in = context.getAssets().open("emoticon/" + Integer.parseInt(number) + ".gif")) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            // No asset for this number: the code stays text.
        }
        sFaceCache.put(number, bitmap);
        return bitmap;
    }
}
