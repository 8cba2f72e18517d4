package com.tencent.qcloud.exyj.chat;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qcloud.exyj.net.AccountBean.SignUpListBean;
import com.tencent.qcloud.exyj.utils.TimeUtil;

import java.util.ArrayList;

/**
 * Rows of a group's sign-up events: publisher, time, what the event carries and its deadline.
 */
public class SignUpListAdapter extends RecordRowAdapter<SignUpListBean> {

    public SignUpListAdapter(Context context, ArrayList<SignUpListBean> list) {
        super(context, list);
    }

    @Override
    String[] row(SignUpListBean b) {
        String text = summary(b.getTitle(), b.getPicUrl(), b.getSoundUrl(), b.getSoundDuration(), "报名");
        if (!TextUtils.isEmpty(b.getExpireDate()) && TextUtils.isDigitsOnly(b.getExpireDate())) {
            text += "\n截止日期 : " + TimeUtil.getStrTimeDate(Long.parseLong(b.getExpireDate()));
        }
        return new String[]{b.getFace(), first(b.getNameCard(), b.getNickname(), b.getPersonName()), b.getCreationTime(), text};
    }
}
