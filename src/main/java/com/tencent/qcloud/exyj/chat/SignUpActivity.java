/*
 * Provides the screen for composing a group sign-up notice: text or a held-button voice recording,
 * an optional photo, a deadline date, and a set of chosen group members. getMembers loads the
 * group's members and their profiles through the IM SDK into memberList and namelist. A
 * full-screen popup toggles each member's check flag, and its confirm button copies the checked
 * members into newlist, which the grid adapter displays. publishSignUp validates these fields,
 * posts them with the Base64 photo and voice to an HTTP endpoint, and on success posts a
 * MessageEventSignUpMsg on EventBus and finishes. Voice recording is timed by a 60-second
 * CountDownTimer, and playback progress by a Handler loop.
 */
package com.tencent.qcloud.exyj.chat;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.DatePicker;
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
import com.tencent.qcloud.exyj.net.AccountBean.PublishSignUpData;
import com.tencent.qcloud.exyj.net.ApiAccount;
import com.tencent.qcloud.exyj.net.RequestCallBack;
import com.tencent.qcloud.exyj.uikit.utils.FileUtil;
import com.tencent.qcloud.exyj.uikit.utils.RecorderUtil;
import com.tencent.qcloud.exyj.uikit.utils.SoftKeyboardStateHelper;
import com.tencent.qcloud.exyj.uikit.utils.TCUtils;
import com.tencent.qcloud.exyj.utils.CountDownTimerUtil;
import com.tencent.qcloud.exyj.utils.IsFastClick;
import com.tencent.qcloud.exyj.views.LoadingDialog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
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
 * Registers with EventBus in onCreate and unregisters in onDestroy. Its fields are shared by many
 * anonymous listeners, which run on the main thread except the one-off java.util.Timer task in
 * onCreate.
 */
public class SignUpActivity extends BaseActivity {

    private LayoutInflater mInflater;
    private final String TAG = "SignUpActivity";

    private View parentView;

    private RelativeLayout tools;
    private EditText et_activity_content;

    /**
     * ll_signup_member_add gets its click listener only inside getMembers' profile callback, so
     * the member popup cannot open before memberList and namelist are filled.
     */
    private LinearLayout ll_add_photo,ll_signup_member_del,ll_signup_member_add;
    // 图片
    private ImageView iv_photo,iv_photo_del;
    private RelativeLayout rl_send_picture;

    //日期测试
    private RelativeLayout rl_date;
    private TextView tv_date;
    private DatePickerDialog dialog;
    /**
     * Deadline as "yyyy-MM-dd"; stays null until the picker returns a date that is not before
     * today, and publishSignUp refuses to send while it is empty.
     */
    private String expiredate;

    private GridView gridView;
    private SignUpAdapter gridAdapter;

    private String ipaddress;
    private String activity_theme_title="";
    private String activity_theme_content;
    /**
     * Paths returned by the photo picker; only index 0 is ever read. It stays null until a photo
     * is picked, and the thumbnail that reads it is hidden until then.
     */
    private List<String> photos = null;//多选图片的集合

    /**
     * Captured once when the activity object is created; it supplies both today's date for the
     * deadline check and the picker's initial date.
     */
    private Calendar rightNow = Calendar.getInstance();
    /**
     * Today as an eight-digit yyyyMMdd string, built in onCreate and compared numerically with
     * picked dates.
     */
    private String nowdate;
    /**
     * Group members in the order of identify_list, each carrying the check flag the popup toggles;
     * null until the profile request succeeds.
     */
    private List<GroupMemberListBean> memberList;
    /**
     * Display names parallel to memberList by index: the tag at position i in the popup is member
     * i, which lets tag positions index memberList directly.
     */
    private List<String> namelist = new ArrayList<>();
    /**
     * True while the popup is in select-all mode; cancel and confirm always reset it to false
     * together with the button label.
     */
    private boolean isAllCheck;

    /**
     * The same list instance is passed to SignUpAdapter, so the confirm button clears and refills
     * it in place and only needs notifyDataSetChanged for the grid to follow.
     */
    private List<GroupMemberListBean> newlist = new ArrayList<>();

    private LinearLayout ll_switch;
    private RelativeLayout rl_switch_text,rl_switch_voice;//文字语音切换
    private TextView tv_switch_text,tv_switch_voice;
    private RelativeLayout rl_send_voice;//发送语音键盘

    // 发送语音
    private ImageView iv_send_voice;
    private ImageView iv_play_voice;
    private ImageView iv_stop_voice;
    private ImageView iv_voice_del;
    private LinearLayout ll_voice_show;
    private TextView tv_timer_show;
    private TextView tv_timer_show_pause;
    private ImageView iv_voice_show;
    private AnimationDrawable frameAnimatio;

    private LinearLayout ll_textall,ll_bottomall;
    private RelativeLayout rl_text;
    private TextView tv_del_text;
    private boolean isShowDelete;

    /**
     * Member account identifiers and group name cards in the role-sorted order; the two lists are
     * filled together, so index i refers to the same member in both.
     */
    private List<String> identify_list = new ArrayList<>();
    private List<String> namecard_list = new ArrayList<>();

    private RecorderUtil recorder = new RecorderUtil();

    /**
     * True while a finger is down on the hold-to-talk button; updateVoiceView reads it to choose
     * between starting and finishing a recording.
     */
    private boolean isHoldVoiceBtn;
    /**
     * A single player reused for every recording: updateVoiceView resets and prepares it for each
     * new file, and onDestroy stops and releases it.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * Base64 of the recorded audio file and of the picked image. Both are sent as is by
     * publishSignUp; the delete buttons set them to "" and they start as null.
     */
    private String basevoice,basephoto;
    private long timeInterval;
    private Gson gson;
    private TIMConversation conversation;
    private LoadingDialog mProgressHud;
    private String groupid;
    private boolean first = true;
    private View popview;
    private PopupWindow pop = null;
    private RelativeLayout parent;
    private RelativeLayout ll_popup;
    private TagFlowLayout id_flowlayout;
    private TextView tv_allcheck;
    private TextView item_popupwindows_cancel;
    private TextView item_popupwindows_sure;

    // 键盘监听
    private int isTextOrVoice = 0;
    /**
     * Keyboard height in pixels, measured once by the layout listener in onCreate and used as the
     * height of the voice panel so it fills the space the keyboard took.
     */
    private int keyboardh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole layout is inflated once and kept. Every findViewById goes through it, the
        // popup is anchored to it, and its measured size is passed to the image pager.
        parentView = getLayoutInflater().inflate(R.layout.activity_signup, null);

        // Pan mode moves the window instead of resizing it when the keyboard opens, which the
        // visible-frame measurement below relies on.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(parentView);

        // 弹窗
        popview = getLayoutInflater().inflate(R.layout.item_popupwindows, null);

        mInflater = LayoutInflater.from(mContext);
        // The server host is read from these shared preferences and inserted into the publish URL;
        // it is "" if it was never stored.
        SharedPreferences prefs = getSharedPreferences("tencent.tls.ui.TLS_SETTING", MODE_PRIVATE);

        ipaddress = prefs.getString("ipaddress", "");
        // Group whose members are loaded and which is sent with the published notice.
        groupid = getIntent().getStringExtra("groupid");

        EventBus.getDefault().register(this);
        // The popup must exist before initPop, which configures it and wires its buttons.
        pop = new PopupWindow(SignUpActivity.this);

        setTitleText("报名");
        mRightTextButton.setVisibility(View.VISIBLE);
        mRightTextButton.setText("发布");

        final View myLayout = getWindow().getDecorView();

        mProgressHud = new LoadingDialog(mContext);
        mProgressHud.setCanceledOnTouchOutside(false);

        // initView must run first because initPop and setOnClick attach listeners to the views it
        // looks up. getMembers is asynchronous and fills the member lists later.
        initView();
        initPop();

        setOnClick();

        getMembers();

        // The adapter receives newlist and namelist by reference, so later in-place changes to
        // either list are reflected after a notify.
        gridAdapter = new SignUpAdapter(mContext, newlist, namelist);
        gridView.setAdapter(gridAdapter);

        // Calendar.MONTH is zero-based, hence the +1 below. Indexes 0 to 8 become "01" to "09",
        // and index 9 and above become "10" to "12"; days 1 to 9 get a leading zero. For example,
        // month index 2 and day 7 append "03" and "07" after the four-digit year.
        int mYear = rightNow.get(Calendar.YEAR);
        int mMonth = rightNow.get(Calendar.MONTH);
        int mDay = rightNow.get(Calendar.DAY_OF_MONTH);
        String month,day ;
        if(mMonth < 9){
            month = "0"+(mMonth+1);
        }else{
            month= String.valueOf(mMonth+1);
        }
        if(mDay <= 9){
            day = "0"+mDay;
        }else{
            day= String.valueOf(mDay);
        }
        // Integer concatenation into a string gives yyyyMMdd. With a four-digit year, numeric
        // order of these values matches calendar order, which the deadline check depends on.
        nowdate = mYear+month+day;
        Log.i(TAG, "nowdate:"+mYear+month+day);

        // The navigation-bar flag and height are captured final so the layout listener below can
        // subtract the bar from the measured gap.
        final boolean isNavigationBar = TCUtils.checkDeviceHasNavigationBar(mContext);
        Log.i(TAG, "虚拟按键是否弹起："+isNavigationBar);
        final int barHeight = TCUtils.getVirtualBarHeigh(mContext);
        Log.i(TAG, "虚拟按键高度："+barHeight);

        // Focus goes to the text field first, and the task below toggles the soft keyboard 200 ms
        // later. The task runs on the Timer's own thread, not the main thread.
        et_activity_content.setFocusable(true);
        et_activity_content.setFocusableInTouchMode(true);
        et_activity_content.requestFocus();

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);
        // Measures the real keyboard height from the first layout in which the keyboard takes up
        // space, then removes itself, so the measurement is done once.
        tools.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int realKeyboardHeight;
            private int statusBarHeight;
            @Override
            public void onGlobalLayout() {
                //当前 根View 在Window中可见区域的大小
                Rect r = new Rect();
                tools.getWindowVisibleDisplayFrame(r);

                // The gap is the root view height minus the visible window frame. The status bar
                // height, read by reflection from the platform's internal dimension resources, is
                // subtracted from it; if that lookup throws, the previous statusBarHeight value is
                // kept.
                int screenHeight = myLayout.getRootView().getHeight();

                //根视图高度与可见区域高度之差
                int heightDifference = screenHeight - (r.bottom - r.top);

                if (heightDifference > 200){
                    statusBarHeight = 0 ;
                }
                //使用反射(隐藏API), 获取当前屏幕的状态栏的高度
                try {
                    //获取class对象
                    Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                    //获取对象
                    Object object = clazz.newInstance();
                    // 获取名为status_bar_height的字段变量
                    Field field = clazz.getField("status_bar_height");
                    //获取指定对象中此字段的值
                    int height = Integer.parseInt(field.get(object).toString());
                    //跟据资源ID获取响应的尺寸值
                    statusBarHeight = mContext.getResources().getDimensionPixelSize(height);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // With a navigation bar its height is also removed. For example, a 1920 px root,
                // 1000 px visible frame, 60 px status bar and 126 px bar give 1920 - 1000 - 60 -
                // 126 = 734 px.
                if(isNavigationBar){
                    realKeyboardHeight = heightDifference - statusBarHeight - barHeight;
                }else{
                    realKeyboardHeight = heightDifference - statusBarHeight;
                }

                Log.i(TAG, "keyboard height(单位像素) = " + realKeyboardHeight);

                // While the keyboard is closed the result is zero or negative and the listener
                // keeps waiting; the first positive value is stored and applied to the voice
                // panel.
                if (realKeyboardHeight > 0){
                    keyboardh = realKeyboardHeight;
                    Log.i(TAG, "keyboardh:"+keyboardh);
                    ViewGroup.LayoutParams params = rl_send_voice.getLayoutParams();
                    params.height = keyboardh;
                    rl_send_voice.setLayoutParams(params);
                    // Removing the listener here keeps later layouts, including ones caused by
                    // resizing rl_send_voice, from measuring again.
                    tools.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }

        });

        // isTextOrVoice selects the bottom layout: 0 is text mode and 1 is voice mode. When the
        // keyboard opens in text mode, the voice panel is INVISIBLE, keeping its space without
        // showing it; in voice mode it stays visible.
        new SoftKeyboardStateHelper(parentView.findViewById(R.id.et_activity_content)).addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                Log.i(TAG, "弹出键盘");
                if(isTextOrVoice == 0){
                    Log.i(TAG, "keyboard弹出：文字");
                    ll_bottomall.setVisibility(View.VISIBLE);
                    ll_switch.setVisibility(View.VISIBLE);
                    rl_send_voice.setVisibility(View.INVISIBLE);
                }else if(isTextOrVoice == 1){
                    Log.i(TAG, "keyboard弹出：语音");
                    ll_bottomall.setVisibility(View.VISIBLE);
                    ll_switch.setVisibility(View.VISIBLE);
                    rl_send_voice.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSoftKeyboardClosed() {
                Log.i(TAG, "收回键盘");
                // When the keyboard closes in text mode, the switch row and panel are removed from
                // layout. In voice mode they stay visible because the panel takes the keyboard's
                // place.
                if(isTextOrVoice ==0){
                    Log.i(TAG, "keyboard收回：文字");
                    ll_switch.setVisibility(View.GONE);
                    rl_send_voice.setVisibility(View.GONE);
                }else if(isTextOrVoice ==1){
                    Log.i(TAG, "keyboard收回：语音");
                    ll_switch.setVisibility(View.VISIBLE);
                    rl_send_voice.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Looks up all views from parentView and must run before any listener is attached.
     */
    private void initView(){
        tools = parentView.findViewById(R.id.tools);
        et_activity_content = parentView.findViewById(R.id.et_activity_content);
        ll_add_photo = parentView.findViewById(R.id.ll_add_photo);
        ll_signup_member_del = parentView.findViewById(R.id.ll_signup_member_del);
        ll_signup_member_add = parentView.findViewById(R.id.ll_signup_member_add);
        iv_photo = parentView.findViewById(R.id.iv_photo);
        iv_photo_del = parentView.findViewById(R.id.iv_photo_del);
        rl_send_picture = parentView.findViewById(R.id.rl_send_picture);
        rl_date = parentView.findViewById(R.id.rl_date);
        tv_date = parentView.findViewById(R.id.tv_date);
        gridView = parentView.findViewById(R.id.gridview);

        ll_switch = parentView.findViewById(R.id.ll_switch);
        rl_switch_text = parentView.findViewById(R.id.rl_switch_text);
        rl_switch_voice = parentView.findViewById(R.id.rl_switch_voice);
        tv_switch_text = parentView.findViewById(R.id.tv_switch_text);
        tv_switch_voice = parentView.findViewById(R.id.tv_switch_voice);
        rl_send_voice = parentView.findViewById(R.id.rl_send_voice);

        // 发送语音
        iv_send_voice = parentView.findViewById(R.id.iv_send_voice);
        iv_play_voice = parentView.findViewById(R.id.iv_play_voice);
        iv_stop_voice = parentView.findViewById(R.id.iv_stop_voice);
        iv_voice_del = parentView.findViewById(R.id.iv_voice_del);
        ll_voice_show = parentView.findViewById(R.id.ll_voice_show);
        tv_timer_show = parentView.findViewById(R.id.tv_timer_show);
        tv_timer_show_pause = parentView.findViewById(R.id.tv_timer_show_pause);
        iv_voice_show = parentView.findViewById(R.id.iv_voice_show);
        // The cast requires the voice indicator's background to be an AnimationDrawable. The same
        // drawable is started and stopped for both recording and playback.
        frameAnimatio= (AnimationDrawable)iv_voice_show.getBackground();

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



    /**
     * Sets the popup to fill the screen and to take focus and outside touches, then wires the tag
     * toggle, select-all, cancel and confirm actions, all of which read or write the check flags
     * in memberList.
     */
    private void initPop() {
        ll_popup = popview.findViewById(R.id.ll_popup);
        parent = popview.findViewById(R.id.parent);

        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background drawable is what lets PopupWindow react to outside touches and the
        // back key on older platform versions.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(popview);
        tv_allcheck = popview.findViewById(R.id.tv_allcheck);
        id_flowlayout = popview.findViewById(R.id.id_flowlayout);
        item_popupwindows_cancel = popview.findViewById(R.id.item_popupwindows_cancel);
        item_popupwindows_sure = popview.findViewById(R.id.item_popupwindows_sure);

        id_flowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Tag positions match memberList indexes because the tags are built from namelist.
                // Each tap flips that member's flag, and returning true marks the click as
                // handled.
                if (memberList.get(position).getMCheck()) {
                    memberList.get(position).setMCheck(false);
                } else {
                    memberList.get(position).setMCheck(true);
                }
                return true;
            }
        });


        // 全选
        tv_allcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all rebuilds the tag adapter rather than changing tag states. The version
                // without setSelected shows every tag unselected, and all flags are cleared to
                // match.
                if (isAllCheck) {
                    tv_allcheck.setText("全选");
                    isAllCheck = false;
                    id_flowlayout.setAdapter(new TagAdapter<String>(namelist) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView tv = (TextView) mInflater.inflate(R.layout.flowlayout_item, id_flowlayout, false);
                            tv.setText(s);
                            return tv;
                        }
                    });
                    for (int i = 0; i < memberList.size(); i++) {
                        memberList.get(i).setMCheck(false);
                    }
                } else {
                    tv_allcheck.setText("取消全选");
                    isAllCheck = true;
                    // In select-all mode, setSelected compares each name with itself at the same
                    // position, so it is true for every tag; every member's flag is then set to
                    // true.
                    id_flowlayout.setAdapter(new TagAdapter<String>(namelist) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView tv = (TextView) mInflater.inflate(R.layout.flowlayout_item, id_flowlayout, false);
                            tv.setText(s);
                            return tv;
                        }
                        // 设置默认选中
                        @Override
                        public boolean setSelected(int position, String s) {
                            return s.equals(namelist.get(position));
                        }
                    });
                    for (int i = 0; i < memberList.size(); i++) {
                        memberList.get(i).setMCheck(true);
                    }
                }
            }
        });

        // 取消
        item_popupwindows_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the popup and resets select-all mode. Flags toggled while it
                // was open stay on the members, and the next open shows them as selected.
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

        // 确定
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

                // Rebuilds newlist in memberList order from the members whose flag is set,
                // replacing the previous selection.
                newlist.clear();
                for (GroupMemberListBean member : memberList) {
                    if(member.getMCheck()){
                        newlist.add(member);
                    }
                }
                // Grid height grows 120 px per started row of five members, with a cap of 480 px.
                // For example, 0 members give 0 px, 7 give 240 px, 15 give 360 px, and 16 or more
                // give 480 px.
                if (newlist.size() == 0) {
                    ViewGroup.LayoutParams params = gridView.getLayoutParams();
                    params.height = 0;
                    gridView.setLayoutParams(params);
                } else if (newlist.size() > 0 && newlist.size() <= 5) {
                    ViewGroup.LayoutParams params = gridView.getLayoutParams();
                    params.height = 120;
                    gridView.setLayoutParams(params);
                } else if (newlist.size() > 5 && newlist.size() <= 10) {
                    ViewGroup.LayoutParams params = gridView.getLayoutParams();
                    params.height = 240;
                    gridView.setLayoutParams(params);
                } else if (newlist.size() > 10 && newlist.size() <= 15) {
                    ViewGroup.LayoutParams params = gridView.getLayoutParams();
                    params.height = 360;
                    gridView.setLayoutParams(params);
                } else {
                    ViewGroup.LayoutParams params = gridView.getLayoutParams();
                    params.height = 480;
                    gridView.setLayoutParams(params);
                }
                gridAdapter.notifyDataSetChanged();
            }
        });
    }



    /**
     * Wires the text and voice switch, hold-to-talk recording, photo pick and preview, member
     * delete mode, deadline picker, playback controls and the publish button. Several listeners
     * share the voice state fields and the MediaPlayer.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setOnClick() {
        // Tapping the text area hides the bottom bar, and tapping rl_text brings it back.
        ll_textall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_bottomall.setVisibility(View.GONE);
            }
        });
        rl_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_bottomall.setVisibility(View.VISIBLE);
            }
        });
        // On focus gain, the voice panel becomes INVISIBLE and the keyboard is toggled 10 ms
        // later. On focus loss, the panel is shown and the keyboard is hidden 10 ms later, using
        // the decor view's window token.
        et_activity_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ll_bottomall.setVisibility(View.VISIBLE);
                    ll_switch.setVisibility(View.VISIBLE);
                    rl_send_voice.setVisibility(View.INVISIBLE);
                    final Handler handler=new Handler();
                    handler.postDelayed(new Runnable(){

                        @Override
                        public void run() {
                            InputMethodManager imm =(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }

                    }, 10);

                    Log.i(TAG, "hasFocus:t");
                } else {

                    ll_bottomall.setVisibility(View.VISIBLE);
                    ll_switch.setVisibility(View.VISIBLE);
                    rl_send_voice.setVisibility(View.VISIBLE);

                    final Handler handler=new Handler();
                    handler.postDelayed(new Runnable(){

                        @Override
                        public void run() {
                            InputMethodManager imm =(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        }

                    }, 10);

                    Log.i(TAG, "hasFocus:f");
                }
            }
        });

        //================================语音设置=====================================================================
        rl_switch_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "keyboard:点击了文字");

                // Text mode: highlights the text tab, hides the voice panel and preview, shows the
                // text field and gives it focus, which goes through the focus listener above to
                // raise the keyboard.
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
        rl_switch_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "keyboard:点击了语音");

                // Voice mode hides the text field. The recording preview returns only if timeshow
                // is above zero, meaning a recording has been made and not deleted, since the
                // delete button sets timeshow back to 0.
                isTextOrVoice = 1;
                rl_switch_text.setBackgroundResource(R.color.background_gray3);
                tv_switch_text.setTextColor(getResources().getColor(R.color.black));
                rl_switch_voice.setBackgroundResource(R.color.text_blue3);
                tv_switch_voice.setTextColor(getResources().getColor(R.color.white));
                rl_send_voice.setVisibility(View.VISIBLE);
                et_activity_content.setVisibility(View.GONE);

                if(timeshow>0){
                    ll_voice_show.setVisibility(View.VISIBLE);
                }else{
                    ll_voice_show.setVisibility(View.GONE);
                }
            }
        });

        iv_send_voice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // ACTION_DOWN starts a recording and ACTION_UP finishes it through
                // updateVoiceView; other actions leave the state unchanged. Returning true
                // consumes the gesture, so this view receives the later UP event.
                switch (event.getAction()) {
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

        ll_add_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picker limited to one photo with the camera option; the result arrives in
                // onActivityResult.
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setShowCamera(true)
                        .start(SignUpActivity.this);

            }
        });

        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the pager on the single picked photo, sized to the measured root view.
                List<String> photoList = new ArrayList<>();
                photoList.add(photos.get(0));
                ImagePagerAbsolutePathActivity.startImagePagerActivity(mContext, photoList, 0, new ImagePagerAbsolutePathActivity.ImageSize(parentView.getMeasuredWidth(), parentView.getMeasuredHeight()));
            }
        });

        iv_photo_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the photo hides the preview and clears basephoto, so no image is sent;
                // photos keeps the old path until another pick replaces it.
                rl_send_picture.setVisibility(View.GONE);
                basephoto = "";
            }
        });

        ll_signup_member_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles delete mode in the grid adapter and switches the button label between
                // delete and done.
                if(isShowDelete){
                        isShowDelete = false;
                        gridAdapter.setIsShowDelete(isShowDelete);

                        tv_del_text.setText("删除");
                }else{
                        isShowDelete = true;
                        gridAdapter.setIsShowDelete(isShowDelete);

                        tv_del_text.setText("完成");
                }

            }
        });

        rl_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date. Its month is zero-based and is padded the same
                // way as in onCreate, giving "yyyy-MM-dd" for display and yyyyMMdd for the
                // comparison.
                dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                        String mmonth,dday;
                        if(month < 9){
                            mmonth = "0"+(month+1);
                        }else{
                            mmonth= String.valueOf(month+1);
                        }
                        if(dayOfMonth <= 9){
                            dday = "0"+dayOfMonth;
                        }else{
                            dday= String.valueOf(dayOfMonth);
                        }

                        String date = year+"-"+mmonth+"-"+dday;
                        int chooseDate = Integer.parseInt(year+mmonth+dday);
                        // Only dates strictly before today are rejected, so today itself is
                        // accepted. On rejection the previous expiredate and label are kept.
                        if(chooseDate < Integer.parseInt(nowdate)){
                            Toast.makeText(mContext, "日期必须选择今天之后的日期", Toast.LENGTH_SHORT).show();
                        }else{
                            tv_date.setText(date);
                            expiredate = date;
                        }
                    }
                }
                        , rightNow.get(Calendar.YEAR)
                        , rightNow.get(Calendar.MONTH)
                        , rightNow.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });

        // 播放
        iv_play_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play swaps to the stop button and the progress label. The player and the
                // progress loop start only if the player is not already playing, while the
                // animation starts on every tap.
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
                    // On completion, the indicator returns to frame 0, the play button and
                    // recorded-length label come back, and cancel() stops the loop and resets
                    // remainingMillis to 60000.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // 完成后的操作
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
        // 停止
        iv_stop_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop pauses rather than stops, so playing again continues from the same place.
                // pause() saves the remaining time so the progress label continues from where it
                // was.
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
        // 语音删除
        iv_voice_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deleting the recording restores the hold-to-talk button and clears timeshow and
                // basevoice, so voice mode no longer shows the preview and no audio is sent.
                iv_send_voice.setVisibility(View.VISIBLE);
                iv_play_voice.setVisibility(View.GONE);
                iv_stop_voice.setVisibility(View.GONE);
                iv_voice_del.setVisibility(View.GONE);
                ll_voice_show.setVisibility(View.GONE);
                timeshow = 0;
                basevoice = "";

            }
        });

        mRightTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 快速点击
                if (!IsFastClick.isClickAllowed()){
                    return;
                }
                publishSignUp();
            }
        });
    }

    /**
     * Called on both press and release of the hold-to-talk button. On press, it starts the
     * recorder, the 60-second countdown and the animation. On release, it stops all three and
     * either rejects a too-short recording or loads the file for upload and playback.
     */
    private void updateVoiceView() {
        if (isHoldVoiceBtn) {
            iv_send_voice.setBackground(getResources().getDrawable(R.drawable.signup_send_voice_hover));
            ll_voice_show.setVisibility(View.VISIBLE);
            recorder.startRecording();
            countDownTimer.start();
            frameAnimatio.start();
            Log.i(TAG, "SendVoice开始发送语音");
        } else {
            iv_send_voice.setBackground(getResources().getDrawable(R.drawable.signup_send_voice));
            recorder.stopRecording();
            countDownTimer.cancel();
            frameAnimatio.stop();
            frameAnimatio.selectDrawable(0);
            // A recording whose RecorderUtil interval is below 1 only shows the too-short message
            // and hides the preview; basevoice and the player keep whatever an earlier recording
            // left.
            if (recorder.getTimeInterval() < 1) {
                Toast.makeText(SignUpActivity.this, getResources().getString(R.string.chat_audio_too_short), Toast.LENGTH_SHORT).show();
                ll_voice_show.setVisibility(View.GONE);
            } else {
                iv_send_voice.setVisibility(View.GONE);
                iv_play_voice.setVisibility(View.VISIBLE);
                iv_voice_del.setVisibility(View.VISIBLE);
                try {
                    // The file is encoded to Base64 for the upload. reset() returns the player to
                    // its idle state, which setDataSource requires, and prepare() loads the file
                    // synchronously so the play button can start it directly.
                    File file = new File(recorder.getFilePath());
                    basevoice = FileUtil.fileToBase64(file);
                    mediaPlayer.reset();//重置为初始状态
                    mediaPlayer.setDataSource(file.getPath());//指定音频文件的路径
                    mediaPlayer.prepare();//让MediaPlayer进入到准备状态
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. Both picker and preview request codes lead to the
        // same branch, which shows the first selected photo and stores its Base64 form in
        // basephoto.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case PhotoPreview.REQUEST_CODE:
            case PhotoPicker.REQUEST_CODE:
                if (data != null) {
                    rl_send_picture.setVisibility(View.VISIBLE);
                    photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                    Log.i(TAG, "photos:" + photos.get(0));
                    Glide.with(mContext).load(photos.get(0)).into(iv_photo);
                    basephoto = FileUtil.imageToBase64(photos.get(0));
                }
                break;
        }

    }

    /**
     * Requests the group's members, sorts them, then requests their profiles. The profile callback
     * builds memberList and namelist and enables the add-member button; nothing changes on a
     * member request error.
     */
    private void getMembers(){
        TIMGroupManager.getInstance().getGroupMembers(groupid, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                Collections.sort(timGroupMemberInfos, new Comparator<TIMGroupMemberInfo>() {
                    @Override
                    public int compare(TIMGroupMemberInfo o1, TIMGroupMemberInfo o2) {
                        // Comparator o2 - o1 sorts by role in descending numeric order, so members
                        // with higher role values are listed first.
                        return o2.getRole() - o1.getRole();
                    }
                });

                Log.i(TAG, "群组成员人数: " + timGroupMemberInfos.size());
                // Both lists are cleared and refilled together so their indexes stay aligned with
                // the sorted member order.
                identify_list.clear();
                namecard_list.clear();
                if (timGroupMemberInfos.size() > 0) {
                    for (TIMGroupMemberInfo member : timGroupMemberInfos) {
                        identify_list.add(member.getUser());
                        namecard_list.add(member.getNameCard());
                    }
                    Log.i(TAG, "identify_list：" + identify_list);
                    // Profiles are fetched for all identifiers in one request. The profile list
                    // that comes back is not assumed to be in the same order, so the callback
                    // re-sorts it.
                    TIMFriendshipManager.getInstance().getUsersProfile(identify_list, true, new TIMValueCallBack<List<TIMUserProfile>>() {
                        @Override
                        public void onError(int code, String desc) {
                            Log.e(TAG, "getUsersProfile failed: " + code + " desc");
                        }

                        @Override
                        public void onSuccess(List<TIMUserProfile> result) {
                            Log.e(TAG, "getUsersProfile succ");
                            List<GroupMemberListBean> beanlist = new ArrayList<>();
                            for (int i = 0; i < result.size(); i++) {
                                GroupMemberListBean bean = new GroupMemberListBean();
                                bean.setPersonPhone(result.get(i).getIdentifier());
                                bean.setNickname(result.get(i).getNickName());
                                bean.setMCheck(false);
                                beanlist.add(bean);
                            }
                            // memberList is first filled with placeholder beans so that set() can
                            // place each profile at any index.
                            memberList = new ArrayList<>();

                            for (int i = 0; i < result.size(); i++) {
                                GroupMemberListBean bean = new GroupMemberListBean();
                                memberList.add(bean);
                            }
                            // 按群成员原有顺序排列资料
                            for (int i = 0; i < result.size(); i++) {
                                // Each profile goes to the index of its identifier in
                                // identify_list. For example, identify_list [a, b, c] and results
                                // [c, a, b] place c at 2, a at 0 and b at 1.
                                memberList.set(identify_list.indexOf(result.get(i).getIdentifier()), beanlist.get(i));
                            }

                            // The display name is the group name card if set, otherwise the
                            // profile nickname, and it is written back as the member's nickname.
                            // namelist is appended to, so its index i matches memberList index i
                            // only when it starts empty.
                            for (int i = 0; i < memberList.size(); i++) {
                                if (TextUtils.isEmpty(namecard_list.get(i))) {
                                    namelist.add(memberList.get(i).getNickname());
                                } else {
                                    namelist.add(namecard_list.get(i));
                                }
                                memberList.get(i).setNickname(namelist.get(i));
                            }

                            ll_signup_member_add.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));

                                    pop.showAtLocation(parentView, Gravity.CENTER, 0, 0);

                                    // Every open rebuilds the tag adapter. setSelected preselects
                                    // the tags whose member is already checked, so the popup shows
                                    // the current selection.
                                    id_flowlayout.setAdapter(new TagAdapter<String>(namelist) {
                                        @Override
                                        public View getView(FlowLayout parent, int position, String s) {
                                            TextView tv = (TextView) mInflater.inflate(R.layout.flowlayout_item, id_flowlayout, false);
                                            tv.setText(s);
                                            return tv;
                                        }

                                        // 设置默认选中
                                        @Override
                                        public boolean setSelected(int position, String item) {
                                            if(memberList.get(position).getMCheck()){
                                                return item.equals(namelist.get(position));
                                            }else{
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

    /**
     * Builds the chat message JSON and the request fields, checks for content, members and
     * deadline, then posts the request. On a result code of "0", it sends the server ids and URLs
     * with the message through EventBus and finishes.
     */
    private void publishSignUp() {
        activity_theme_content = et_activity_content.getText().toString();
        // Selected accounts come from personPhone, which getMembers set from each profile's
        // identifier, and are sent as a JSON array string.
        List<String> signup_list = new ArrayList<>();
        for (int i = 0; i < newlist.size(); i++) {
            signup_list.add(newlist.get(i).getPersonPhone());
        }
        gson = new Gson();
        String signup_accounts = gson.toJson(signup_list);
        Log.i(TAG, "signup_accounts:" + signup_accounts);

        // The chat payload carries content only in text mode; in voice mode only the mode flag is
        // set, and the audio is represented by the server's sound URL in the extras.
        Map map = new HashMap();
        map.put("type", "SIGNUP");
        map.put("actionParam", "EIMAMSG_InputStatus_Finish");
        map.put("title", activity_theme_title);
        if(isTextOrVoice == 1){
            map.put("isTextOrVoice", ""+isTextOrVoice);
        }else{
            map.put("content", activity_theme_content);
            map.put("isTextOrVoice", ""+isTextOrVoice);
        }
        map.put("date", expiredate);

        String signUpMsg = gson.toJson(map);

        Log.i(TAG, "signupbyte:" + signUpMsg);

        // In voice mode the text is cleared, so typed text is not uploaded and the content check
        // passes only if a recording exists. In text mode, either text or a kept recording passes
        // the check.
        if(isTextOrVoice == 1){
            activity_theme_content = "";
        }
        if (TextUtils.isEmpty(activity_theme_content) && TextUtils.isEmpty(basevoice)) {
            Toast.makeText(SignUpActivity.this, "请您输入活动内容！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (newlist.size() == 0) {
            Toast.makeText(SignUpActivity.this, "请您添加人员！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(expiredate)) {
            Toast.makeText(SignUpActivity.this, "请您选择截止日期！", Toast.LENGTH_SHORT).show();
            return;
        }

        // The loading dialog is shown only after all checks pass, and both callbacks dismiss it.
        if(!mProgressHud.isShowing()) {
            mProgressHud.show();
        }

        // The URL is built from the stored host. Photo and voice may be null or "" when not
        // provided, and the title field is the empty string set at declaration.
        ApiAccount.publishSignUp("http://"+ipaddress+"/ashx/DZBP/SGroupChat.ashx", "InitiateEvent", activity_theme_title, activity_theme_content, expiredate, basephoto, basevoice, UserInfo.getInstance().getAccount(), groupid, "", signup_accounts, new RequestCallBack<PublishSignUpData>() {
            @Override
            public void onSuccess(Call call, Response response, PublishSignUpData result) {
                if(mProgressHud.isShowing()) {
                    mProgressHud.dismiss();
                }
                Log.i(TAG, "ResultMsg:" + result.getResultMsg());
                // The result code is compared as a string. Only "0" counts as success; any other
                // code shows the server's message and leaves the screen open for another attempt.
                if(result.getResultCode().equals("0")){
                    Map extramap = new HashMap();
                    extramap.put("signupid", result.getSignUpId());
                    extramap.put("picurl", result.getPicUrl());
                    extramap.put("soundurl", result.getSoundUrl());
                    String extras = gson.toJson(extramap);
                    // signUpMsg was built before validation and is captured by the callback. The
                    // extras JSON adds the returned sign-up id and media URLs, and the event is
                    // posted before the activity closes.
                    EventBus.getDefault().post(new MessageEventSignUpMsg(0, signUpMsg, extras, "报名"));
                    finish();
                }else{
                    Toast.makeText(SignUpActivity.this, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onEror(Call call, int statusCode, Exception e) {
                if(mProgressHud.isShowing()) {
                    mProgressHud.dismiss();
                }
                Toast.makeText(SignUpActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }

        });

    }

    /**
     * Delivered on the main thread. Type 0 makes the grid re-render from newlist, and other types
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventIsShowDelete event){
        if(event.type == 0){
            gridAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup releases the player and stops the playback loop, the recording countdown and the
        // recorder, so no callback touches views after the activity is gone.
        EventBus.getDefault().unregister(this);

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        // 停止播放计时和录音倒计时，结束录音
        handler.removeCallbacks(runnable);
        countDownTimer.cancel();
        recorder.stopRecording();
    }
     /**
      * Drives the playback progress label: start() posts the runnable at once, and it reposts
      * itself every 1000 ms until cancel, pause, onDestroy or setTime removes it.
      */
     Handler handler = new Handler();
     Runnable runnable = new Runnable() {

        @Override
        public void run() {

            // handler自带方法实现定时器
            long elapsed = System.currentTimeMillis()-startMillis;
            // Remaining playback time is remainingMillis minus the time since startMillis.
            // remainingMillis is lowered by pause(), so playback resumed after a pause counts on
            // from the reduced value.
            setTime(remainingMillis - elapsed);

            if (first) {
                first = false;
            }

            handler.postDelayed(this, 1000);
        }
    };
    /**
     * 开始
     */
    public void start() {
        // Records the start instant and runs the first tick immediately, without the one-second
        // delay.
        startMillis = System.currentTimeMillis();
        handler.postDelayed(runnable, 0);
        first = true;
    }
    /**
     * 跳出循环
     */
    public void cancel() {
        // Stops the loop and restores the full 60000 ms budget for the next playback.
        handler.removeCallbacks(runnable);
        remainingMillis= 60000;
        setTime(remainingMillis);
    }
    /**
     * 暂停
     */
    public void pause() {
        // Stops the loop and deducts the elapsed time. For example, pausing 3400 ms after start
        // leaves 60000 - 3400 = 56600 ms, and the next start() counts down from there.
        handler.removeCallbacks(runnable);
        long elapsed = System.currentTimeMillis()-startMillis;
        remainingMillis = remainingMillis - elapsed;
    }
    /**
     * 继续
     */
    public void resume() {
        // Same as start(): it resets the reference instant and relies on the already reduced
        // remainingMillis.
        startMillis = System.currentTimeMillis();
        handler.postDelayed(runnable, 0);
        first = true;
    }

    /**
     * startMillis is the wall-clock time of the latest start or resume; remainingMillis is the
     * playback time budget, reset to 60000 by cancel().
     */
    private long startMillis;
    private long remainingMillis = 60000;
    private void setTime(long time) {
        // At zero or below, the loop is removed and the value is clamped to 0, so the label stops
        // updating.
        if (time<=0) {
            handler.removeCallbacks(runnable);
            time=0;
        }

        long remainingSeconds = time/1000;
        Log.i(TAG, "tv_timer_show_time:"+remainingSeconds);

        // Converts remaining time to played seconds within a 60-second window. For example, 57000
        // ms remaining gives 57 s, and 60 - 57 - 1 = 2, shown as "00:02".
        long playedSeconds = 60-(remainingSeconds % 60) - 1;
        Log.i(TAG, "tv_timer_show_pause:"+playedSeconds);
        // Values below 10 get an extra zero, so the label always has two digits after "00:".
        if(playedSeconds<10){
            tv_timer_show_pause.setText("00:0"+playedSeconds);
        }else{
            tv_timer_show_pause.setText("00:"+playedSeconds);
        }
    }


    /**
     * Seconds recorded so far, set by the countdown's ticks; the voice tab tests it to decide
     * whether a preview exists, and voice delete sets it back to 0.
     */
    private long timeshow = 0;

    private CountDownTimerUtil countDownTimerUtil = new CountDownTimerUtil(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

            // Rounds the remaining whole seconds up by one for display. For example, 3200 ms gives
            // 3 + 1 = 4, shown as "00:04".
            long futureTime = millisUntilFinished/1000;
            String value = String.valueOf((int)futureTime+1);
            Log.i(TAG, "value:"+value);
            if(futureTime+1<10){
                tv_timer_show_pause.setText("00:0"+value);
            }else{
                tv_timer_show_pause.setText("00:"+value);
            }
        }

        @Override
        public void onFinish(long totalTime) {

        }
    };
    /**
     * A 60-second countdown with one-second ticks, started and cancelled by updateVoiceView. Each
     * tick turns the remaining time into elapsed recording seconds for tv_timer_show.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60*1000, 1000) {

        @Override
        public void onTick(long time) {
            // Elapsed seconds equal 60 minus the remaining time. For example, 47000 ms remaining
            // gives (60000 - 47000) / 1000 = 13, shown as "00:13".
            timeshow = (60*1000-time)/1000;
            String value = String.valueOf((int)timeshow);
            Log.i(TAG, "value:"+value);
            if(timeshow<10){
                tv_timer_show.setText("00:0"+value);
            }else{
                tv_timer_show.setText("00:"+value);
            }

            // Reaching 60 seconds ends recording from here: it shows the limit message, swaps in
            // the play and delete buttons, stops the recorder and the countdown. Encoding and
            // loading the file still happen in updateVoiceView when the finger is lifted.
            if(value.equals("60")){
                Toast.makeText(mContext, "最大可以录制60秒！", Toast.LENGTH_SHORT).show();
                iv_send_voice.setVisibility(View.GONE);
                iv_play_voice.setVisibility(View.VISIBLE);
                iv_voice_del.setVisibility(View.VISIBLE);
                recorder.stopRecording();

                countDownTimer.cancel();
            }

        }

        @Override
        public void onFinish() {
            // Passing 0 gives (60000 - 0) / 1000 = 60, so the final tick runs the 60-second branch
            // above.
            onTick(0); // 录满60秒：显示00:60并停止录音
        }
    };



}
