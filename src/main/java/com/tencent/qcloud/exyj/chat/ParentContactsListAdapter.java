/*
 * Binds the four parallel lists from ParentContactsListActivity to item_parent_contacts rows, each
 * with an avatar, a name and a phone number. The constructor keeps the caller's list objects
 * instead of copying them. The activity therefore changes what is shown by refilling those lists
 * and calling notifyDataSetChanged. getView reuses recycled row views through a ViewHolder stored
 * in each view's tag.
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
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.views.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class ParentContactsListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<String> list_student_name = new ArrayList<>();
    private List<String> list_parent_name = new ArrayList<>();
    private List<String> list_parent_tel= new ArrayList<>();
    private List<String> list_face = new ArrayList<>();
    private Context mContext;
    /**
     * The rounding transform applies only to avatars loaded from a face string. The bundled
     * tel_avatar drawable is drawn without it.
     */
    private RequestOptions options = new RequestOptions().transform(new GlideRoundTransform(5));

    public ParentContactsListAdapter(Context context, List<String> list_student_name, List<String> list_parent_name, List<String> list_parent_tel, List<String> list_face) {
        this.mContext = context;
        this.list_student_name = list_student_name;
        this.list_parent_name = list_parent_name;
        this.list_parent_tel = list_parent_tel;
        this.list_face = list_face;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count follows the phone list. The other three lists must be at least as long,
        // because getView indexes them with the same position.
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

    /**
     * Holds one row's child views so that a recycled row skips the findViewById lookups.
     */
    public class ViewHolder {
        public ImageView iv_set_avatar;
        public TextView parentname, tel;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ParentContactsListAdapter.ViewHolder holder;
        // convertView is null when the list has no recycled row to hand back. Otherwise its tag
        // already holds the holder set in this branch.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_parent_contacts, null, false);
            holder = new ParentContactsListAdapter.ViewHolder();
            holder.iv_set_avatar = convertView.findViewById(R.id.iv_set_avatar);
            holder.parentname = convertView.findViewById(R.id.parentname);
            holder.tel = convertView.findViewById(R.id.tel);
            convertView.setTag(holder);
        } else {
            holder = (ParentContactsListAdapter.ViewHolder) convertView.getTag();
        }

        // A null or empty face string falls back to the bundled tel_avatar image. Any other value
        // is handed to Glide as the image source, with rounding applied.
        if (TextUtils.isEmpty(list_face.get(position))) {
            Glide.with(mContext).load(R.drawable.tel_avatar).into(holder.iv_set_avatar);
        } else {
            Glide.with(mContext).load(list_face.get(position)).apply(options).into(holder.iv_set_avatar);
        }
        // The shown name comes from list_student_name: the student's name in parent mode and the
        // member nickname otherwise.
        holder.parentname.setText(list_student_name.get(position));
        holder.tel.setText(list_parent_tel.get(position));
        return convertView;
    }
}
