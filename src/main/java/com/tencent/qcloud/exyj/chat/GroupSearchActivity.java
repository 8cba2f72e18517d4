/*
 * Searches a group's chat history by keyword against an HTTP endpoint whose host comes from saved
 * settings. Each text change resets paging to page 1. It also builds a fresh list and adapter,
 * then asks for that page asynchronously, and the server rows are appended later into that same
 * list object. Pull-up load-more requests the next page into the current list. When the keyword is
 * empty, the result list is hidden and entry rows appear that open member, date, sign-up, push and
 * grade screens, each given the group id.
 */
package com.tencent.qcloud.exyj.chat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.net.AccountBean.KeyChattingRecordsListBean;
import com.tencent.qcloud.exyj.net.AccountBean.KeyChattingRecordsListData;
import com.tencent.qcloud.exyj.net.ApiAccount;
import com.tencent.qcloud.exyj.net.RequestCallBack;
import com.tencent.qcloud.exyj.utils.URLEncodeUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class GroupSearchActivity extends BaseActivity {
    private final String TAG = GroupSearchActivity.class.getSimpleName();
    private String ipaddress;
    private String groupid;
    private EditText et_title;
    private ListView listView;
    private LinearLayout ll_notext;
    private RefreshLayout mRefreshLayout;
    /**
     * When true, the next successful reply empties the list before adding rows; after that the
     * flag is set back to false.
     */
    private boolean getFirstPage;
    private RelativeLayout rl_text;

    private String inputStr;
    private GroupSearchListAdapter adapter;
    private ArrayList<KeyChattingRecordsListBean> mBigList;
    /**
     * One-based page index: set to 1 for each new keyword and increased by one per load-more.
     */
    private int pageNum = 1;
    private int pageSize = 20;

    private LinearLayout ll_group_member;
    private LinearLayout ll_group_signup;
    private LinearLayout ll_group_push;
    private LinearLayout ll_group_grade;
    private TextView tv_group_member;
    private TextView tv_group_date;
    private TextView tv_group_signup;
    private TextView tv_group_push;
    private TextView tv_group_grade;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_search);
        // The server host is stored under the key "ipaddress"; an empty string is the default when
        // it is missing.
        SharedPreferences preferences = getSharedPreferences("tencent.tls.ui.TLS_SETTING", Context.MODE_PRIVATE);
        ipaddress = preferences.getString("ipaddress", "");
        groupid = getIntent().getStringExtra("groupid");
        setTitleText("聊天记录");

        initView();

        et_title.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Called on every edit, including one that leaves the field empty, so each
                // keystroke starts a new page-1 query.
                filtDatas(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Pull-down refresh is switched off, so only load-more reaches the listener in practice.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 1600);
            }
            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {
                // After a 1600 ms delay, the page counter is increased and the next page is
                // fetched into mBigList; the callback appends it, for example page 2 of 20 rows
                // after the first 20.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum++;
                        getChattingRecords(pageNum);
                    }
                }, 1600);
            }
        });

        // Each entry row below opens its own screen with the same "groupid" extra.
        ll_group_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupSearchActivity.this,GroupSearchMemberActivity.class);
                intent.putExtra("groupid", groupid);
                startActivity(intent);
            }
        });

        // The date entry is wired on the TextView, while the other entries are wired on their
        // LinearLayout containers.
        tv_group_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupSearchActivity.this,GroupSearchDateActivity.class);
                intent.putExtra("groupid", groupid);
                startActivity(intent);
            }
        });

        ll_group_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupSearchActivity.this,SignUpListActivity.class);
                intent.putExtra("groupid", groupid);
                startActivity(intent);
            }
        });

        ll_group_push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupSearchActivity.this,PushListActivity.class);
                intent.putExtra("groupid", groupid);
                startActivity(intent);
            }
        });

        ll_group_grade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupSearchActivity.this,GradeListActivity.class);
                intent.putExtra("groupid", groupid);
                startActivity(intent);
            }
        });

    }



    private void initView() {
        et_title = findViewById(R.id.et_title);
        listView = findViewById(R.id.list);
        ll_notext = findViewById(R.id.ll_notext);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        rl_text = findViewById(R.id.rl_text);

        ll_group_member = findViewById(R.id.ll_group_member);
        ll_group_signup = findViewById(R.id.ll_group_signup);
        ll_group_push = findViewById(R.id.ll_group_push);
        ll_group_grade = findViewById(R.id.ll_group_grade);

        tv_group_member = findViewById(R.id.tv_group_member);
        tv_group_date = findViewById(R.id.tv_group_date);
        tv_group_signup = findViewById(R.id.tv_group_signup);
        tv_group_push = findViewById(R.id.tv_group_push);
        tv_group_grade = findViewById(R.id.tv_group_grade);
    }

    /**
     * Rebuilds the result list for the current text. Both branches create a new list, fetch page 1
     * into it and set a new adapter over it; they differ in which views show and whether auto
     * load-more is on.
     */
    private void filtDatas(CharSequence inputStr) {
        this.inputStr = inputStr.toString();
        pageNum = 1;
        // 为空时隐藏结果列表，显示分类入口
        if (TextUtils.isEmpty(this.inputStr)) {
            // This new list is what getChattingRecords captures and returns, so the adapter and
            // the pending callback share one object.
            mBigList = new ArrayList<KeyChattingRecordsListBean>();
            mBigList = getChattingRecords(pageNum);
            adapter = new GroupSearchListAdapter(this, mBigList, ipaddress);
            listView.setAdapter(adapter);
            // With no keyword, the list stays hidden and scrolling must not trigger further pages.
            mRefreshLayout.setEnableAutoLoadMore(false);
            listView.setVisibility(View.GONE);
            rl_text.setVisibility(View.VISIBLE);
        } else {
            // With a keyword, scrolling to the end may trigger onLoadMore.
            mRefreshLayout.setEnableAutoLoadMore(true);
            listView.setVisibility(View.VISIBLE);
            rl_text.setVisibility(View.GONE);
            mBigList = new ArrayList<KeyChattingRecordsListBean>();
            mBigList = getChattingRecords(pageNum);
            adapter = new GroupSearchListAdapter(this, mBigList, ipaddress);
            listView.setAdapter(adapter);

        }

    }

    /**
     * Sends the request and returns mBigList at once. The list is still unfilled at that point,
     * because rows are added only when the asynchronous callback runs.
     */
    private ArrayList<KeyChattingRecordsListBean> getChattingRecords(int pageindex) {
        // The group id and the keyword are both URL-encoded; the reply fills the list of this query.
        String encodedGroupId = URLEncodeUtil.toURLEncoded(groupid);//对群号做URL编码
        // Captures the list of the query that issued this request. If the text changes meanwhile,
        // late rows go into the old list, not the newer query's list.
        final ArrayList<KeyChattingRecordsListBean> list = mBigList;
        // The page number and page size are sent as strings, for example "1" and "20". The action
        // name selects keyword search on the server.
        ApiAccount.getKeyChattingRecords("http://"+ipaddress+"/ashx/DZBP/SGroupChat.ashx","getMsgByKey",pageindex+"", pageSize+"", encodedGroupId,URLEncodeUtil.toURLEncoded(inputStr),new RequestCallBack<KeyChattingRecordsListData>(){

            @Override
            public void onSuccess(Call call, Response response, KeyChattingRecordsListData keyChattingRecordsListData) {
                // Rows are taken only when the result code is "0"; other codes leave the list as
                // it is.
                if (keyChattingRecordsListData.getResultCode().equals("0")) {
                    List<KeyChattingRecordsListBean> rows = keyChattingRecordsListData.getRows();
                    // Logs the row count, treating a null rows field as 0.
                    Log.i(TAG, "KeyChattingRecordsListBean:" + (rows == null ? 0 : rows.size()));
                    if (getFirstPage) {
                        list.clear();
                        getFirstPage = false;
                        adapter.notifyDataSetChanged();
                    }
                    // A null or empty page adds nothing, so the list keeps what earlier pages
                    // gave.
                    if (rows != null && rows.size() > 0) {
                        list.addAll(rows);
                        adapter.notifyDataSetChanged();
                    }
                    // Stops both refresh and load-more indicators, whichever one is active.
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();

                }
            }

            @Override
            public void onEror(Call call, int statusCode, Exception e) {
                // On a network or parse error, the indicators stop and the list is left unchanged.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
            }
        });

        return mBigList;
    }
}
