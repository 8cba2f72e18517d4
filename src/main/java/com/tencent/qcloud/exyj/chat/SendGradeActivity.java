/*
 * Lets the user compose a grade post made of typed text or a held-to-record voice clip, plus one
 * required photo, and uploads it to a server endpoint built from a stored IP address and the group
 * id passed in the Intent. The mode flag isTextOrVoice steers which panels show when the keyboard
 * opens or closes, which fields go into the message JSON, and what counts as valid input.
 * Recording runs while the hold button is pressed, under a 60-second CountDownTimer that shows
 * elapsed seconds. The finished file is base64-encoded into basevoice and loaded into the
 * MediaPlayer, and a Handler/Runnable pair shows playback time. The picked photo is base64-encoded
 * into basephoto. On a successful upload the message JSON and the server's ids and URLs are posted
 * over EventBus and the screen closes.
 */
package com.tencent.qcloud.exyj.chat;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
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
import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.login.UserInfo;
import com.tencent.qcloud.exyj.msgevent.MessageEventIsShowDelete;
import com.tencent.qcloud.exyj.msgevent.MessageEventSignUpMsg;
import com.tencent.qcloud.exyj.net.AccountBean.ParentContactsListBean;
import com.tencent.qcloud.exyj.net.AccountBean.ParentContactsListData;
import com.tencent.qcloud.exyj.net.AccountBean.PublishGradeData;
import com.tencent.qcloud.exyj.net.ApiAccount;
import com.tencent.qcloud.exyj.net.RequestCallBack;
import com.tencent.qcloud.exyj.uikit.utils.FileUtil;
import com.tencent.qcloud.exyj.uikit.utils.RecorderUtil;
import com.tencent.qcloud.exyj.uikit.utils.SoftKeyboardStateHelper;
import com.tencent.qcloud.exyj.uikit.utils.TCUtils;
import com.tencent.qcloud.exyj.utils.IsFastClick;
import com.tencent.qcloud.exyj.views.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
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
 * 发送成绩
 *
 */
public class SendGradeActivity extends BaseActivity{

    /**
     * Log tag shared by every Log call in this activity.
     */
    private final String TAG = SendGradeActivity.class.getSimpleName();

    private boolean isAllCheck;
    /**
     * Paths returned by the photo picker; only the first entry is ever shown, encoded or
     * previewed.
     */
    private List<String> photos = null;

    private RelativeLayout rl_send_voice, tools,rl_text;
    private Calendar rightNow = Calendar.getInstance();
    private RelativeLayout rl_date;

    private RelativeLayout rl_switch_text, rl_switch_voice;
    private TextView tv_switch_text, tv_switch_voice;
    private LinearLayout ll_add_photo, ll_switch, ll_bottomall, ll_textall;
    private ImageView iv_send_voice, iv_play_voice, iv_stop_voice, iv_voice_del, iv_voice_show, iv_photo, iv_photo_del;
    private EditText et_activity_content;
    private RelativeLayout rl_send_picture;

    private LinearLayout ll_voice_show;
    private TextView tv_timer_show, tv_timer_show_pause;
    private boolean isHoldVoiceBtn; // 当前语音按钮是否被按下
    private String activity_theme_content;

    /**
     * Member rows filled by getMembers; onEvent indexes into this list, so the other per-member
     * lists below share its order.
     */
    private List<ParentContactsListBean> list = new ArrayList<>();
    private List<String> list_student_name = new ArrayList<>();
    private List<String> list_parent_name = new ArrayList<>();
    private List<String> list_parent_tel = new ArrayList<>();
    private List<String> list_face = new ArrayList<>();
    private List<String> list_name_card = new ArrayList<>();
    /**
     * One display name per member: the name card when it is non-empty, otherwise the nickname.
     */
    private List<String> namelist = new ArrayList<>();
    private List<ParentContactsListBean> newlist = new ArrayList<>();

    private String ipaddress;
    private Gson gson;
    /**
     * Both are created in the instance initializer at the end of the class, so they exist before
     * onCreate and before start, cancel or onDestroy use them.
     */
    Handler handler;
    Runnable runnable;
    private String groupid;
    private DatePickerDialog dialog;

    // 语音动画
    private AnimationDrawable frameAnimatio;
    // 语音
    private RecorderUtil recorder = new RecorderUtil();
    /**
     * Besides counting recording seconds, a value above 0 tells the voice switch that a clip
     * exists; deleting the clip resets it to 0.
     */
    private long timeshow = 0; // 录音时长
    private long timeInterval; // 录音时长
    /**
     * Created with the activity, reset and prepared again after each accepted recording, and
     * stopped and released in onDestroy.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * Base64 payloads for the upload; null or empty means that part is absent, and publishGrade
     * validates on exactly that.
     */
    private String basephoto;
    private String basevoice;
    private String nowdate;
    private String expiredate;

    private LoadingDialog mProgressHud;

    private TIMConversation conversation;// 会话
    /**
     * Wall-clock start of the current playback segment, read by the runnable and by pause to
     * measure elapsed time.
     */
    private long startMillis;
    /**
     * Set to true by start and resume and cleared by the first runnable tick after them.
     */
    private boolean first = true;
    /**
     * Playback time budget in milliseconds that the timer label counts against; pause subtracts
     * the segment just played and cancel restores 60000.
     */
    private long remainingMillis = 60000;
    private PopupWindow pop = null;
    private View popview;
    private LayoutInflater mInflater;

    private int isTextOrVoice = 0; // 0文字 1语音
    private View parentView;
    /**
     * Measured keyboard height in pixels, copied to the voice panel so it can take the keyboard's
     * place.
     */
    private int keyboardh;
    private SignUpAdapter gridAdapter;
    private GridView gridView;

    public SendGradeActivity() {
        super();
    }

    /**
     * Sets up the layout, keyboard handling and listeners; initView must run before setOnClick and
     * the keyboard listeners because they use the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept so later lookups and size measurements can go through it.
        parentView = getLayoutInflater().inflate(R.layout.activity_sendgrade, null);
        // With ADJUST_PAN the window pans instead of resizing, so the keyboard height has to be
        // measured from the visible frame, as the layout listener below does.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(parentView);
        popview = getLayoutInflater().inflate(R.layout.item_popupwindows, null);

        mInflater = LayoutInflater.from(mContext);

        SharedPreferences sharedPreferences = getSharedPreferences("tencent.tls.ui.TLS_SETTING", Context.MODE_PRIVATE);
        ipaddress = sharedPreferences.getString("ipaddress", "");

        // Group id sent with the member-list request and with the grade upload.
        groupid = getIntent().getStringExtra("groupid");

        // Registration is needed for onEvent to be called; onDestroy undoes it.
        EventBus.getDefault().register(this);

        pop = new PopupWindow(this);

        setTitleText("成绩");
        // The title bar's text button becomes the publish button; its click is wired in
        // setOnClick.
        mRightTextButton.setVisibility(View.VISIBLE);
        mRightTextButton.setText("发布"); // 文本按钮


        // The decor view's root height serves as the full screen height in the keyboard
        // measurement.
        final View myLayout = getWindow().getDecorView();

        mProgressHud = new LoadingDialog(mContext);
        mProgressHud.setCanceledOnTouchOutside(false);

        initView();
        setOnClick();

        // The navigation-bar flag and height are read once here and captured by the layout
        // listener.
        boolean isNavigationBar = TCUtils.checkDeviceHasNavigationBar(mContext);
        Log.i(TAG, "虚拟按键是否弹起：" + isNavigationBar);
        final int barheigh = TCUtils.getVirtualBarHeigh(mContext);
        Log.i(TAG, "虚拟按键高度：" + barheigh);
        // 调用输入框，弹起输入法
        et_activity_content.setFocusable(true);
        et_activity_content.setFocusableInTouchMode(true);
        et_activity_content.requestFocus();
        // The 200 ms delay gives the window time to attach before the soft input is toggled; the
        // task runs on a Timer thread.
        new Timer().schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);


        // Measures the keyboard once and sizes the voice panel to match. Example: root height
        // 2340, visible frame 0..1400 gives 940; minus a 72 px status bar and a 126 px navigation
        // bar leaves 742, so the panel becomes 742 px tall.
        tools.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int statusBarHeight;
            private int realKeyboardHeight;

            @Override
            public void onGlobalLayout() {
                // Filled with the part of the window the keyboard does not cover.
                Rect r = new Rect();

                tools.getWindowVisibleDisplayFrame(r);
                int screenHeight = myLayout.getRootView().getHeight();
                // Everything not visible counts at first, including the bars, which are subtracted
                // below.
                realKeyboardHeight = screenHeight - (r.bottom - r.top);
                // This zero only lasts when the reflection below fails; on success it is
                // overwritten.
                if (realKeyboardHeight > 200) {
                    statusBarHeight = 0;
                }

                // Reads the status bar height through the platform's internal dimen resource by
                // reflection; any failure leaves the previous value, which starts at 0.
                try {
                    Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                    Object object = clazz.newInstance();
                    int height = Integer.parseInt(clazz.getField("status_bar_height")
                            .get(object).toString());
                    statusBarHeight = mContext.getResources().getDimensionPixelSize(height);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The navigation bar height is only subtracted when the device reports one,
                // otherwise it would shrink the measured keyboard.
                if (isNavigationBar) {
                    realKeyboardHeight = realKeyboardHeight - statusBarHeight - barheigh;
                } else {
                    realKeyboardHeight = realKeyboardHeight - statusBarHeight;
                }
                Log.i(TAG, "keyboard height(单位像素) = " + realKeyboardHeight);
                // A result of 0 or less means the keyboard is not up yet, so the listener stays
                // registered and tries again on the next layout pass.
                if (realKeyboardHeight > 0) {
                    // 使语音面板与键盘同高
                    keyboardh = realKeyboardHeight;

                    Log.i(TAG, "keyboardh:" + keyboardh);

                    // INVISIBLE still reserves layout space, so this height keeps the bottom area
                    // the same size whether the keyboard or the voice panel is showing.
                    ViewGroup.LayoutParams params = rl_send_voice.getLayoutParams();
                    params.height = keyboardh;
                    rl_send_voice.setLayoutParams(params);

                    // Removal after the first positive measurement means the panel height is set
                    // only once.
                    tools.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });


        // Open and close callbacks are keyed to the text box and switch the panels according to
        // the current mode.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(parentView.findViewById(R.id.et_activity_content));
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                Log.i(TAG, "弹出键盘");
                // Text mode keeps the voice panel INVISIBLE so it holds its space behind the
                // keyboard; voice mode shows it.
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
                // When the keyboard closes, text mode drops both the switch bar and the voice
                // panel, while voice mode keeps them so recording stays reachable.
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

        // tools
        tools = parentView.findViewById(R.id.tools);

        // 活动主题
        et_activity_content = parentView.findViewById(R.id.et_activity_content);

        // 图片
        ll_add_photo = parentView.findViewById(R.id.ll_add_photo);
        // The photo preview block starts hidden; onActivityResult shows it and the delete button
        // hides it again.
        iv_photo = parentView.findViewById(R.id.iv_photo);
        iv_photo_del = parentView.findViewById(R.id.iv_photo_del);
        rl_send_picture = parentView.findViewById(R.id.rl_send_picture);

        // 文字语音切换
        ll_switch = parentView.findViewById(R.id.ll_switch);
        rl_switch_text = parentView.findViewById(R.id.rl_switch_text);
        rl_switch_voice = parentView.findViewById(R.id.rl_switch_voice);
        tv_switch_text = parentView.findViewById(R.id.tv_switch_text);
        tv_switch_voice = parentView.findViewById(R.id.tv_switch_voice);

        // 语音
        rl_send_voice = parentView.findViewById(R.id.rl_send_voice);
        iv_send_voice = parentView.findViewById(R.id.iv_send_voice);
        iv_play_voice = parentView.findViewById(R.id.iv_play_voice);
        iv_stop_voice = parentView.findViewById(R.id.iv_stop_voice);
        iv_voice_del = parentView.findViewById(R.id.iv_voice_del);

        ll_voice_show = parentView.findViewById(R.id.ll_voice_show);
        tv_timer_show = parentView.findViewById(R.id.tv_timer_show);
        tv_timer_show_pause = parentView.findViewById(R.id.tv_timer_show_pause);
        iv_voice_show = parentView.findViewById(R.id.iv_voice_show);
        // The cast requires iv_voice_show's background in the layout to be a frame animation;
        // play, stop and recording start and stop it.
        frameAnimatio = (AnimationDrawable) iv_voice_show.getBackground();

        ll_textall = parentView.findViewById(R.id.ll_textall);
        ll_bottomall = parentView.findViewById(R.id.ll_bottomall);
        rl_text = parentView.findViewById(R.id.rl_text);
        // 播放、停止、删除和按住说话这几个按钮只是色块，上面的文字随按钮一起显示或隐藏
        showWordWithButton(parentView.findViewById(R.id.tv_play_voice), iv_play_voice);
        showWordWithButton(parentView.findViewById(R.id.tv_stop_voice), iv_stop_voice);
        showWordWithButton(parentView.findViewById(R.id.tv_voice_del), iv_voice_del);
        showWordWithButton(parentView.findViewById(R.id.tv_send_voice), iv_send_voice);

    }

    /**
     * Wires every control; the touch listener on the record button returns true without calling
     * performClick, hence the suppression.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setOnClick() {

        // 文本事件
        ll_textall.setOnClickListener(new View.OnClickListener() {
            // Tapping the text area outside the bottom bar collapses that bar, and tapping rl_text
            // brings it back.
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

        // Focus gain shows the switch bar and hides the voice panel; focus loss shows both. Either
        // way the keyboard change is posted 10 ms later so it runs after the focus change
        // finishes.
        et_activity_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ll_bottomall.setVisibility(View.VISIBLE);
                    ll_switch.setVisibility(View.VISIBLE);
                    rl_send_voice.setVisibility(View.INVISIBLE);
                    // 打开键盘
                    new Handler().postDelayed(new Runnable() {
                        // toggleSoftInput flips the current keyboard state rather than forcing it
                        // open.
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }, 10);

                    Log.i(TAG, "hasFocus:t");
                } else {
                    // Losing focus brings the voice panel back in place of the keyboard.
                    ll_bottomall.setVisibility(View.VISIBLE);
                    ll_switch.setVisibility(View.VISIBLE);
                    rl_send_voice.setVisibility(View.VISIBLE);

                    // 关闭键盘
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        }
                    }, 10);
                    Log.i(TAG, "hasFocus:f");
                }
            }
        });

        rl_switch_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "keyboard:点击了文字");
                // Mode 0 is read by the keyboard callbacks and by publishGrade.
                isTextOrVoice = 0;
                rl_switch_text.setBackgroundResource(R.color.text_blue3);
                tv_switch_text.setTextColor(getResources().getColor(R.color.white));
                rl_switch_voice.setBackgroundResource(R.color.background_gray3);
                tv_switch_voice.setTextColor(getResources().getColor(R.color.black));

                // Hiding the recording preview in text mode means a stored clip is no longer
                // shown, though basevoice keeps it.
                rl_send_voice.setVisibility(View.INVISIBLE);
                et_activity_content.setVisibility(View.VISIBLE);
                ll_voice_show.setVisibility(View.GONE);
                // 打开键盘
                et_activity_content.setFocusable(true);
                et_activity_content.setFocusableInTouchMode(true);
                // Requesting focus fires the focus listener above, which toggles the keyboard.
                et_activity_content.requestFocus();
                et_activity_content.findFocus();
            }
        });

        // Mode 1 hides the text box; typed text stays in it but publishGrade ignores it in this
        // mode.
        rl_switch_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "keyboard:点击了语音");
                isTextOrVoice = 1;
                rl_switch_text.setBackgroundResource(R.color.background_gray3);
                tv_switch_text.setTextColor(getResources().getColor(R.color.black));
                rl_switch_voice.setBackgroundResource(R.color.text_blue3);
                tv_switch_voice.setTextColor(getResources().getColor(R.color.white));

                rl_send_voice.setVisibility(View.VISIBLE);
                et_activity_content.setVisibility(View.GONE);
                // A recording exists only when timeshow is above 0, so the preview is shown only
                // then.
                if (timeshow > 0) {
                    ll_voice_show.setVisibility(View.VISIBLE);
                } else {
                    ll_voice_show.setVisibility(View.GONE);
                }
            }
        });

        // Press starts recording and release stops it, both through updateVoiceView, which reads
        // isHoldVoiceBtn.
        iv_send_voice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isHoldVoiceBtn = true;//按下
                        updateVoiceView();
                        Log.i(TAG, "SendVoice按下响应");
                        break;
                    case MotionEvent.ACTION_UP:
                        isHoldVoiceBtn = false;//抬起
                        updateVoiceView();
                        Log.i(TAG, "SendVoice抬起响应");
                        break;
                }
                // Returning true consumes the press, which is what lets this view receive the
                // later ACTION_UP.
                return true;
            }
        });

        // 选择图片
        ll_add_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Limited to one photo with a camera option; the result comes back through
                // onActivityResult.
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setShowCamera(true)
                        .start(SendGradeActivity.this);
            }
        });

        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> uris = new ArrayList<>();
                // Opens the full-screen viewer on the single picked path, sized to the root view's
                // measured size.
                uris.add(photos.get(0));
                ImagePagerAbsolutePathActivity.startImagePagerActivity(mContext, uris, 0, new ImagePagerAbsolutePathActivity.ImageSize(parentView.getMeasuredWidth(), parentView.getMeasuredHeight()));
            }
        });

        iv_photo_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing basephoto makes the next publish attempt stop at the photo check.
                rl_send_picture.setVisibility(View.GONE);
                basephoto = "";
            }
        });

        // Swaps play for stop and the recorded-length label for the playback label, then starts
        // the player and the playback timer.
        iv_play_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_play_voice.setVisibility(View.GONE);
                iv_stop_voice.setVisibility(View.VISIBLE);

                tv_timer_show.setVisibility(View.GONE);
                tv_timer_show_pause.setVisibility(View.VISIBLE);
                try {
                    // The isPlaying check keeps a second tap from restarting the timer while audio
                    // is already running.
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                        start();
                    }

                    // The completion listener resets the buttons, labels and animation, and
                    // cancel() restores the full 60-second budget.
                    frameAnimatio.start();
                    // 监听播放完成，停止播放动画
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer arg0) {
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

        // Pauses instead of stopping so the next play tap continues from the same position.
        iv_stop_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_stop_voice.setVisibility(View.GONE);
                iv_play_voice.setVisibility(View.VISIBLE);

                frameAnimatio.stop();
                frameAnimatio.selectDrawable(0);

                // pause() subtracts the segment just played from remainingMillis, so the next
                // start counts on from there.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    pause();
                }
            }
        });

        // Returns the panel to its empty recording state.
        iv_voice_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                iv_send_voice.setVisibility(View.VISIBLE);
                iv_play_voice.setVisibility(View.GONE);
                iv_stop_voice.setVisibility(View.GONE);
                iv_voice_del.setVisibility(View.GONE);

                ll_voice_show.setVisibility(View.GONE);
                // Zeroing timeshow hides the preview on the next switch to voice, and the empty
                // basevoice makes publish treat the clip as absent.
                timeshow = 0;
                basevoice = "";


            }
        });

        mRightTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // publishGrade is only reached when IsFastClick.isClickAllowed returns true.
                if (!IsFastClick.isClickAllowed())

                    return;

                publishGrade();
            }
        });

    }

    /**
     * 按下开始录音，抬起结束录音
     */
    private void updateVoiceView() {
        // True from ACTION_DOWN until ACTION_UP; the two branches start and stop recording, the
        // countdown and the animation together.
        if (isHoldVoiceBtn) {
            iv_send_voice.setBackground(getResources().getDrawable(R.drawable.signup_send_voice_hover));
            ll_voice_show.setVisibility(View.VISIBLE);

            // The recorder, the 60-second countdown and the animation start together so the timer
            // label matches the recording.
            recorder.startRecording();
            countDownTimer.start();
            frameAnimatio.start();

            Log.i(TAG, "SendVoice开始发送语音");
        } else {
            // The release branch also runs after the 60-second limit already stopped the recorder,
            // and it does the encoding for that case too.
            iv_send_voice.setBackground(getResources().getDrawable(R.drawable.signup_send_voice));
            recorder.stopRecording();
            countDownTimer.cancel();
            frameAnimatio.stop();
            frameAnimatio.selectDrawable(0);

            // A clip shorter than 1 unit of RecorderUtil's interval is rejected: the preview hides
            // and the record button stays available.
            if (recorder.getTimeInterval() < 1) {
                Toast.makeText(SendGradeActivity.this, getResources().getString(R.string.chat_audio_too_short), Toast.LENGTH_SHORT).show();

                ll_voice_show.setVisibility(View.GONE);
            } else {
                // An accepted clip swaps the record button for play and delete.
                iv_send_voice.setVisibility(View.GONE);
                iv_play_voice.setVisibility(View.VISIBLE);
                iv_voice_del.setVisibility(View.VISIBLE);

                try {
                    File file = new File(recorder.getFilePath());
                    // The whole file is read into basevoice for the upload.
                    basevoice = FileUtil.fileToBase64(file);
                    // The player is reset before the new data source is set, so a new recording
                    // replaces any earlier one.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(file.getPath());
                    mediaPlayer.prepare();
                    // Each failure below is only printed, so basevoice may already be set even
                    // when preparing the player fails.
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

    /**
     * 语音录制与实时监听
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {// 每1秒回调一次

        // Called about once a second while recording; shows elapsed seconds as 00:SS.
        @Override
        public void onTick(long millisUntilFinished) {
            // Example: 57000 ms left gives (60000 - 57000) / 1000 = 3, shown as "00:03"; 45000 ms
            // left gives 15, shown as "00:15".
            timeshow = (60000 - millisUntilFinished) / 1000;      // 已录制秒数
            String value = String.valueOf((int) timeshow);
            Log.i(TAG, "value:" + value);
            if (timeshow < 10) {
                tv_timer_show.setText("00:0" + value);
            } else {
                tv_timer_show.setText("00:" + value);
            }
            // Only onFinish, by calling onTick(0), gets the value to 60, since 60000 / 1000 = 60.
            if (value.equals("60")) {
                Toast.makeText(mContext, "最大可以录制60秒！", Toast.LENGTH_SHORT).show();

                iv_send_voice.setVisibility(View.GONE);
                iv_play_voice.setVisibility(View.VISIBLE);
                iv_voice_del.setVisibility(View.VISIBLE);

                // Recording and the countdown stop here, but the file is only encoded once the
                // finger lifts and updateVoiceView's release branch runs.
                recorder.stopRecording();
                countDownTimer.cancel();
            }

        }

        @Override
        public void onFinish() {
            onTick(0); // 录满60秒：显示00:60并停止录音
        }
    };

    /**
     * Activity回调执行方法
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the picker and the preview screen return the selected paths under the same key, so
        // either request code is handled the same way.
        super.onActivityResult(requestCode, resultCode, data);
        // 选择图片或预览图片
        if (resultCode == RESULT_OK && (requestCode == PhotoPicker.REQUEST_CODE || requestCode == PhotoPreview.REQUEST_CODE)) {
            if (data != null) {

                // Shows the preview block, loads the first path into the thumbnail with Glide, and
                // stores its base64 form for the upload.
                rl_send_picture.setVisibility(View.VISIBLE);

                photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                Glide.with(mContext)
                        .load(photos.get(0))
                        .into(iv_photo);

                basephoto = FileUtil.imageToBase64(photos.get(0));

            }
        }

    }


    /**
     * 用聊天室成员列表
     */
    private void getMembers() {

        // Fetches the group's parent contacts with the "getParentList" action and the group id;
        // the parallel lists are rebuilt from the reply.
        ApiAccount.getParentContactsList("http://" + ipaddress + "/ashx/DZBP/SGroupChat.ashx", "getParentList", groupid, new RequestCallBack<ParentContactsListData>() {
            @Override
            public void onSuccess(Call call, Response response, ParentContactsListData data) {
                // Clearing first means a repeated call does not append duplicates; on a failed
                // request none of this runs, so the lists keep their old contents.
                list.clear();
                list_student_name.clear();
                list_parent_name.clear();
                list_parent_tel.clear();
                list_face.clear();
                list_name_card.clear();
                namelist.clear();

                // Only result code "0" fills the lists; any other code leaves them empty.
                if (data.getResultCode().equals("0")) {
                    // The list is replaced by the reply's rows, and each loop step appends to
                    // every parallel list so index i refers to the same member in all of them.
                    list = data.getRows();
                    for (ParentContactsListBean bean : list) {
                        list_student_name.add(bean.getStudentName());
                        list_parent_name.add(bean.getParentName());
                        list_parent_tel.add(bean.getParentPhone());
                        list_face.add(bean.getFace());
                        list_name_card.add(bean.getNameCard());

                        if (TextUtils.isEmpty(bean.getNameCard())) {
                            namelist.add(bean.getNickname());
                        } else {
                            namelist.add(bean.getNameCard());
                        }

                        // Every member starts unchecked.
                        bean.setMCheck(false);
                    }
                }
            }

            @Override
            public void onEror(Call call, int statusCode, Exception e) {

            }
        });

    }

    /**
     * 发布成绩
     */
    private void publishGrade() {
        // Builds the chat message JSON, validates the input and uploads text, photo and voice.
        Map<String, String> map;

        activity_theme_content = et_activity_content.getText().toString();

        gson = new Gson();

        map = new HashMap<>();
        // Example in text mode with "85": the JSON holds type GRADE, the actionParam, content "85"
        // and isTextOrVoice "0"; voice mode leaves out content. HashMap does not fix the key
        // order.
        map.put("type", "GRADE");
        map.put("actionParam", "EIMAMSG_InputStatus_Finish");
        if (isTextOrVoice == 1) {
            map.put("isTextOrVoice", isTextOrVoice + "");
        } else {
            map.put("content", activity_theme_content);
            map.put("isTextOrVoice", isTextOrVoice + "");
        }


        // Built before validation and kept final so the success callback can post it.
        final String signUpMsg = gson.toJson(map);

        Log.i(TAG, "signupbyte:" + signUpMsg);

        // In voice mode the typed text is dropped, so only the recording can satisfy the content
        // check and the upload sends empty content.
        if (isTextOrVoice == 1) {
            activity_theme_content = "";
        }

        // 输入判断
        if (TextUtils.isEmpty(activity_theme_content) && TextUtils.isEmpty(basevoice)) {
            // Reached when both text and voice are empty; in text mode an earlier recording still
            // counts as content.
            Toast.makeText(SendGradeActivity.this, "请您输入成绩内容！", Toast.LENGTH_SHORT).show();
            return;
        }

        // A photo is required in both modes.
        if (TextUtils.isEmpty(basephoto)) {
            Toast.makeText(SendGradeActivity.this, "请您添加图片！", Toast.LENGTH_SHORT).show();
            return;
        }

        // The loading dialog is dismissed in both callbacks.
        if (!mProgressHud.isShowing()) {
            mProgressHud.show();
        }

        // Sends action "InitiateGrade" with an empty third argument, the content, both base64
        // payloads, the current account and the group id.
        ApiAccount.publishGrade("http://" + ipaddress + "/ashx/DZBP/SGroupChat.ashx", "InitiateGrade",
                "", activity_theme_content, basephoto, basevoice, UserInfo.getInstance().getAccount(), groupid, new RequestCallBack<PublishGradeData>() {
                    @Override
                    public void onSuccess(Call call, Response response, PublishGradeData data) {
                        if (mProgressHud.isShowing()) {
                            mProgressHud.dismiss();
                        }

                        Log.i(TAG, "ResultMsg:" + data.getResultMsg());
                        // Result code "0" means success; any other code shows the server's message
                        // and keeps the screen open.
                        if (data.getResultCode().equals("0")) {
                            Map<String, String> extramap = new HashMap<>();
                            extramap.put("signupid", data.getGradeId());
                            extramap.put("picurl", data.getPicUrl());
                            extramap.put("soundurl", data.getSoundUrl());
                            // The grade id goes under the key "signupid" next to the picture and
                            // sound URLs.
                            String extras = gson.toJson(extramap);

                            // Subscribers get the message JSON and extras, with type 0 and the
                            // label "成绩", then the activity closes.
                            EventBus.getDefault().post(new MessageEventSignUpMsg(0, signUpMsg, extras, "成绩"));

                            finish();
                        } else {
                            Toast.makeText(SendGradeActivity.this, data.getResultMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onEror(Call call, int statusCode, Exception e) {
                        if (mProgressHud.isShowing()) {
                            mProgressHud.dismiss();
                        }
                        Log.i(TAG, "ResultEror:" + e);
                        Toast.makeText(SendGradeActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Releases what onCreate and the recording and playback code started.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);

        // 停止播放录音
        if (mediaPlayer != null) {
            // The player is stopped and released together, so it cannot be used after this.
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        // 停止播放计时和录音倒计时，结束录音
        handler.removeCallbacks(runnable);
        countDownTimer.cancel();
        recorder.stopRecording();
    }

    /**
     * Type 0 unchecks the member at index event.check, so that index has to be within the list
     * getMembers filled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventIsShowDelete event) {
        if (event.type == 0) {
            list.get(event.check).setMCheck(false);
        }

    }

    /**
     * Identical to resume: remainingMillis is not reset here, so after a pause the label continues
     * from the reduced budget.
     */
    public void start() {
        startMillis = System.currentTimeMillis();
        handler.postDelayed(runnable, 0);// 每隔1s执行
        first = true;
    }

    //停止计时
    public void cancel() {
        // Stops ticking and restores the full budget; setTime(60000) gives remainingSeconds 60, 60
        // % 60 = 0, so the label shows "00:59".
        handler.removeCallbacks(runnable);
        remainingMillis = 60000L;

        setTime(remainingMillis);
    }

    //暂停计时
    public void pause() {
        // Example: with 60000 ms remaining and 4300 ms played since startMillis, remainingMillis
        // becomes 55700.
        handler.removeCallbacks(runnable);

        long elapsed = System.currentTimeMillis() - startMillis;

        remainingMillis = remainingMillis - elapsed;


    }

    //继续计时
    public void resume() {
        startMillis = System.currentTimeMillis();
        handler.postDelayed(runnable, 0);// 每隔1s执行
        first = true;
    }

    /**
     * Converts remaining playback milliseconds to the played-seconds label.
     */
    private void setTime(long time) {
        // A budget at or below zero stops the ticks and is clamped to 0.
        if (time <= 0) {
            handler.removeCallbacks(runnable);
            time = 0;
        }
        // 秒
        long remainingSeconds = time / 1000;
        Log.i(TAG, "tv_timer_show_time:" + remainingSeconds);


        // Example: 57000 ms gives 57 s remaining and 60 - 57 - 1 = 2, shown as "00:02"; 0 ms gives
        // 0 % 60 = 0 and so 59.
        long playedSeconds = (60L - (remainingSeconds % 60L)) - 1L;
        Log.i(TAG, "tv_timer_show_pause:" + playedSeconds);

        if (playedSeconds < 10) {
            tv_timer_show_pause.setText("00:0" + playedSeconds);
        } else {
            tv_timer_show_pause.setText("00:" + playedSeconds);
        }

    }


    // 播放计时器
    {
        // Runs at construction, before onCreate, so the handler is bound to the thread creating
        // the activity.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // handler自带方法实现定时器
                long elapsed = System.currentTimeMillis() - startMillis;


                // Example: remainingMillis 60000 and 2000 ms elapsed give setTime(58000), shown as
                // "00:01".
                setTime(remainingMillis - elapsed);

                if (first) first = false;

                // Reposts itself every second until pause, cancel, onDestroy or a budget at or
                // below zero removes it.
                handler.postDelayed(this, 1000);
            }
        };
    }


}
