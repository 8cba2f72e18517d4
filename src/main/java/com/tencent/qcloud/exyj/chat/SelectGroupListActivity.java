/*
 * Lets the user pick one of their instant-messaging groups and send a recommendation of a person
 * into it. onCreate reads the person id from the launching Intent, asks TIMGroupManager for the
 * group list and binds the result to the ListView through ContactGroupListAdapter. Tapping a row
 * opens showEdit with that group's id. Confirming the dialog posts a MessageEventRecommendMsgGroup
 * on the default EventBus, then closes the activity.
 */
package com.tencent.qcloud.exyj.chat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.msgevent.MessageEventRecommendMsgGroup;
import com.tencent.qcloud.exyj.utils.StatusBarFontHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SelectGroupListActivity extends BaseActivity {

    private final String TAG = "SelectGroupListActivity";
    private String personid;
    /**
     * Replaced wholesale by the SDK result and handed to the adapter as the same list, so a row
     * position indexes straight into it; until the callback arrives it is empty and the list shows
     * no rows.
     */
    private List<TIMGroupBaseInfo> group_list = new ArrayList<>();
    private ListView listView;
    private ContactGroupListAdapter adapter;

    private Gson gson = new Gson();
    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        StatusBarFontHelper.setLightMode(this,R.color.white);
        // getStringExtra gives null when the launcher set no "personid" extra; the value ends up
        // as the content field of the recommendation JSON.
        this.personid = getIntent().getStringExtra("personid");

        listView = findViewById(R.id.list);

        setTitleText("选择群聊");

        TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMGroupBaseInfo> timGroupBaseInfos) {
                Log.i(TAG, "GroupList: "+timGroupBaseInfos.size());
                if(timGroupBaseInfos != null){
                    // A new adapter is built on each success rather than refreshing the old one,
                    // and this field keeps the list that row clicks read from.
                    group_list = timGroupBaseInfos;

                    adapter = new ContactGroupListAdapter(SelectGroupListActivity.this,group_list);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position comes from the adapter backed by group_list, so the two stay in
                // step as long as the adapter is not given a different list.
                showEdit(group_list.get(position).getGroupId());
            }
        });
    }

    /*弹出编辑内容的对话框*/
    private void showEdit(final String groupId) {

        View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.leavemessage_layout, null); // 获取自定义布局
        final EditText inputServer = dialogView.findViewById(R.id.id_message);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("发送").setView(dialogView).setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The payload becomes a small JSON object: personid "p1" gives
                // {"type":"RECOMMEND","content":"p1"}, with key order following HashMap iteration.
                Map<String, String> param = new HashMap<>();
                param.put("type", "RECOMMEND");
                param.put("content", personid);
                String recommendMsg = gson.toJson(param);
                // toJson on an empty string yields a quoted JSON string literal, not an empty
                // value.
                String recommendId = gson.toJson("");
                // The typed text and the chosen group travel with the event; the toast below
                // reports only that the event was posted, not that any message reached the group.
                EventBus.getDefault().post(new MessageEventRecommendMsgGroup(0, recommendMsg, recommendId, inputServer.getText().toString(),
                        groupId));
                Toast.makeText(SelectGroupListActivity.this, "已发送", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        AlertDialog dialog = builder.show();

        //改变默认按钮字体的颜色
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        positiveButton.setTextColor(Color.BLACK);
        negativeButton.setTextColor(Color.BLACK);
        positiveButton.setTextSize(20);
        negativeButton.setTextSize(20);
    }
}
