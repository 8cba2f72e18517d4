/*
 * Shows one sign-up event of a group chat, fetched by group id and sign-up id from a server whose
 * address is stored in shared preferences. The layout, the popup and the listeners are set up
 * first; getSignUpDetail then fills the views from the first entry of the response. That entry
 * leaves behind the fields content, soundurl, picurl and imageurl, which the click handlers read
 * later. So they hold null or empty values until the response arrives. Long text opens in a
 * full-screen popup, a voice note plays through the shared MediaUtil player, and the read counts
 * open another screen.
 */
package com.tencent.qcloud.exyj.chat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.net.AccountBean.SignUpDetailData;
import com.tencent.qcloud.exyj.net.AccountBean.SignUpDetailInfoBean;
import com.tencent.qcloud.exyj.net.AccountBean.SignUpDetailUsersBean;
import com.tencent.qcloud.exyj.net.ApiAccount;
import com.tencent.qcloud.exyj.net.RequestCallBack;
import com.tencent.qcloud.exyj.profile.ImagePagerActivity;
import com.tencent.qcloud.exyj.profile.MagnifyImageViewActivity;
import com.tencent.qcloud.exyj.utils.MediaUtil;
import com.tencent.qcloud.exyj.utils.TimeUtil;
import com.tencent.qcloud.exyj.views.CBAlignTextView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Detail screen for a single sign-up record; the ids come in through the "groupid" and "signupid"
 * intent extras.
 */
public class SignUpDetailActivity extends BaseActivity {

    private TextView tv_content, tv_content_more,tv_send_teacher, tv_date, tv_total_num, tv_noread_num, tv_voice_duration;
    private ImageView iv_photo, iv_message_play, iv_message_stop;
    private LinearLayout ll_voice_show;
    private RelativeLayout rl_noread_read;
    private static final String TAG = "SignUpDetailActivity";
    private List<SignUpDetailInfoBean> info_list = new ArrayList<>();
    private List<SignUpDetailUsersBean> users_list = new ArrayList<>();
    private String groupid, signupid, ipaddress, soundurl, picurl, content,imageurl;
    /**
     * The one popup instance, reused for every "see all" tap; it shows popview, which holds
     * ll_popup and tv_seeall_content.
     */
    private PopupWindow pop = null;
    private RelativeLayout ll_popup, parent;
    private CBAlignTextView tv_seeall_content;

    private View popview;
    private View parentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root view is kept because it is the anchor that showAtLocation needs to place the
        // popup.
        parentView = getLayoutInflater().inflate(R.layout.activity_signup_detail, null);
        setContentView(parentView);
        setTitleText("报名详情");
        popview = getLayoutInflater().inflate(R.layout.item_popupwindow_seeall, null);
        pop = new PopupWindow(this);

        // ipaddress defaults to an empty string, and every URL on this screen is built from it.
        SharedPreferences pref = getSharedPreferences("tencent.tls.ui.TLS_SETTING", MODE_PRIVATE);
        ipaddress = pref.getString("ipaddress", "");
        groupid = getIntent().getStringExtra("groupid");
        signupid = getIntent().getStringExtra("signupid");
        // The order matters: initView and initPop must run before showCheckAll, whose listener
        // uses tv_content, tv_content_more and ll_popup. The click listeners below also need the
        // views that initView finds.
        initView();
        initPop();
        showCheckAll();
        getSignUpDetail();

        iv_message_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_message_play.setVisibility(View.GONE);
                iv_message_stop.setVisibility(View.VISIBLE);
                // If the shared player is already playing, the tap stops it; otherwise the tap
                // starts soundurl. Either way the stop icon is shown first.
                if (MediaUtil.getInstance().getPlayer().isPlaying()) {
                    MediaUtil.getInstance().getPlayer().stop();
                } else {
                    try {
                        MediaUtil.getInstance().playUrl(soundurl);
                        // The completion listener puts the play icon back when playback ends on
                        // its own.
                        MediaUtil.getInstance().getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                Log.i(TAG, "语音播放完成返回");
                                iv_message_stop.setVisibility(View.GONE);
                                iv_message_play.setVisibility(View.VISIBLE);
                            }
                        });
                    } catch (Exception e) {
                        iv_message_stop.setVisibility(View.GONE);
                        iv_message_play.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        iv_message_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_message_stop.setVisibility(View.GONE);
                iv_message_play.setVisibility(View.VISIBLE);
                // Stops the shared MediaUtil player, whichever sound it is playing.
                MediaUtil.getInstance().getPlayer().stop();
            }
        });

        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // imageurl is only set once the detail response has arrived. A tap before that, or
                // on a record with no picture, opens MagnifyImageViewActivity with the fixed extra
                // "faceurl"="1".
                if (TextUtils.isEmpty(imageurl)) {
                    Intent intent = new Intent(mContext, MagnifyImageViewActivity.class);
                    intent.putExtra("faceurl", "1");
                    startActivity(intent);
                } else {
                    // The screen size in pixels is passed on as the target size of the image
                    // pager, which opens at index 0 of a one-item list.
                    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                    int width = wm.getDefaultDisplay().getWidth();
                    int height = wm.getDefaultDisplay().getHeight();
                    List<String> list = new ArrayList<>();
                    list.add(picurl);
                    ImagePagerActivity.startImagePagerActivity(mContext, list, 0, new ImagePagerActivity.ImageSize(width, height));
                }


            }
        });

        // Opens the read/unread screen with the same ids and type "signup" so it can query this
        // event.
        rl_noread_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NoReadAndReadActivity.class);
                intent.putExtra("signupid", signupid);
                intent.putExtra("groupid", groupid);
                intent.putExtra("type", "signup");
                startActivity(intent);
            }
        });

    }

    private void initView() {
        tv_content = findViewById(R.id.tv_content);
        tv_content_more = findViewById(R.id.tv_content_more);
        tv_send_teacher = findViewById(R.id.tv_send_teacher);
        tv_date = findViewById(R.id.tv_date);
        rl_noread_read = findViewById(R.id.rl_noread_read);
        tv_total_num = findViewById(R.id.tv_total_num);
        tv_noread_num = findViewById(R.id.tv_noread_num);
        tv_voice_duration = findViewById(R.id.tv_voice_duration);
        iv_photo = findViewById(R.id.iv_photo);
        ll_voice_show = findViewById(R.id.ll_voice_show);
        iv_message_play = findViewById(R.id.iv_message_play);
        iv_message_stop = findViewById(R.id.iv_message_stop);
        showWordWithButton(findViewById(R.id.tv_message_play), iv_message_play);
        showWordWithButton(findViewById(R.id.tv_message_stop), iv_message_stop);
    }


    private void initPop() {
        ll_popup = popview.findViewById(R.id.ll_popup);
        parent = popview.findViewById(R.id.parent);

        // The popup covers the whole window.
        pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        pop.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // A non-null background is set so that outside touches and the back key can dismiss the
        // popup.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(popview);

        tv_seeall_content = popview.findViewById(R.id.tv_seeall_content);
        TextView item_popupwindows_cancel = popview.findViewById(R.id.item_popupwindows_cancel);
        // Cancel dismisses the popup and clears the entrance animation that was started on
        // ll_popup.
        item_popupwindows_cancel.setOnClickListener((v) -> {
            pop.dismiss();
            ll_popup.clearAnimation();
        });

    }


    // Shows the "more" button when the last visible line of the content is ellipsized.
    private void showCheckAll() {
        // The listener is never removed, so it runs again after each layout pass. The button
        // visibility therefore follows the text that the server callback sets later.
        tv_content.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Layout layout = tv_content.getLayout();
                        if (layout != null) {
                            int lineCount = layout.getLineCount();
                            if (lineCount > 0) {
                                // getEllipsisCount on the last line is above zero only when the
                                // text was cut off. For example, if the layout limits the view to
                                // 3 lines and the text needs 5, line index 2 shows an ellipsis and
                                // the button appears.
                                if (layout.getEllipsisCount(lineCount - 1) > 0) {
                                    tv_content_more.setVisibility(View.VISIBLE);
                                    tv_content_more.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
                                            pop.showAtLocation(parentView, Gravity.CENTER, 0, 0);
                                            // content is the full text stored by the server
                                            // callback; the popup shows it untruncated.
                                            tv_seeall_content.setText(content);
                                        }
                                    });
                                } else {
                                    tv_content_more.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Sends a "GetEventInfo" request for groupid and signupid. On result code "0" it fills the
     * counts and the first info entry into the views, and every other result is ignored.
     */
    private void getSignUpDetail() {
        String url = "http://" + ipaddress + "/ashx/DZBP/SGroupChat.ashx";
        ApiAccount.getSignUpDetail(url, "GetEventInfo", groupid, signupid, new RequestCallBack<SignUpDetailData>() {
            @Override
            public void onSuccess(Call call, Response response, SignUpDetailData signUpDetailData) {
                if (signUpDetailData.getResultCode().equals("0")) {
                    // The unregistered count is total receivers minus those who signed up. For
                    // example, UserCount "30" and IsSignUpCount "12" give 18. Both values must be
                    // integer strings for parseInt.
                    int count = Integer.parseInt(signUpDetailData.getUserCount()) - Integer.parseInt(signUpDetailData.getIsSignUpCount());
                    tv_total_num.setText("接收人 : " + signUpDetailData.getUserCount() + "人");
                    tv_noread_num.setText(count + "人未报名");

                    // info_list and users_list are replaced by the response lists, which may be
                    // null. Only index 0 of info_list is used.
                    info_list = signUpDetailData.getInfo();
                    users_list = signUpDetailData.getUsers();
                    if (info_list != null && info_list.size() > 0) {
                        imageurl =info_list.get(0).getPicUrl();
                        // The sound and picture URLs are built even when the server path is empty.
                        // The checks below decide whether they are used.
                        soundurl = "http://" + ipaddress + "/" + info_list.get(0).getSoundUrl();
                        picurl = "http://"+ipaddress+"/"+info_list.get(0).getPicUrl();
                        // The name card is preferred; the nickname is shown only when the name
                        // card is empty.
                        if (TextUtils.isEmpty(info_list.get(0).getNameCard())) {
                            tv_send_teacher.setText("发起人 : " + info_list.get(0).getNickname());
                        } else {
                            tv_send_teacher.setText("发起人 : " + info_list.get(0).getNameCard());
                        }

                        // ExpireDate must parse as a long before TimeUtil formats it.
                        tv_date.setText("截止日期 : " + TimeUtil.getStrTimeDate(Long.parseLong(info_list.get(0).getExpireDate())));

                        // The voice row replaces the text only when there is no text and there is
                        // a sound path. Every other case, including both empty, shows the text
                        // view.
                        if (TextUtils.isEmpty(info_list.get(0).getContent()) && !TextUtils.isEmpty(info_list.get(0).getSoundUrl())) {
                            tv_content.setVisibility(View.GONE);
                            ll_voice_show.setVisibility(View.VISIBLE);
                            tv_voice_duration.setText(info_list.get(0).getSoundDuration() + "'");
                        } else {
                            tv_content.setVisibility(View.VISIBLE);
                            ll_voice_show.setVisibility(View.GONE);
                            content = info_list.get(0).getContent();
                            tv_content.setText(info_list.get(0).getContent());
                        }

                        if(TextUtils.isEmpty(info_list.get(0).getPicUrl())){
                            // The load is skipped when the activity is finishing, since the
                            // response can arrive after the user has left.
                            if (!isFinishing()) Glide.with(mContext).load(R.drawable.img_no_pictures).into(iv_photo);
                        }else{
                            if (!isFinishing()) Glide.with(mContext).load("http://" + ipaddress + "/" + info_list.get(0).getPicUrl()).into(iv_photo);
                        }
                    }
                }


            }

            // On failure nothing changes: the views keep their layout defaults and the click
            // fields stay unset.
            @Override
            public void onEror(Call call, int statusCode, Exception e) {
            }
        });
    }

}
