package com.tencent.qcloud.exyj.chat;

import android.content.Context;

import com.tencent.qcloud.exyj.net.AccountBean.PushRepliesListBean;

import java.util.ArrayList;

/**
 * Replies to a notice: who replied, when, and the reply.
 */
public class SendPushListAdapter extends RecordRowAdapter<PushRepliesListBean> {

    public SendPushListAdapter(Context context, ArrayList<PushRepliesListBean> list) {
        super(context, list);
    }

    @Override
    String[] row(PushRepliesListBean item) {
        return new String[]{item.getFace(), person(item.getNameCard(), item.getParentName(), item.getStudentName(), item.getAccount()),
                item.getCreationTime(), item.getReplyContent()};
    }
}
