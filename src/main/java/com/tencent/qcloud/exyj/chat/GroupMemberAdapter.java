/*
 * Adapts a list of group member profiles to rows that show a rounded avatar loaded by Glide and a
 * display label. The label comes from the same position in name_list when that entry is non-empty,
 * otherwise from the profile's nickname, and otherwise from its identifier. A row tap passes the
 * same choice to the registered MemberLister.
 */
package com.tencent.qcloud.exyj.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.views.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {
    /**
     * Indexed by the same position as dataList, so it must have at least as many entries; the
     * constructor replaces this initial empty list.
     */
    private List<String> name_list = new ArrayList<>();
    public class ViewHolder {
        LinearLayout ll;
        ImageView avatar;
        TextView name;
    }
    private RequestOptions options = new RequestOptions()
            .transform(new GlideRoundTransform(5));
    private MemberLister memberLister;

    private List<GroupProfileModel> dataList;
    private LayoutInflater mInflater;
    /**
     * view and viewHolder are scratch fields reused by every getView call and only mean anything
     * within one call.
     */
    private ViewHolder viewHolder;
    private View view;
    private Context mContext;

    public GroupMemberAdapter(Context context, List<GroupProfileModel> list, List<String> name_list) {
        this.mContext = context;
        dataList = list;
        this.name_list = name_list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count follows dataList alone.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object or stable id is exposed; selection is reported only through MemberLister.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Recycled rows reuse the ViewHolder stored as their tag; new rows inflate the layout and
        // store a new one.
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = mInflater.inflate(R.layout.item_five_line, null, false);
            viewHolder = new ViewHolder();
            viewHolder.ll = view.findViewById(R.id.ll);
            viewHolder.avatar = view.findViewById(R.id.avatar);
            viewHolder.name = view.findViewById(R.id.name);
            view.setTag(viewHolder);
        }
        Glide.with(mContext).load(dataList.get(position).getFaceUrl()).apply(options).into(viewHolder.avatar);
        if (TextUtils.isEmpty(name_list.get(position))) {
            // The nickname is set first, then overwritten with the identifier when the nickname is
            // empty.
            viewHolder.name.setText(dataList.get(position).getNickName());
            if (TextUtils.isEmpty(dataList.get(position).getNickName())) {
                viewHolder.name.setText(dataList.get(position).getIdentifier());
            }
        } else {
            viewHolder.name.setText(name_list.get(position));
        }
        // The listener is reset on every bind so a recycled row reports its current position;
        // memberLister must be set before any tap, since it is called without a null check.
        viewHolder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(name_list.get(position))) {
                    if (TextUtils.isEmpty(dataList.get(position).getNickName())) {
                        memberLister.select(dataList.get(position).getIdentifier());
                    } else {
                        memberLister.select(dataList.get(position).getNickName());
                    }

                } else {
                    memberLister.select(name_list.get(position));
                }

            }
        });

        return view;
    }

    public void setMemberLister(MemberLister memberLister) {
        this.memberLister = memberLister;

    }

    public interface MemberLister {
        void select(String name);
    }
}
