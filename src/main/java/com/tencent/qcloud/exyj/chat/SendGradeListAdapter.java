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
    String[] row(GradeRepliesListBean b) {
        return new String[]{b.getFace(), person(b.getNameCard(), b.getParentName(), b.getStudentName(), b.getAccount()),
                b.getCreationTime(), b.getReplyContent()};
    }
}
