/*
 * Grid adapter for group members. It shows one tile per member model, then an add-member tile,
 * then a remove-member tile when roleOA is set. Member tiles show an avatar loaded with Glide
 * through a rounded-corner transform, with a default image when the face URL is empty. The name
 * label appears only when showNickname is set. The lists passed in are kept as references, so a
 * caller that changes them must call notifyDataSetChanged.
 */
package com.tencent.qcloud.exyj.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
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

public class GroupMembersListAdapter extends BaseAdapter {


    private Context mContext;
    private List<GroupProfileModel> dataList;
    /**
     * Name cards parallel to dataList, where entry i belongs to member i. The constructor replaces
     * this initial empty list with the caller's list.
     */
    private List<String> name_list=new ArrayList<String>();
    private LayoutInflater mInflater;
    private boolean isShowNickname;
    private boolean isRoleOA;
    /**
     * Shared by every member avatar request. getView sets its error drawable again on each call,
     * so the field is changed in place rather than copied.
     */
    private RequestOptions options = new RequestOptions().transform(new GlideRoundTransform(5));

    public GroupMembersListAdapter(Context mContext, List<GroupProfileModel> list,List<String> list_name, boolean showNickname,boolean roleOA) {
        this.mContext = mContext;
        dataList = list;
        name_list=list_name;
        isShowNickname=showNickname;
        isRoleOA=roleOA;
        mInflater = LayoutInflater.from(mContext);
    }


    /**
     * The extra tiles follow the members. With 3 members this returns 5 when isRoleOA is set
     * (position 3 adds, position 4 removes) and 4 otherwise.
     */
    @Override
    public int getCount() {
        if (isRoleOA){
            return dataList.size()+2;
        } else{
            return dataList.size()+1;
        }

    }

    @Override
    public Object getItem(int position) {
        // No item object or stable id is supplied; callers work with the tapped position directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A recycled view keeps its ViewHolder in the tag, so the child views are looked up only
        // once per inflated view.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_group_profile, null, false);
            holder = new ViewHolder();
            holder.avatar = convertView.findViewById(R.id.avatar);
            holder.name= convertView.findViewById(R.id.name) ;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if(isShowNickname){
            holder.name.setVisibility(View.VISIBLE);
            // Label priority is remark, then name card, then nickname. For example, with an empty
            // remark and an empty card, the nickname is shown.
            if (position < dataList.size()){
                if (TextUtils.isEmpty(dataList.get(position).getRemark())){
                    if (TextUtils.isEmpty(name_list.get(position))){
                        holder.name.setText(dataList.get(position).getNickName());
                    }else{
                        holder.name.setText(name_list.get(position));
                    }

                }else{
                    holder.name.setText(dataList.get(position).getRemark());
                }
            }else{
                // The action tiles need an explicit empty label, because a recycled view may still
                // show a member's name.
                holder.name.setText("");
            }

            // The avatar is fixed at 140 by 140 pixels and centred; LinearLayout.LayoutParams
            // takes pixel sizes.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(140,140);
            params.gravity= Gravity.CENTER;
            holder.avatar.setLayoutParams(params);
            options.error(R.drawable.set_avatar);
            // Member positions load the face URL, or the default avatar when the URL is empty.
            // Position dataList.size() is the add tile and the one after it is the remove tile;
            // those two load without the rounded options.
            if (position < dataList.size()){
                if (TextUtils.isEmpty(dataList.get(position).getFaceUrl())) {
                    Glide.with(mContext).load(R.drawable.set_avatar).apply(options).into(holder.avatar);
                } else {
                    Glide.with(mContext).load(dataList.get(position).getFaceUrl()).apply(options).into(holder.avatar);
                }

            }else if(position == dataList.size()){
                Glide.with(mContext).load(R.drawable.group_add_member).into(holder.avatar);
            }else{
                Glide.with(mContext).load(R.drawable.group_minus_member).into(holder.avatar);
            }


        }else{
            // With names hidden, the avatar keeps the size from the inflated layout and the tile
            // choice is the same as above.
            holder.name.setVisibility(View.GONE);
            options.error(R.drawable.set_avatar);
            if (position < dataList.size()){
                if (TextUtils.isEmpty(dataList.get(position).getFaceUrl())) {
                    Glide.with(mContext).load(R.drawable.set_avatar).apply(options).into(holder.avatar);
                } else {
                    Glide.with(mContext).load(dataList.get(position).getFaceUrl()).apply(options).into(holder.avatar);
                }

            }else if(position == dataList.size()){
                Glide.with(mContext).load(R.drawable.group_add_member).into(holder.avatar);
            }else{
                Glide.with(mContext).load(R.drawable.group_minus_member).into(holder.avatar);
            }


        }


        return convertView;
    }

    public class ViewHolder {
        public ImageView avatar;
        public TextView name;
    }
}
