/*
 * Creates QR code bitmaps from text and reads QR codes from image files with ZXing.
 * createQRCodeBitmap encodes the content into a module matrix of the requested size and copies it
 * pixel by pixel into an ARGB bitmap. It returns null on empty content, a negative size or an
 * encoding error. analyzeBitmap decodes the file at reduced resolution, limits the reader to QR
 * formats and reports the text or a failure through AnalyzeCallback on the calling thread.
 */
package com.tencent.qcloud.exyj.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.qcloud.exyj.zxing.decode.BitmapLuminanceSource;
import com.tencent.qcloud.exyj.zxing.decode.DecodeFormatManager;

import java.util.Hashtable;
import java.util.Vector;

public class QRCodeUtil {
    /**
     * When a callback is given, analyzeBitmap calls exactly one of these methods per call,
     * synchronously.
     */
    public interface AnalyzeCallback {

        /**
         * 解析二维码图片成功
         *
         * @param bitmap 当前图片
         * @param result 二维码内容
         */
        void onAnalyzeSuccess(Bitmap bitmap, String result);

        /**
         * 解析图片失败, 没有解析到二维码
         */
        void onAnalyzeFailed();

    }

    @Nullable
    public static Bitmap createQRCodeBitmap(String content, int widthPix, int heightPix) {
        // Defaults are UTF-8 text, error correction level H, a margin hint of "2", and black on
        // white.
        return createQRCodeBitmap(content, widthPix, heightPix,
                "UTF-8", "H", "2", Color.BLACK, Color.WHITE);
    }

    @Nullable
    public static Bitmap createQRCodeBitmap(String content, int widthPix, int heightPix,
                                            @Nullable String character_set, @Nullable String error_correction,
                                            @Nullable String margin, @ColorInt int color_black, @ColorInt int color_white) {
        // 字符串内容判空
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        // 宽和高>=0
        if (widthPix < 0 || heightPix < 0) {
            return null;
        }

        try {
            // 设置二维码参数
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            // Null or empty hint strings are left out, so ZXing falls back to its own defaults.
            if (!TextUtils.isEmpty(character_set)) {
                hints.put(EncodeHintType.CHARACTER_SET, character_set); // 设置字符编码
            }
            if (!TextUtils.isEmpty(error_correction)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, error_correction); // 设置二维码容错性
            }
            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin); // 设置空边距
            }

            // 生成二维码矩阵信息
            BitMatrix matrix =
                    new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            // Row-major buffer: pixel (x, y) sits at y * widthPix + x, so with widthPix 200 the
            // point (3, 2) is index 403.
            int[] pixels = new int[widthPix * heightPix];
            // 循环生成像素点
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    // 如果二维码有信息, 则设置为前景色, 否则为背景色
                    if (matrix.get(x, y)) {
                        // Set modules take the foreground color and unset ones the background, so
                        // any ARGB pair can be used.
                        pixels[y * widthPix + x] = color_black;
                    } else {
                        pixels[y * widthPix + x] = color_white;
                    }
                }
            }

            // 生成二维码图片
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            // The stride equals widthPix because each row of the buffer is exactly one bitmap row.
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return bitmap;
        } catch (WriterException e) {
            // Only WriterException is caught and turned into null; runtime exceptions from the
            // encoder or from Bitmap reach the caller.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析二维码图片
     *
     * @param picturePath    二维码图片本地路径
     * @param analyzeCallback 解析二维码回调
     */
    public static void analyzeBitmap(String picturePath, AnalyzeCallback analyzeCallback) {
        // 解析二维码/条码
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the image size into options; with inJustDecodeBounds set, no
        // pixels are allocated and the returned bitmap is null.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(picturePath, options);
        options.inJustDecodeBounds = false;
        // The sample size is the height divided by 400, truncated: an image 1800 px tall gives 4,
        // and anything under 400 px gives 0, which is raised to 1 for full size. The decoder
        // rounds other values down to a power of two, so 7 decodes at 4.
        int sampleSize = (int) (options.outHeight / (float) 400);
        if (sampleSize <= 0) {
            sampleSize = 1;
        }
        options.inSampleSize = sampleSize;
        // The second pass decodes the pixels at the chosen sample size; a file that cannot be
        // decoded gives null here.
        bitmap = BitmapFactory.decodeFile(picturePath, options);
        MultiFormatReader multiFormatReader = new MultiFormatReader();
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>(2);
        Vector<BarcodeFormat> decodeFormats = new Vector<>();
        // The vector was just created empty, so this branch always runs and the reader looks only
        // for QR formats.
        if (decodeFormats.isEmpty()) {
            decodeFormats = new Vector<>();
            decodeFormats.addAll(DecodeFormatManager.getQrCodeFormats());
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        multiFormatReader.setHints(hints);
        Result rawResult = null;
        try {
            BitmapLuminanceSource source = new BitmapLuminanceSource(bitmap);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            // Any exception from building the source or from decoding, including ZXing's not-found
            // error, is caught and leaves rawResult null.
            rawResult = multiFormatReader.decodeWithState(binaryBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (rawResult != null) {
            if (analyzeCallback != null) {
                // The callback receives the downsampled bitmap, not the full-size image.
                analyzeCallback.onAnalyzeSuccess(bitmap, rawResult.getText());
            }
        } else {
            if (analyzeCallback != null) {
                analyzeCallback.onAnalyzeFailed();
            }
        }
    }

}
