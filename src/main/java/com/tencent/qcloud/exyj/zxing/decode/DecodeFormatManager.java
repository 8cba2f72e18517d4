package com.tencent.qcloud.exyj.zxing.decode;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.Collections;

/**
 * The barcode formats the QR scanner looks for.
 */
public class DecodeFormatManager {

    public static Collection<BarcodeFormat> getQrCodeFormats() {
        return Collections.singleton(BarcodeFormat.QR_CODE);
    }
}
