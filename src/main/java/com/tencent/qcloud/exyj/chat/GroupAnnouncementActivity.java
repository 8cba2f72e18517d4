/*
 * Lets a group member view a group announcement and lets an admin edit and publish it. onCreate
 * reads the server host from shared preferences, and the role, current text and group id from the
 * launching intent. Admins get a focused editor with the keyboard raised and a done button;
 * everyone else gets a disabled field. A text watcher arms the done button only while the text is
 * non-empty. Pressing it opens a confirmation dialog whose publish choice posts the text to the
 * server through modifyGroupAnnouncement, and on a zero result code broadcasts the new text over
 * EventBus and closes.
 */
package com.tencent.qcloud.exyj.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.imsdk.TIMGroupAddOpt;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.msgevent.MessageEventGroupAnnouncement;
import com.tencent.qcloud.exyj.net.AccountBean.ModifyGroupAnnouncementData;
import com.tencent.qcloud.exyj.net.OkHttpManager;
import com.tencent.qcloud.exyj.net.RequestCallBack;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class GroupAnnouncementActivity extends BaseActivity {
    private String roletype;
    private String group_announcement;
    private String groupid;
    private EditText et_group_announcement;
    private final String TAG = "GroupAnnouncementActivity";

    private SharedPreferences preferences;
    /**
     * Host part of the publish URL, read from the ipaddress preference with an empty string as the
     * default.
     */
    private String domain;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_announcement);
        setTitleText("群公告");
        preferences = getSharedPreferences("tencent.tls.ui.TLS_SETTING", MODE_PRIVATE);
        domain = preferences.getString("ipaddress", "");
        // The roletype extra must be present, since equals is called on it directly and a missing
        // extra throws; only the exact string admin unlocks editing.
        roletype = getIntent().getStringExtra("roletype");
        group_announcement = getIntent().getStringExtra("group_announcement");
        groupid = getIntent().getStringExtra("groupid");
        initView();

        if (roletype.equals("admin")) {
            et_group_announcement.setFocusable(true);
            et_group_announcement.setFocusableInTouchMode(true);
            et_group_announcement.requestFocus();
            // The soft keyboard is toggled 200 ms later on the Timer's own thread, not immediately
            // in onCreate, after the field has taken focus.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager inputManager =
                            (InputMethodManager) GroupAnnouncementActivity
                                    .this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 200);
            // Only admins see the done button; its click handler is attached later by the text
            // watcher, not here.
            mRightTextButton.setVisibility(View.VISIBLE);
            mRightTextButton.setText("完成");
            mRightTextButton.setTextSize(16);
        } else {
            // Non-admins get a read-only field; the watcher below still runs, but it only arms the
            // hidden button.
            et_group_announcement.setEnabled(false);
            mRightTextButton.setVisibility(View.GONE);

        }
        et_group_announcement.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The click handler is replaced on every text change: non-empty text installs a
                // fresh one that reads the field at click time, and empty text removes it, so
                // clearing the field makes done do nothing until something is typed again.
                if(!TextUtils.isEmpty(s)){
                    mRightTextButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            // Not cancelable, so back or an outside touch cannot dismiss it; the
                            // user must pick publish or cancel.
                            builder.setCancelable(false);
                            builder.setTitle("该公告会通知全部群成员，是否发布?");
                            builder.setPositiveButton("发布", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the notification is set on this parameter object, so
                                    // the introduction, name, add option and silence flag read
                                    // back from it below are whatever it holds by default.
                                    TIMGroupManager.ModifyGroupInfoParam param = new TIMGroupManager.ModifyGroupInfoParam(groupid);
                                    param.setNotification(et_group_announcement.getText().toString());

                                    String addOption = "";

                                    String introduction = param.getIntroduction();
                                    String groupName = param.getGroupName();
                                    // addOption becomes FreeAccess only when the param's add
                                    // option equals TIM_GROUP_ADD_ANY; any other option leaves it
                                    // empty.
                                    if (param.getAddOption().getValue() == TIMGroupAddOpt.TIM_GROUP_ADD_ANY.getValue()) {
                                        addOption = "FreeAccess";
                                    }
                                    String silenceAll = "";
                                    // The param's boolean silence flag is mapped to the strings On
                                    // or Off.
                                    if (param.isSilenceAll()) {
                                        silenceAll = "On";
                                    } else {
                                        silenceAll = "Off";
                                    }

                                    String url = "http://" + domain + "/ashx/DZBP/SGroupChatManager.ashx";
                                    modifyGroupAnnouncement(url,
                                            "ModifyGroupBaseInfo", "Android", groupid, groupName, introduction, et_group_announcement.getText().toString(), addOption, silenceAll, new RequestCallBack<ModifyGroupAnnouncementData>() {
                                                @Override
                                                public void onSuccess(Call call, Response response, ModifyGroupAnnouncementData data) {
                                                    // The server signals success with the result code
                                                    // "0"; any other code, including null, keeps the
                                                    // page open and shows an error toast.
                                                    if (!"0".equals(data.getResultCode())) {
                                                        Toast.makeText(mContext, getResources().getString(R.string.edit_error), Toast.LENGTH_SHORT).show();
                                                        return;
                                                    }
                                                    Log.e("GroupAnnouncement", "modify group info succ");
                                                    // Listeners receive code 0 and the published text,
                                                    // read from the field again when the response
                                                    // arrives, before this screen closes.
                                                    EventBus.getDefault().post(new MessageEventGroupAnnouncement(0, et_group_announcement.getText().toString()));
                                                    finish();
                                                }

                                                @Override
                                                public void onEror(Call call, int statusCode, Exception e) {
                                                    Log.e("GroupAnnouncement", "modify group info failed, code:" + statusCode + "|desc:" + e.getMessage());
                                                    Toast.makeText(mContext, getResources().getString(R.string.edit_error), Toast.LENGTH_SHORT).show();

                                                }

                                                @Override
                                                public void onFailure(Call call, IOException e) {
                                                    Log.e("GroupAnnouncement", "modify group info failed, |desc:" + e.getMessage());
                                                    Toast.makeText(mContext, getResources().getString(R.string.edit_error), Toast.LENGTH_SHORT).show();
                                                    // After the toast, the base RequestCallBack failure
                                                    // handling also runs for transport failures.
                                                    super.onFailure(call, e);
                                                }
                                            });

                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel opens a second dialog, also non-cancelable: continue
                                    // editing just dismisses it and keeps the text, while exit
                                    // closes the screen without sending anything.
                                    AlertDialog.Builder exitBuilder = new AlertDialog.Builder(mContext);
                                    exitBuilder.setCancelable(false);
                                    exitBuilder.setTitle("退出本次编辑?");
                                    exitBuilder.setPositiveButton("继续编辑", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    exitBuilder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });
                                    exitBuilder.show();

                                }
                            });
                            builder.show();
                        }
                    });
                } else {
                    mRightTextButton.setOnClickListener(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 在监听之后设置文本，未修改的公告也可发布
        et_group_announcement.setText(group_announcement);
    }

    /**
     * Sends the announcement change as a POST to url; the outcome arrives on callBack, which the
     * caller handles for success, an error status and a transport failure.
     */
    private void modifyGroupAnnouncement(String url,
                                    String action,
                                    String sourcetype,
                                    String groupId,
                                    String groupName,
                                    String introduction,
                                    String notification,
                                    String applyJoinOption,
                                    String shutupAll,
                                    RequestCallBack<ModifyGroupAnnouncementData> callBack){
        // The request body is a form map of three fields, action, groupId and notification, handed
        // with the callback to OkHttpManager's postRequest.
        Map<String, String> map = new HashMap<>();
        map.put("action",action);
        map.put("groupId",groupId);
        map.put("notification",notification);
        OkHttpManager.getInstance().postRequest(url, map, callBack);

    }

    private void initView() {
        et_group_announcement = findViewById(R.id.et_group_announcement);

    }
}
