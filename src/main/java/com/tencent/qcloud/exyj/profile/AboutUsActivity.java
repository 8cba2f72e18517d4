/*
 * Shows the about-us screen: inflates its layout, fills in the app's version label, and makes two
 * rows open web pages. Each row's click builds an intent for PolicyWebViewActivity that carries a
 * fixed page address under "url" and a screen title under "title", so the web screen gets
 * everything it shows from those two extras.
 */
package com.tencent.qcloud.exyj.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.login.PolicyWebViewActivity;
import com.tencent.qcloud.exyj.utils.MyCommonUtils;

/**
 * 关于我们页面的封装
 */
public class AboutUsActivity extends BaseActivity {

    private final String TAG = "AboutUsActivity";

    private View parentView;

    private TextView tv_version_num;
    private LinearLayout ll_function_introduction;
    private LinearLayout ll_privacy_agreement;

    private String ipaddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept in parentView because initView looks up the child views
        // through it; inflating with a null parent leaves the layout unattached until
        // setContentView places it.
        parentView = getLayoutInflater().inflate(R.layout.activity_about_us, null);
        setContentView(parentView);//将parentView放置在activity页面中
        setTitleText("关于我们");
        ipaddress = getSharedPreferences("tencent.tls.ui.TLS_SETTING", MODE_PRIVATE).getString("ipaddress", "");

        // initView must run before the version text and click listeners are set, or those fields
        // would still be null.
        initView();
        String versionName = MyCommonUtils.versionName(mContext);
        // The label is "Version " followed by the name from MyCommonUtils, e.g. "Version 1.2.0"
        // when it returns "1.2.0".
        tv_version_num.setText("Version " + versionName);

        ll_function_introduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PolicyWebViewActivity.class);
                intent.putExtra("url", "http://www.company.example:8080/Pos/html_ui/DZBP/IMESchool/agreement.html");
                intent.putExtra("title", "功能介绍");
                startActivity(intent);
            }
        });

        ll_privacy_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PolicyWebViewActivity.class);
                intent.putExtra("url", "http://www.company.example:8080/Pos/html_ui/DZBP/IMESchool/privacypolicy.html");
                intent.putExtra("title", "隐私协议");
                startActivity(intent);
            }
        });
    }

    private void initView() {
        tv_version_num = parentView.findViewById(R.id.tv_version_num);
        ll_function_introduction = parentView.findViewById(R.id.ll_function_introduction);
        ll_privacy_agreement = parentView.findViewById(R.id.ll_privacy_agreement);
    }
}
