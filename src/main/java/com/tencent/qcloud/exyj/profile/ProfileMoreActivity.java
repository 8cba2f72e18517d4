/*
 * A menu screen whose two rows each open one screen, about-us or billing details; it keeps no
 * state and expects nothing back.
 */
package com.tencent.qcloud.exyj.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;

/**
 * 更多：关于我们、账单明细
 */
public class ProfileMoreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_more);
        setTitleText("更多");
        findViewById(R.id.tv_about_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started with plain startActivity, so this screen stays underneath and back
                // returns here.
                startActivity(new Intent(mContext, AboutUsActivity.class));
            }
        });
        findViewById(R.id.tv_billing_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, BillingDetailsActivity.class));
            }
        });
    }
}
