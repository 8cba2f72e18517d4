package com.tencent.qcloud.exyj.chat;

import android.content.Context;

import com.tencent.qcloud.exyj.net.AccountBean.PushListBean;

import java.util.ArrayList;

/**
 * Rows of a group's notices: publisher, time and what the notice carries.
 */
public class PushListAdapter extends RecordRowAdapter<PushListBean> {

    public PushListAdapter(Context context, ArrayList<PushListBean> list) {
        super(context, list);
    }

    @Override
    String[] row(PushListBean b) {
        return new String[]{b.getFace(), first(b.getNameCard(), b.getNickname(), b.getPersonName()), b.getCreationTime(),
                summary(b.getTitle(), b.getPicUrl(), b.getSoundUrl(), b.getSoundDuration(), "通知")};
    }
}
