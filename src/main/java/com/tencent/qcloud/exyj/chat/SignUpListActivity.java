/*
 * Shows the sign-up records of a group as a paged list and adds a page each time the user pulls to
 * load more. Each page is fetched with the "GetEvents" action, and its rows are appended to
 * mBigList. mBigList is the same list object the adapter displays, so appending and then notifying
 * the adapter updates the screen. Tapping a row opens the detail screen with that row's sign-up id
 * and the group id.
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
import com.tencent.qcloud.exyj.net.AccountBean.SignUpListBean;
import com.tencent.qcloud.exyj.net.AccountBean.SignUpListData;
import com.tencent.qcloud.exyj.net.ApiAccount;
import com.tencent.qcloud.exyj.net.RequestCallBack;
import com.tencent.qcloud.exyj.utils.URLEncodeUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SignUpListActivity extends BaseActivity {
    private final String TAG = "SignUpListActivity";
    private SignUpListAdapter adapter;
    private ArrayList<SignUpListBean> mBigList;
    private String ipaddress, groupid;
    private ListView listView;
    /**
     * When true, the next successful response clears the list before appending, so that page
     * replaces the rows instead of adding to them.
     */
    private boolean getFirstPage;
    /**
     * pageNum is 1-based. pageSize is sent to the server and also serves for
     * end-of-data detection.
     */
    private int pageNum = 1, pageSize = 20;
    private LinearLayout ll_notext;
    private RefreshLayout mRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_list);
        SharedPreferences pref = getSharedPreferences("tencent.tls.ui.TLS_SETTING", MODE_PRIVATE);
        ipaddress = pref.getString("ipaddress", "");
        groupid = getIntent().getStringExtra("groupid");
        setTitleText("报名记录");
        initView();
        mBigList = new ArrayList<>();
        // getSignUpList returns mBigList itself at once, before the request completes. Rows are
        // added to this same object later in the callback, which is why the adapter can be built
        // on it here.
        mBigList = getSignUpList(pageNum);
        adapter = new SignUpListAdapter(this, mBigList);
        listView.setAdapter(adapter);
        // Pull-to-refresh is turned off, so only load-more is active; onRefresh just closes its
        // indicator after 1600 ms.
        mRefreshLayout.setEnableRefresh(false);

        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                    }
                }, 1600);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // pageNum is advanced before the request is sent. The error callback steps
                        // it back so that the same page is asked for again. finishLoadMore runs
                        // right after the request starts, without waiting for its response.
                        pageNum++;
                        getSignUpList(pageNum);
                        refreshLayout.finishLoadMore();
                    }
                }, 1600);
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(mContext, SignUpDetailActivity.class);
                // position indexes mBigList directly, because the adapter shows that same list in
                // the same order.
                intent.putExtra("signupid",mBigList.get(position).getSignUpId());
                intent.putExtra("groupid",groupid);
                mContext.startActivity(intent);
            }
        });


    }

    private void initView() {
        listView = findViewById(R.id.list);
        ll_notext = findViewById(R.id.ll_notext);
        mRefreshLayout = findViewById(R.id.refreshLayout);
    }



    /**
     * Fetches one page for the given page number and returns the shared list. The caller sees new
     * rows only after the asynchronous callback has appended them.
     */
    private ArrayList<SignUpListBean> getSignUpList(int pagenum) {
        // The group id is URL-encoded before it is sent, while the detail screen receives it
        // unencoded.
        String encodegroupid = URLEncodeUtil.toURLEncoded(groupid);
        String url = "http://" + ipaddress + "/ashx/DZBP/SGroupChat.ashx";
        ApiAccount.getSignUpList(url, "GetEvents", encodegroupid, "" + pagenum, "" + pageSize, new RequestCallBack<SignUpListData>() {
            @Override
            public void onSuccess(Call call, Response response, SignUpListData signUpListData) {

                Log.i(TAG, "SignUpListBean:" + response);
                // Any result code other than "0" is ignored, which leaves the list and the page
                // number as they were.
                if (signUpListData.getResultCode().equals("0")) {
                    List<SignUpListBean> listBeans = signUpListData.getRows();
                    Log.i(TAG, "SignUpListBean:" + (listBeans == null ? 0 : listBeans.size()));
                    if (getFirstPage) {
                        mBigList.clear();
                        getFirstPage = false;
                        adapter.notifyDataSetChanged();
                    }
                    // A null or empty rows list adds nothing, but it still counts as a short page
                    // in the end-of-data check below.
                    if (listBeans != null && listBeans.size() > 0) {
                        mBigList.addAll(listBeans);
                        adapter.notifyDataSetChanged();
                    }

                    // The empty-state view is shown only when no rows have been loaded on any
                    // page.
                    if(mBigList.size()==0){
                        ll_notext.setVisibility(View.VISIBLE);
                    }else{
                        ll_notext.setVisibility(View.GONE);
                        // A page after the first with fewer than pageSize rows means no more data. For
                        // example, page 3 returning 7 rows shows the toast. A short first page
                        // shows nothing.
                        if(pagenum>1 && (listBeans == null || listBeans.size()<pageSize)){
                            Toast.makeText(SignUpListActivity.this, "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                        }


                    }


                }
            }

            @Override
            public void onEror(Call call, int statusCode, Exception e) {
                // The page was not fetched: the next load-more asks for it again.
                pageNum--;
                Toast.makeText(SignUpListActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
        return mBigList;
    }


}
