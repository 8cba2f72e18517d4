/*
 * Builds Glide cache keys that ignore the query string of token-signed URLs, so one image fetched
 * with different tokens maps to a single cache entry. URLs without a token parameter keep Glide's
 * default key.
 */
package com.tencent.qcloud.exyj.utils;

import android.text.TextUtils;

import com.bumptech.glide.load.model.GlideUrl;

public class QNCacheGlideUrl extends GlideUrl{
    private String mUrl;

    public QNCacheGlideUrl(String url) {
        super(url);
        mUrl = url;
    }

    @Override
    public String getCacheKey() {
        return checkQnUrl() && !TextUtils.isEmpty(getQNCacheKey()) ?
                getQNCacheKey() : super.getCacheKey();
    }

    private String getQNCacheKey() {
        // For example, a/b.jpg?token=x gives the key a/b.jpg. A URL starting with ? gives an empty
        // key, and the default key is used instead.
        int index = mUrl.indexOf("?");
        if (index != -1) {
            return mUrl.substring(0, index);//先找到？后面即token的位置
        }
        return null;
    }

    //检查是否存在token
    public boolean checkQnUrl() {
        return !TextUtils.isEmpty(mUrl) && (mUrl.contains("&token=") || mUrl.contains("?token="));
    }

}
