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
    String[] row(PushListBean item) {
        return new String[]{item.getFace(), first(item.getNameCard(), item.getNickname(), item.getPersonName()), item.getCreationTime(),
                summary(item.getTitle(), item.getPicUrl(), item.getSoundUrl(), item.getSoundDuration(), "通知")};
    }
}
