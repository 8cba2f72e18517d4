/*
 * Shows a group's chat records for the member identifier passed in the intent as a list that grows
 * one page at a time. onCreate reads the server host from shared preferences and the group,
 * member, avatar and nickname from the intent, then requests page 1. The adapter is built over the
 * same ArrayList the request callback appends to, so rows appear after notifyDataSetChanged. Each
 * pull-up waits 1600 ms, advances pageNum and requests the next page. An empty view replaces the
 * list while it holds no rows.
 */
package com.tencent.qcloud.exyj.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.net.AccountBean.ChattingRecordsListBean;
import com.tencent.qcloud.exyj.net.AccountBean.ChattingRecordsListData;
import com.tencent.qcloud.exyj.net.ApiAccount;
import com.tencent.qcloud.exyj.net.RequestCallBack;
import com.tencent.qcloud.exyj.utils.URLEncodeUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ChattingRecordsListActivity extends BaseActivity {

    private final String TAG = ChattingRecordsListActivity.class.getSimpleName();

    private ListView listView;
    private String ipaddress;
    private ChattingRecordsListAdapter adapter;
    private boolean getFirstPage;
    private RefreshLayout mRefreshLayout;
    private ArrayList<ChattingRecordsListBean> mBigList;
    private LinearLayout ll_notext;
    /**
     * Current page, starting at 1: raised just before each load-more request and lowered again if
     * that request fails.
     */
    private int pageNum = 1;
    /**
     * Sent as the page size; a shorter page after the first means the end of the data.
     */
    private int pageSize = 20;
    private String groupid;
    private String identifier;
    private String faceurl;
    private String nickname;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chattingrecords_list);
        SharedPreferences preferences = getSharedPreferences("tencent.tls.ui.TLS_SETTING",
                Context.MODE_PRIVATE);
        // The stored value becomes the host part of the request URL and is also handed to the
        // adapter.
        ipaddress= preferences.getString("ipaddress","");
        groupid= getIntent().getStringExtra("groupid");
        identifier= getIntent().getStringExtra("identifier");

        faceurl = getIntent().getStringExtra("faceurl");
        nickname = getIntent().getStringExtra("nickname");
        setTitleText("按群成员查找");
        listView = findViewById(R.id.list);
        ll_notext = findViewById(R.id.ll_notext);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mBigList = new ArrayList<>();

        // The method returns the list object created just above, so this assignment keeps mBigList
        // and the adapter on one shared list; rows are added by the callback, not by this return
        // value.
        mBigList=getChattingRecords(pageNum);

        adapter = new ChattingRecordsListAdapter(mContext,mBigList,faceurl,nickname,groupid,ipaddress);
        listView.setAdapter(adapter);

        // With pull-down disabled, only load-more drives requests; onRefresh's empty runnable does
        // no loading.
        mRefreshLayout.setEnableRefresh(false);//禁用下拉刷新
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
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The field is advanced before the request so the page sent and pageNum
                        // agree, e.g. from 1 to 2 on the first pull-up.
                        pageNum++;
                        // The return value is ignored here because the callback fills mBigList in
                        // place.
                        getChattingRecords(pageNum);
                    }
                }, 1600);
            }
        });

    }


    /**
     * 获取消息
     */
    private ArrayList<ChattingRecordsListBean> getChattingRecords(final int page) {
        // Only the group id is URL-encoded before being sent; identifier goes out as received from
        // the intent.
        String gid= URLEncodeUtil.toURLEncoded(groupid);

        String url = "http://"+ipaddress+"/ashx/DZBP/SGroupChat.ashx";

        // Page and size are sent as strings, e.g. "2" and "20" for the second load.
        ApiAccount.getChattingRecords(url, "getMsgByAccount",page+"", pageSize+"", gid,identifier, new RequestCallBack<ChattingRecordsListData>() {

            @SuppressLint("LongLogTag")
            @Override
            public void onSuccess(Call call, Response response, ChattingRecordsListData data) {
                // With any result code other than "0", the list and the empty view stay as they were;
                // the loading indicators stop either way.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                if (data.getResultCode().equals("0")) {
                    List<ChattingRecordsListBean> listdata = data.getRows();
                    Log.i(TAG, "ChattingRecordsListBean:" + listdata);
                    if (getFirstPage) {
                        mBigList.clear();
                        getFirstPage = false;
                        adapter.notifyDataSetChanged();
                    }


                    // A null or empty page adds nothing and leaves the adapter untouched.
                    if (listdata != null && listdata.size()>0) {
                        mBigList.addAll(listdata);
                        adapter.notifyDataSetChanged();
                    }
                    // The empty view depends on the whole accumulated list, not just this page, so
                    // an empty later page keeps earlier rows visible.
                    if (mBigList.size() == 0) {
                        ll_notext.setVisibility(View.VISIBLE);
                    } else {
                        ll_notext.setVisibility(View.GONE);

                        // Example: page 2 returning 7 rows gives 7 < 20, so the end-of-data toast
                        // shows; page 1 with 7 rows shows no toast because page > 1 fails.
                        if (page>1 && (listdata == null || listdata.size()<pageSize)){
                            Toast.makeText(mContext, "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                        }

                    }
                }

            }

            @Override
            public void onEror(Call call, int statusCode, Exception error) {
                // On failure both indicators stop and the list stays as it was; the page number goes
                // back, so the next load-more asks for the same page again.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                pageNum--;
            }

        });
        // The same list instance is returned whether or not the request has answered yet, so
        // callers should not treat it as holding the new page.
        return mBigList;
    }








}
