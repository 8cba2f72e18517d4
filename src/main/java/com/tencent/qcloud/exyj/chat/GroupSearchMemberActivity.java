/*
 * Shows one group's members, fetched from a server, and filters them as the user types. onCreate
 * reads the server host from shared preferences and the group id from the intent. It then requests
 * the member list and fills the parallel lists, which a new adapter is bound to. Each text change
 * calls filtDatas, which requests the list again. Empty input keeps every member; otherwise it
 * keeps those whose student name or name card contains the text. A response is dropped if the
 * search box has changed since its request, so only the newest query refills the shared lists.
 */
package com.tencent.qcloud.exyj.chat;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.ListView;

import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.net.AccountBean.GroupMemberListBean;
import com.tencent.qcloud.exyj.net.AccountBean.GroupMemberListData;
import com.tencent.qcloud.exyj.net.ApiAccount;
import com.tencent.qcloud.exyj.net.RequestCallBack;
import com.tencent.qcloud.exyj.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class GroupSearchMemberActivity extends BaseActivity {

    private EditText mEtSearch;
    private ListView listView;

    private GroupSearchMemberAdapter adapter;

    /**
     * Parallel lists: index i in each list describes the same member, and one loop fills them
     * together. The adapter stores these same list objects, so clearing them here also changes
     * what the adapter reads until it is notified.
     */
    private List<String> list_student_name = new ArrayList<>();
    private List<String> list_parent_name = new ArrayList<>();
    private List<String> list_parent_tel = new ArrayList<>();
    private List<String> list_face = new ArrayList<>();
    private List<String> list_name_card = new ArrayList<>();
    private List<String> list_file_url = new ArrayList<>();

    private String ipaddress;

    /**
     * Group id from the intent extra "groupid". It is sent with every member-list request and
     * passed to the adapter for its row intents.
     */
    private String groupid;

    private final String TAG = GroupSearchMemberActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupsearch_member);

        setTitleText("按群成员查找");

        // Must be read before any request URL is built below.
        SharedPreferences pf = this.getSharedPreferences("tencent.tls.ui.TLS_SETTING", MODE_PRIVATE);
        ipaddress = pf.getString("ipaddress", "");

        groupid = getIntent().getStringExtra("groupid");

        mEtSearch = findViewById(R.id.mEtSearch);
        listView = findViewById(R.id.list);

        //加载群成员列表
        ApiAccount.getGroupMemberList("http://" + ipaddress + "/ashx/DZBP/SGroupChat.ashx", "getGroupMemberList", groupid, new RequestCallBack<GroupMemberListData>() {
            @SuppressLint("LongLogTag")
            @Override
            public void onSuccess(Call call, Response response, GroupMemberListData groupMemberListData) {
                // The lists are cleared before the result code is checked, so a non-zero code
                // leaves them empty.
                list_student_name.clear();
                list_parent_name.clear();
                list_parent_tel.clear();
                list_face.clear();
                list_name_card.clear();
                list_file_url.clear();

                // Result code "0" means success; any other code shows the server's message as a
                // toast and creates no adapter.
                if (groupMemberListData.getResultCode().equals("0")) {
                    List<GroupMemberListBean> beans = groupMemberListData.getRows();
                    Log.i(TAG, "GroupMemberListBean:" + beans.size());
                    for (GroupMemberListBean bean : beans) {
                        list_student_name.add(bean.getStudentName());
                        list_parent_name.add(bean.getNickname());
                        list_parent_tel.add(bean.getPersonPhone());
                        list_face.add(bean.getFace());
                        list_name_card.add(bean.getNameCard());
                    }
                    // A new adapter is built on each success over the same list objects, replacing
                    // the previous one in the ListView.
                    adapter = new GroupSearchMemberAdapter(mContext, list_student_name, list_parent_name, list_parent_tel, list_face, list_name_card, groupid);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.toastShortMessage(groupMemberListData.getResultMsg());
                }
            }

            @Override
            public void onEror(Call call, int statusCode, Exception e) {

            }
        });

        // The watcher is attached only after the first request is sent, so typing can start a
        // second request while the first is still pending.
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the whole current text of the box, not just the changed part.
                filtDatas(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }



    /**
     * Filters on the client after fetching the whole member list again on each call, instead of
     * filtering the lists already held. For example, input "Li" keeps a member whose student name
     * is "Li Ming" and drops "Wang Fang" unless that member's name card contains "Li".
     */
    private void filtDatas(CharSequence s) {
        // Kept as a final copy so each callback can compare the text it was started for with the
        // box's text when the response arrives.
        final String inputStr = s.toString();
        if (TextUtils.isEmpty(inputStr)) {
            //加载群成员列表
            ApiAccount.getGroupMemberList("http://" + ipaddress + "/ashx/DZBP/SGroupChat.ashx", "getGroupMemberList", groupid, new RequestCallBack<GroupMemberListData>() {

                @Override
                public void onSuccess(Call call, Response response, GroupMemberListData groupMemberListData) {
                    // 输入框已改动时丢弃旧的结果
                    if (!inputStr.equals(mEtSearch.getText().toString())) {
                        return;
                    }
                    // Same clear-and-refill as the first load in onCreate, but with no filter
                    // because the input is empty.
                    list_student_name.clear();
                    list_parent_name.clear();
                    list_parent_tel.clear();
                    list_face.clear();
                    list_name_card.clear();
                    list_file_url.clear();

                    if (groupMemberListData.getResultCode().equals("0")) {
                        List<GroupMemberListBean> beans = groupMemberListData.getRows();
                        for (GroupMemberListBean bean : beans) {
                            list_student_name.add(bean.getStudentName());
                            list_parent_name.add(bean.getNickname());
                            list_parent_tel.add(bean.getPersonPhone());
                            list_face.add(bean.getFace());
                            list_name_card.add(bean.getNameCard());
                        }
                        adapter = new GroupSearchMemberAdapter(mContext, list_student_name, list_parent_name, list_parent_tel, list_face, list_name_card, groupid);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    } else if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onEror(Call call, int statusCode, Exception e) {

                }
            });
        } else {
            //加载群成员列表
            ApiAccount.getGroupMemberList("http://" + ipaddress + "/ashx/DZBP/SGroupChat.ashx", "getGroupMemberList", groupid, new RequestCallBack<GroupMemberListData>() {
                @SuppressLint("LongLogTag")
                @Override
                public void onSuccess(Call call, Response response, GroupMemberListData groupMemberListData) {
                    // 输入框已改动时丢弃旧的结果
                    if (!inputStr.equals(mEtSearch.getText().toString())) {
                        return;
                    }
                    // The clear happens only after the stale-response check, so a late response
                    // for older text leaves the current rows untouched.
                    list_student_name.clear();
                    list_parent_name.clear();
                    list_parent_tel.clear();
                    list_face.clear();
                    list_name_card.clear();
                    list_file_url.clear();

                    if (groupMemberListData.getResultCode().equals("0")) {
                        List<GroupMemberListBean> beans = groupMemberListData.getRows();
                        // Logs the number of rows returned before filtering, not the number that
                        // match.
                        Log.i(TAG, "GroupMemberListBean:" + beans.size());
                        for (GroupMemberListBean bean : beans) {
                            // The match is a case-sensitive substring test on the student name or
                            // the name card. Both getters must return non-null values for this
                            // test to run.
                            if (bean.getStudentName().contains(inputStr) || bean.getNameCard().contains(inputStr)) {
                                list_student_name.add(bean.getStudentName());
                                list_parent_name.add(bean.getNickname());
                                list_parent_tel.add(bean.getPersonPhone());
                                list_face.add(bean.getFace());
                                list_name_card.add(bean.getNameCard());
                            }
                        }
                        adapter = new GroupSearchMemberAdapter(mContext, list_student_name, list_parent_name, list_parent_tel, list_face, list_name_card, groupid);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    } else if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onEror(Call call, int statusCode, Exception e) {

                }
            });
        }
    }
}
