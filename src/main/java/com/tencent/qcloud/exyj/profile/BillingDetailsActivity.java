/*
 * Lists the user's recharge records page by page, 20 rows per request, loading more when the user
 * pulls up at the bottom. The server address and person id are read once from the same preferences
 * file at start-up. getRechargeDetailList sends one page request, and its callback appends the
 * rows to mBigList, the list given to BillingDetailsAdapter, then shows or hides the empty-state
 * view. pageNum is shared state: it starts at 1, and each load-more raises it by one before asking
 * for that page.
 */
package com.tencent.qcloud.exyj.profile;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.chat.BillingDetailsAdapter;
import com.tencent.qcloud.exyj.net.AccountBean.RechargeDetailBean;
import com.tencent.qcloud.exyj.net.AccountBean.RechargeDetailData;
import com.tencent.qcloud.exyj.net.ApiAccount;
import com.tencent.qcloud.exyj.net.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 账单明细
 */
public class BillingDetailsActivity extends BaseActivity {

    private final String TAG = "BillingDetailsActivity";

    private String ipaddress;
    private String personuuid;

    private ListView listView;

    private RefreshLayout mRefreshLayout;

    /**
     * When true, the next successful response clears the list before appending, so a fresh first
     * page replaces the old rows instead of following them.
     */
    private boolean getFirstPage;
    private int pageNum = 1;
    private int pageSize = 20;

    private ArrayList<RechargeDetailBean> mBigList;
    private LinearLayout ll_notext;

    private BillingDetailsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signup_list);

        SharedPreferences sharedPreferences = getSharedPreferences("tencent.tls.ui.TLS_SETTING", MODE_PRIVATE);
        ipaddress = sharedPreferences.getString("ipaddress", "");
        personuuid = sharedPreferences.getString("personuuid", "");

        setTitleText("账单明细");

        initView();

        mBigList = new ArrayList<>();
        // The request is asynchronous, so this returns the same list object at once, still empty;
        // rows arrive later through the callback, which is why the adapter is built on this list.
        mBigList = getRechargeDetailList(pageNum);
        adapter = new BillingDetailsAdapter(mContext, mBigList);
        listView.setAdapter(adapter);

        // Pull-down refresh is off, so only load-more at the bottom sends further requests.
        mRefreshLayout.setEnableRefresh(false);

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
                        // finishLoadMore runs right after the request is sent, not when its
                        // response arrives, so the spinner closes about 1.6 seconds after the
                        // gesture whatever the network does.
                        pageNum++;
                        getRechargeDetailList(pageNum);
                        refreshLayout.finishLoadMore();
                    }
                }, 1600);
            }
        });

    }

    private void initView() {
        listView = findViewById(R.id.list);
        ll_notext = findViewById(R.id.ll_notext);
        mRefreshLayout = findViewById(R.id.refreshLayout);
    }

    private ArrayList<RechargeDetailBean> getRechargeDetailList(final int pageNum) {
        ApiAccount.getRechargeDetail("http://" + ipaddress + "/ashx/DZBP/SGroupChatManager.ashx",
                "GetWeChatRechargeDetail", pageNum + "", pageSize + "", personuuid,
                new RequestCallBack<RechargeDetailData>() {
                    @Override
                    public void onSuccess(Call call, Response response, RechargeDetailData data) {
                        // Any non-zero result code leaves the list and the views as they are.
                        if (data.getResultCode() == 0) {
                            List<RechargeDetailBean> rows = data.getRows();
                            if (getFirstPage){
                                mBigList.clear();
                                getFirstPage = false;
                                adapter.notifyDataSetChanged();
                            }
                            if (rows != null && rows.size() > 0){
                                mBigList.addAll(rows);
                                adapter.notifyDataSetChanged();
                            }
                            // The empty view appears only when no rows are held at all, counting
                            // earlier pages.
                            if (mBigList.size() == 0){
                                ll_notext.setVisibility(View.VISIBLE);
                            }else {
                                ll_notext.setVisibility(View.GONE);
                                // A short page after the first means the server has no more rows:
                                // page 3 returning 7 of 20 rows shows the all-loaded toast, while
                                // a short first page shows none.
                                if ((pageNum > 1) && (rows == null || rows.size() < pageSize)){
                                    Toast.makeText(mContext, "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onEror(Call call, int statusCode, Exception e) {

                    }
                });
        return mBigList;
    }
}
