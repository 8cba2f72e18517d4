/*
 * Binds the parallel member lists to rows that show an avatar and a display name, and opens a
 * member's chat records when a row is tapped. The lists are the caller's objects, so the caller's
 * clears and refills change what the rows read, and notifyDataSetChanged must follow them. The
 * display name prefers the name card and falls back to the nickname. The same choice is sent as
 * "nickname" in the intent.
 */
package com.tencent.qcloud.exyj.chat;

import android.content.Context;
import android.content.Intent;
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

public class GroupSearchMemberAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<String> list_student_name = new ArrayList<>();
    private List<String> list_parent_name = new ArrayList<>();
    private List<String> list_parent_tel = new ArrayList<>();
    private List<String> list_face = new ArrayList<>();
    private List<String> list_name_card = new ArrayList<>();
    /**
     * Built once per adapter and applied to every remote avatar load.
     */
    private RequestOptions options = new RequestOptions().transform(new GlideRoundTransform(5));

    /**
     * Reassigned on every getView call, so these only ever refer to the row bound most recently.
     */
    private ViewHolder viewHolder;
    private View view;

    private String groupid;

    public GroupSearchMemberAdapter(Context mContext, List<String> list_student_name, List<String> list_parent_name, List<String> list_parent_tel, List<String> list_face, List<String> list_name_card, String groupid) {
        this.mContext = mContext;
        this.list_student_name = list_student_name;
        this.list_parent_name = list_parent_name;
        this.list_parent_tel = list_parent_tel;
        this.list_face = list_face;
        this.list_name_card = list_name_card;
        this.groupid = groupid;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // The row count comes from the phone list alone. Every other list must be at least as
        // long, or get(position) in getView throws.
        return list_parent_tel.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view carries its holder in its tag. A new view is inflated and gets a tag, so
        // later reuses skip findViewById.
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
        // An empty face URL shows the local default avatar without the rounding options. Otherwise
        // the URL is loaded with rounded corners. Loading into a recycled ImageView replaces the
        // earlier Glide request for that view.
        if (TextUtils.isEmpty(list_face.get(position))) {
            Glide.with(mContext).load(R.drawable.set_avatar).into(viewHolder.avatar);
        } else {
            Glide.with(mContext).load(list_face.get(position)).apply(options).into(viewHolder.avatar);
        }

        // Example: name card "" and nickname "Anna" shows "Anna"; name card "Class rep" shows
        // "Class rep".
        if (TextUtils.isEmpty(list_name_card.get(position))) {
            viewHolder.name.setText(list_parent_name.get(position));
        } else {
            viewHolder.name.setText(list_name_card.get(position));
        }

        // The listener is set again on every bind, so a recycled row opens the member at its
        // current position.
        viewHolder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ChattingRecordsListActivity.class);
                intent.putExtra("groupid", groupid);
                // The phone number is sent as the member's identifier for the chat-records screen.
                intent.putExtra("identifier", list_parent_tel.get(position));
                intent.putExtra("faceurl", list_face.get(position));
                if (TextUtils.isEmpty(list_name_card.get(position))) {
                    intent.putExtra("nickname", list_parent_name.get(position));
                } else {
                    intent.putExtra("nickname", list_name_card.get(position));
                }
                mContext.startActivity(intent);
            }
        });

        return view;
    }

    public class ViewHolder {
        LinearLayout ll;
        ImageView avatar;
        TextView name;
    }
}
