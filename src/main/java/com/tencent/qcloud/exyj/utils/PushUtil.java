/*
 * Turns incoming instant messages into Android status-bar notifications and can also show them in
 * an overlay at the top of the screen. The single instance subscribes to MessageEvent when the
 * class initializes, and update passes each TIMMessage argument to PushNotify. PushNotify drops
 * messages that should not alert, builds a title and a one-line summary, and posts a notification
 * whose tap opens MainActivity with extras that depend on the sender and the conversation type.
 * Each posted notification raises a static counter, and the new total is broadcast on EventBus.
 * The overlay methods read the window manager, layout params and view fields, so initWindowManager
 * and initShow must run before createFloatView or showFloatView.
 */
package com.tencent.qcloud.exyj.utils;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.zenrovel.exyj.app.ExyjApplication;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.event.MessageEvent;
import com.tencent.qcloud.exyj.main.MainActivity;
import com.tencent.qcloud.exyj.msgevent.MessageEventWeiDuNum;
import com.tencent.qcloud.exyj.uikit.TUIKit;
import com.tencent.qcloud.exyj.uikit.modules.chat.layout.message.SignUpMessageData;
import com.tencent.qcloud.exyj.views.GlideRoundTransform;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息推送管理类
 */
public class PushUtil implements Observer {

    private static final String TAG = PushUtil.class.getSimpleName();

    /**
     * Last message that passed the filters in PushNotify. The overlay touch handler reads it later
     * to choose intent extras, so it can be newer than the text the overlay shows.
     */
    private TIMMessage message;
    /**
     * Notification title and body. contentStr is assigned only for the element types listed in
     * PushNotify, so a first element of any other type keeps the previous message's text.
     */
    private String senderStr, contentStr;
    private List<String> conversationid = new ArrayList<>();
    private List<String> conversationgroupid = new ArrayList<>();
    /**
     * Every notify call uses this id, so a new notification replaces the one already shown instead
     * of adding a second entry.
     */
    private final int pushId = 1;
    /**
     * Created when the class initializes, and the constructor subscribes to MessageEvent, so the
     * first use of PushUtil is what starts notifications.
     */
    private static PushUtil instance = new PushUtil();
    /**
     * Static count of messages pushed since the last reset. resetPushNum() and removing the float
     * view would clear it, but neither is ever called, so it only grows.
     */
    private static int pushNum;
    /**
     * Window manager and overlay layout parameters, both set only by initWindowManager.
     */
    private WindowManager wm;
    private WindowManager.LayoutParams params;
    /**
     * Overlay root from initShow. It is set to null once the timer or a touch removes the overlay,
     * so initShow must run again before the next createFloatView.
     */
    private View view;
    private TextView tv_nickname,tv_content;
    private ImageView iv_avatar;
    /**
     * Reloaded from the login-name preference on every PushNotify call, and empty when the
     * preference is missing.
     */
    private String username ;
    private String faceurl;
    /**
     * Parsed payload of the last custom message; the admin branches and the overlay touch handler
     * read it to fill the type and url extras.
     */
    private SignUpMessageData mSignUpMessageData;
    /**
     * Rounded-corner transform with radius 5, applied to remote avatars only; the local
     * placeholder loads without it.
     */
    private RequestOptions options = new RequestOptions().transform(new GlideRoundTransform(5));
    /**
     * In createFloatView, true adds the overlay to the window manager and false updates the layout
     * of an already attached one.
     */
    private boolean showWm=true;

    /**
     * 获取单例
     *
     */
    public static PushUtil getInstance() {
        return instance;
    }

    private PushUtil() {
        // Registers for MessageEvent notifications, so update is called for every change that
        // observable reports.
        MessageEvent.getInstance().addObserver(this);
    }

    /**
     * The annotation only drives lint checks; the body still tests SDK_INT at runtime and keeps a
     * separate path for older releases.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void PushNotify(TIMMessage message) {

        // The login name is read from the shared TLS settings file and defaults to an empty
        // string.
        SharedPreferences sps = TUIKit.getAppContext().getSharedPreferences("tencent.tls.ui.TLS_SETTING", Context.MODE_PRIVATE);
        username = sps.getString("tencent.tls.ui.LOGIN_NAME", "");
        Log.i(TAG, "推送消息1");
        // 仅对他人发来的单聊/群聊消息推送，且应用不在前台、未屏蔽通知、不是群系统消息
        if (message == null || !(message.getConversation().getType() == TIMConversationType.Group || message.getConversation().getType() == TIMConversationType.C2C)|| message.isSelf() || ExyjApplication.foreground
                || message.getRecvFlag() == TIMGroupReceiveMessageOpt.ReceiveNotNotify
                || (message.getConversation().getType() == TIMConversationType.Group
                && message.getSender().equals("@TIM#SYSTEM"))) {
            // A filtered message leaves the stored message, the texts, the counter and EventBus
            // untouched.
            return;
        }

        // Only the first element is inspected, so a message that mixes types is classified by
        // whichever element comes first.
        if (message.getElement(0).getType()== TIMElemType.Custom){

            TIMCustomElem timCustomElem = (TIMCustomElem) message.getElement(0);
            // new String(byte[]) decodes the payload with the platform default charset.
            String pushData = new String(timCustomElem.getData());
            Log.i(TAG, "pushdata:" + pushData);
            // Kept in a field because the notification branches and the float-view touch handler
            // read it later. It is not cleared when a non-custom message arrives. An empty or
            // non-JSON payload leaves it null and is notified as any other custom message.
            try {
                mSignUpMessageData = new Gson().fromJson(pushData, SignUpMessageData.class);
                // A payload whose actionParam matches the input-status marker returns here, before
                // the message is stored, posted or counted.
                if (mSignUpMessageData.getActionParam()!=null&&mSignUpMessageData.getActionParam().equals("EIMAMSG_InputStatus_Ing")){
                    return;
                }
            } catch (Exception e) {
                mSignUpMessageData = null;
                e.printStackTrace();
            }
        }

        Log.i(TAG, "推送消息");

        // Stored here so the overlay touch handler can rebuild the extras for this message.
        this.message = message;
        senderStr = this.message.getSenderNickname();

        // Text elements show their raw text, and each other listed type shows a bracketed label;
        // for example, an image yields [图片].
        if (this.message.getElement(0) instanceof TIMTextElem) {
            contentStr = ((TIMTextElem) this.message.getElement(0)).getText();
        } else if (this.message.getElement(0) instanceof TIMImageElem) {
            contentStr = "[" + "图片" + "]";
        } else if (this.message.getElement(0) instanceof TIMFaceElem) {
            contentStr = "[" + "表情" + "]";
        } else if (this.message.getElement(0) instanceof TIMFileElem) {
            contentStr = "[" + "文件" + "]";
        }else if (this.message.getElement(0) instanceof TIMVideoElem) {
            contentStr = "[" + "视频" + "]";
        }else if (this.message.getElement(0) instanceof TIMSoundElem) {
            contentStr = "[" + "语音" + "]";
        }else if (this.message.getElement(0) instanceof TIMCustomElem) {
            contentStr = "[" + "小程序" + "]";
        }
        Log.d(TAG, "recv msg " + contentStr);
        NotificationManager notificationManager = (NotificationManager) TUIKit.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The package name serves as the notification channel id.
        String id = TUIKit.getAppContext().getPackageName();
        // From Android O every notification needs a channel. Creating a channel that already
        // exists does not reset it, so calling this for every message is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Messages from the fixed admin account take their extras from the custom payload or
            // from the text itself; all other senders get the conversation kind and the peer id.
            if (message.getSender().equalsIgnoreCase("admin001")) {
                NotificationChannel notificationChannel = new NotificationChannel(id, "消息推送", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
                NotificationCompat.Builder notification = new NotificationCompat.Builder(TUIKit.getAppContext());
                Intent mintent = new Intent(TUIKit.getAppContext(), MainActivity.class);
                mintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Math.random() is in [0,1), so times 9 plus 1 is in [1,10), and times 100000 it
                // gives codes from 100000 to 999999. With flags 0, an equal code and intent would
                // return the existing PendingIntent with its old extras, and distinct codes keep
                // notifications apart.
                double pushcode = (Math.random() * 9 + 1) * 100000;  // 随机请求码
                int code = (int) pushcode;
                if (message.getElement(0).getType()== TIMElemType.Custom){
                    try {
                        // If parsing failed the field is null. The resulting NullPointerException
                        // is caught, and the intent goes out without type, url or pushmark extras.
                        if (mSignUpMessageData.getFirst() != null&&mSignUpMessageData.getTemplateUrl()!=null){
                            mintent.putExtra("type", mSignUpMessageData.getFirst());
                            mintent.putExtra("url",mSignUpMessageData.getTemplateUrl());
                            mintent.putExtra("pushmark", "new");
                        }else {
                            mintent.putExtra("type","");
                            mintent.putExtra("url","");
                            mintent.putExtra("pushmark", "new");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    // Admin text is split on single spaces. The first token becomes the shown text
                    // and the second, if present, the type extra; for example, "hello order" shows
                    // "hello" with type "order", "hello" alone adds no type, and any further
                    // tokens are dropped.
                    if (contentStr.split(" ").length>1) {
                        mintent.putExtra("type", contentStr.split(" ")[1]);
                        Log.i(TAG, "type: "+ contentStr.split(" ")[1]);
                    }
                    contentStr = contentStr.split(" ")[0];
                    Log.i(TAG, "contentStr: "+contentStr);
                    mintent.putExtra("pushmark", "old");
                }

                PendingIntent resultPendingIntent = PendingIntent.getActivities(TUIKit.getAppContext(), code, new Intent[]{mintent}, 0);
                // Admin notifications use DEFAULT_ALL (sound, vibration and lights); the other
                // branches use DEFAULT_SOUND only.
                notification.setContentTitle(senderStr)
                        .setContentText(contentStr)
                        .setContentIntent(resultPendingIntent)
                        .setAutoCancel(true)
                        .setChannelId(id)
                        .setTicker(senderStr + ":" + contentStr)
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSmallIcon(R.drawable.ic_app)
                        .setLargeIcon(BitmapFactory.decodeResource(TUIKit.getAppContext().getResources(), R.drawable.ic_app));
                Notification n = notification.build();
                n.flags |= Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(pushId, n);
            } else {
                // Non-admin path for Android O and later: the channel and builder setup are the
                // same, but the extras name the conversation instead of reading the payload.
                NotificationChannel notificationChannel = new NotificationChannel(id, "消息推送", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
                NotificationCompat.Builder notification = new NotificationCompat.Builder(TUIKit.getAppContext());
                Intent mintent = new Intent(TUIKit.getAppContext(), MainActivity.class);
                mintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                double pushcode = (Math.random() * 9 + 1) * 100000;  // 随机请求码
                int code = (int) pushcode;
                // Anything that is not C2C here is a group conversation, because the filter above
                // lets only those two types through.
                if (message.getConversation().getType() == TIMConversationType.C2C){
                    mintent.putExtra("type", "c2c");
                    mintent.putExtra("peer",message.getConversation().getPeer());
                }else {
                    mintent.putExtra("type", "group");
                    mintent.putExtra("peer",message.getConversation().getPeer());
                }
                PendingIntent resultPendingIntent = PendingIntent.getActivities(TUIKit.getAppContext(), code, new Intent[]{mintent}, 0);
                notification.setContentTitle(senderStr)
                        .setContentText(contentStr)
                        .setContentIntent(resultPendingIntent)
                        .setAutoCancel(true)
                        .setChannelId(id)
                        .setTicker(senderStr + ":" + contentStr)
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setSmallIcon(R.drawable.ic_app)
                        .setLargeIcon(BitmapFactory.decodeResource(TUIKit.getAppContext().getResources(), R.drawable.ic_app));
                Notification n = notification.build();
                n.flags |= Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(pushId, n);
            }
        } else {
            // Before Android O there are no channels, so these two branches mirror the ones above
            // without creating a channel or calling setChannelId.
            if (message.getSender().equalsIgnoreCase("admin001")) {
                NotificationCompat.Builder notification = new NotificationCompat.Builder(TUIKit.getAppContext());
                Intent mintent = new Intent(TUIKit.getAppContext(), MainActivity.class);
                mintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                double pushcode = (Math.random() * 9 + 1) * 100000;  // 随机请求码
                int code = (int) pushcode;
                if (message.getElement(0).getType()== TIMElemType.Custom){
                    try {
                        if (mSignUpMessageData.getFirst() != null&&mSignUpMessageData.getTemplateUrl()!=null){
                            mintent.putExtra("type", mSignUpMessageData.getFirst());
                            mintent.putExtra("url",mSignUpMessageData.getTemplateUrl());
                            mintent.putExtra("pushmark", "new");
                        }else {
                            mintent.putExtra("type","");
                            mintent.putExtra("url","");
                            mintent.putExtra("pushmark", "new");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    // Same space-split rule as the Android O admin branch.
                    if (contentStr.split(" ").length>1) {
                        mintent.putExtra("type", contentStr.split(" ")[1]);
                        Log.i(TAG, "type: "+ contentStr.split(" ")[1]);
                    }
                    contentStr = contentStr.split(" ")[0];
                    Log.i(TAG, "contentStr: "+contentStr);
                    mintent.putExtra("pushmark", "old");
                }
                PendingIntent resultPendingIntent = PendingIntent.getActivities(TUIKit.getAppContext(), code, new Intent[]{mintent}, 0);
                notification.setContentTitle(senderStr)
                        .setContentText(contentStr)
                        .setContentIntent(resultPendingIntent)
                        .setAutoCancel(true)
                        .setTicker(senderStr + ":" + contentStr)
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSmallIcon(R.drawable.ic_app)
                        .setLargeIcon(BitmapFactory.decodeResource(TUIKit.getAppContext().getResources(), R.drawable.ic_app));
                Notification n = notification.build();
                n.flags |= Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(pushId, n);
            } else {
                NotificationCompat.Builder notification = new NotificationCompat.Builder(TUIKit.getAppContext());
                Intent mintent = new Intent(TUIKit.getAppContext(), MainActivity.class);
                mintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                double pushcode = (Math.random() * 9 + 1) * 100000;  // 随机请求码
                int code = (int) pushcode;
                if (message.getConversation().getType() == TIMConversationType.C2C){
                    mintent.putExtra("type", "c2c");
                    mintent.putExtra("peer",message.getConversation().getPeer());
                }else {
                    mintent.putExtra("type", "group");
                    mintent.putExtra("peer",message.getConversation().getPeer());
                }
                PendingIntent resultPendingIntent = PendingIntent.getActivities(TUIKit.getAppContext(), code, new Intent[]{mintent}, 0);
                notification.setContentTitle(senderStr)
                        .setContentText(contentStr)
                        .setContentIntent(resultPendingIntent)
                        .setAutoCancel(true)
                        .setTicker(senderStr + ":" + contentStr)
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setSmallIcon(R.drawable.ic_app)
                        .setLargeIcon(BitmapFactory.decodeResource(TUIKit.getAppContext().getResources(), R.drawable.ic_app));
                Notification n = notification.build();
                n.flags |= Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(pushId, n);
            }
        }
        // Counted only after a notification is posted, since every filtered path returns earlier.
        pushNum = pushNum + 1;

        // Subscribers receive the running total as the second constructor argument.
        EventBus.getDefault().post(new MessageEventWeiDuNum(1,pushNum));


    }

    /**
     * Clears only the counter; notifications already shown stay visible.
     */
    public static void resetPushNum(){
        pushNum = 0;
    }

    /**
     * Removes every notification this app has posted but leaves pushNum unchanged.
     */
    public void reset() {
        NotificationManager manager = (NotificationManager) TUIKit.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void update(Observable o, Object arg) {
        Log.i(TAG, "update: ");
        // Only MessageEvent updates that carry a TIMMessage are handled; a null or any other
        // argument is ignored.
        if (o instanceof MessageEvent && arg instanceof TIMMessage) {
            TIMMessage message = (TIMMessage) arg;
            if (message != null) {
                PushNotify(message);
            }
        }
    }


    /**
     * 初始化WindowManager
     */
    private void initWindowManager() {
        wm = (WindowManager) TUIKit.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        // Both window types draw over other apps and need the overlay permission that getAppOps
        // checks; from Android O apps must use TYPE_APPLICATION_OVERLAY.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.TRANSPARENT;
        params.flags = //全屏
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        //布局在整个屏幕内
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        //窗口外的触摸事件交给后面的窗口
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Full width of the default display, in pixels.
        params.width = wm.getDefaultDisplay().getWidth();
        // The height is 300 raw pixels, not dp, so its physical size varies with screen density.
        params.height = 300;
        params.gravity = Gravity.TOP;
    }

    /**
     * 初始化View
     */
    private void initShow() {
        // Inflated with a null parent, so the root's own layout attributes are not applied; the
        // window params set the size instead.
        view = LayoutInflater.from(TUIKit.getAppContext()).inflate(R.layout.wechat, null);
        tv_nickname = view.findViewById(R.id.tv_nickname);
        tv_content = view.findViewById(R.id.tv_content);
        iv_avatar = view.findViewById(R.id.iv_avatar);
    }

    /**
     * 创建Float视图
     */
    private void createFloatView(final String userName, final String message, String faceUrl){
        // Assumes initWindowManager and initShow have run. It fills the inflated views, attaches
        // the overlay, schedules its removal and installs the tap handler.
        tv_nickname.setText(userName);
        tv_content.setText(message);
        // An empty URL loads the local placeholder avatar without the rounded transform.
        if (TextUtils.isEmpty(faceUrl)) {
            Glide.with(TUIKit.getAppContext()).load(R.drawable.set_avatar).into(iv_avatar);
        } else {
            Glide.with(TUIKit.getAppContext()).load(faceUrl).apply(options).into(iv_avatar);
        }
        // Adding a view that is already attached would fail, so showWm picks between adding and
        // updating the layout.
        if (showWm){
            wm.addView(view, params);
        }else {
            wm.updateViewLayout(view,params);
        }

        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the main thread. After 5000 ms the overlay is removed and the counter
        // cleared, unless a tap has already removed it and set view to null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //移除悬浮框
                try {
                    if(view!=null){
                        pushNum=0;
                        wm.removeViewImmediate(view);
                        view=null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 5000);
        // ACTION_DOWN closes the overlay at once and opens MainActivity. Returning true consumes
        // every touch event, including moves and ups.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction()==MotionEvent.ACTION_DOWN){
                    pushNum=0;
                    wm.removeViewImmediate(PushUtil.this.view);
                    PushUtil.this.view=null;
                    Intent intent = new Intent(TUIKit.getAppContext(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                    // application context, not from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Here the admin test compares the displayed userName argument, while
                    // PushNotify compares the sender id.
                    if (userName.equalsIgnoreCase("admin001")){
                        // The payload check uses the stored message and mSignUpMessageData, which
                        // describe the latest notified message.
                        if (PushUtil.this.message.getElement(0).getType()== TIMElemType.Custom){
                            try {
                                if (mSignUpMessageData.getFirst() != null&&mSignUpMessageData.getTemplateUrl()!=null){
                                    intent.putExtra("type", mSignUpMessageData.getFirst());
                                    intent.putExtra("url",mSignUpMessageData.getTemplateUrl());
                                    intent.putExtra("pushmark", "new");
                                }else {
                                    intent.putExtra("type","");
                                    intent.putExtra("url","");
                                    intent.putExtra("pushmark", "new");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else {
                            // Same space-split rule as in PushNotify, applied to the message
                            // argument. Only the type extra is taken, because the text is already
                            // on screen.
                            if (message.split(" ").length>1) {
                                intent.putExtra("type", message.split(" ")[1]);
                                Log.i(TAG, "type: "+ message.split(" ")[1]);
                            }
                            intent.putExtra("pushmark", "old");
                        }
                    }else {
                        if (PushUtil.this.message.getConversation().getType() == TIMConversationType.C2C){
                            intent.putExtra("type", "c2c");
                            intent.putExtra("peer",PushUtil.this.message.getConversation().getPeer());
                        }else {
                            intent.putExtra("type", "group");
                            intent.putExtra("peer",PushUtil.this.message.getConversation().getPeer());
                        }
                    }
                    TUIKit.getAppContext().startActivity(intent);

                }
                return true;
            }
        });
    }

    /**
     * Refreshes an overlay in place without attaching or removing it. An empty name or message
     * keeps the previous text, while the avatar is reloaded each time.
     */
    private void showFloatView( String userName, String message, String faceUrl){
        if (!TextUtils.isEmpty(userName)){
            tv_nickname.setText(userName);
        }
        if (!TextUtils.isEmpty(message)){
            tv_content.setText(message);
        }
        if (TextUtils.isEmpty(faceUrl)) {
            Glide.with(TUIKit.getAppContext()).load(R.drawable.set_avatar).into(iv_avatar);
        } else {
            Glide.with(TUIKit.getAppContext()).load(faceUrl).apply(options).into(iv_avatar);
        }
    }

    /**
     * Reads the overlay permission state by calling AppOpsManager.checkOp through reflection and
     * returns true only for MODE_ALLOWED. Any exception, including a missing service, yields
     * false.
     */
    public static boolean getAppOps(Context context) {
        boolean flag = false;
        try {
            Object appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE);
            if (null == appOpsManager) {
                return flag;
            }
            Class<?> appOpsClass = appOpsManager.getClass();
            // getMethod throws NoSuchMethodException rather than returning null, so a missing
            // method ends in the catch block and the result is false.
            Method method = appOpsClass.getMethod("checkOp", int.class, int.class, String.class);
            if (null == method) {
                return false;
            }
            // 24 为悬浮窗权限对应的操作码
            int mode = (Integer) method.invoke(appOpsManager, 24, Binder.getCallingUid(),
                    context.getPackageName());
            // The uid passed above comes from Binder.getCallingUid, which outside an incoming
            // binder call is this process's own uid. Any other mode, such as ignored or default,
            // gives false.
            flag = AppOpsManager.MODE_ALLOWED == mode;
        } catch (Exception e) {
        }
        return flag;
    }



}
