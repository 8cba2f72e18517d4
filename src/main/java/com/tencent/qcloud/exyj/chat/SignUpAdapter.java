/*
 * Fills a grid cell with each member's nickname and, in delete mode, a delete mark. The adapter
 * keeps the caller's list object rather than a copy, so removing an item here also removes it from
 * the caller's data. Each removal is announced with an EventBus message carrying the removed
 * position.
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

import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.msgevent.MessageEventIsShowDelete;
import com.tencent.qcloud.exyj.net.AccountBean.GroupMemberListBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SignUpAdapter extends BaseAdapter {
    private Context context;
    private List<GroupMemberListBean> list;
    private List<String> namelist;
    private boolean isShowDelete;
    /**
     * Caches the two child views on each recycled cell so findViewById runs only when a cell is
     * first inflated.
     */
    class ViewHolder {
        TextView memberName;
        ImageView deleteImage ;
    }

    public SignUpAdapter(Context context, List<GroupMemberListBean> list,List<String> namelist) {
        this.context = context;
        this.list = list;
        this.namelist = namelist;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.item_gridview_signup, null);
            holder = new ViewHolder();
            holder.memberName = convertView.findViewById(R.id.tv);
            holder.deleteImage = convertView.findViewById(R.id.delete_markView);
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.memberName.setText(list.get(position)
                .getNickname());
        // Visibility is set on every bind, because a recycled cell may still show the mark from an
        // earlier mode.
        holder.deleteImage.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);

        if(isShowDelete){
            holder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is unchecked before removal because after list.remove the same
                    // index points at the next member. setIsShowDelete(true) keeps delete mode on
                    // and redraws the grid.
                    list.get(position).setMCheck(false);
                    list.remove(position);
                    //根据是否显示删除按钮的boolean变量刷新界面
                    setIsShowDelete(true);
                    //用EventBus发送消息记录删除位置
                    EventBus.getDefault().post(new MessageEventIsShowDelete(0,position));
                }
            });
        }

        return convertView;
    }


    /**
     * Switches delete mode and redraws every visible cell so the marks appear or disappear.
     */
    public void setIsShowDelete(boolean b) {
        isShowDelete = b;
        notifyDataSetChanged();
    }
}
