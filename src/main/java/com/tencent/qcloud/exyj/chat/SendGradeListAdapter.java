package com.tencent.qcloud.exyj.chat;

import android.content.Context;

import com.tencent.qcloud.exyj.net.AccountBean.GradeRepliesListBean;

import java.util.ArrayList;

/**
 * Replies to a grade post: who replied, when, and the reply.
 */
public class SendGradeListAdapter extends RecordRowAdapter<GradeRepliesListBean> {

    public SendGradeListAdapter(Context context, ArrayList<GradeRepliesListBean> list) {
        super(context, list);
    }

    @Override
    String[] row(GradeRepliesListBean item) {
        return new String[]{item.getFace(), person(item.getNameCard(), item.getParentName(), item.getStudentName(), item.getAccount()),
                item.getCreationTime(), item.getReplyContent()};
    }
}
