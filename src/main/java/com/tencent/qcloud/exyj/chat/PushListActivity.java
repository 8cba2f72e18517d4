/*
 * Shows a paged list of push-notification records for one group. onCreate reads the server host
 * from preferences and the group id from the intent, binds a PushListAdapter to mBigList and asks
 * for page 1. Load-more asks for the next page after a delay. Each successful response adds rows
 * to the same mBigList the adapter shows and toggles the empty-state view. Tapping a row opens
 * SendPushDetailActivity with that row's push id and the group id.
 */
package com.tencent.qcloud.exyj.chat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.net.AccountBean.PushListBean;
import com.tencent.qcloud.exyj.net.AccountBean.PushListData;
import com.tencent.qcloud.exyj.net.ApiAccount;
import com.tencent.qcloud.exyj.net.RequestCallBack;
import com.tencent.qcloud.exyj.utils.URLEncodeUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class PushListActivity extends BaseActivity {


    private final String TAG = "PushListActivity";

    private ListView listView;
    private LinearLayout ll_notext;
    /**
     * The adapter holds this same list object, so rows added in the callback appear once
     * notifyDataSetChanged() is called.
     */
    private ArrayList<PushListBean> mBigList;
    /**
     * When true, the next successful response empties the list before it adds rows, and then the
     * flag goes back to false.
     */
    private boolean getFirstPage;
    private PushListAdapter adapter;
    /**
     * The page number starts at 1. It goes up before each load-more request and down when a
     * request fails, so the next attempt asks for the same page again.
     */
    private int pageNum = 1;
    /**
     * The page size is sent with each request. After page 1, a reply with fewer rows than this
     * counts as the last page.
     */
    private int pageSize = 20;
    private String groupid;
    private String ipaddress;

    //刷新
    private RefreshLayout mRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_list);
        SharedPreferences sp = getSharedPreferences("tencent.tls.ui.TLS_SETTING", MODE_PRIVATE);
        ipaddress = sp.getString("ipaddress", "");
        groupid = getIntent().getStringExtra("groupid");
        setTitleText("通知记录");
        initView();

            mBigList = new ArrayList<>();
            // getPushList returns the mBigList field itself, so the variable keeps the list made
            // on the line above; rows only arrive later, when the request's callback runs.
            mBigList = getPushList(pageNum);
            adapter = new PushListAdapter(this,mBigList);
            listView.setAdapter(adapter);

        // With pull-to-refresh turned off, load-more at the bottom is the only active gesture, and
        // onRefresh just closes its indicator after 1600 ms.
        mRefreshLayout.setEnableRefresh(false);//禁用（默认启用）
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                    }
                }, 1600);
            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is requested 1600 ms after the gesture, and finishLoadMore()
                        // runs as soon as the request is sent, not when its reply arrives.
                        pageNum++;
                        getPushList(pageNum);
                        refreshLayout.finishLoadMore();
                    }
                }, 1600);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent (mContext, SendPushDetailActivity.class);
                // position indexes mBigList directly, which works because the adapter shows that
                // same list. The push id travels under the "signupid" key.
                intent.putExtra("signupid", mBigList.get(position).getPushId());
                intent.putExtra("groupid", groupid);
                mContext.startActivity(intent);

            }
        });
    }

    private void initView() {
        listView = findViewById(R.id.list);
        ll_notext = findViewById(R.id.ll_notext);
        mRefreshLayout = findViewById(R.id.refreshLayout);

    }

    private ArrayList<PushListBean> getPushList(int pageNum) {

        // The group id is URL-encoded, and the page number and size are sent as decimal strings
        // with the "GetPushs" action.
        String encodedGroupId = URLEncodeUtil.toURLEncoded(groupid);
        ApiAccount.getPushList("http://" + ipaddress + "/ashx/DZBP/SGroupChat.ashx", "GetPushs",encodedGroupId,pageNum + "", pageSize + "", new RequestCallBack<PushListData>() {
            @Override
            public void onSuccess(Call call, Response response, PushListData data) {

                Log.i(TAG, "SignUpListBean:" + response);

                // Only result code "0" is handled; any other code leaves the list and the empty
                // view as they were.
                if (data.getResultCode().equals("0")) {
                    List<PushListBean> rows = data.getRows();
                    Log.i(TAG, "SignUpListBean:" + (rows == null ? 0 : rows.size()));
                        if (getFirstPage) {
                            mBigList.clear();
                            getFirstPage = false;
                            adapter.notifyDataSetChanged();
                        }
                        if (rows != null && rows.size() > 0) {
                            mBigList.addAll(rows);
                            adapter.notifyDataSetChanged();
                        }


                    if (mBigList.size() == 0) {
                        ll_notext.setVisibility(View.VISIBLE);
                    } else {
                        ll_notext.setVisibility(View.GONE);
                        // pageNum here is the requested page. For example, page 3 that returns 7
                        // of 20 rows, or no rows at all, shows the "all loaded" toast.
                        if (pageNum > 1 && (rows == null || rows.size() < pageSize)) {
                            Toast.makeText(PushListActivity.this, "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onEror(Call call, int state, Exception e) {
                // The parameter shadows the field, so the field is reached through
                // PushListActivity.this.
                PushListActivity.this.pageNum--;//这一页没取到，下次加载更多时重新请求
                Toast.makeText(PushListActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();

            }
        });

        return mBigList;
    }


}
