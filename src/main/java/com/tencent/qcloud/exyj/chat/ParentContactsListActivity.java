/*
 * Shows a group's members so the user can search them and dial them. onCreate reads the server
 * host from shared settings and the group id and title from the starting intent. It then asks the
 * SGroupChat handler for either the parent list (when the title is 家长通讯录) or the general member
 * list. Each reply refills four parallel lists, where index i of each describes one member, and
 * hands them to a ParentContactsListAdapter that reads the same list objects. Tapping a row opens
 * the dialer with that row's phone, and each change in the search box calls filtDatas, which
 * repeats the request and filters the reply.
 */
package com.tencent.qcloud.exyj.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.net.AccountBean.GroupMemberListBean;
import com.tencent.qcloud.exyj.net.AccountBean.GroupMemberListData;
import com.tencent.qcloud.exyj.net.ApiAccount;
import com.tencent.qcloud.exyj.net.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ParentContactsListActivity extends BaseActivity {
    private final String TAG = ParentContactsListActivity.class.getSimpleName();
    private EditText inputSearch;
    private ListView listView;
    /**
     * ipaddress is the host part of every request URL and groupid is sent with each request.
     * contactstitle both titles the screen and picks which list is requested and which member
     * fields fill the rows.
     */
    private String ipaddress, groupid, contactstitle;
    /**
     * The four lists are parallel: position i in each belongs to the same member, and the adapter
     * and the click handler index them with one row position. list_student_name holds the name
     * each row shows, and list_parent_tel holds the number that is dialed.
     */
    private List<String> list_student_name = new ArrayList<>();
    private List<String> list_parent_name = new ArrayList<>();
    private List<String> list_parent_tel = new ArrayList<>();
    private List<String> list_face = new ArrayList<>();
    /**
     * Replaced by a new instance after each reply with result code "0". It stays null until the
     * first such reply arrives.
     */
    private ParentContactsListAdapter adapter;

    @SuppressLint("LongLogTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parentcontacts_list);
        // The host comes from the shared setting "ipaddress". Every request goes over plain http
        // to that host at /ashx/DZBP/SGroupChat.ashx.
        SharedPreferences preferences = getSharedPreferences("tencent.tls.ui.TLS_SETTING", MODE_PRIVATE);
        ipaddress = preferences.getString("ipaddress", "");
        // Both extras come from the starting intent. contactstitle is dereferenced below, so the
        // caller must supply it.
        groupid = getIntent().getStringExtra("groupid");
        contactstitle = getIntent().getStringExtra("contactstitle");
        setTitleText(contactstitle);
        listView = findViewById(R.id.list);
        inputSearch = findViewById(R.id.inputSearch);

        // An exact match on this title selects the getParentList request. Any other title falls
        // through to the getGroupMemberList request.
        if (contactstitle.equals("家长通讯录")) {
            ApiAccount.getParentMemberList("http://" + ipaddress + "/ashx/DZBP/SGroupChat.ashx", "getParentList", groupid, new RequestCallBack<GroupMemberListData>() {
                @Override
                public void onSuccess(Call call, Response response, GroupMemberListData data) {
                    // Clearing before refilling keeps the four lists aligned. On a non-"0" result
                    // code the lists stay empty, and an adapter already shown is told so.
                    list_student_name.clear();
                    list_parent_name.clear();
                    list_parent_tel.clear();
                    list_face.clear();

                    String resultCode = data.getResultCode();
                    // Only result code "0" counts as success, and data.getRows() is read only in
                    // that case.
                    if (resultCode.equals("0")) {
                        for (GroupMemberListBean member : data.getRows()) {
                            // In parent mode each row shows the student's name, while the parent's
                            // nickname and getPhoneNumber fill the other lists.
                            list_student_name.add(member.getStudentName());
                            list_parent_name.add(member.getNickname());
                            list_parent_tel.add(member.getPhoneNumber());
                            list_face.add(member.getFace());
                        }
                        // The adapter keeps references to these same lists, so later clears and
                        // refills change what it shows once it is notified.
                        adapter = new ParentContactsListAdapter(ParentContactsListActivity.this, list_student_name, list_parent_name, list_parent_tel, list_face);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

                // A failed request leaves the lists and the adapter as they were.
                @Override
                public void onEror(Call call, int statusCode, Exception e) {

                }
            });
        } else {
            ApiAccount.getGroupMemberList("http://" + ipaddress + "/ashx/DZBP/SGroupChat.ashx", "getGroupMemberList", groupid, new RequestCallBack<GroupMemberListData>() {
                @Override
                public void onSuccess(Call call, Response response, GroupMemberListData data) {
                    list_student_name.clear();
                    list_parent_name.clear();
                    list_parent_tel.clear();
                    list_face.clear();

                    String resultCode = data.getResultCode();
                    if (resultCode.equals("0")) {
                        for (GroupMemberListBean member : data.getRows()) {
                            // Here the nickname fills both name lists and the phone comes from
                            // getPersonPhone, so each row shows the member's nickname and personal
                            // phone.
                            list_student_name.add(member.getNickname());
                            list_parent_name.add(member.getNickname());
                            list_parent_tel.add(member.getPersonPhone());
                            list_face.add(member.getFace());
                        }
                        adapter = new ParentContactsListAdapter(ParentContactsListActivity.this, list_student_name, list_parent_name, list_parent_tel, list_face);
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

        // position indexes list_parent_tel directly because the adapter shows the lists in their
        // stored order.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ACTION_DIAL only opens the dialer with "tel:" plus the stored phone string
                // filled in. The user still places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + list_parent_tel.get(position));
                intent.setData(data);
                startActivity(intent);
            }
        });

        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Passes the whole current text of the box, not only the part that changed.
                filtDatas(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Re-fetches the whole member list and keeps only the rows whose shown name contains the
     * typed text. Empty input reloads everything. Matching is a case-sensitive substring test:
     * "Li" matches "Li Ming" but not "li ming".
     */
    private void filtDatas(CharSequence s) {
        // Kept final so each callback can compare the text its own request was started for with
        // the box's current text.
        final String inputStr = s.toString(); //获取输入框中的值
        // Empty text, including a cleared box, takes the unfiltered path, which rebuilds the rows
        // exactly as onCreate does.
        if (TextUtils.isEmpty(inputStr)) {
            if (contactstitle.equals("家长通讯录")) {
                // Each keystroke starts its own request. All callbacks clear and refill the same
                // lists; a reply whose text is no longer the box's is dropped.
                ApiAccount.getParentMemberList("http://" + ipaddress + "/ashx/DZBP/SGroupChat.ashx", "getParentList", groupid, new RequestCallBack<GroupMemberListData>() {
                    @Override
                    public void onSuccess(Call call, Response response, GroupMemberListData data) {
                        // 输入框已改动时丢弃旧的结果
                        if (!inputStr.equals(inputSearch.getText().toString())) {
                            return;
                        }
                        // Clearing comes after the staleness check, so a dropped reply leaves the
                        // rows from the newer request in place.
                        list_student_name.clear();
                        list_parent_name.clear();
                        list_parent_tel.clear();
                        list_face.clear();

                        String resultCode = data.getResultCode();
                        if (resultCode.equals("0")) {
                            for (GroupMemberListBean member : data.getRows()) {
                                list_student_name.add(member.getStudentName());
                                list_parent_name.add(member.getNickname());
                                list_parent_tel.add(member.getPhoneNumber());
                                list_face.add(member.getFace());
                            }
                            adapter = new ParentContactsListAdapter(ParentContactsListActivity.this, list_student_name, list_parent_name, list_parent_tel, list_face);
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
                ApiAccount.getGroupMemberList("http://" + ipaddress + "/ashx/DZBP/SGroupChat.ashx", "getGroupMemberList", groupid, new RequestCallBack<GroupMemberListData>() {
                    @Override
                    public void onSuccess(Call call, Response response, GroupMemberListData data) {
                        // 输入框已改动时丢弃旧的结果
                        if (!inputStr.equals(inputSearch.getText().toString())) {
                            return;
                        }
                        list_student_name.clear();
                        list_parent_name.clear();
                        list_parent_tel.clear();
                        list_face.clear();

                        String resultCode = data.getResultCode();
                        if (resultCode.equals("0")) {
                            for (GroupMemberListBean member : data.getRows()) {
                                list_student_name.add(member.getNickname());
                                list_parent_name.add(member.getNickname());
                                list_parent_tel.add(member.getPersonPhone());
                                list_face.add(member.getFace());
                            }
                            adapter = new ParentContactsListAdapter(ParentContactsListActivity.this, list_student_name, list_parent_name, list_parent_tel, list_face);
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
        } else {
            // Non-empty text sends the same two requests, but keeps a member only if its displayed
            // name contains inputStr.
            if (contactstitle.equals("家长通讯录")) {
                ApiAccount.getParentMemberList("http://" + ipaddress + "/ashx/DZBP/SGroupChat.ashx", "getParentList", groupid, new RequestCallBack<GroupMemberListData>() {
                    @Override
                    public void onSuccess(Call call, Response response, GroupMemberListData data) {
                        // 输入框已改动时丢弃旧的结果
                        if (!inputStr.equals(inputSearch.getText().toString())) {
                            return;
                        }
                        list_student_name.clear();
                        list_parent_name.clear();
                        list_parent_tel.clear();
                        list_face.clear();

                        String resultCode = data.getResultCode();
                        if (resultCode.equals("0")) {
                            for (GroupMemberListBean member : data.getRows()) {
                                // The parent list is searched by student name only, which is the
                                // name each row shows. Parent nicknames and phone numbers are not
                                // matched. For input "Ann", a student named "Ann Ho" is kept and
                                // one named "Ben Ho" is skipped, even if the parent's nickname
                                // contains "Ann".
                                if (member.getStudentName().contains(inputStr)) {
                                    list_student_name.add(member.getStudentName());
                                    list_parent_name.add(member.getNickname());
                                    list_parent_tel.add(member.getPhoneNumber());
                                    list_face.add(member.getFace());
                                }
                            }
                            // A fresh adapter is bound even when nothing matched, and with empty
                            // lists the list view shows no rows.
                            adapter = new ParentContactsListAdapter(ParentContactsListActivity.this, list_student_name, list_parent_name, list_parent_tel, list_face);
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
                ApiAccount.getGroupMemberList("http://" + ipaddress + "/ashx/DZBP/SGroupChat.ashx", "getGroupMemberList", groupid, new RequestCallBack<GroupMemberListData>() {
                    @Override
                    public void onSuccess(Call call, Response response, GroupMemberListData data) {
                        // 输入框已改动时丢弃旧的结果
                        if (!inputStr.equals(inputSearch.getText().toString())) {
                            return;
                        }
                        list_student_name.clear();
                        list_parent_name.clear();
                        list_parent_tel.clear();
                        list_face.clear();

                        String resultCode = data.getResultCode();
                        if (resultCode.equals("0")) {
                            for (GroupMemberListBean member : data.getRows()) {
                                // The group list is searched by nickname, which is also the name
                                // its rows show.
                                if (member.getNickname().contains(inputStr)) {
                                    list_student_name.add(member.getNickname());
                                    list_parent_name.add(member.getNickname());
                                    list_parent_tel.add(member.getPersonPhone());
                                    list_face.add(member.getFace());
                                }
                            }
                            adapter = new ParentContactsListAdapter(ParentContactsListActivity.this, list_student_name, list_parent_name, list_parent_tel, list_face);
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
}
