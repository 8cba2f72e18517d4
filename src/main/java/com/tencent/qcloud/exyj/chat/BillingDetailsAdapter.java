/*
 * A ListView adapter over the caller's recharge list, held by reference. Changes the caller makes
 * to that list show after notifyDataSetChanged. Rows are recycled through convertView, and the
 * item id is the row position.
 */
package com.tencent.qcloud.exyj.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.net.AccountBean.RechargeDetailBean;

import java.util.ArrayList;

/**
 * 账单明细列表：每行一次微信充值的金额和时间
 */
public class BillingDetailsAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<RechargeDetailBean> list;

    public BillingDetailsAdapter(Context context, ArrayList<RechargeDetailBean> list) {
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
            // Inflated only when there is no recycled row. A reused row has its two texts
            // overwritten below, so no old values remain.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_billing_details, parent, false);
        }
        // The amount is shown with a leading "+"; for example, 50 shows as +50. The time string is
        // shown as given.
        RechargeDetailBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_recharge_amount)).setText("+" + bean.getRechargeAmount());
        ((TextView) convertView.findViewById(R.id.tv_recharge_time)).setText(bean.getRechargeTime());
        return convertView;
    }
}
