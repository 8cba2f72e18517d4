/*
 * Shows one day's group chat records, chosen through a date picker and defaulting to today. The
 * group member list is loaded first and indexed so each record can carry a display name and
 * avatar. Records are fetched after that load, whether it succeeds or fails. Each date record is
 * copied into the keyword-record type so the keyword screen's adapter can show it.
 */
package com.tencent.qcloud.exyj.chat;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.net.AccountBean.ChattingRecordsListBean;
import com.tencent.qcloud.exyj.net.AccountBean.DateChattingRecordsListData;
import com.tencent.qcloud.exyj.net.AccountBean.GroupMemberListBean;
import com.tencent.qcloud.exyj.net.AccountBean.GroupMemberListData;
import com.tencent.qcloud.exyj.net.AccountBean.KeyChattingRecordsListBean;
import com.tencent.qcloud.exyj.net.ApiAccount;
import com.tencent.qcloud.exyj.net.RequestCallBack;
import com.tencent.qcloud.exyj.utils.URLEncodeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class GroupSearchDateActivity extends BaseActivity {

    /**
     * Owned by this activity and shared with the adapter; it is cleared and refilled in place on
     * each successful fetch.
     */
    private final ArrayList<KeyChattingRecordsListBean> mList = new ArrayList<>();
    /** Group members by account, to name the sender of each record. */
    private final Map<String, GroupMemberListBean> members = new HashMap<>();
    private GroupSearchListAdapter adapter;
    private TextView tv_date;
    private LinearLayout ll_notext;
    /**
     * url is built once in onCreate and used for both the member request and the record requests.
     */
    private String groupid, url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_search_date);
        setTitleText("按日期查找");
        String ipaddress = getSharedPreferences("tencent.tls.ui.TLS_SETTING", MODE_PRIVATE).getString("ipaddress", "");
        groupid = getIntent().getStringExtra("groupid");
        url = "http://" + ipaddress + "/ashx/DZBP/SGroupChat.ashx";
        tv_date = findViewById(R.id.tv_date);
        ll_notext = findViewById(R.id.ll_notext);
        // The adapter gets the host so it can build media paths from relative file URLs, and it
        // keeps a reference to mList.
        adapter = new GroupSearchListAdapter(this, mList, ipaddress);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        // tv_date doubles as the query parameter, so its text must stay in yyyy-MM-dd form.
        tv_date.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
        tv_date.setOnClickListener(v -> {
            // The picker opens on the date currently shown. Its month is zero-based, so the text
            // month "03" becomes 2; on selection, m + 1 turns it back into "03".
            String[] ymd = tv_date.getText().toString().split("-");
            new DatePickerDialog(this, (view, y, m, d) -> {
                tv_date.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", y, m + 1, d));
                // Every pick queries the newly chosen day.
                getRecords();
            }, Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2])).show();
        });
        // Members are requested before any records, so the first record list can already use
        // names.
        ApiAccount.getGroupMemberList(url, "getGroupMemberList", groupid, new RequestCallBack<GroupMemberListData>() {
            @Override
            public void onSuccess(Call call, Response response, GroupMemberListData data) {
                if (data.getRows() != null) {
                    for (GroupMemberListBean m : data.getRows()) {
                        // Members are keyed by phone number, and records later look them up by
                        // their account value.
                        members.put(m.getPersonPhone(), m);
                    }
                }
                // Records are fetched on success and on failure alike; without members, senders
                // are shown by account.
                getRecords();
            }

            @Override
            public void onEror(Call call, int statusCode, Exception e) {
                getRecords();
            }
        });
    }

    /** The records of the day shown in tv_date (yyyy-MM-dd). */
    private void getRecords() {
        ApiAccount.getDateChattingRecords(url, "getMsgByDate", URLEncodeUtil.toURLEncoded(groupid), tv_date.getText().toString(),
                new RequestCallBack<DateChattingRecordsListData>() {
                    @Override
                    public void onSuccess(Call call, Response response, DateChattingRecordsListData data) {
                        // The list is cleared before the result-code check, so a non-zero code or
                        // null rows leaves an empty list and shows the no-data view.
                        mList.clear();
                        if ("0".equals(data.getResultCode()) && data.getRows() != null) {
                            for (ChattingRecordsListBean r : data.getRows()) {
                                // Copies the shared fields one by one; nickname and face are added
                                // from the member map.
                                KeyChattingRecordsListBean k = new KeyChattingRecordsListBean();
                                k.setMsgTime(r.getMsgTime());
                                k.setMsgSeq(r.getMsgSeq());
                                k.setMsgContent(r.getMsgContent());
                                k.setAccount(r.getAccount());
                                k.setFileUrl(r.getFileUrl());
                                k.setFileDuration(r.getFileDuration());
                                k.setFileThumbUrl(r.getFileThumbUrl());
                                GroupMemberListBean m = members.get(r.getAccount());
                                // Name order: account if no member is found, otherwise the group
                                // name card, or the nickname when the card is empty.
                                k.setNickname(m == null ? r.getAccount() : TextUtils.isEmpty(m.getNameCard()) ? m.getNickname() : m.getNameCard());
                                k.setFace(m == null ? "" : m.getFace());
                                mList.add(k);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // The empty-state view is shown only while the list holds no records.
                        ll_notext.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    // On a failed request, the previous list and empty-state view stay as they
                    // were.
                    @Override
                    public void onEror(Call call, int statusCode, Exception e) {
                    }
                });
    }
}
