/*
 * A paged list of a group's grade posts. It fetches page 1 on open, and load-more increments
 * pageNum and fetches again. Each successful page is appended to mBigList, which backs the
 * RecordRowAdapter. Rows open SendGradeDetailActivity with the row's grade id under the "signupid"
 * key and the group id. The server address comes from the "ipaddress" preference, and the group
 * from the "groupid" extra.
 */
package com.tencent.qcloud.exyj.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.net.AccountBean.GradeListBean;
import com.tencent.qcloud.exyj.net.AccountBean.GradeListData;
import com.tencent.qcloud.exyj.net.ApiAccount;
import com.tencent.qcloud.exyj.net.RequestCallBack;
import com.tencent.qcloud.exyj.utils.URLEncodeUtil;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Paged list of a group's grade posts, newest first, 20 rows a page with load-more only. Tapping a
 * row opens its detail.
 */
public class GradeListActivity extends BaseActivity {

    /**
     * Every row loaded so far, in server order. Row positions index into it on tap.
     */
    private final ArrayList<GradeListBean> mBigList = new ArrayList<>();
    private RecordRowAdapter<GradeListBean> adapter;
    private LinearLayout ll_notext;
    private String groupid, ipaddress;
    /**
     * The page last asked for. The error path decrements it so the next load-more repeats the same
     * page.
     */
    private int pageNum = 1;
    private final int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_list);
        ipaddress = getSharedPreferences("tencent.tls.ui.TLS_SETTING", MODE_PRIVATE).getString("ipaddress", "");
        groupid = getIntent().getStringExtra("groupid");
        setTitleText("成绩记录");
        ListView listView = findViewById(R.id.list);
        ll_notext = findViewById(R.id.ll_notext);
        RefreshLayout mRefreshLayout = findViewById(R.id.refreshLayout);
        // Each row is the avatar, the name (name card, then nickname, then person name, passed to
        // first), the creation time and a summary built from the title, picture, sound and its
        // duration, with "成绩" passed as its last argument.
        adapter = new RecordRowAdapter<GradeListBean>(this, mBigList) {
            @Override
            String[] row(GradeListBean item) {
                return new String[]{item.getFace(), first(item.getNameCard(), item.getNickname(), item.getPersonName()), item.getCreationTime(),
                        summary(item.getTitle(), item.getPicUrl(), item.getSoundUrl(), item.getSoundDuration(), "成绩")};
            }
        };
        listView.setAdapter(adapter);
        // Pull-to-refresh is off. onRefresh only closes the indicator, and new pages come only
        // through load-more.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Increments before the request. getGradeList captures the value, and onEror
                // undoes the increment when the request fails.
                pageNum++;
                getGradeList();
                refreshLayout.finishLoadMore();
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(mContext, SendGradeDetailActivity.class);
            intent.putExtra("signupid", mBigList.get(position).getGradeId());
            intent.putExtra("groupid", groupid);
            startActivity(intent);
        });
        getGradeList();
    }

    private void getGradeList() {
        // The page is captured so the callback judges the page it asked for even if pageNum
        // changes meanwhile.
        final int page = pageNum;
        ApiAccount.getGradeList("http://" + ipaddress + "/ashx/DZBP/SGroupChat.ashx", "GetGrades", URLEncodeUtil.toURLEncoded(groupid),
                page + "", pageSize + "", new RequestCallBack<GradeListData>() {
                    @Override
                    public void onSuccess(Call call, Response response, GradeListData data) {
                        // A result code other than "0" leaves the list and the empty view
                        // untouched.
                        if (!"0".equals(data.getResultCode())) {
                            return;
                        }
                        // A null rows list counts as zero rows, so an empty page adds nothing.
                        int n = data.getRows() == null ? 0 : data.getRows().size();
                        if (n > 0) {
                            mBigList.addAll(data.getRows());
                            adapter.notifyDataSetChanged();
                        }
                        // The empty view shows only while no row at all has been loaded.
                        ll_notext.setVisibility(mBigList.isEmpty() ? View.VISIBLE : View.GONE);
                        // A later page with fewer than 20 rows ends the data. For example, 45 rows
                        // load as 20, 20 and then 5, and the third page shows the toast; with
                        // exactly 40, page 3 returns 0 rows and also shows it.
                        if (page > 1 && n < pageSize && !mBigList.isEmpty()) {
                            Toast.makeText(GradeListActivity.this, "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onEror(Call call, int statusCode, Exception e) {
                        pageNum--; // the page was not fetched: the next load-more asks for it again
                        Toast.makeText(GradeListActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
