/*
 * Shows a web page picked by the push type of the launching intent. onCreate reads the stored
 * name, account number, server host and department index once from private shared preferences.
 * Each onResume then sets up the WebView and calls push(), which turns the "type" extra into a
 * title and an HTTP URL on the stored host, with account values in the query string. Links stay
 * inside the WebView, except a few app schemes that go to the system. Since push() runs in
 * onResume, each return to the screen clears the cache and loads the page again.
 */
package com.tencent.qcloud.exyj.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.utils.StatusBarFontHelper;

public class PushActivity extends Activity {

    private static final String TAG = "PushActivity";

    private WebView mWebview;
    private TextView tv_title;
    private ImageView btn_back;
    private String originalurl;
    private WebSettings webSettings;
    public SharedPreferences settings;
    //获取个人信息
    private String personname;
    private String accountno;
    private String ipaddress;
    private String departmentindex;

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_layout);
        //设置状态栏字体颜色为黑色
        StatusBarFontHelper.setLightMode(this, R.color.white);
        mWebview = findViewById(R.id.wv_webview);
        tv_title = findViewById(R.id.tv_title);
        btn_back=findViewById(R.id.btn_back);
        //获取登录信息
        settings =  getSharedPreferences("tencent.tls.ui.TLS_SETTING", MODE_PRIVATE);
        //取出个人信息
        personname = settings.getString("personname","");
        accountno = settings.getString("accountno","");
        ipaddress = settings.getString("ipaddress","");
        departmentindex = settings.getString("departmentindex","");
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Setup and loading sit here, not in onCreate, so they run on every return to the foreground
     * and not just once.
     */
    public void onResume() {
        super.onResume();
        initWebViewSetting();
        push(getIntent());
    }

    public void initWebViewSetting() {
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                try {
                    if (url.startsWith("weixin://") || url.startsWith("alipays://") ||
                            url.startsWith("mailto://") || url.startsWith("tel://") ||
                            url.startsWith("sms://") || url.startsWith("dianping://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        PushActivity.this.startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return true; //没有可打开该链接的应用
                }

                // Every other URL is loaded into the same WebView, and true is returned because
                // the load has already been started here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "Finished: " + url);
                super.onPageFinished(view, url);
            }
        });
        webSettings = mWebview.getSettings();
        initWebSetting();
        // 0 is an ARGB value with zero alpha, so the WebView background is transparent.
        mWebview.setBackgroundColor(0);
        // This is read before push() starts the next load.
        originalurl = mWebview.getUrl();
    }

    private void initWebSetting() {
        // JavaScript is on for the pages, but file: pages can't reach other file or universal
        // origins, and from API 21 HTTPS pages may not load HTTP content.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setDomStorageEnabled(true);//设置适应Html5
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK uses a cached copy even when it has expired, which is why push()
        // calls clearCache(true) before each load.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true); // 可以读取文件
    }
    private void push(Intent intent) {
        String type = intent.getStringExtra("type");
        Log.i(TAG, "type: " + type);

        // The match ignores case. For example, type "教师考勤" loads
        // .../newschool/dzbpjs/intohistory.html?accountno=<accountno>.
        if(type.equalsIgnoreCase("家长请假")) {
            tv_title.setText("请假审批");
            mWebview.clearCache(true);
            Log.i(TAG, "jz_url:http://" + ipaddress + "/app/webview/newschool/dzbpjz/leave.html?personname=" + personname + "&accountno=" + accountno);
            mWebview.loadUrl("http://" + ipaddress + "/app/webview/newschool/dzbpjz/leave.html?personname=" + personname + "&accountno=" + accountno);
        }else if(type.equalsIgnoreCase("教师请假")){
            tv_title.setText("请假审批");
            mWebview.clearCache(true);
            Log.i(TAG, "js_url:http://" + ipaddress + "/app/webview/newschool/dzbpjs/leaveapprove.html?personname=" + personname + "&accountno=" + accountno);
            mWebview.loadUrl("http://" + ipaddress + "/app/webview/newschool/dzbpjs/leaveapprove.html?personname=" + personname + "&accountno=" + accountno);

        }else if(type.equalsIgnoreCase("留言推送")){
            tv_title.setText("留言推送");
            mWebview.clearCache(true);
            // Only this branch uses departmentindex, and its query keys are capitalised as
            // AccountNo and DeptIndex.
            Log.i(TAG, "js_url:http://" + ipaddress + "/app/webview/newschool/dzbpjz/message.html?AccountNo=" + accountno + "&DeptIndex=" + departmentindex);
            mWebview.loadUrl("http://" + ipaddress + "/app/webview/newschool/dzbpjz/message.html?AccountNo=" + accountno + "&DeptIndex=" + departmentindex);
        }else if(type.equalsIgnoreCase("教师考勤")){
            tv_title.setText("教师考勤");
            mWebview.clearCache(true);
            Log.i(TAG, "js_url:http://" + ipaddress + "/app/webview/newschool/dzbpjs/intohistory.html?accountno=" + accountno);
            mWebview.loadUrl("http://" + ipaddress + "/app/webview/newschool/dzbpjs/intohistory.html?accountno=" + accountno);
        }else if(type.equalsIgnoreCase("历史足迹")){
            tv_title.setText("历史足迹");
            mWebview.clearCache(true);
            mWebview.loadUrl("http://" + ipaddress + "/app/webview/footprint.html?accountno=" + accountno);
        }else if(type.equalsIgnoreCase("来访申请")){
            tv_title.setText("来访申请");
            mWebview.clearCache(true);
            // The two visitor pages get no account values in their URLs.
            mWebview.loadUrl("http://" + ipaddress + "/app/webview/newschool/dzbpjs/approvalrecords-jsd.html");
        }else if(type.equalsIgnoreCase("来访通知")){
            tv_title.setText("来访通知");
            mWebview.clearCache(true);
            mWebview.loadUrl("http://" + ipaddress + "/app/webview/newschool/dzbpjz/approvalrecords.html");
        }
    }



}
