package com.tencent.qcloud.exyj.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.net.AccountBean.GradeNoReadAndReadListBean;
import com.tencent.qcloud.exyj.net.AccountBean.GradeNoReadAndReadListData;
import com.tencent.qcloud.exyj.net.ApiAccount;
import com.tencent.qcloud.exyj.net.RequestCallBack;
import com.tencent.qcloud.exyj.utils.URLEncodeUtil;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Who has read a grade post or notice and who has not ("type" grade / push), or who has signed up
 * for an event and who has not ("type" signup); "signupid" is the post's id in each case.
 */
public class NoReadAndReadActivity extends BaseActivity {

    private final ArrayList<GradeNoReadAndReadListBean> done = new ArrayList<>();
    private final ArrayList<GradeNoReadAndReadListBean> notDone = new ArrayList<>();
    private TextView tv_done, tv_not_done;
    private ListView listView;
    private LinearLayout ll_notext;
    private String type, signupid, groupid, ipaddress;
    private String[] labels;
    private boolean showDone = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_read_and_read);
        ipaddress = getSharedPreferences("tencent.tls.ui.TLS_SETTING", MODE_PRIVATE).getString("ipaddress", "");
        type = getIntent().getStringExtra("type");
        signupid = getIntent().getStringExtra("signupid");
        groupid = getIntent().getStringExtra("groupid");
        boolean signup = "signup".equals(type);
        setTitleText(signup ? "报名情况" : "阅读情况");
        labels = signup ? new String[]{"已报名", "未报名"} : new String[]{"已读", "未读"};
        tv_done = findViewById(R.id.tv_done);
        tv_not_done = findViewById(R.id.tv_not_done);
        listView = findViewById(R.id.list);
        ll_notext = findViewById(R.id.ll_notext);
        tv_done.setOnClickListener(v -> show(true));
        tv_not_done.setOnClickListener(v -> show(false));
        show(true);
        load("1", done);
        load("0", notDone);
    }

    /** status "1": read / signed up, "0": not yet. */
    private void load(String status, final ArrayList<GradeNoReadAndReadListBean> into) {
        String url = "http://" + ipaddress + "/ashx/DZBP/SGroupChat.ashx";
        String gid = URLEncodeUtil.toURLEncoded(groupid);
        RequestCallBack<GradeNoReadAndReadListData> cb = new RequestCallBack<GradeNoReadAndReadListData>() {
            @Override
            public void onSuccess(Call call, Response response, GradeNoReadAndReadListData data) {
                if ("0".equals(data.getResultCode()) && data.getRows() != null) {
                    into.clear();
                    into.addAll(data.getRows());
                }
                show(showDone);
            }

            @Override
            public void onEror(Call call, int statusCode, Exception e) {
            }
        };
        if ("grade".equals(type)) {
            ApiAccount.getGradeNoReadAndReadList(url, "GetGradeUsers", gid, signupid, status, "1", "500", cb);
        } else if ("push".equals(type)) {
            ApiAccount.getPushNoReadAndReadList(url, "GetPushUsers", gid, signupid, status, "1", "500", cb);
        } else {
            ApiAccount.getSignUpNoReadAndReadList(url, "GetEventUsers", gid, signupid, status, "1", "500", cb);
        }
    }

    private void show(boolean showDone) {
        this.showDone = showDone;
        tv_done.setText(labels[0] + "(" + done.size() + ")");
        tv_not_done.setText(labels[1] + "(" + notDone.size() + ")");
        tv_done.setTextColor(getResources().getColor(showDone ? R.color.screens_chat_tab_on : R.color.screens_chat_tab_off));
        tv_not_done.setTextColor(getResources().getColor(showDone ? R.color.screens_chat_tab_off : R.color.screens_chat_tab_on));
        ArrayList<GradeNoReadAndReadListBean> list = showDone ? done : notDone;
        listView.setAdapter(new RecordRowAdapter<GradeNoReadAndReadListBean>(this, list) {
            @Override
            String[] row(GradeNoReadAndReadListBean item) {
                return new String[]{item.getFace(), person(item.getNameCard(), first(item.getParentName(), item.getNickname()), item.getStudentName(), item.getAccount()),
                        item.getReadTime(), ""};
            }
        });
        ll_notext.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
