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
    String[] row(SignUpListBean item) {
        String text = summary(item.getTitle(), item.getPicUrl(), item.getSoundUrl(), item.getSoundDuration(), "报名");
        if (!TextUtils.isEmpty(item.getExpireDate()) && TextUtils.isDigitsOnly(item.getExpireDate())) {
            text += "\n截止日期 : " + TimeUtil.getStrTimeDate(Long.parseLong(item.getExpireDate()));
        }
        return new String[]{item.getFace(), first(item.getNameCard(), item.getNickname(), item.getPersonName()), item.getCreationTime(), text};
    }
}
