/*
 * Hosts a JavaScript-bridged WebView page in a Dagger-injected fragment and lets that page pick an
 * image from the camera or the gallery. The start URL and the saved WebView state come from an
 * activity-scoped ViewModel, so state saved in onDestroyView is restored the next time the view is
 * built. A second shared ViewModel delivers back-navigation events. File requests from the page
 * arrive through MyWebChromeClient into the two chooser callbacks, which store the page's callback
 * and show an action sheet. The sheet starts the camera or the gallery, and onActivityResult or
 * cancelOperation answers the stored callback and clears it.
 */
package com.tencent.qcloud.exyj.promote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.zenrovel.exyj.promotion.vm.ExyjPromotionCoordinatorViewModel;
import com.zenrovel.exyj.promotion.vm.ExyjPromotionViewModel;
import com.zenrovel.exyj.viewmodel.ViewModelFactory;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.imitateioswidget.PromptButton;
import com.tencent.qcloud.exyj.imitateioswidget.PromptDialog;
import com.tencent.qcloud.exyj.interfaze.OpenFileChooserCallBack;
import com.tencent.qcloud.exyj.interfaze.PromptButtonListener;
import com.tencent.qcloud.exyj.profile.RechargeActivity;
import com.tencent.qcloud.exyj.uikit.base.BaseFragment;
import com.tencent.qcloud.exyj.uikit.utils.FileUtil;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;
import dagger.android.support.AndroidSupportInjection;

import java.io.File;

import javax.inject.Inject;

/**
*     desc   :更多功能的界面
 */
public class PromoteFragment extends BaseFragment implements HasAndroidInjector,
        OpenFileChooserCallBack {


    private static final String TAG = PromoteFragment.class.getSimpleName();

    private Unbinder unbinder;

    private View rootView;



    /**
     * Single-Uri callback from the openFileChooser path; it is held until onActivityResult answers
     * it.
     */
    private ValueCallback<Uri> mUploadMessage;// 表单的数据信息
    /**
     * Array callback from onShowFileChooser; it is answered and nulled in onActivityResult or
     * cancelOperation.
     */
    private ValueCallback<Uri[]> filePathCallback;// 表单的数据信息
    /**
     * Both request codes get the same handling in onActivityResult; any other code is ignored
     * there.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 0x1111;// 结果
    private static final int REQUEST_CODE_TAKE_CAMERA = 0x2222;// 结果

    /**
     * Camera output chain: tempFile gives fileUri (file scheme), then path, then photoUri (content
     * scheme), which is handed to the camera and used as the fallback result.
     */
    private File tempFile;
    private String path;// 拍照保存路径
    private Uri fileUri;
    private Uri photoUri;

    /**
     * Button ids matched by the switch in showOptions.
     */
    private final int CAMERA_ID = 1; // 拍照
    private final int ALBUM_ID = 2; // 从相册中选择
    private final int CANCEL_ID = 3; // 取消

    // widget
    @BindView(R.id.wv_webview)
    BridgeWebView webView;
    private PromptDialog promptDialog;
    private ExyjPromotionViewModel promotionViewModel;

    @Inject
    ViewModelFactory viewModelFactory;

    @Inject
    DispatchingAndroidInjector<Object> androidInjector;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The view already exists by now, so the ButterKnife-bound webView and
        // getViewLifecycleOwner are both usable in subscribeUI.
        super.onActivityCreated(savedInstanceState);
        subscribeUI();

    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach so that viewModelFactory and androidInjector are
        // set before any later lifecycle step reads them.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return androidInjector;
    }

    private void subscribeUI() {
        // Scoped to the activity, so the same instance is shared with the other fragments and the
        // activity that ask for it.
        ExyjPromotionCoordinatorViewModel viewModel =
                ViewModelProviders.of(requireActivity(), viewModelFactory)
                        .get(ExyjPromotionCoordinatorViewModel.class);

        viewModel.getBackwardEvent().observe(getViewLifecycleOwner(), event-> {
            // getContentIfNotHandled consumes the event, so one back press is acted on once even
            // when the observer is attached again.
            if (event != null && event.getContentIfNotHandled() != null) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    // With no page history left, the request goes back to the coordinator instead
                    // of being dropped.
                    viewModel.canNotGoBack();
                }
            }
        });

        // SharedViewModel
        promotionViewModel =
                ViewModelProviders.of(requireActivity(), viewModelFactory)
                        .get(ExyjPromotionViewModel.class);

        // A non-null bundle means the view was destroyed before, so history is restored and the
        // URL is not reloaded. Only the first build clears the cache and loads the start URL.
        Bundle webViewSavedState = promotionViewModel.getWebViewSavedState();
        if (webViewSavedState != null) {
            webView.restoreState(webViewSavedState);
        } else {
            webView.clearCache(true);
            webView.loadUrl(promotionViewModel.getPromotionUrl());
            Log.i(TAG, "getPromotionUrl(): " + promotionViewModel.getPromotionUrl());
        }
    }

        @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_promote, container, false);
        // Binding has to come before initWebView, because webView is a ButterKnife field.
        unbinder = ButterKnife.bind(this, rootView);
        initWebView();

        Log.i(TAG, "onCreateView: 更多功能页面刷新数据了");

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // State is saved before destroy(), since a destroyed WebView has nothing left to save. It
        // goes into the activity-scoped ViewModel, which outlives this view.
        Bundle bundle = new Bundle();
        webView.saveState(bundle);
        promotionViewModel.setWebViewSavedState(bundle);
        webView.destroy();

        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initWebView() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.i("用户单击超连接",url);
                // Takes the text after the last slash. With no slash, lastIndexOf gives -1 and -1
                // + 1 = 0, so "tel:123" stays "tel:123".
                String phone = url.substring(url.lastIndexOf("/") + 1);
                Uri phoneUri = Uri.parse(phone);
                if (url.contains("tel:")) {
                    usePhone("tel:", phoneUri);
                    Log.e("===",phone);

                } else if(url.contains("sms:")) {
                    usePhone("sms:", phoneUri);
                } else {
                    // These two pages get a cleared cache before loading, so they are fetched
                    // fresh even under the LOAD_CACHE_ELSE_NETWORK mode set in initWebSetting.
                    if (url.contains("leave.html") || url.contains("leaveapprove.html")) {
                        view.clearCache(true);
                    }
                    view.loadUrl(url);

                }
                // Returning true keeps the WebView from loading the URL on its own. Ordinary links
                // are loaded by the explicit loadUrl above instead.
                return true;
            }

        });
        webView.setWebChromeClient(new MyWebChromeClient(this));
        initWebSetting();
        webView.setBackgroundColor(0);

        webView.setOnTouchListener((v, event) -> {
            // On touch-down, parent views are asked not to intercept the gesture, so a scrolling
            // parent does not take swipes from the page. Returning false still lets the WebView
            // handle the event.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                webView.requestDisallowInterceptTouchEvent(true);
            }
            return false;
        });

        // Bridge handler the page calls by name. It ignores the data, never calls the response
        // function, and only opens RechargeActivity.
        webView.registerHandler("ConsumerPay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // 网页请求支付时打开充值页面
                Intent intent = new Intent(getActivity(), RechargeActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Only "tel:" (opens the dialer) and "sms:" (opens a message composer) start an activity; any
     * other type does nothing.
     */
    public void usePhone(String useType, Uri phoneUri) {
        if (useType.equals("tel:")) {
            Intent call = new Intent(Intent.ACTION_DIAL, phoneUri);
            startActivity(call);
        } else if (useType.equals("sms:")) {
            Intent sms = new Intent(Intent.ACTION_SENDTO, phoneUri);
            startActivity(sms);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSetting() {
        // 开启 DOM storage API功能
        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        // Scripts in file URLs may not read other files or origins, and on API 21 and up, HTTP
        // content is never loaded into an HTTPS page.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        // Cached pages are used even when stale, and the network is used only on a cache miss.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAllowFileAccess(true);

        // 支持网页的viewport设置
        settings.setUseWideViewPort(true);
        // 如果显示内容比WebView大,html网页设置了自动适配窗口.
        settings.setLoadWithOverviewMode(true);
        // 页面调整
        settings.setTextZoom(100);

    }

    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        // The callback is kept until the sheet's choice ends in onActivityResult.
        this.mUploadMessage = uploadMsg;
        showOptions();
    }

    @Override
    public void openFileChooser5CallBack(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Kept until answered; the sheet that follows decides whether the answer comes from
        // onActivityResult or from cancelOperation.
        this.filePathCallback = filePathCallback;
        showOptions();
    }

    // 把拍照或相册选择的结果返回给网页
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_CODE_PICK_IMAGE || requestCode == REQUEST_CODE_TAKE_CAMERA) {
            // Nothing is pending, for example when the result arrives after the callback was
            // already answered, so there is nothing to deliver.
            if (mUploadMessage == null && filePathCallback == null) {
                return;
            }

            // Both callbacks get null and are cleared, which releases the page's pending chooser.
            if (resultCode == Activity.RESULT_CANCELED) {// 点击返回按钮的时候两个回调都要返回空
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            } else if (resultCode == Activity.RESULT_OK) {
                Uri data = null;
                // A gallery pick carries its Uri in the intent data. A camera shot given
                // EXTRA_OUTPUT often returns no data, so photoUri is used instead.
                if (intent != null) {
                    if (intent.getData() != null) {
                        data = intent.getData();
                    }
                }

                if (data == null) {
                    if (photoUri != null) {
                        data = photoUri;
                    }
                }

                // Always one element. If neither source gave a Uri, the page receives [null].
                Uri[] results = new Uri[]{data};
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(data);
                    mUploadMessage = null;
                }

                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(results);
                    filePathCallback = null;
                }
            }
        }
    }

    private void showOptions() {
        // The dialog is built once and reused across requests.
        if (promptDialog == null) {
            promptDialog = new PromptDialog(getActivity());
        }

        PromptButtonListener listener = new PromptButtonListener() {
            @Override
            public void onClick(PromptButton button) {
                switch (button.getId()) {
                    case CAMERA_ID:// 拍照
                        gotoCamera();
                        break;

                    case ALBUM_ID:// 相册
                        gotoPhoto();
                        break;

                    case CANCEL_ID://取消
                        cancelOperation();
                        break;
                }
            }
        };

        // The cancel button is passed separately from the two action buttons and gets its own text
        // colour.
        PromptButton cancelButton = new PromptButton(CANCEL_ID, "取消", listener);
        cancelButton.setTextColor(Color.parseColor("#0076ff"));
        promptDialog.showAlertSheet("", true, cancelButton,
                new PromptButton(CAMERA_ID, "拍照", listener)
                , new PromptButton(ALBUM_ID, "从相册选择", listener)
        );
    }

    // 取消选择时告诉网页没有选中文件
    private void cancelOperation() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    private void gotoCamera() {
        // The extras are hints that some camera apps read; the capture action works without them.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("camerasensortype", 2);
        intent.putExtra("autofocus", true);
        intent.putExtra("fullScreen", false);
        intent.putExtra("showActionIcons", false);
        // The camera is started only if an app can handle the intent and a temp file was made.
        // Otherwise cancelOperation runs, so the page is not left waiting.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            tempFile = FileUtil.getTempFile(FileUtil.FileType.IMG);
            if (tempFile != null) {
                fileUri = Uri.fromFile(tempFile);
                path = FileUtil.getFilePath(getActivity(), fileUri);
                // The file is wrapped in a content Uri under the ImagePickerProvider authority,
                // because file-scheme Uris cannot be passed to other apps on API 24 and up.
                photoUri = FileProvider.getUriForFile(getActivity(), ImagePickerProvider.getFileProviderName(getActivity()), new File(path));
                //创建一个File文件将相片存放进去用来加载大图
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);//指定图片输出地址
                startActivityForResult(intent, REQUEST_CODE_TAKE_CAMERA);
                return;
            }
        }
        cancelOperation();
    }

    private void gotoPhoto() {
        Intent i = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Goes through a system chooser. The picked image's Uri comes back as intent data under
        // REQUEST_CODE_PICK_IMAGE.
        startActivityForResult(Intent.createChooser(i, "请选择图片"), REQUEST_CODE_PICK_IMAGE);
    }
}
