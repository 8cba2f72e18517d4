/*
 * Lets the user pick one or more friends to receive a recommendation of the person whose id
 * arrives as the "personid" extra. The friend list is fetched asynchronously from the IM
 * friendship manager and mapped into CopyFuture rows. Those rows are shown through
 * RecommendFriendListAdapter, which reports row taps and checkbox toggles back through the
 * CheckLister methods here. The title's right-hand text doubles as the selection state. Every send
 * path ends in showEdit, which posts a MessageEventRecommendMsg on the EventBus and closes the
 * screen.
 */
package com.tencent.qcloud.exyj.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.msgevent.MessageEventRecommendMsg;
import com.tencent.qcloud.exyj.utils.StatusBarFontHelper;
import com.tencent.qcloud.exyj.views.TemplateSelectTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RecommendFriendListActivity extends Activity implements RecommendFriendListAdapter.CheckLister {
    private ListView listView;
    private RecommendFriendListAdapter adapter;
    /**
     * Shared by reference with the adapter, so check flags set here show up once the adapter
     * rebinds; it stays empty until the friend list callback fills it.
     */
    private List<CopyFuture> list = new ArrayList<>();
    private final String TAG = RecommendFriendListActivity.class.getSimpleName();
    private TemplateSelectTitle templateSelectTitle;
    private RelativeLayout rl_more;
    /**
     * Id of the person being recommended; used as the message content in showEdit and passed on to
     * SelectGroupListActivity.
     */
    private String personid;
    private Gson gson = new Gson();


    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_friendlist);
        StatusBarFontHelper.setLightMode(this, R.color.white);
        personid = getIntent().getStringExtra("personid");

        rl_more = findViewById(R.id.rl_more);
        listView = findViewById(R.id.list);

        // Asynchronous: the adapter is only created inside onSuccess, so until that runs, and for
        // good if the call fails, adapter stays null and list stays empty.
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMFriend>>() {
            @Override
            public void onError(int i, String s) {

            }

            @SuppressLint("LongLogTag")
            @Override
            public void onSuccess(List<TIMFriend> timFriends) {
                Log.i(TAG, "FriendList: " + (timFriends == null ? 0 : timFriends.size()));
                if (timFriends != null) {
                    for (TIMFriend timFriend : timFriends) {
                        // Each friend becomes a row with its identifier, nickname and avatar URL,
                        // with 1 as the last constructor argument.
                        list.add(new CopyFuture(timFriend.getIdentifier(),
                                timFriend.getTimUserProfile().getNickName(), timFriend.getTimUserProfile().getFaceUrl(), 1));
                    }

                    adapter = new RecommendFriendListAdapter(RecommendFriendListActivity.this, R.layout.item_four_line, list);
                    adapter.setCheckLister(RecommendFriendListActivity.this);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        templateSelectTitle = findViewById(R.id.id_tittle);
        templateSelectTitle.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 好友列表未加载时没有可选的人
                if (adapter == null) {
                    return;
                }
                // The label text is the mode. "多选" switches the adapter to showing checkboxes and
                // relabels to "单选". "单选" clears every check and hides the checkboxes again. Any
                // label containing "发送", set by addcopy or removecopy, sends the checked friends.
                if (templateSelectTitle.getTvMore().getText().toString().equalsIgnoreCase("多选")) {
                    templateSelectTitle.getTvMore().setText("单选");
                    adapter.setmIsMore(true);
                    adapter.notifyDataSetChanged();
                } else if (templateSelectTitle.getTvMore().getText().toString().equalsIgnoreCase("单选")) {
                    // Clearing all flags here means leaving multi-select discards the selection,
                    // so a later send count starts from zero.
                    for (CopyFuture future : list) {
                        future.setCheck(false);
                    }
                    templateSelectTitle.getTvMore().setText("多选");
                    adapter.setmIsMore(false);
                    adapter.notifyDataSetChanged();
                } else if (templateSelectTitle.getTvMore().getText().toString().contains("发送")) {
                    ArrayList<String> chosen = new ArrayList<>();
                    for (CopyFuture future : list) {
                        if (future.isCheck()) {
                            // Each recipient is encoded as identifier, hyphen, type; for example
                            // id abc with type 1 gives "abc-1".
                            chosen.add(future.getIdentifier() + "-" + future.getType());
                        }
                    }
                    showEdit(chosen);
                }
            }
        });


        // Opens group selection for the same person, passing personid along.
        rl_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(RecommendFriendListActivity.this, SelectGroupListActivity.class);
                intent.putExtra("personid", personid);
                startActivity(intent);
            }
        });
    }


    @Override
    public void addcopy(int postion) {
        list.get(postion).setCheck(true);
        int checkedCount = 0;
        for (CopyFuture future : list) {
            if (future.isCheck()) {
                checkedCount++;
            }
        }
        templateSelectTitle.getTvMore().setText("发送" + checkedCount);

    }

    @Override
    public void removecopy(int postion) {
        CopyFuture future = list.get(postion);
        future.setCheck(false);
        int checkedCount = 0;
        for (CopyFuture item : list) {
            if (item.isCheck()) {
                checkedCount++;
            }
        }
        if (checkedCount == 0) {
            templateSelectTitle.getTvMore().setText("单选");
        } else {
            templateSelectTitle.getTvMore().setText("发送" + checkedCount);
        }
    }

    @Override
    public void copy(int postion) {
        ArrayList<String> chosen = new ArrayList<>();

        chosen.add(list.get(postion).getIdentifier() + "-" + list.get(postion).getType());
        showEdit(chosen);
    }

    private void showEdit(final ArrayList<String> chosen) {
        // Inflated without a parent since the dialog supplies the container; its EditText holds a
        // note that is not checked for emptiness.
        final View view = LayoutInflater.from(RecommendFriendListActivity.this).inflate(R.layout.leavemessage_layout, null);
        final EditText inputServer = view.findViewById(R.id.id_message);
        AlertDialog.Builder builder = new AlertDialog.Builder(RecommendFriendListActivity.this);
        builder.setTitle("发送").setView(view)
                .setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The recommendation payload is JSON with type RECOMMEND and the recommended
                // person's id as content; the typed note travels separately as the last event
                // argument.
                Map<String, Object> map = new HashMap<>();
                map.put("type", "RECOMMEND");
                map.put("content", personid);
                String recommendMsg = gson.toJson(map);
                String recommendId = gson.toJson("");
                // Delivery is left to whichever EventBus subscriber handles
                // MessageEventRecommendMsg; this screen shows the toast and finishes without
                // waiting for a result.
                EventBus.getDefault().post(new MessageEventRecommendMsg(0, chosen, recommendMsg, recommendId, inputServer.getText().toString()));
                Toast.makeText(RecommendFriendListActivity.this, "已发送", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        AlertDialog dialog = builder.show();
        // Buttons exist only after show(), so this styling must follow it; getButton returns null
        // before the dialog is shown.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(20);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(20);

    }

}
