/*
 * Lets a user compose a notice for a chat group, as typed text or a recorded voice clip, with an
 * optional photo, pick recipients from the group's members, and submit it to an HTTP server.
 * onCreate loads the group members through the IM SDK, sizes the voice panel to the measured
 * keyboard height and wires the listeners. The photo picker result and the recorder fill basephoto
 * and basevoice with base64 strings, and the member popup's check flags fill newlist. publishPush
 * checks the content and recipients, sends the request, and on result code "0" posts the notice
 * body and server ids over EventBus and closes. Two timers drive the clip UI: a 60-second
 * CountDownTimer for recording and a Handler loop for playback progress, linked through
 * startMillis and remainingMillis.
 */
package com.tencent.qcloud.exyj.chat;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.login.UserInfo;
import com.tencent.qcloud.exyj.msgevent.MessageEventIsShowDelete;
import com.tencent.qcloud.exyj.msgevent.MessageEventSignUpMsg;
import com.tencent.qcloud.exyj.net.AccountBean.GroupMemberListBean;
import com.tencent.qcloud.exyj.net.AccountBean.PublishPushData;
import com.tencent.qcloud.exyj.net.ApiAccount;
import com.tencent.qcloud.exyj.net.RequestCallBack;
import com.tencent.qcloud.exyj.uikit.utils.FileUtil;
import com.tencent.qcloud.exyj.uikit.utils.RecorderUtil;
import com.tencent.qcloud.exyj.uikit.utils.SoftKeyboardStateHelper;
import com.tencent.qcloud.exyj.uikit.utils.TCUtils;
import com.tencent.qcloud.exyj.uikit.utils.ToastUtil;
import com.tencent.qcloud.exyj.utils.IsFastClick;
import com.tencent.qcloud.exyj.views.LoadingDialog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Most state lives in fields shared by many listeners. isTextOrVoice decides both which panels
 * show on keyboard events and what publishPush sends, so any new input mode has to be handled in
 * both places.
 */
public class SendPushActivity extends BaseActivity {
    private final static String TAG = "SendPushActivity";
    private View popview;
    private PopupWindow pop = null;
    private LayoutInflater mInflater;

    private RelativeLayout rl_switch_text, rl_switch_voice;//选择文字，语音
    private LinearLayout ll_add_photo, ll_signup_member_del, ll_signup_member_add;//选择图片，删除添加人员
    private RelativeLayout rl_send_picture, rl_send_voice;//添加图片布局，语音发送布局
    private LinearLayout ll_switch, ll_textall, ll_bottomall;//语音开关,文本，总文本
    private TextView tv_switch_text, tv_switch_voice;//语音发送按钮
    private ImageView iv_photo, iv_photo_del;
    private ImageView iv_send_voice, iv_play_voice, iv_stop_voice, iv_voice_show, iv_voice_del;

    private GridView gridView;
    private SignUpAdapter gridAdapter;
    private LinearLayout ll_voice_show;
    private TextView tv_timer_show, tv_timer_show_pause;

    private EditText et_activity_content;
    private String ipaddress;

    private boolean isShowDelete;//签到成员删除状态
    private boolean isAllCheck;//设置全选
    private RelativeLayout tools;

    /**
     * Paths returned by the photo picker. Only index 0 is read, for the large preview and the
     * base64 encoding, because the picker is limited to one photo.
     */
    private List<String> photos = null;//图库，图片选择的返回集合
    /**
     * Null until a photo is picked and set to an empty string when the photo is removed.
     * publishPush passes whichever value it holds straight to the request.
     */
    private String basephoto; //签到标题图片
    /**
     * Filled only after a recording of at least 1 interval unit, cleared to an empty string on
     * delete. In voice mode it is the only content publishPush accepts.
     */
    private String basevoice;//签到标题语音

    private Calendar rightNow = Calendar.getInstance();
    private DatePickerDialog dialog;
    private TextView tv_date;
    private RelativeLayout rl_date;
    /**
     * Today's date as yyyyMMdd, assembled in onCreate from the zero-based Calendar month.
     */
    private String nowdate;
    /**
     * Wall-clock time at which playback progress last started. The runnable and pause subtract it
     * from the current time to get the milliseconds played since then.
     */
    private long startMillis;

    private String groupid;

    /**
     * Display names used as tag labels and grid text. Entry i is the group name card of member i
     * when it has one, and the profile nickname otherwise.
     */
    private List<String> namelist = new ArrayList<>();//通讯录联系人

    private TagFlowLayout id_flowlayout;
    private TextView item_popupwindows_cancel, item_popupwindows_sure;
    private TextView tv_allcheck;

    /**
     * Null until the profile lookup succeeds. Index i always refers to the same person as
     * identify_list, namecard_list and namelist at index i, and the tag popup relies on that
     * alignment.
     */
    private List<GroupMemberListBean> memberList;//所有成员
    /**
     * Rebuilt from the check flags when the popup is confirmed. The grid adapter is built over
     * this list instance, and publishPush reads recipient ids from it.
     */
    private List<GroupMemberListBean> newlist = new ArrayList<>();//选中的成员
    /**
     * User ids in role order, highest role first, as sorted in getMembers. A profile's position in
     * this list decides its slot in memberList.
     */
    private List<String> identify_list = new ArrayList<>();//标识符
    private List<String> namecard_list = new ArrayList<>();//群名片

    private TIMConversation conversation;

    private RelativeLayout parent;
    private View parentView;//根布局
    private Gson gson;

    private boolean isHoldVoiceBtn;

    private String activity_theme_content;

    private RelativeLayout ll_popup;
    private RecorderUtil recorder = new RecorderUtil();

    private RelativeLayout rl_text;
    private TextView tv_del_text;
    private LoadingDialog mProgressHud;

    /**
     * Whole seconds recorded, written by countDownTimer. A nonzero value tells the voice tab to
     * show the clip bar, and deleting the clip resets it to 0.
     */
    private long timeshow = 0;
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private AnimationDrawable frameAnimatio;

    /**
     * Keyboard height in pixels, measured once by the global layout listener and copied into
     * rl_send_voice's height.
     */
    private int keyboardh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //用来初始化整个Activity，将布局加载到当前活动中，从而使活动中的View出现到屏幕上
        parentView = getLayoutInflater().inflate(R.layout.activity_sendpush, null);
        //显示软键盘时平移窗口内容
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(parentView);

        //初始化PopupWindow布局
        popview = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        mInflater = LayoutInflater.from(mContext);
        // Host part of the publish URL that publishPush builds.
        ipaddress = getSharedPreferences("tencent.tls.ui.TLS_SETTING", MODE_PRIVATE)
                .getString("ipaddress", "");
        // Group whose members are loaded by getMembers and which is sent with the published
        // notice.
        groupid = getIntent().getStringExtra("groupid");

        // Needed for onEvent to receive grid refresh events. It is paired with the unregister call
        // in onDestroy.
        EventBus.getDefault().register(this);

        //初始化popupWindow
        pop = new PopupWindow(SendPushActivity.this);

        //改标题
        setTitleText("通知");
        mRightTextButton.setVisibility(View.VISIBLE);
        mRightTextButton.setText("发布");

        final View myLayout = this.getWindow().getDecorView();//获取顶层布局

        // Shown while the publish request is in flight. Touching outside it does not close it, so
        // the user waits for the server reply.
        mProgressHud = new LoadingDialog(mContext);
        mProgressHud.setCanceledOnTouchOutside(false);

        // initView has to run first, because initPop, setOnClick and the keyboard listeners all
        // dereference the views it looks up. getMembers only starts an asynchronous request, so
        // the member data arrives later.
        initView();
        initPop();
        setOnClick();
        getMembers();

        // The adapter receives the same newlist and namelist instances that the popup confirm and
        // the profile callback fill in later. notifyDataSetChanged is then enough to redraw it.
        gridAdapter = new SignUpAdapter(mContext, newlist, namelist);
        gridView.setAdapter(gridAdapter);

        int year = rightNow.get(Calendar.YEAR);//年
        int month = rightNow.get(Calendar.MONTH);//月
        int day = rightNow.get(Calendar.DATE);//日

        String strmonth;
        String strdate;
        // Calendar months run from 0, so indexes 0 to 8 are January to September and get a leading
        // zero. For example, index 2 becomes "03" and day 7 becomes "07".
        if (month < 9) {
            strmonth = "0" + (month + 1);
        } else {
            strmonth = "" + (month + 1);
        }
        if (day <= 9) {
            strdate = "0" + day;
        } else {
            strdate = "" + day;
        }
        nowdate = year + strmonth + strdate;
        Log.i(TAG, "nowdate:" + year + strmonth + strdate);

        // Navigation bar presence and height are captured as finals for the keyboard listener
        // below. That listener subtracts the bar height so it is not counted as keyboard.
        final boolean hasNavigationBar = TCUtils.checkDeviceHasNavigationBar(mContext);
        Log.i(TAG, "虚拟按键是否弹起：" + hasNavigationBar);
        final int barheigh = TCUtils.getVirtualBarHeigh(mContext);
        Log.i(TAG, "虚拟按键高度：" + barheigh);

        et_activity_content.setFocusable(true);
        et_activity_content.setFocusableInTouchMode(true);
        et_activity_content.requestFocus();
        // Raises the keyboard 200 ms after creation, once the window is up, so the text field is
        // ready for typing. toggleSoftInput flips the keyboard's current state rather than forcing
        // it open.
        new Timer().schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);

        /**
         * 键盘的弹起和收起监听
         */
        tools.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // These are kept as listener fields, so a failed reflection lookup leaves
                    // statusBarHeight at its previous value, 0 on the first pass.
                    private int realKeyboardHeight, statusBarHeight;

                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        /**
                         * 获取程序显示的区域，包括标题栏，但不包括状态栏。
                         */
                        tools.getWindowVisibleDisplayFrame(r);
                        /**
                         * 获取屏幕的高度
                         */
                        int screenHeight = myLayout.getRootView().getHeight();
                        /**
                         * 计算出键盘的高度
                         */
                        int heightDifference = screenHeight - (r.bottom - r.top);
                        // A difference above 200 px counts as the keyboard being up. The
                        // reflection lookup below still overwrites the value when it succeeds.
                        if (heightDifference > 200) { //判断当前键盘状态
                            statusBarHeight = 0;
                        }
                        // Reads the platform's status_bar_height dimension id by reflection and
                        // resolves it to pixels. Any failure is only logged.
                        try {
                            /**
                             * 获取status_bar_height的资源ID
                             */
                            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                            Object object = clazz.newInstance();
                            int height = Integer.parseInt(clazz.getField("status_bar_height")
                                    .get(object).toString());
                            statusBarHeight = mContext.getResources().getDimensionPixelSize(height);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        /**
                         * 在不显示软键盘时，heightDifference等于状态栏高度
                         * 在显示软键盘时，heightDifference会变大，等于软键盘高度 + 状态栏高度
                         * 所以软键盘高度 = heightDifference - 状态栏高度
                         */
                        if (hasNavigationBar) {//底部有下面导航键
                            realKeyboardHeight = heightDifference - statusBarHeight - barheigh;
                        } else {
                            realKeyboardHeight = heightDifference - statusBarHeight;
                        }
                        Log.i(TAG, "keyboard height(单位像素) = " + realKeyboardHeight);
                        // Only a positive height is kept. The listener removes itself after the
                        // first one, so the voice panel keeps that size even if the keyboard
                        // height changes later.
                        if (realKeyboardHeight > 0) {
                            keyboardh = realKeyboardHeight;
                            Log.i(TAG, "keyboardh:" + keyboardh);
                            //给布局高度赋键盘高度
                            ViewGroup.LayoutParams layoutParams = rl_send_voice.getLayoutParams();
                            // Sizing the voice panel to the keyboard lets the voice recorder take
                            // exactly the space the keyboard frees when the user switches to
                            // voice, so the layout does not jump.
                            layoutParams.height = keyboardh;
                            rl_send_voice.setLayoutParams(layoutParams);
                            //取到高度后移除监听
                            tools.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });

        //键盘收起弹出监听器
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(parentView.findViewById(R.id.et_activity_content));
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                Log.i(TAG, "弹出键盘");
                if (isTextOrVoice == 0) {
                    Log.i(TAG, "keyboard弹出：文字");
                    ll_bottomall.setVisibility(View.VISIBLE);
                    ll_switch.setVisibility(View.VISIBLE);
                    rl_send_voice.setVisibility(View.INVISIBLE);
                } else if (isTextOrVoice == 1) {
                    Log.i(TAG, "keyboard弹出：语音");
                    ll_bottomall.setVisibility(View.VISIBLE);
                    ll_switch.setVisibility(View.VISIBLE);
                    rl_send_voice.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSoftKeyboardClosed() {
                Log.i(TAG, "收回键盘");
                if (isTextOrVoice == 0) {
                    Log.i(TAG, "keyboard收回：文字");
                    ll_switch.setVisibility(View.GONE);
                    rl_send_voice.setVisibility(View.GONE);
                } else if (isTextOrVoice == 1) {
                    Log.i(TAG, "keyboard收回：语音");
                    ll_switch.setVisibility(View.VISIBLE);
                    rl_send_voice.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        tools = parentView.findViewById(R.id.tools);
        et_activity_content = parentView.findViewById(R.id.et_activity_content);
        ll_add_photo = parentView.findViewById(R.id.ll_add_photo);
        ll_signup_member_del = parentView.findViewById(R.id.ll_signup_member_del);
        ll_signup_member_add = parentView.findViewById(R.id.ll_signup_member_add);
        iv_photo = parentView.findViewById(R.id.iv_photo);
        iv_photo_del = parentView.findViewById(R.id.iv_photo_del);
        rl_send_picture = parentView.findViewById(R.id.rl_send_picture);
        gridView = parentView.findViewById(R.id.gridview);
        rl_switch_text = parentView.findViewById(R.id.rl_switch_text);
        rl_switch_voice = parentView.findViewById(R.id.rl_switch_voice);
        ll_switch = parentView.findViewById(R.id.ll_switch);
        tv_switch_text = parentView.findViewById(R.id.tv_switch_text);
        tv_switch_voice = parentView.findViewById(R.id.tv_switch_voice);
        rl_send_voice = parentView.findViewById(R.id.rl_send_voice);
        iv_send_voice = parentView.findViewById(R.id.iv_send_voice);
        iv_play_voice = parentView.findViewById(R.id.iv_play_voice);
        iv_stop_voice = parentView.findViewById(R.id.iv_stop_voice);
        iv_voice_del = parentView.findViewById(R.id.iv_voice_del);
        ll_voice_show = parentView.findViewById(R.id.ll_voice_show);
        tv_timer_show = parentView.findViewById(R.id.tv_timer_show);
        tv_timer_show_pause = parentView.findViewById(R.id.tv_timer_show_pause);
        iv_voice_show = parentView.findViewById(R.id.iv_voice_show);
        // The cast requires iv_voice_show's background in the layout to be an AnimationDrawable.
        // The same frames serve as the recording indicator and the playback indicator.
        frameAnimatio = (AnimationDrawable) iv_voice_show.getBackground();
        ll_textall = parentView.findViewById(R.id.ll_textall);
        ll_bottomall = parentView.findViewById(R.id.ll_bottomall);
        rl_text = parentView.findViewById(R.id.rl_text);
        tv_del_text = parentView.findViewById(R.id.tv_del_text);
        // 播放、停止、删除和按住说话这几个按钮只是色块，上面的文字随按钮一起显示或隐藏
        showWordWithButton(parentView.findViewById(R.id.tv_play_voice), iv_play_voice);
        showWordWithButton(parentView.findViewById(R.id.tv_stop_voice), iv_stop_voice);
        showWordWithButton(parentView.findViewById(R.id.tv_voice_del), iv_voice_del);
        showWordWithButton(parentView.findViewById(R.id.tv_send_voice), iv_send_voice);
    }

    private void initPop() {
        ll_popup = popview.findViewById(R.id.ll_popup);
        parent = popview.findViewById(R.id.parent);
        // The popup covers the whole window. It takes focus, and with a background drawable set, a
        // touch outside its content dismisses it.
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置PopupWindow背景
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        //设置contentView
        pop.setContentView(popview);
        tv_allcheck = popview.findViewById(R.id.tv_allcheck);
        id_flowlayout = popview.findViewById(R.id.id_flowlayout);

        item_popupwindows_cancel = popview.findViewById(R.id.item_popupwindows_cancel);
        item_popupwindows_sure = popview.findViewById(R.id.item_popupwindows_sure);

        // Tag positions match memberList positions because the tags are built from namelist, so a
        // tap flips that member's check flag directly. Returning true marks the tap as handled.
        id_flowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (memberList.get(position).getMCheck()) {
                    memberList.get(position).setMCheck(false);
                } else {
                    memberList.get(position).setMCheck(true);
                }
                return true;
            }
        });

        //全选事件
        tv_allcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAllCheck) {
                    tv_allcheck.setText("全选");
                    isAllCheck = false;
                    // This adapter does not override setSelected, so every tag starts unselected,
                    // matching the flags cleared just below.
                    id_flowlayout.setAdapter(new TagAdapter<String>(namelist) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView tv = (TextView) mInflater.inflate(R.layout.flowlayout_item, id_flowlayout, false);
                            tv.setText(s);
                            return tv;
                        }
                    });
                    for (int j = 0; j < memberList.size(); j++) {
                        memberList.get(j).setMCheck(false);
                    }
                } else {
                    tv_allcheck.setText("取消全选");
                    isAllCheck = true;
                    id_flowlayout.setAdapter(new TagAdapter<String>(namelist) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView tv = (TextView) mInflater.inflate(R.layout.flowlayout_item, id_flowlayout, false);
                            tv.setText(s);
                            return tv;
                        }

                        @Override
                        public boolean setSelected(int position, String item) {
                            // Compares the item with its own entry in namelist, so every tag comes
                            // up selected.
                            return item.equals(namelist.get(position));
                        }
                    });
                    for (int j = 0; j < memberList.size(); j++) {
                        memberList.get(j).setMCheck(true);
                    }
                }
            }
        });
        //设置菜单项点击监听
        item_popupwindows_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
                if (isAllCheck) {
                    tv_allcheck.setText("全选");
                    isAllCheck = false;
                } else {
                    tv_allcheck.setText("全选");
                    isAllCheck = false;
                }
            }
        });
        //设置菜单项点击监听
        item_popupwindows_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
                if (isAllCheck) {
                    tv_allcheck.setText("全选");
                    isAllCheck = false;
                } else {
                    tv_allcheck.setText("全选");
                    isAllCheck = false;
                }
                newlist.clear();
                for (GroupMemberListBean member : memberList) {
                    if (member.getMCheck()) {
                        newlist.add(member);
                    }
                }
                // The grid height grows by 120 px for each started group of five members and is
                // capped at 480. For example, 0 members gives 0, 7 members give 240, and 16 or
                // more give 480.
                if (newlist.size() == 0) {
                    ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
                    layoutParams.height = 0;
                    gridView.setLayoutParams(layoutParams);
                } else if (newlist.size() > 0 && newlist.size() <= 5) {
                    ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
                    layoutParams.height = 120;
                    gridView.setLayoutParams(layoutParams);
                } else if (newlist.size() > 5 && newlist.size() <= 10) {
                    ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
                    layoutParams.height = 240;
                    gridView.setLayoutParams(layoutParams);
                } else if (newlist.size() > 10 && newlist.size() <= 15) {
                    ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
                    layoutParams.height = 360;
                    gridView.setLayoutParams(layoutParams);
                } else {
                    ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
                    layoutParams.height = 480;
                    gridView.setLayoutParams(layoutParams);
                }
                gridAdapter.notifyDataSetChanged();
            }
        });
    }

    /*
     * 设置点击事件
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setOnClick() {
        // Tapping the text area hides the bottom tool area. rl_text brings it back.
        ll_textall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_bottomall.setVisibility(View.GONE);
            }
        });

        //点击切换到文字输入
        rl_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_bottomall.setVisibility(View.VISIBLE);
            }
        });

        //设置获取焦点事件
        et_activity_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ll_bottomall.setVisibility(View.VISIBLE);
                    ll_switch.setVisibility(View.VISIBLE);
                    rl_send_voice.setVisibility(View.INVISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager inputMethodManager =
                                    (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                            inputMethodManager.toggleSoftInput(0,
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }, 10);
                    Log.i(TAG, "hasFocus:t");
                } else {
                    ll_bottomall.setVisibility(View.VISIBLE);
                    ll_switch.setVisibility(View.VISIBLE);
                    rl_send_voice.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager inputMethodManager =
                                    (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                            inputMethodManager
                                    .hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        }
                    }, 10);
                    Log.i(TAG, "hasFocus:f");
                }
            }
        });

        //选择文字
        rl_switch_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "keyboard:点击了文字");
                isTextOrVoice = 0;
                rl_switch_text.setBackgroundResource(R.color.text_blue3);
                tv_switch_text.setTextColor(getResources().getColor(R.color.white));
                rl_switch_voice.setBackgroundResource(R.color.background_gray3);
                tv_switch_voice.setTextColor(getResources().getColor(R.color.black));

                rl_send_voice.setVisibility(View.INVISIBLE);
                et_activity_content.setVisibility(View.VISIBLE);
                ll_voice_show.setVisibility(View.GONE);
                et_activity_content.setFocusable(true);
                et_activity_content.setFocusableInTouchMode(true);
                et_activity_content.requestFocus();
                et_activity_content.findFocus();
            }
        });

        //选择语音
        rl_switch_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "keyboard:点击了语音");
                isTextOrVoice = 1;
                rl_switch_text.setBackgroundResource(R.color.background_gray3);
                tv_switch_text.setTextColor(getResources().getColor(R.color.black));
                rl_switch_voice.setBackgroundResource(R.color.text_blue3);
                tv_switch_voice.setTextColor(getResources().getColor(R.color.white));

                rl_send_voice.setVisibility(View.VISIBLE);
                et_activity_content.setVisibility(View.GONE);
                if (timeshow > 0) {//有录音
                    ll_voice_show.setVisibility(View.VISIBLE);
                } else {
                    ll_voice_show.setVisibility(View.GONE);
                }
            }
        });

        //语音
        iv_send_voice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        isHoldVoiceBtn = true;
                        updateVoiceView();
                        Log.i(TAG, "SendVoice按下响应");
                        break;
                    case MotionEvent.ACTION_UP:
                        isHoldVoiceBtn = false;
                        updateVoiceView();
                        Log.i(TAG, "SendVoice抬起响应");
                        break;
                }
                return true;
            }
        });

        //addimages
        ll_add_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setShowCamera(true)
                        .start(SendPushActivity.this);
            }
        });

        //点击图片看大图
        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> purl = new ArrayList<String>();
                purl.add(photos.get(0));
                ImagePagerAbsolutePathActivity.startImagePagerActivity(mContext, purl, 0,
                        new ImagePagerAbsolutePathActivity.ImageSize(parentView.getMeasuredWidth(),
                                parentView.getMeasuredHeight()));
            }
        });

        //删除已选图片
        iv_photo_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_send_picture.setVisibility(View.GONE);
                basephoto = "";
            }
        });

        //成员删除按钮点击事件
        ll_signup_member_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowDelete) {
                    isShowDelete = false;
                    gridAdapter.setIsShowDelete(isShowDelete);
                    tv_del_text.setText("删除");
                } else {
                    isShowDelete = true;
                    gridAdapter.setIsShowDelete(isShowDelete);
                    tv_del_text.setText("完成");
                }
            }
        });


        //播放语音
        iv_play_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_play_voice.setVisibility(View.GONE);
                iv_stop_voice.setVisibility(View.VISIBLE);

                tv_timer_show.setVisibility(View.GONE);
                tv_timer_show_pause.setVisibility(View.VISIBLE);
                try {
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                        start();
                    }
                    frameAnimatio.start();
                    // On natural completion the indicator resets to its first frame, the buttons
                    // swap back, and cancel() restores remainingMillis to 60000 for the next full
                    // play.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            Log.i(TAG, "语音播放完成返回");
                            frameAnimatio.stop();
                            frameAnimatio.selectDrawable(0);
                            iv_stop_voice.setVisibility(View.GONE);
                            iv_play_voice.setVisibility(View.VISIBLE);
                            tv_timer_show.setVisibility(View.VISIBLE);
                            tv_timer_show_pause.setVisibility(View.GONE);
                            cancel();
                        }
                    });
                } catch (Exception e) {
                }

            }
        });

        //停止播放
        iv_stop_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_stop_voice.setVisibility(View.GONE);
                iv_play_voice.setVisibility(View.VISIBLE);
                frameAnimatio.stop();
                frameAnimatio.selectDrawable(0);
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    pause();
                }
            }
        });

        //删除语音
        iv_voice_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_send_voice.setVisibility(View.VISIBLE);
                iv_play_voice.setVisibility(View.GONE);
                iv_stop_voice.setVisibility(View.GONE);
                iv_voice_del.setVisibility(View.GONE);
                ll_voice_show.setVisibility(View.GONE);
                timeshow = 0;
                basevoice = "";
            }
        });

        //发布
        mRightTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!IsFastClick.isClickAllowed()) {
                    return;
                }
                publishPush();
            }
        });
    }

    /*
     * 更新录音界面
     */
    private void updateVoiceView() {
        // Holding the button starts the recorder, the 60-second counter and the indicator
        // animation together. Releasing stops all three, and the indicator is reset to frame 0.
        if (isHoldVoiceBtn) {
            iv_send_voice.setBackground(getResources().getDrawable(R.drawable.signup_send_voice_hover));
            ll_voice_show.setVisibility(View.VISIBLE);
            recorder.startRecording();
            countDownTimer.start();
            frameAnimatio.start();
            Log.i(TAG, "SendVoice开始发送语音");
        } else {//停止录音
            iv_send_voice.setBackground(getResources().getDrawable(R.drawable.signup_send_voice));
            recorder.stopRecording();
            countDownTimer.cancel();
            frameAnimatio.stop();
            frameAnimatio.selectDrawable(0);
            // A clip shorter than 1 in RecorderUtil's interval unit is rejected with a toast.
            // basevoice and the player keep any earlier state.
            if (recorder.getTimeInterval() < 1) {
                Toast.makeText(this, getResources().getString(R.string.chat_audio_too_short),
                        Toast.LENGTH_SHORT).show();
                ll_voice_show.setVisibility(View.GONE);
            } else {

                // Hiding the record button allows only one clip at a time. Delete restores it.
                iv_send_voice.setVisibility(View.GONE);//禁止多次录音
                iv_play_voice.setVisibility(View.VISIBLE);
                iv_voice_del.setVisibility(View.VISIBLE);
                // The recorded file is base64 encoded for upload. The player is then reset,
                // pointed at the file and prepared synchronously, so a play tap can start at once.
                // Any failure in this block is only logged.
                try {
                    File file = new File(recorder.getFilePath());
                    basevoice = FileUtil.fileToBase64(file);
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(file.getPath());
                    mediaPlayer.prepare();
                    timeInterval = recorder.getTimeInterval();
                    Log.i(TAG, "getTimeInterval:" + recorder.getTimeInterval());
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Log.i(TAG, "SendVoice结束发送语音");
        }
    }

    private int isTextOrVoice = 0;//0是文字，1是语音
    private long timeInterval;

    /*
     * 回调，照片选择
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts results only when the result is OK, the request came from the picker or the
        // preview, and data is present. The first selected path is shown with Glide and encoded
        // into basephoto.
        if (resultCode == RESULT_OK && (requestCode == PhotoPicker.REQUEST_CODE ||
                requestCode == PhotoPreview.REQUEST_CODE) && data != null) {
            rl_send_picture.setVisibility(View.VISIBLE);
            photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            Glide.with(mContext).load(photos.get(0)).into(iv_photo);
            basephoto = FileUtil.imageToBase64(photos.get(0));
        }
    }

    /*
     *获取群组成员
     */
    private void getMembers() {
        // Fetches members asynchronously, then fetches their profiles inside the success callback.
        // The add-member button gets its listener only after both calls succeed, so the popup
        // always has names to show. A failure of the first call is ignored.
        TIMGroupManager.getInstance().getGroupMembers(groupid, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {

            }
            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                // Sorts by role in descending order, so higher roles come first. This order is
                // kept in every list built below.
                Collections.sort(timGroupMemberInfos, new Comparator<TIMGroupMemberInfo>() {
                    @Override
                    public int compare(TIMGroupMemberInfo lhs, TIMGroupMemberInfo rhs) {
                        return rhs.getRole() - lhs.getRole();
                    }
                });
                Log.i(TAG, "群组成员人数: " + timGroupMemberInfos.size());

                // The id and name card lists are cleared and refilled in parallel, so entry i of
                // each refers to the same member.
                identify_list.clear();
                namecard_list.clear();
                if (timGroupMemberInfos.size() > 0) {
                    for (TIMGroupMemberInfo t : timGroupMemberInfos) {
                        identify_list.add(t.getUser());
                        namecard_list.add(t.getNameCard());
                    }
                    Log.i(TAG, "identify_list：" + identify_list);

                    TIMFriendshipManager.getInstance().getUsersProfile(identify_list, true, new
                            TIMValueCallBack<List<TIMUserProfile>>() {

                                @Override
                                public void onError(int code, String desc) {
                                    Log.e(TAG, "getUsersProfile failed: " + code + " desc");
                                }

                                @Override
                                public void onSuccess(List<TIMUserProfile> result) {
                                    Log.e(TAG, "getUsersProfile succ");

                                    // Profiles are turned into beans holding the id as person
                                    // phone and the nickname, with the check flag off.
                                    List<GroupMemberListBean> beanlist = new ArrayList<>();
                                    for (int i = 0; i < result.size(); i++) {
                                        GroupMemberListBean bean = new GroupMemberListBean();
                                        bean.setPersonPhone(result.get(i).getIdentifier());
                                        bean.setNickname(result.get(i).getNickName());
                                        bean.setMCheck(false);
                                        beanlist.add(bean);
                                    }

                                    // memberList is filled with placeholders and then each profile
                                    // bean is written at its user's index in identify_list. This
                                    // puts memberList back into role order even if the profiles
                                    // came back in a different order.
                                    memberList = new ArrayList<>();
                                    for (int i = 0; i < result.size(); i++) {
                                        GroupMemberListBean bean = new GroupMemberListBean();
                                        memberList.add(bean);
                                    }
                                    for (int i = 0; i < result.size(); i++) {
                                        memberList.set(identify_list.indexOf(result.get(i).getIdentifier()), beanlist.get(i));
                                    }

                                    //namelist的添加
                                    for (int i = 0; i < memberList.size(); i++) {
                                        if (TextUtils.isEmpty(namecard_list.get(i))) {
                                            namelist.add(memberList.get(i).getNickname());
                                        } else {
                                            namelist.add(namecard_list.get(i));
                                        }
                                        memberList.get(i).setNickname(namelist.get(i));
                                    }

                                    //点击添加群成员事件
                                    ll_signup_member_add.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim
                                                    .activity_translate_in));
                                            pop.showAtLocation(parentView, Gravity.CENTER, 0, 0);

                                            // A fresh adapter is built on each open so tag state
                                            // follows the current check flags.
                                            id_flowlayout.setAdapter(new TagAdapter<String>(namelist) {
                                                @Override
                                                public View getView(FlowLayout parent, int position, String s) {
                                                    TextView tv = (TextView) mInflater.inflate(R.layout
                                                                    .flowlayout_item, id_flowlayout,
                                                            false);
                                                    tv.setText(s);
                                                    return tv;
                                                }

                                                // Tags of members whose flag is set come up
                                                // selected, so reopening the popup after Cancel or
                                                // Confirm shows the earlier choice.
                                                @Override
                                                public boolean setSelected(int position, String item) {
                                                    if (memberList.get(position).getMCheck()) {
                                                        return item.equals(namelist.get(position));
                                                    } else {
                                                        return item.equals(" ");
                                                    }
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                }
            }
        });
    }


    private String activity_theme_title = "";

    /**
     * Gathers the text, recipient ids and encoded media. It stops with a toast when there is no
     * content or no recipient, and otherwise sends the request and finishes the activity on
     * success.
     */
    private void publishPush() {
        activity_theme_content = et_activity_content.getText().toString();
        //通知人员
        List<String> signup_accounts = new ArrayList<>();
        for (int i = 0; i < newlist.size(); i++) {
            signup_accounts.add(newlist.get(i).getPersonPhone());
        }
        gson = new Gson();
        String signup_accounts_str = gson.toJson(signup_accounts);
        Log.i(TAG, "signup_accounts:" + signup_accounts_str);

        // signUpMsg is the notice body sent to the chat. It carries the type, the action
        // parameter, the always-empty title and the mode as a string. The text is included only in
        // text mode.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", "PUSH");
        map.put("actionParam", "EIMAMSG_InputStatus_Finish");
        map.put("title", activity_theme_title);
        if (isTextOrVoice == 1) {
            map.put("isTextOrVoice", "" + isTextOrVoice);
        } else {
            map.put("content", activity_theme_content);
            map.put("isTextOrVoice", "" + isTextOrVoice);
        }
        final String signUpMsg = gson.toJson(map);//展示通知的字符串
        Log.i(TAG, "signupbyte:" + signUpMsg);

        // In voice mode any typed text is dropped, so the check below requires a recording there.
        // In text mode either text or a recording is enough.
        if (isTextOrVoice == 1) {
            activity_theme_content = "";
        }
        if (TextUtils.isEmpty(activity_theme_content) && TextUtils.isEmpty(basevoice)) {
            Toast.makeText(SendPushActivity.this, "请您输入通知内容！", Toast.LENGTH_SHORT).show();
            return;
        }

        if (newlist.size() == 0) {
            Toast.makeText(SendPushActivity.this, "请您添加人员！", Toast.LENGTH_SHORT).show();
            return;
        }

        //显示 加载圈
        if (!mProgressHud.isShowing()) {
            mProgressHud.show();
        }

        // Every field goes to the server in one request. The recipient list is sent as a JSON
        // array string and the sender as the logged-in account.
        ApiAccount.publishPush("http://" + ipaddress + "/ashx/DZBP/SGroupChat.ashx", "InitiatePush", activity_theme_title,
                activity_theme_content, basephoto, basevoice, UserInfo.getInstance().getAccount(),
                groupid, signup_accounts_str,
                new RequestCallBack<PublishPushData>() {
                    @Override
                    public void onSuccess(Call call, Response response, PublishPushData publishPushData) {
                        if (mProgressHud.isShowing()) {
                            mProgressHud.dismiss();
                        }
                        Log.i(TAG, "ResultMsg:" + publishPushData.getResultMsg());
                        // Result code "0" means success. The server's push id and media URLs go
                        // into an extras JSON, which is posted together with signUpMsg so another
                        // screen can send the chat message. The activity then closes. Any other
                        // code shows the server's message.
                        if (publishPushData.getResultCode().equals("0")) {
                            Map<String, Object> extramap = new HashMap<String, Object>();
                            extramap.put("signupid", publishPushData.getPushId());
                            extramap.put("picurl", publishPushData.getPicUrl());
                            extramap.put("soundurl", publishPushData.getSoundUrl());
                            String extras = gson.toJson(extramap);//json字符串，存扩展字段使用

                            EventBus.getDefault().post(new MessageEventSignUpMsg(0, signUpMsg, extras, "通知"));
                            finish();
                        } else {
                            ToastUtil.toastShortMessage(publishPushData.getResultMsg());
                        }
                    }

                    // On a network or server error the spinner closes and a generic toast asks the
                    // user to retry. The screen stays open, so the same content can be sent again.
                    @Override
                    public void onEror(Call call, int statusCode, Exception e) {
                        if (mProgressHud.isShowing()) {
                            mProgressHud.dismiss();
                        }
                        Log.i(TAG, "ResultEror:" + e);
                        ToastUtil.toastShortMessage("服务器异常，请稍后再试");
                    }
                });
    }


    /**
     * 成员删除事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventIsShowDelete event) {
        // Type 0 redraws the member grid on the main thread after the adapter changes newlist.
        // Other types are ignored.
        switch (event.type) {
            case 0:
                gridAdapter.notifyDataSetChanged();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // The player is stopped and released with the activity. The playback loop, the recording
        // counter and the recorder are then stopped, so no callback runs against destroyed views.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        // 停止播放计时和录音倒计时，结束录音
        handler.removeCallbacks(runnable);
        countDownTimer.cancel();
        recorder.stopRecording();
    }

    //录制倒计时
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Elapsed whole seconds. For example, 47000 ms left gives (60000 - 47000) / 1000 = 13,
            // shown as "00:13". A 4-second value is padded to "00:04".
            timeshow = (60 * 1000 - millisUntilFinished) / 1000;
            String value = String.valueOf((int) timeshow);
            Log.i(TAG, "value:" + value);
            if (timeshow < 10) {
                tv_timer_show.setText("00:" + "0" + value);
            } else {
                tv_timer_show.setText("00:" + value);
            }
            // When the value reaches 60, the recording is closed out: the record button hides,
            // play and delete show, and the recorder and counter stop.
            if (value.equals("60")) {
                Toast.makeText(mContext, "最大可以录制60秒！", Toast.LENGTH_SHORT).show();
                iv_send_voice.setVisibility(View.GONE);
                iv_play_voice.setVisibility(View.VISIBLE);
                iv_voice_del.setVisibility(View.VISIBLE);
                recorder.stopRecording();
                countDownTimer.cancel();
            }
        }

        //倒计时结束
        @Override
        public void onFinish() {
            onTick(0); // 录满60秒：显示00:60并停止录音
        }
    };

    Handler handler = new Handler();
    /**
     * Playback progress loop. Each run computes the time left from remainingMillis and the time
     * since startMillis, shows it, and reposts itself after 1 s. start and cancel add and remove
     * it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // handler自带方法实现定时器
            long elapsed = System.currentTimeMillis() - startMillis;
            setTime(remainingMillis - elapsed);
            if (first) {
                first = false;
            }
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Begins a progress loop from the current remainingMillis. A fresh play has 60000, and a
     * resumed play has whatever pause left.
     */
    public void start() {
        startMillis = System.currentTimeMillis();
        handler.postDelayed(runnable, 0);
        first = true;
    }

    long remainingMillis = 60000;

    /**
     * Stops the loop and resets to a full 60 s. The display is then redrawn from that value.
     */
    public void cancel() {
        handler.removeCallbacks(runnable);
        remainingMillis = 60000;
        setTime(remainingMillis);
    }

    /**
     * Stops the loop and takes the time played since the last start off remainingMillis. For
     * example, 5200 ms of play leaves 54800.
     */
    public void pause() {
        handler.removeCallbacks(runnable);
        long elapsed = System.currentTimeMillis() - startMillis;
        remainingMillis = remainingMillis - elapsed;
    }

    /**
     * Same as start: the play time is measured from now against the remainingMillis that pause
     * left.
     */
    public void resume() {
        startMillis = System.currentTimeMillis();
        handler.postDelayed(runnable, 0);
        first = true;
    }

    private boolean first = true;

    /**
     * A time at or below 0 stops the loop and is clamped to 0 before it is formatted.
     */
    private void setTime(long time) {
        if (time <= 0) {
            handler.removeCallbacks(runnable);
            time = 0;
        }
        time = time / 1000;
        Log.i(TAG, "tv_timer_show_time:" + time);
        // Converts the milliseconds left into seconds played. For example, 54800 ms gives 54 s,
        // then 60 - 54 - 1 = 5, shown as "00:05".
        time = 60 - time % 60 - 1;//换算为已播放的秒数
        Log.i(TAG, "tv_timer_show_pause:" + time);
        if (time < 10) {
            tv_timer_show_pause.setText("00:" + "0" + time);
        } else {
            tv_timer_show_pause.setText("00:" + time);
        }
    }
}
