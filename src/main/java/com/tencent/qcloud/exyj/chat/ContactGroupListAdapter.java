/*
 * A ListView adapter over the caller's group list, held by reference. Each row shows the group
 * name and a rounded avatar that Glide loads. A group with no face URL gets the local btn_group
 * drawable, and the same drawable shows when loading fails.
 */
package com.tencent.qcloud.exyj.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.views.GlideRoundTransform;

import java.util.List;

/**
 * 群聊列表：每行一个群的头像和名称
 */
public class ContactGroupListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<TIMGroupBaseInfo> list;

    public ContactGroupListAdapter(Context context, List<TIMGroupBaseInfo> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_group_list, parent, false);
        }
        TIMGroupBaseInfo info = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_group_name)).setText(info.getGroupName());
        ImageView avatar = convertView.findViewById(R.id.iv_group_avatar);
        RequestOptions options = new RequestOptions().transform(new GlideRoundTransform(5)).error(R.drawable.btn_group);
        // The cast to Object lets the ternary mix a drawable resource id with a URL string. Glide
        // loads either one. An empty or null face URL skips the network and loads the drawable.
        Glide.with(mContext).load(TextUtils.isEmpty(info.getFaceUrl()) ? (Object) R.drawable.btn_group : info.getFaceUrl()).apply(options).into(avatar);
        return convertView;
    }
}
