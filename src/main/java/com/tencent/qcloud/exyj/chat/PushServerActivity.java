/*
 * Loads the URL passed in the "msgurl" extra, with the "type" extra as its title, and answers the
 * page's file-upload requests with a camera photo or a gallery image. The chrome client gets this
 * activity, which implements OpenFileChooserCallBack. Each request saves its ValueCallback and
 * shows a bottom action sheet. The chosen action starts an activity for result. onActivityResult
 * then passes the picked Uri to whichever callback is pending and clears it. Unlike the
 * resume-driven screen, the page loads once, in onCreate.
 */
package com.tencent.qcloud.exyj.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.imitateioswidget.PromptButton;
import com.tencent.qcloud.exyj.imitateioswidget.PromptDialog;
import com.tencent.qcloud.exyj.interfaze.OpenFileChooserCallBack;
import com.tencent.qcloud.exyj.interfaze.PromptButtonListener;
import com.tencent.qcloud.exyj.promote.ImagePickerProvider;
import com.tencent.qcloud.exyj.promote.MyWebChromeClient;
import com.tencent.qcloud.exyj.uikit.utils.FileUtil;
import com.tencent.qcloud.exyj.utils.StatusBarFontHelper;

import java.io.File;

public class PushServerActivity extends Activity implements OpenFileChooserCallBack {

    private static final String TAG = "PushServerActivity";

    private WebView mWebview;
    private TextView tv_title;
    private ImageView btn_back;
    private WebSettings webSettings;

    /**
     * Both request codes are handled the same way in onActivityResult; they only mark which result
     * belongs to the upload flow.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 0x1111;
    private static final int REQUEST_CODE_TAKE_CAMERA = 0x2222;
    /**
     * These ids are set on the sheet's buttons and checked in the shared listener in
     * showOptions().
     */
    private final int CAMERA_ID = 1;     // 拍照
    private final int ALBUM_ID = 2;      // 相册
    private final int CANCEL_ID = 3;     // 取消
    // 5.0以下回调
    private ValueCallback<Uri> mUploadMessage;
    // 5.0以上回调
    private ValueCallback<Uri[]> filePathCallback;
    // 选择弹窗
    private PromptDialog promptDialog;

    // 拍照输出文件
    private Uri fileUri;
    /**
     * This is the file-system path of tempFile, used to build the content Uri that the camera
     * writes to.
     */
    private String path;
    /**
     * This content Uri is given to the camera as EXTRA_OUTPUT. onActivityResult falls back to it
     * when the result intent carries no data.
     */
    private Uri photoUri;
    private File tempFile;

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


        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initWebViewSetting();
        push(getIntent());

    }

    /**
     * No reload happens here; the page was loaded once in onCreate.
     */
    public void onResume() {
        super.onResume();
    }

    public void initWebViewSetting() {
        mWebview.setWebChromeClient(new MyWebChromeClient(this));
        mWebview.setBackgroundColor(0);
        // On ACTION_DOWN, parent views are asked not to take the gesture, so the page keeps its
        // scrolling. Returning false lets the WebView still handle the touch normally.
        mWebview.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                //通知父控件不拦截
                mWebview.requestDisallowInterceptTouchEvent(true);
            }
            return false;
        });
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // App-scheme links go to ACTION_VIEW as in the other web screen; a failed start is
                // swallowed by returning true, and other URLs load in place.
                try {
                    if (url.startsWith("weixin://") || url.startsWith("alipays://") ||
                            url.startsWith("mailto://") || url.startsWith("tel://") ||
                            url.startsWith("sms://") || url.startsWith("dianping://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        PushServerActivity.this.startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return true; //没有可打开该链接的应用
                }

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
        mWebview.setBackgroundColor(0);
    }

    private void initWebSetting() {
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setDomStorageEnabled(true);//设置适应Html5
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true); // 可以读取文件
    }

    /**
     * msgurl is loaded exactly as given, and the raw type string becomes the title.
     */
    private void push(Intent intent) {
        String type = intent.getStringExtra("type");
        String msgurl = intent.getStringExtra("msgurl");
        Log.i(TAG, "type: " + type);
        Log.i(TAG, "msgurl: " + msgurl);
            tv_title.setText(type);
            mWebview.clearCache(true);
            Log.i(TAG, "url:" + msgurl);
            mWebview.loadUrl(msgurl);

    }


    /**
     * 5.0以下 openFileChooser 方法的回调
     */
    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        // The callback is saved until the user picks an option; it is answered and cleared in
        // onActivityResult.
        mUploadMessage = uploadMsg;
        showOptions();
    }

    @Override
    public void openFileChooser5CallBack(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // The field keeps the array-style callback; cancelOperation() or onActivityResult must
        // answer it.
        this.filePathCallback = filePathCallback;
        showOptions();
    }

    /**
     * 底部弹出选择框
     */
    private void showOptions() {
        // The dialog is created on the first request and reused by later ones.
        if (promptDialog == null)
            promptDialog = new PromptDialog(this);
        // One listener serves all three buttons and chooses the action by the id each button was
        // built with.
        PromptButtonListener listener = new PromptButtonListener() {
            @Override
            public void onClick(PromptButton button) {
                switch (button.getId()) {
                    case CAMERA_ID:
                        gotoCamera();
                        break;
                    case ALBUM_ID:
                        gotoPhoto();
                        break;
                    case CANCEL_ID:
                        cancelOperation();
                        break;
                }
            }
        };

        PromptButton btnCancel = new PromptButton(CANCEL_ID, "取消", listener);
        btnCancel.setTextColor(Color.parseColor("#0076ff"));
        promptDialog.showAlertSheet("", true, btnCancel, new PromptButton(CAMERA_ID, "拍照", listener),
                new PromptButton(ALBUM_ID, "从相册选择", listener));
    }

    /**
     * Answers the pending array-style callback with null and clears it, so the page's file request
     * ends without a file.
     */
    private void cancelOperation() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    private void gotoCamera() {
        // 跳转到系统照相机
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra("camerasensortype", 2);// 调用前置摄像头
        cameraIntent.putExtra("autofocus", true);// 自动对焦
        cameraIntent.putExtra("fullScreen", false);// 非全屏
        cameraIntent.putExtra("showActionIcons", false);
        // The camera starts only if some activity can handle the capture intent and a temp file
        // could be made; otherwise the request is cancelled straight away.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            // 设置系统相机拍照后的输出路径
            // 创建临时文件
            tempFile = FileUtil.getTempFile(FileUtil.FileType.IMG);
            if (tempFile != null){
                fileUri = Uri.fromFile(tempFile);
                path = FileUtil.getFilePath(this, fileUri);
                // The camera app gets a FileProvider content Uri for the temp file, not the plain
                // file Uri, and saves the photo there.
                photoUri = FileProvider.getUriForFile(this, ImagePickerProvider.getFileProviderName(this), new File(path));
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(cameraIntent, REQUEST_CODE_TAKE_CAMERA);
                return;
            }
        }
        cancelOperation();
    }

    private void gotoPhoto() {
        // A chooser wraps the gallery pick intent, so the user picks the app; the result comes
        // back with REQUEST_CODE_PICK_IMAGE.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, "请选择图片"), REQUEST_CODE_PICK_IMAGE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_CODE_PICK_IMAGE || requestCode == REQUEST_CODE_TAKE_CAMERA) {

            // If no upload callback is waiting, the result is ignored.
            if (mUploadMessage == null && filePathCallback == null) {
                return;
            }
            // On cancel, whichever callbacks are pending get null and are cleared, which ends the
            // page's file request.
            if (resultCode == RESULT_CANCELED) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            } else if (resultCode == RESULT_OK) {
                // A gallery pick returns its Uri as intent data. The camera writes to EXTRA_OUTPUT
                // and may return no data, so photoUri is used then.
                Uri result = (intent != null && intent.getData() != null) ? intent.getData() : null;
                if (result == null) {
                    // 拍照时不返回数据，使用拍照输出的 Uri
                    result = photoUri != null ? photoUri : result;
                }
                // If no Uri was found, the array still holds one null element.
                Uri[] uris = new Uri[]{result};
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(uris);
                    filePathCallback = null;
                }
            }
        }
    }



}
