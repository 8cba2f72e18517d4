/*
 * Renders each CopyFuture as a row with avatar, name and a checkbox that appears only in
 * multi-select mode, and forwards user actions to a CheckLister. Row positions are stored as view
 * tags so the shared checkbox listener (the adapter itself) and the per-row click listener can
 * tell which item was hit. Check state lives on the CopyFuture items rather than the views, so the
 * host changes it and calls notifyDataSetChanged to redraw.
 */
package com.tencent.qcloud.exyj.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.views.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class RecommendFriendListAdapter extends ArrayAdapter<CopyFuture> implements View.OnClickListener {
    private Context mcontext;
    private View view;
    private int resourceId;
    private ViewHolder viewHolder;
    private boolean mIsMore = false;//true显示多选
    private CheckLister checkLister;
    /**
     * Same list reference the host passes in; avatar URLs are read from it directly by position.
     */
    private List<CopyFuture> objects = new ArrayList<>();
    private RequestOptions options = new RequestOptions().transform(new GlideRoundTransform(5));

    public void setCheckLister(CheckLister checkLister) {
        this.checkLister = checkLister;
    }

    public void setmIsMore(boolean mIsMore) {
        this.mIsMore = mIsMore;
    }

    public class ViewHolder {
        CheckBox status;
        TextView name;
        ImageView avatar;
        LinearLayout ll_item;
    }

    public interface CheckLister {
        public void addcopy(int postion);

        public void removecopy(int postion);

        public void copy(int position);
    }

    public RecommendFriendListAdapter(Context context, int resource, List<CopyFuture> objects) {
        super(context, resource, objects);
        mcontext = context;
        resourceId = resource;
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows carry their ViewHolder in the tag, so findViewById runs once per inflated
        // row rather than on every bind.
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.ll_item = view.findViewById(R.id.ll_item);
            viewHolder.avatar = view.findViewById(R.id.avatar);
            viewHolder.name = view.findViewById(R.id.name);
            viewHolder.status = view.findViewById(R.id.id_checkcopy);
        }
        view.setTag(viewHolder);
        final CopyFuture copy = getItem(position);
        // The placeholder avatar doubles as the error image when a URL fails to load; rows with an
        // empty URL skip the request and show the placeholder directly.
        options.error(R.drawable.set_avatar);
        if (TextUtils.isEmpty(objects.get(position).getFaceUrl())) {
            Glide.with(mcontext).load(R.drawable.set_avatar).into(viewHolder.avatar);
        } else {
            Glide.with(mcontext).load(objects.get(position).getFaceUrl()).apply(options).into(viewHolder.avatar);
        }


        viewHolder.name.setText(copy.getName());
        if (mIsMore) {
            viewHolder.status.setVisibility(View.VISIBLE);
        } else {
            viewHolder.status.setVisibility(View.GONE);
        }
        viewHolder.ll_item.setTag(position);
        viewHolder.status.setTag(position);
        // Set on every bind because a recycled checkbox keeps the previous row's state; setChecked
        // does not fire the click listener, so binding causes no add or remove callback.
        if (copy.isCheck()) {
            viewHolder.status.setChecked(true);
        } else {
            viewHolder.status.setChecked(false);
        }
        viewHolder.status.setOnClickListener(this);

        // Row taps always go to copy, an immediate single send, regardless of mIsMore; checkLister
        // must be set before the first tap.
        viewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLister.copy((int) v.getTag());
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        CheckBox checkBox = (CheckBox) v;
        if (checkBox.isChecked()) {
            checkLister.addcopy((int) v.getTag());
        } else {
            checkLister.removecopy((int) v.getTag());
        }
    }
}
