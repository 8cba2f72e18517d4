package com.tencent.qcloud.exyj.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.chaychan.library.BottomBarItem;
import com.chaychan.library.BottomBarLayout;
import com.coloros.mcssdk.PushManager;
import com.coloros.mcssdk.callback.PushAdapter;
import com.coloros.mcssdk.callback.PushCallback;
import com.google.android.material.snackbar.Snackbar;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNormalMsgHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.zenrovel.exyj.conversation.fragment.ExyjConversationFragment;
import com.zenrovel.exyj.home.repo.AppSettingRepository;
import com.zenrovel.exyj.home.vm.ExyjHomeViewModel;
import com.zenrovel.exyj.promotion.vm.ExyjPromotionCoordinatorViewModel;
import com.zenrovel.exyj.videocall.viewmodel.VideoCallViewModel;
import com.zenrovel.exyj.viewmodel.ViewModelFactory;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.utils.IMFunc;
import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.SplashActivity;
import com.tencent.qcloud.exyj.chat.ChatActivity;
import com.tencent.qcloud.exyj.chat.PushActivity;
import com.tencent.qcloud.exyj.chat.PushServerActivity;
import com.tencent.qcloud.exyj.contact.ContactFragment;
import com.tencent.qcloud.exyj.login.ThirdPartyLoginActivity;
import com.tencent.qcloud.exyj.login.UserInfo;
import com.tencent.qcloud.exyj.msgevent.MessageEventFriendPendency;
import com.tencent.qcloud.exyj.msgevent.MessageEventLogout;
import com.tencent.qcloud.exyj.msgevent.MessageEventWeiDuNum;
import com.tencent.qcloud.exyj.profile.ProfileFragment;
import com.tencent.qcloud.exyj.promote.PromoteFragment;
import com.tencent.qcloud.exyj.thirdpush.PushSettingHelper;
import com.tencent.qcloud.exyj.thirdpush.ThirdPushTokenMgr;
import com.tencent.qcloud.exyj.uikit.TUIKit;
import com.tencent.qcloud.exyj.uikit.base.IMEventListener;
import com.tencent.qcloud.exyj.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.exyj.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.exyj.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.exyj.uikit.utils.FileUtil;
import com.tencent.qcloud.exyj.uikit.utils.ToastUtil;
import com.tencent.qcloud.exyj.utils.DemoLog;
import com.tencent.qcloud.exyj.utils.MyCommonUtils;
import com.tencent.qcloud.exyj.utils.PushUtil;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements HasAndroidInjector, ConversationManagerKit.MessageUnreadWatcher {

    private static final String TAG = "MainActivity";

    /**
     * 消息页面
     */
    private ExyjConversationFragment mConversationFragment;
    /**
     * 成长页面
     */
    private PromoteFragment mPromoteFragment;

    private List<Fragment> mFragmentList = new ArrayList<>();

    /**
     * 消息未读数量
     */
    private int weidunum;
    private String fragmentname;
    private long mExitTime;
    /**
     * 通讯录页面
     */
    private ContactFragment mContactFragment;

    private BottomBarLayout mBottomBarLayout;
    /**
     * 个人页面
     */
    private ProfileFragment mProfileFragment;
    private ViewPager mVpContent;

    @Inject
    VideoCallViewModel videoCallViewModel;
    @Inject
    ViewModelFactory viewModelFactory;

    @Inject
    DispatchingAndroidInjector<Object> androidInjector;
    private ExyjHomeViewModel homeViewModel;
    private ExyjPromotionCoordinatorViewModel promotionCoordinatorViewModel;
    private static final String PROMOTION_FRAGMENT = "promote";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        AndroidInjection.inject(this);//Dagger 注入Android组件
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);
        setToolBarHidden(View.GONE);
        homeViewModel = ViewModelProviders.of(this, viewModelFactory).get(ExyjHomeViewModel.class);
        promotionCoordinatorViewModel = ViewModelProviders.of(this,
                viewModelFactory).get(ExyjPromotionCoordinatorViewModel.class);

        EventBus.getDefault().register(this);
        setCustomConfig();

        if (!TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
            //已经登录
            handleLogin(true);
        } else {
            startActivity(new Intent(this, ThirdPartyLoginActivity.class));
            finish();//关闭
        }
        initView();
        initData();
        initListener();
        subscribeUI();
        if (IMFunc.isBrandXiaoMi()) { // 小米离线推送
            MiPushClient.registerPush(this, "YOUR_XIAOMI_PUSH_APP_ID", "YOUR_XIAOMI_PUSH_APP_KEY");
        }

        if (IMFunc.isBrandHuawei()) { // 华为离线推送
            HMSAgent.init(this);

            HMSAgent.connect(this, new ConnectHandler() {
                @Override
                public void onConnect(int rst) {
                    DemoLog.i(TAG, "huawei push HMS connect end:" + rst);
                }
            });

            getHuaWeiPushToken();
        }

        if (IMFunc.isBrandOppo()) { // oppo推送
            try {
                PushManager.getInstance().register(this, "YOUR_OPPO_PUSH_APP_KEY", "YOUR_OPPO_PUSH_APP_SECRET", mPushCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (IMFunc.isBrandVivo()) { // vivo推送
            PushClient.getInstance(this).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    if (0 == state) {
                        String regId = PushClient.getInstance(MainActivity.this).getRegId();
                        DemoLog.i(TAG, "vivopush open vivo push success regId = " + regId);
                        ThirdPushTokenMgr.getInstance().setThirdPushToken(regId);
                        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
                    } else {
                        DemoLog.i(TAG, "vivopush open vivo push fail state = " + state);
                    }
                }
            });
        }
        MyCommonUtils.makeRootDirectory(Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.qcloud.exyj/Download");
        push(getIntent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99 && resultCode == 100) {
            reCreate();
        }
    }

    private void reCreate() {
        finish();
        Intent intent = new Intent().setClass(this, MainActivity.class);
        startActivity(intent);
    }

    private PushCallback mPushCallback = new PushAdapter() {
        @Override
        public void onRegister(int code, String registerId) {
            if (code == 0) {
                Log.i("注册成功", "registerId:" + registerId);
                TIMOfflinePushToken token = new TIMOfflinePushToken(5213, registerId);
                TIMManager.getInstance().setOfflinePushToken(token, null);
            } else {
                Log.i("注册失败", "code=" + code + ",msg=" + registerId);
            }
        }

        @Override
        public void onUnRegister(int code) {
            if (code == 0) {
                Log.i("注销成功", "code=" + code);
            } else {
                Log.i("注销失败", "code=" + code);
            }
        }
    };

    private void getHuaWeiPushToken() {
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rtnCode) {
                DemoLog.i(TAG, "huawei push get token: end" + rtnCode);
            }
        });

        HMSAgent.Push.enableReceiveNormalMsg(true, new EnableReceiveNormalMsgHandler() {
            @Override
            public void onResult(int rst) {
                DemoLog.i(TAG, "enableReceiveNormalMsg :" + rst);
            }
        });
    }

    private void subscribeUI() {
        homeViewModel.getAutoStartStateObservable().observe(this, state -> {
            if (state == null) return;
            if (state != AppSettingRepository.SHOULD_REMIND_AUTO_START && state != AppSettingRepository.ALREADY_REMIND_AUTO_START) return;
            Snackbar bar = Snackbar.make(findViewById(R.id.vp_content), R.string.auto_start_tip, Snackbar.LENGTH_INDEFINITE);
            if (state == AppSettingRepository.ALREADY_REMIND_AUTO_START) {
                Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) bar.getView();
                // add dont show button
                View snackView = layout.getChildAt(0);
                Button never = (Button) getLayoutInflater().inflate(R.layout.snack_button, layout, false);
                never.setOnClickListener(__ -> {
                    homeViewModel.neverRemindAutoStart();
                    bar.dismiss();
                });
                if (snackView instanceof ViewGroup)
                    ((ViewGroup) snackView).addView(never);
            }
            bar.setAction(R.string.auto_start_action, __ -> PushSettingHelper.openAutoStartSetting(this)).show();
        });

        promotionCoordinatorViewModel.getImmovableEvent().observe(this, event -> {
            if (event != null && event.getContentIfNotHandled() != null) {
                exit();
            }
        });

        videoCallViewModel.getOpenChatEvent().observe(this, event -> { if (event != null && event.getContentIfNotHandled() != null) mVpContent.setCurrentItem(0); });
    }

    private void initView() {
        mVpContent = findViewById(R.id.vp_content);
        mBottomBarLayout = findViewById(R.id.bbl);

        FileUtil.initPath();
        ConversationManagerKit.getInstance().addUnreadWatcher(this);
        GroupChatManagerKit.getInstance();
        ThirdPushTokenMgr.getInstance().setIsLogin(true);
    }

    private void initData() {
        // 添加消息tabFragment
        if (mConversationFragment == null) {
            mConversationFragment = new ExyjConversationFragment();
            mFragmentList.add(mConversationFragment);
        }

        // 添加通讯录tabFragment
        if (mContactFragment == null) {
            mContactFragment = new ContactFragment();
            mFragmentList.add(mContactFragment);
        }

        // 添加成长tagFragment
        if (mPromoteFragment == null) {
            mPromoteFragment = new PromoteFragment();
            mFragmentList.add(mPromoteFragment);
        }

        // 添加个人tabFragment
        if (mProfileFragment == null) {
            mProfileFragment = new ProfileFragment();
            mFragmentList.add(mProfileFragment);
        }

    }

    private void initListener() {
        mVpContent.setAdapter(new MyAdapter(getSupportFragmentManager()));
        mBottomBarLayout.setViewPager(mVpContent);

        mBottomBarLayout.setOnItemSelectedListener(new BottomBarLayout.OnItemSelectedListener() {
            @Override
            public void onItemSelected(BottomBarItem bottomBarItem, int previousPosition, int currentPosition) {
                Log.i("MainActivity", "position: " + currentPosition);
                if (currentPosition == 2) {
                    fragmentname = PROMOTION_FRAGMENT;
                } else {
                    fragmentname = "";
                }
            }
        });
        mVpContent.setCurrentItem(2);
        fragmentname = PROMOTION_FRAGMENT;
    }

    public void logout() {
        SharedPreferences pref = getSharedPreferences("tencent.tls.ui.TLS_SETTING", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("tencent.tls.ui.AUTOLOGIN", false);
        editor.apply();
        UserInfo.getInstance().setAccount("");
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }


    @Override
    public void updateUnread(int count) {
        if (count > 0) {
            mBottomBarLayout.setUnread(0, count);
            weidunum = count;
            ShortcutBadger.applyCount(this, weidunum);
        } else {
            mBottomBarLayout.setUnread(0, 0);
            ShortcutBadger.applyCount(this, 0);
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();//防止字体被更改
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public void finish() {
        super.finish();
    }

    class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ConversationManagerKit.getInstance().removeUnreadWatcher(this);
    }

    public void login(boolean relogin) {
        handleLogin(relogin);
        Intent intent = new Intent(this, ThirdPartyLoginActivity.class);
        intent.putExtra("logout", true);
        startActivity(intent);
    }

    private void handleLogin(boolean relogin) {
        SharedPreferences pref = getSharedPreferences("tencent.tls.ui.TLS_SETTING", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("tencent.tls.ui.AUTOLOGIN", relogin);
        editor.apply();
    }

    private void setCustomConfig() {
        TUIKit.setIMEventListener(new IMEventListener() {
            @Override
            public void onForceOffline() {
                ToastUtil.toastLongMessage("您的帐号已在其它终端登录");
                login(false);
                finish();
            }

            @Override
            public void onDisconnected(int code, String desc) {

            }

        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventFriendPendency event) {
        if (event.type == 0 && event.unread > 0) {
            mBottomBarLayout.showNotify(1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventWeiDuNum event) {
        if (event.type == 0) {
            weidunum = weidunum - event.num;
        } else if (event.type == 1) {
            weidunum = weidunum + event.num;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventLogout event) {
        if (event.type == 0) {
            Log.i(TAG, "MessageEventLogout: 执行了");
            TIMManager.getInstance().logout(new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    Toast.makeText(mContext, getResources().getString(R.string.setting_logout_fail), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess() {
                    SharedPreferences pref = getSharedPreferences("tencent.tls.ui.TLS_SETTING", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("tencent.tls.ui.AUTOLOGIN", false);
                    editor.apply();
                    UserInfo.getInstance().setAccount("");
                    Intent intent = new Intent(mContext, ThirdPartyLoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        if (TextUtils.isEmpty(fragmentname)) {
            exit();
        } else if (PROMOTION_FRAGMENT.equals(fragmentname)) {
            if (promotionCoordinatorViewModel.getShouldIntercept()) {
                promotionCoordinatorViewModel.mayBackward();
                Log.i(TAG, "cangoback 点击");
            }
        } else {
            exit();
        }
    }

    @SuppressLint("ShowToast")
    public void exit() {
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast toast = Toast.makeText(this, "再按一次退出e校翼家", Toast.LENGTH_SHORT);
            showMyToast(toast, 1000);
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    public void showMyToast(final Toast toast, final int duration) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        }, 0, 3000);
        Timer cancelTimer = new Timer();
        cancelTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                timer.cancel();
            }
        }, duration);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PushUtil.getInstance().reset();
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return androidInjector;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "onNewIntent: ");
        push(intent);
        if (intent.getBooleanExtra("isFromChangeAccount", false)) {
            reCreate();
        }
    }

    private void push(Intent intent) {
        String type = intent.getStringExtra("type");
        if (type != null && type.equals("c2c")) {
            String peer = intent.getStringExtra("peer");
            final ChatInfo chatInfo = new ChatInfo();
            chatInfo.setType(TIMConversationType.C2C);
            chatInfo.setId(peer);
            TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(peer), true, new TIMValueCallBack<List<TIMUserProfile>>() {
                @Override
                public void onError(int code, String desc) {
                    Log.e(TAG, "getUsersProfile failed: " + code + " desc");
                }

                @Override
                public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                    Log.e(TAG, "getUsersProfile succ");
                    if (timUserProfiles != null && !timUserProfiles.isEmpty()) {
                        chatInfo.setChatName(timUserProfiles.get(0).getNickName());
                        chatInfo.setFaceurl(timUserProfiles.get(0).getFaceUrl());
                        Intent newintent = new Intent(MainActivity.this, ChatActivity.class);
                        newintent.putExtra("chatInfo", chatInfo);
                        newintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MainActivity.this.startActivity(newintent);
                    }

                }
            });
        } else if (type != null && type.equals("group")) {
            String peer = intent.getStringExtra("peer");
            final ChatInfo chatInfo = new ChatInfo();
            chatInfo.setType(TIMConversationType.Group);
            chatInfo.setId(peer);
            TIMGroupManager.getInstance().getGroupInfo(Collections.singletonList(peer), new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
                @Override
                public void onSuccess(List<TIMGroupDetailInfoResult> timGroupDetailInfoResults) {
                    if (timGroupDetailInfoResults != null && !timGroupDetailInfoResults.isEmpty()) {
                        chatInfo.setChatName(timGroupDetailInfoResults.get(0).getGroupName());
                        chatInfo.setFaceurl(timGroupDetailInfoResults.get(0).getFaceUrl());
                        Intent getintent = new Intent(MainActivity.this, ChatActivity.class);
                        getintent.putExtra("chatInfo", chatInfo);
                        getintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MainActivity.this.startActivity(getintent);
                    }
                }

                @Override
                public void onError(int code, String desc) {

                }
            });
        } else {
            String pushmark = intent.getStringExtra("pushmark");
            if (pushmark != null && pushmark.equals("new")) {
                String url = intent.getStringExtra("url");
                if (type != null && !TextUtils.isEmpty(url)) {
                    Intent intents2pushmag = new Intent(this, PushServerActivity.class);
                    intents2pushmag.putExtra("type", type);
                    intents2pushmag.putExtra("msgurl", url);
                    startActivity(intents2pushmag);
                }
            } else if (pushmark != null && pushmark.equals("old")) {
                Log.i(TAG, "type: " + type);
                if (type != null && type.equals("留言查看")) {
                    // 留言查看不做跳转
                } else if (type != null && type.equals("家长请假")) {
                    if (type != null) {
                        Intent intents2pushmag = new Intent(this, PushActivity.class);
                        intents2pushmag.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intents2pushmag.putExtra("type", type);
                        startActivity(intents2pushmag);
                    }
                } else if (type != null && type.equals("教师请假")) {
                    if (type != null) {
                        Intent intents2pushmag = new Intent(this, PushActivity.class);
                        intents2pushmag.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intents2pushmag.putExtra("type", type);
                        startActivity(intents2pushmag);
                    }
                } else if (type != null && type.equals("留言推送")) {
                    if (type != null) {
                        Intent intents2pushmag = new Intent(this, PushActivity.class);
                        intents2pushmag.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intents2pushmag.putExtra("type", type);
                        startActivity(intents2pushmag);
                    }
                } else if (type != null && type.equals("教师考勤")) {
                    if (type != null) {
                        Intent intents2pushmag = new Intent(this, PushActivity.class);
                        intents2pushmag.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intents2pushmag.putExtra("type", type);
                        startActivity(intents2pushmag);
                    }
                } else if (type != null && type.equals("历史足迹")) {
                    if (type != null) {
                        Intent intents2pushmag = new Intent(this, PushActivity.class);
                        intents2pushmag.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intents2pushmag.putExtra("type", type);
                        startActivity(intents2pushmag);
                    }
                }
            }
        }

    }

    public boolean isAllowAutoStart(Context context, String packageName) {
        return true;
    }
}
