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
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.views.GlideRoundTransform;

import java.util.ArrayList;

/**
 * Base of the record lists (notices, grades, sign-ups, their replies and recipients): one row of
 * avatar, name, time and text per bean, over the caller's list itself.
 */
abstract class RecordRowAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<T> list;
    private final RequestOptions options = new RequestOptions().transform(new GlideRoundTransform(5));

    RecordRowAdapter(Context context, ArrayList<T> list) {
        this.mContext = context;
        this.list = list;
    }

    /** Avatar URL, name, time and text of one row. */
    abstract String[] row(T item);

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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chatting_records, parent, false);
        }
        String[] cells = row(list.get(position));
        ImageView avatar = convertView.findViewById(R.id.avatar);
        if (TextUtils.isEmpty(cells[0])) {
            Glide.with(mContext).load(R.drawable.set_avatar).into(avatar);
        } else {
            Glide.with(mContext).load(cells[0]).apply(options).into(avatar);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(cells[1]);
        ((TextView) convertView.findViewById(R.id.message_time)).setText(cells[2]);
        TextView content = convertView.findViewById(R.id.content);
        content.setText(cells[3]);
        content.setVisibility(TextUtils.isEmpty(cells[3]) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    static String first(String... values) {
        for (String v : values) {
            if (!TextUtils.isEmpty(v)) {
                return v;
            }
        }
        return "";
    }

    /** A replier or recipient: the name card, else the parent's name, with the child's name after it. */
    static String person(String nameCard, String parentName, String studentName, String account) {
        String name = first(nameCard, parentName, account);
        return TextUtils.isEmpty(studentName) || name.contains(studentName) ? name : name + "（" + studentName + "）";
    }

    /** A published record: its title, else what it carries (voice, photo), else its kind. */
    static String summary(String title, String picUrl, String soundUrl, String duration, String kind) {
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        String s = (TextUtils.isEmpty(soundUrl) ? "" : "[语音] " + first(duration, "0") + "''")
                + (TextUtils.isEmpty(picUrl) ? "" : "[图片]");
        return s.isEmpty() ? kind : s;
    }
}
