/*
 * Turns what the user picks or sends from the chat's extra input panel into outgoing chat
 * messages. onCreateView inflates the panel, registers the fragment with EventBus and reads a
 * host, a person id and a check flag from preferences. Each of the four onEvent handlers ignores
 * events whose type is not 0; the others either open a picker or send a message at once. Picker
 * results come back through onActivityResult, which builds image, video or file messages and hands
 * them to the MessageHandler saved by the latest event. After each send, a server command is
 * posted through ApiAccount when the check flag is "0"; setActions must be called before the view
 * is created, and onDestroy unregisters from EventBus.
 */
package com.tencent.qcloud.exyj.uikit.modules.chat.layout.inputmore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.leon.lfilepickerlibrary.LFilePicker;
import com.leon.lfilepickerlibrary.utils.Constant;
import com.tencent.qcloud.exyj.uikit.R;
import com.tencent.qcloud.exyj.uikit.TUIKit;
import com.tencent.qcloud.exyj.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.exyj.uikit.modules.chat.base.BaseInputFragment;
import com.tencent.qcloud.exyj.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.exyj.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.exyj.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.exyj.uikit.msgevent.MessageEventQuickImage;
import com.tencent.qcloud.exyj.uikit.msgevent.MessageEventQuickVideo;
import com.tencent.qcloud.exyj.uikit.msgevent.MessageEventSendFile;
import com.tencent.qcloud.exyj.uikit.msgevent.MessageEventSendPhoto;
import com.tencent.qcloud.exyj.uikit.net.AccountBean.NoResultNewData;
import com.tencent.qcloud.exyj.uikit.net.ApiAccount;
import com.tencent.qcloud.exyj.uikit.net.RequestCallBack;
import com.tencent.qcloud.exyj.uikit.utils.FileUtil;
import com.tencent.qcloud.exyj.uikit.utils.SaveImgUtils;
import com.tencent.qcloud.exyj.uikit.utils.TUIKitConstants;
import com.tencent.qcloud.exyj.uikit.views.GlideLoader;
import com.xzh.imagepicker.ImagePicker;
import com.xzh.imagepicker.bean.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class InputMoreFragment extends BaseInputFragment {

    private static final String TAG = "ContentValues";

    public static final int REQUEST_CODE_FILE = 1011;
    public static final int REQUEST_CODE_PHOTO = 1012;

    private IUIKitCallBack mCallback;
    private View mBaseView;
    /**
     * Actions shown on the panel's pages. The list is read only in onCreateView, so a list set
     * after the view exists is not shown until the view is created again.
     */
    private List<InputMoreActionUnit> mInputMoreList = new ArrayList<>();
    /**
     * Handler taken from the most recent send-photo, quick-image, quick-video or send-file event.
     * Picker results in onActivityResult go through whichever handler is stored when they arrive,
     * and nothing is sent while it is null.
     */
    private InputLayout.MessageHandler mMessageHandler;



    /**
     * Request code passed to ImagePicker and matched in onActivityResult. Its value 1 differs from
     * REQUESTCODE_FROM_ACTIVITY, which is how the two pickers' results are told apart.
     */
    private int REQUEST_SELECT_IMAGES_CODE = 0x01;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.chat_inputmore_fragment, container, false);
        // Registration here is paired with the unregister in onDestroy; the subscriber methods
        // below receive no events before this runs.
        EventBus.getDefault().register(this);
        // Settings are read once per view creation and each defaults to an empty string. So
        // childuuidcheck is never null, and the server command fires only when "0" was stored.
        sharedPreferences = TUIKit.getAppContext().getSharedPreferences("tencent.tls.ui.TLS_SETTING", Context.MODE_PRIVATE);
        ipaddress = sharedPreferences.getString("ipaddress","");
        personuuid = sharedPreferences.getString("personuuid","");
        childuuidcheck = sharedPreferences.getString("childuuidcheck","");


        // Builds the pager from mInputMoreList as it is at this moment, which is why setActions
        // has to be called first.
        InputMoreLayout inputMoreLayout = mBaseView.findViewById(R.id.input_extra_area);
        inputMoreLayout.init(mInputMoreList);
        return mBaseView;
    }

    public void setActions(List<InputMoreActionUnit> actions){
        mInputMoreList = actions;
    }

    public void setCallback(IUIKitCallBack callback){
        mCallback = callback;
    }
    /**
     * Set in onCreateView: the host used to build the server command URL, the person id sent with
     * that command, and the flag that decides whether the command is sent.
     */
    private String childuuidcheck;
    private String ipaddress;
    private String personuuid;


    /**
     * Request code for the file picker, compared with requestCode in onActivityResult.
     */
    private static int REQUESTCODE_FROM_ACTIVITY = 1000;
    private static final int ICON_STYLE_YELLOW = 0;
    private SharedPreferences sharedPreferences;
    /**
     * Dispatches on the request code. The image/video picker returns a serializable list of
     * MediaFile, and the file picker returns path strings under Constant.RESULT_INFO. Results that
     * are not RESULT_OK, or that carry another request code, are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode==REQUEST_SELECT_IMAGES_CODE && resultCode == Activity.RESULT_OK){
            List<MediaFile> selectItems = (List<MediaFile>) data.getSerializableExtra("selectItems");
            // Defaults to true when the extra is absent, and then images are sent without
            // compression.
            boolean isOriginal=data.getBooleanExtra("isOriginal",true);
            Log.i(TAG, "isOriginal:" + isOriginal);

            if (selectItems != null) {
                for (int i =0;i<selectItems.size();i++) {
                    // Only the exact MIME type video/mp4 takes the video branch; every other item,
                    // including other video types, goes down the image path.
                    if (selectItems.get(i).getMime().equals("video/mp4")){

                        // A thumbnail made by FileUtil.getVideoThumb is saved to the gallery, and
                        // the saved path becomes the cover of the video message.
                        String coverPath= SaveImgUtils.saveCoverToGallery(getActivity(), FileUtil.getVideoThumb(selectItems.get(i).getPath()));
                        Log.i(TAG, "coverPath："+coverPath);

                        MessageInfo info = MessageInfoUtil.buildVideoMessage(coverPath,selectItems.get(i).getPath(),100,200, selectItems.get(i).getDuration());



                        if (mMessageHandler != null) {
                            mMessageHandler.sendMessage(info);

                            // The server is told about the new message only when the flag is "0".
                            // The callback only logs success and ignores errors, so a failed
                            // request does not affect the chat message already sent.
                            if (childuuidcheck.equals("0"))
                            {
                                //向服务器发送弹幕
                                ApiAccount.sendCommandToDZBP("http://" + ipaddress + "/ashx/DZBP/SGroupChatManager.ashx",
                                        "SendCommandToDZBP", personuuid, "SendLeaveMessage",
                                        "", new RequestCallBack<NoResultNewData>() {
                                            @Override
                                            public void onSuccess(Call call, Response response, NoResultNewData noResultNewData) {
                                                Log.i(TAG, "onSuccess: 弹幕成功");
                                            }

                                            @Override
                                            public void onEror(Call call, int statusCode, Exception e) {

                                            }
                                        });
                            }
                        }


                    }else {

                        // Original images are sent right away. Otherwise each image is compressed
                        // first and sent later from the compressor's callback, after this loop has
                        // moved on.
                        if (isOriginal){
                            MessageInfo info = MessageInfoUtil.buildImageMessage(Uri.fromFile(new File(selectItems.get(i).getPath())), true);


                            if (mMessageHandler != null) {
                                mMessageHandler.sendMessage(info);
                                if (childuuidcheck.equals("0"))
                                {
                                    //向服务器发送弹幕
                                    ApiAccount.sendCommandToDZBP("http://" + ipaddress + "/ashx/DZBP/SGroupChatManager.ashx",
                                            "SendCommandToDZBP", personuuid, "SendLeaveMessage",
                                            "", new RequestCallBack<NoResultNewData>() {
                                                @Override
                                                public void onSuccess(Call call, Response response, NoResultNewData noResultNewData) {
                                                    Log.i(TAG, "onSuccess: 弹幕成功");
                                                }

                                                @Override
                                                public void onEror(Call call, int statusCode, Exception e) {

                                                }
                                            });
                                }

                            }

                        }else {
                            // Luban writes its output into TUIKitConstants.IMAGE_DOWNLOAD_DIR.
                            // ignoreBy(100) sets the size in KB at or below which Luban leaves a
                            // file uncompressed.
                            Luban.with(getActivity()).load(selectItems.get(i).getPath()).ignoreBy(100).setTargetDir(TUIKitConstants.IMAGE_DOWNLOAD_DIR)
                                    .filter(new CompressionPredicate() {
                                        @Override
                                        public boolean apply(String path) {
                                            // Empty paths and paths ending in .gif (in any letter
                                            // case) are excluded from compression, so GIF files
                                            // are not recompressed.
                                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                                        }
                                    })
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                            //  压缩开始前调用，可以在方法内启动 loading UI
                                        }

                                        @Override
                                        public void onSuccess(File file) {

                                            Log.i(TAG, "图片压缩成功"+file.getPath());
                                            // The message is built from the compressed file, not
                                            // from the picked original.
                                            MessageInfo info = MessageInfoUtil.buildImageMessage(Uri.fromFile(new File(file.getPath())), true);

                                            if (mMessageHandler != null) {
                                                mMessageHandler.sendMessage(info);

                                                if (childuuidcheck.equals("0"))
                                                {
                                                    //向服务器发送弹幕
                                                    ApiAccount.sendCommandToDZBP("http://" + ipaddress + "/ashx/DZBP/SGroupChatManager.ashx",
                                                            "SendCommandToDZBP", personuuid, "SendLeaveMessage",
                                                            "", new RequestCallBack<NoResultNewData>() {
                                                                @Override
                                                                public void onSuccess(Call call, Response response, NoResultNewData noResultNewData) {
                                                                    Log.i(TAG, "onSuccess: 弹幕成功");
                                                                }

                                                                @Override
                                                                public void onEror(Call call, int statusCode, Exception e) {

                                                                }
                                                            });
                                                }
                                            }



                                        }

                                        // On failure the error is only logged, and no message is
                                        // sent for that image.
                                        @Override
                                        public void onError(Throwable e) {
                                            // 当压缩过程出现问题时调用
                                            Log.i(TAG, "当压缩过程出现问题时调用:"+e.toString());
                                        }
                                    }).launch();

                        }

                    }

                }

                // Each pending compression already received its path from load(), so clearing the
                // list does not change what gets sent.
                selectItems.clear();
            }

        }else if (requestCode==REQUESTCODE_FROM_ACTIVITY && resultCode == Activity.RESULT_OK){

            // Each selected path becomes one file message. Without a handler, no message is sent
            // for any of them.
            List<String> filePaths = data.getStringArrayListExtra(Constant.RESULT_INFO);
            for (String file:filePaths){
                MessageInfo info = MessageInfoUtil.buildFileMessage(Uri.fromFile(new File(file)));
                if (mMessageHandler != null) {
                    mMessageHandler.sendMessage(info);

                    if (childuuidcheck.equals("0"))
                    {
                        //向服务器发送弹幕
                        ApiAccount.sendCommandToDZBP("http://" + ipaddress + "/ashx/DZBP/SGroupChatManager.ashx",
                                "SendCommandToDZBP", personuuid, "SendLeaveMessage",
                                "", new RequestCallBack<NoResultNewData>() {
                                    @Override
                                    public void onSuccess(Call call, Response response, NoResultNewData noResultNewData) {
                                        Log.i(TAG, "onSuccess: 弹幕成功");
                                    }

                                    @Override
                                    public void onEror(Call call, int statusCode, Exception e) {

                                    }
                                });
                    }
                }

            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventSendPhoto event) {
        // Events whose type is not 0 are ignored here, and the stored handler is left unchanged.
        if (event.type != 0) {
            return;
        }
        mMessageHandler = event.mMessageHandler;


        ImagePicker.getInstance()
                .setTitle("图片和视频")
                .showImage(true)
                .showVideo(true)
                .setMaxCount(9)
                .setImageLoader(new GlideLoader())
                .start(this,REQUEST_SELECT_IMAGES_CODE); // REQEST_SELECT_IMAGES_CODE为Intent调用的requestCode




    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventQuickImage event) {
        if (event.type != 0) {
            return;
        }
        File file = new File(event.mUrl);
        if (file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds decodes only the image header, so outWidth stays 0 when the file
            // cannot be read as an image.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(event.mUrl, options);
            boolean isPic = (options.outWidth != 0);
            // The file is rejected as missing only when it is both empty and cannot be decoded.
            if (file.length() == 0 && isPic == false) {
                Toast.makeText(getActivity(), getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                return;
            }

            // 10*1024*1024 is 10,485,760 bytes; a 12 MB photo stops here and shows the too-large
            // toast.
            if (file.length() > 10*1024*1024) {
                Toast.makeText(getActivity(), getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                return;
            }
            // The handler is replaced only after both checks pass, so a rejected image leaves the
            // earlier handler in place.
            mMessageHandler = event.mMessageHandler;
            MessageInfo info = MessageInfoUtil.buildImageMessage(Uri.fromFile(new File(event.mUrl)), true);
            if (mMessageHandler != null) {
                mMessageHandler.sendMessage(info);

                if (childuuidcheck.equals("0"))
                {
                    //向服务器发送弹幕
                    ApiAccount.sendCommandToDZBP("http://" + ipaddress + "/ashx/DZBP/SGroupChatManager.ashx",
                            "SendCommandToDZBP", personuuid, "SendLeaveMessage",
                            "", new RequestCallBack<NoResultNewData>() {
                                @Override
                                public void onSuccess(Call call, Response response, NoResultNewData noResultNewData) {
                                    Log.i(TAG, "onSuccess: 弹幕成功");
                                }

                                @Override
                                public void onEror(Call call, int statusCode, Exception e) {

                                }
                            });
                }
            }

        } else {
            Toast.makeText(getActivity(), getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventQuickVideo event) {
        if (event.type != 0) {
            return;
        }
        mMessageHandler = event.mMessageHandler;
        // Sends at once with the cover path and video path carried by the event; no picker or
        // activity result is involved.
        MessageInfo info = MessageInfoUtil.buildVideoMessage(event.mFirstUrl, event.mUrl, 100, 200, event.mDuration);
        if (mMessageHandler != null) {
            mMessageHandler.sendMessage(info);

            if (childuuidcheck.equals("0"))
            {
                //向服务器发送弹幕
                ApiAccount.sendCommandToDZBP("http://" + ipaddress + "/ashx/DZBP/SGroupChatManager.ashx",
                        "SendCommandToDZBP", personuuid, "SendLeaveMessage",
                        "", new RequestCallBack<NoResultNewData>() {
                            @Override
                            public void onSuccess(Call call, Response response, NoResultNewData noResultNewData) {
                                Log.i(TAG, "onSuccess: 弹幕成功");
                            }

                            @Override
                            public void onEror(Call call, int statusCode, Exception e) {

                            }
                        });
            }

        }


    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventSendFile event) {
        if (event.type != 0) {
            return;
        }
        mMessageHandler = event.mMessageHandler;

        new LFilePicker()
                .withFragment(this)
                .withRequestCode(REQUESTCODE_FROM_ACTIVITY)
                .withTitle("文件选择")
                .withIconStyle(ICON_STYLE_YELLOW)
                .withMutilyMode(true)
                .withMaxNum(9)
                .withStartPath(Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.qcloud.exyj/Download")//指定初始显示路径
                .withNotFoundBooks("至少选择一个文件")
                .withIsGreater(false)//过滤文件大小 小于指定大小的文件
                .withFileSize(100 * 1024 * 1024)//指定文件大小为100M
                .withChooseMode(true)
                .withFileFilter(new String[]{"zip", "rar", "docx", "doc", "xls","xlsx","txt","ppt","pptx","pdf",""})//选择文件类型
                .start();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
