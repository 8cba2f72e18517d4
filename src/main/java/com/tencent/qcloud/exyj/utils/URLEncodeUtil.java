/*
 * Two independent static converters. Only toURLEncoded handles null input.
 */
package com.tencent.qcloud.exyj.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * UTF-8 URL encoding of query values, and \\uXXXX escaping of text.
 */
public class URLEncodeUtil {

    public static String toURLEncoded(String str) {
        if (str == null) {
            return "";
        }
        try {
            // Form encoding turns a space into '+' and other unsafe characters into %XX of their
            // UTF-8 bytes.
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    public static String stringToUnicode(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            sb.append(String.format("\\u%04x", (int) str.charAt(i)));
        }
        return sb.toString();
    }
}
