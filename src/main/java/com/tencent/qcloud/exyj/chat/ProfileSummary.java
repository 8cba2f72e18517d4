/*
 * Describes one profile entry: avatar as a resource or URL, name, id, description and click
 * action.
 */
package com.tencent.qcloud.exyj.chat;

import android.content.Context;

public interface ProfileSummary {
    int getAvatarRes();

    String getAvatarUrl();

    String getName();

    String getIdentify();

    String getDescription();

    void onClick(Context context);
}
