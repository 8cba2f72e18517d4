/*
 * Settings menu with three actions: switch account, change password and log out. The account
 * switch is started for a result, and a result of 100 from it is passed up to this screen's caller
 * before this screen closes. Logout posts an event on the default EventBus for its subscribers to
 * handle, then closes.
 */
package com.tencent.qcloud.exyj.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.msgevent.MessageEventLogout;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置：切换账号、修改密码、退出登录
 */
public class SettingActivity extends BaseActivity {

    /**
     * Matched in onActivityResult to tell the account-switch result apart from other results.
     */
    private static final int REQ_CHANGE_ACCOUNT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitleText("设置");
        findViewById(R.id.tv_change_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ChangeAccountActivity.class);
                // The "personname" extra this screen received is forwarded unchanged to the
                // account switch.
                intent.putExtra("personname", getIntent().getStringExtra("personname"));
                startActivityForResult(intent, REQ_CHANGE_ACCOUNT);
            }
        });
        findViewById(R.id.tv_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, ChangePasswordActivity.class));
            }
        });
        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logout itself is left to the event's subscribers; this screen only posts the
                // event and closes.
                EventBus.getDefault().post(new MessageEventLogout(0));
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 切换账号成功：把结果 100 交给主页，主页据此重建
        if (requestCode == REQ_CHANGE_ACCOUNT && resultCode == 100) {
            setResult(100);
            finish();
        }
    }
}
