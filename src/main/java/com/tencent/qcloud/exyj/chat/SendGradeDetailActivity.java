/*
 * Shows one posted grade notice for a group and lets users reply to it. onCreate reads the server
 * address from shared preferences and the group and signup ids from the Intent, wires the views
 * and the full-text popup, then fires two requests to the same SGroupChat handler: getGradeDetail
 * fills the publisher, text or voice, picture and read counts, and getGradeRepliesList fills
 * mBigList, which SendGradeListAdapter displays. Sending a reply posts it with ReplyGrade and, on
 * success, empties and reloads the reply list. Voice playback goes through the shared MediaUtil
 * player, which onDestroy stops.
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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.login.UserInfo;
import com.tencent.qcloud.exyj.net.AccountBean.GradeDetailData;
import com.tencent.qcloud.exyj.net.AccountBean.GradeDetailInfoBean;
import com.tencent.qcloud.exyj.net.AccountBean.GradeDetailUsersBean;
import com.tencent.qcloud.exyj.net.AccountBean.GradeRepliesListBean;
import com.tencent.qcloud.exyj.net.AccountBean.GradeRepliesListData;
import com.tencent.qcloud.exyj.net.AccountBean.NoResultData;
import com.tencent.qcloud.exyj.net.ApiAccount;
import com.tencent.qcloud.exyj.net.RequestCallBack;
import com.tencent.qcloud.exyj.profile.ImagePagerActivity;
import com.tencent.qcloud.exyj.profile.MagnifyImageViewActivity;
import com.tencent.qcloud.exyj.utils.MediaUtil;
import com.tencent.qcloud.exyj.utils.URLEncodeUtil;
import com.tencent.qcloud.exyj.views.CBAlignTextView;
import com.tencent.qcloud.exyj.views.MyListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SendGradeDetailActivity extends BaseActivity {

    private final static String TAG = "SendGradeDetailActivity";
    private List<GradeDetailInfoBean> info_list = new ArrayList<>();
    private List<GradeDetailUsersBean> users_list = new ArrayList<>();

    private TextView tv_content, tv_content_more,tv_send_teacher,tv_voice_duration;
    private LinearLayout ll_voice_show;
    private ImageView iv_message_play,iv_message_stop,iv_photo;
    private TextView tv_total_num,tv_noread_num;

    private ScrollView mScrollView;
    private RelativeLayout rl_noread_read;
    private String signupid,groupid;
    /**
     * Shared between the adapter and the reply callbacks; it is cleared and refilled in place,
     * never swapped, so the adapter keeps seeing the current rows.
     */
    private ArrayList<GradeRepliesListBean> mBigList;
    private MyListView mListView;

    /**
     * Only page 1 is ever requested here, so the screen shows at most one page of pageSize
     * replies.
     */
    private int pageNum = 1;
    private int pageSize = 200;
    private boolean getFirstPage;
    private SendGradeListAdapter adapter;

    //弹出全文
    private View parentView;

    private PopupWindow pop = null;
    private RelativeLayout ll_popup;
    private View popview;
    private RelativeLayout parent;
    private CBAlignTextView tv_seeall_content;
    /**
     * Holds the full notice text for the popup; it is set only when the text branch of
     * getGradeDetail runs.
     */
    private String content_seeall;

    private String content;
    private EditText input;
    private ImageButton btn_send;

    private String ipaddress;
    private String imageurl, soundurl, picurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root view is kept because the popup is anchored to it in showAtLocation.
        parentView = getLayoutInflater().inflate(R.layout.activity_sendgrade_detail, null);
        setContentView(parentView);
        // 获取ip地址
        SharedPreferences pref = getSharedPreferences("tencent.tls.ui.TLS_SETTING", MODE_PRIVATE);
        ipaddress = pref.getString("ipaddress", "");
        groupid = getIntent().getStringExtra("groupid");
        signupid = getIntent().getStringExtra("signupid");
        setTitleText("成绩详情");
        // The popup is created empty here and configured by initPop, which needs both popview and
        // pop to exist.
        popview = getLayoutInflater().inflate(R.layout.item_popupwindow_seeall, null);
        pop = new PopupWindow(this);

        // initView must run before initPop, showCheckAll and the listeners below, since they all
        // use the fields it fills.
        initView();
        initPop();

        showCheckAll();
        mScrollView.smoothScrollTo(0, 20);

        mListView.setFocusable(false);

        getGradeDetail();

        // mBigList must exist before the request starts because its callback writes into this
        // list; getGradeRepliesList returns the same reference right away, usually before any rows
        // arrive.
        mBigList = new ArrayList<>();
        mBigList = getGradeRepliesList(pageNum);
        // The reply callback also calls adapter.notifyDataSetChanged, so it relies on this adapter
        // being set by the time the response is handled.
        adapter = new SendGradeListAdapter(mContext, mBigList);
        mListView.setAdapter(adapter);

        //点击播放
        iv_message_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icons swap before playback starts; the completion listener or the catch
                // block swaps them back.
                iv_message_play.setVisibility(View.GONE);
                iv_message_stop.setVisibility(View.VISIBLE);
                // If the shared player is already playing, this tap only stops it and leaves the
                // stop icon showing.
                if (MediaUtil.getInstance().getPlayer().isPlaying()) {
                    MediaUtil.getInstance().getPlayer().stop();
                } else {
                    try{
                        MediaUtil.getInstance().playUrl(soundurl);
                        MediaUtil.getInstance().getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                //播放完成后回调
                                Log.i(TAG, "语音播放完成返回");
                                iv_message_stop.setVisibility(View.GONE);
                                iv_message_play.setVisibility(View.VISIBLE);
                            }
                        });
                    }catch (Exception e){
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
                MediaUtil.getInstance().getPlayer().stop();
            }
        });

        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // imageurl is still null before the detail arrives and is empty when the notice
                // has no picture; both cases open MagnifyImageViewActivity with a fixed "faceurl"
                // extra instead of the pager.
                if(TextUtils.isEmpty(imageurl)){
                    Intent intent = new Intent(mContext,MagnifyImageViewActivity.class);
                    intent.putExtra("faceurl","1");
                    startActivity(intent);
                }else{
                    List<String> urlList = new ArrayList<>();
                    urlList.add(picurl);
                    // The screen width and height are passed as the target size for the single
                    // picurl shown in the pager.
                    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                    int width = wm.getDefaultDisplay().getWidth();
                    int height = wm.getDefaultDisplay().getHeight();
                    ImagePagerActivity.startImagePagerActivity(mContext, urlList, 0, new ImagePagerActivity.ImageSize(width, height));
                }

            }
        });

        rl_noread_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "grade" type, together with both ids, tells the read/unread screen which
                // kind of notice to list.
                Intent intent = new Intent(mContext,NoReadAndReadActivity.class);
                intent.putExtra("signupid",signupid);
                intent.putExtra("groupid",groupid);
                intent.putExtra("type","grade");
                startActivity(intent);
            }
        });

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                content = input.getText().toString();
                // Empty input is rejected locally with a toast and nothing is sent.
                if(!TextUtils.isEmpty(content)){
                    // The text is converted with stringToUnicode before it goes into the request.
                    String encodedContent = URLEncodeUtil.stringToUnicode(content);
                    ApiAccount.replyGrade("http://" + ipaddress + "/ashx/DZBP/SGroupChat.ashx", "ReplyGrade", UserInfo.getInstance().getAccount(),signupid, encodedContent, new RequestCallBack<NoResultData>() {
                        @Override
                        public void onSuccess(Call call, Response response, NoResultData data) {
                            Log.i(TAG, "ResultMsg:" + data.getResultMsg());
                            // A result code of "0" counts as success; any other code leaves the
                            // list and the typed text as they are.
                            if (data.getResultCode().equals("0")) {
                                // Clearing first and then requesting page 1 again means the reload
                                // appends into an empty list, so earlier replies are not shown
                                // twice alongside the new one.
                                mBigList.clear();
                                adapter.notifyDataSetChanged();
                                getGradeRepliesList(pageNum);
                                content = "";
                                input.getText().clear();
                            }
                        }

                        @Override
                        public void onEror(Call call, int statusCode, Exception e) {
                        }
                    });
                }else{
                    Toast.makeText(mContext,"回复内容不能为空！",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void initView() {
        tv_content = findViewById(R.id.tv_content);
        tv_content_more = findViewById(R.id.tv_content_more);
        tv_send_teacher = findViewById(R.id.tv_send_teacher);
        tv_voice_duration = findViewById(R.id.tv_voice_duration);
        iv_photo = findViewById(R.id.iv_photo);
        ll_voice_show = findViewById(R.id.ll_voice_show);
        mScrollView = findViewById(R.id.scrollview);
        rl_noread_read = findViewById(R.id.rl_noread_read);
        mListView = findViewById(R.id.listview);
        iv_message_play = findViewById(R.id.iv_message_play);
        iv_message_stop = findViewById(R.id.iv_message_stop);
        showWordWithButton(findViewById(R.id.tv_message_play), iv_message_play);
        showWordWithButton(findViewById(R.id.tv_message_stop), iv_message_stop);
        tv_total_num = findViewById(R.id.tv_total_num);
        tv_noread_num = findViewById(R.id.tv_noread_num);

        input = findViewById(R.id.input);
        btn_send = findViewById(R.id.btn_send);
    }

    /**
     * Sets the popup to fill the screen and take focus. The BitmapDrawable background together
     * with setOutsideTouchable lets a touch outside the content dismiss it, and the cancel item
     * dismisses it and clears the slide-in animation started in showCheckAll.
     */
    private void initPop(){

        ll_popup = popview.findViewById(R.id.ll_popup);
        parent = popview.findViewById(R.id.parent);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);//使其聚集；
        pop.setOutsideTouchable(true);// 设置允许在外点击消失
        pop.setContentView(popview);

        tv_seeall_content = popview.findViewById(R.id.tv_seeall_content);

        TextView tv_popupwindow_cancel = popview.findViewById(R.id.item_popupwindows_cancel);
        tv_popupwindow_cancel.setOnClickListener((v) -> {
            pop.dismiss();
            ll_popup.clearAnimation();
        });

    }

    //判断是否显示全文
    private void showCheckAll(){
        //显示
        tv_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取到文字内容，判断显示
                Layout layout = tv_content.getLayout();
                // getLayout is null until the TextView has been laid out, so the first callbacks
                // can pass without doing anything.
                if(layout!=null){
                    int lines = layout.getLineCount();
                    // The lines > 0 guard keeps lines - 1 from becoming -1 on empty text.
                    if(lines>0){
                        // A non-zero ellipsis count on the last visible line means the text was
                        // cut short, so the "more" control appears; otherwise it is hidden.
                        if (layout.getEllipsisCount(lines-1) > 0) {
                            tv_content_more.setVisibility(View.VISIBLE);
                            tv_content_more.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in);
                                    ll_popup.startAnimation(animation);
                                    // The popup content is animated and the popup is centred over
                                    // parentView, then filled with content_seeall, which holds the
                                    // untruncated text.
                                    pop.showAtLocation(parentView, Gravity.CENTER, 0, 0);
                                    tv_seeall_content.setText(content_seeall);
                                }
                            });
                        }else{
                            tv_content_more.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Fills the header from the first entry of the returned info list; the receiver and unread
     * counts are set whenever the result code is "0", even when that list is null or empty.
     */
    private void getGradeDetail(){
        ApiAccount.getGradeDetail("http://" + ipaddress + "/ashx/DZBP/SGroupChat.ashx", "GetGradeInfo",groupid,
                signupid, new RequestCallBack<GradeDetailData>() {
            @Override
            public void onSuccess(Call call, Response response, GradeDetailData data) {

                    if (data.getResultCode().equals("0")) {

                        info_list = data.getInfo();
                        users_list = data.getUsers();

                        if(info_list!=null && info_list.size()>0){
                            imageurl = info_list.get(0).getPicUrl();
                            soundurl = "http://" + ipaddress + "/" +info_list.get(0).getSoundUrl();
                            picurl =  "http://" + ipaddress + "/" + info_list.get(0).getPicUrl();

                            // Shows the name card when one is set and falls back to the nickname
                            // otherwise.
                            if(TextUtils.isEmpty(info_list.get(0).getNameCard())){
                                tv_send_teacher.setText("发布人 : " + info_list.get(0).getNickname());
                            }else{
                                tv_send_teacher.setText("发布人 : " + info_list.get(0).getNameCard());
                            }

                            // The voice row replaces the text only when the text is empty and a
                            // sound path exists; any other mix shows the text view, even if that
                            // text is empty.
                            if(TextUtils.isEmpty(info_list.get(0).getContent()) && !TextUtils.isEmpty(info_list.get(0).getSoundUrl())){
                                tv_content.setVisibility(View.GONE);
                                ll_voice_show.setVisibility(View.VISIBLE);
                                // The duration is shown with a trailing prime, so 12 becomes
                                // "12'".
                                tv_voice_duration.setText(info_list.get(0).getSoundDuration()+"'");
                            }else{
                                tv_content.setVisibility(View.VISIBLE);
                                ll_voice_show.setVisibility(View.GONE);
                                content_seeall = info_list.get(0).getContent();
                                tv_content.setText(info_list.get(0).getContent());
                            }

                            if(TextUtils.isEmpty(info_list.get(0).getPicUrl())){
                                // isFinishing guards both Glide loads so no image load starts for
                                // an activity that is closing.
                                if(!isFinishing()){
                                    Glide.with(mContext).load(R.drawable.img_no_pictures).into(iv_photo);
                                }
                            }else{
                                if(!isFinishing()){
                                    Glide.with(mContext).load("http://" + ipaddress + "/" + info_list.get(0).getPicUrl()).into(iv_photo);
                                }
                            }

                        }
                        tv_total_num.setText("接收人 : " + data.getUserCount() + "人");
                        tv_noread_num.setText(data.getUnreadCount() + "人未读");
                    }
            }

            @Override
            public void onEror(Call call, int statusCode, Exception e) {
            }
        });
    }


    /**
     * Requests one page of replies and appends them to mBigList when the result code is "0"; rows
     * that are null or empty add nothing. It returns mBigList itself, so callers get the shared
     * list, not a copy.
     */
    private ArrayList<GradeRepliesListBean> getGradeRepliesList(int page) {

        // groupid is URL-encoded for this request.
        String gid = URLEncodeUtil.toURLEncoded(groupid);
        ApiAccount.getGradeRepliesList("http://" + ipaddress + "/ashx/DZBP/SGroupChat.ashx", "GetGradeReplies", gid,
                signupid, page+"", pageSize+"", new RequestCallBack<GradeRepliesListData>() {
            @Override
            public void onSuccess(Call call, Response response, GradeRepliesListData data) {

                    Log.i(TAG, "GradeRepliesListBean:" + response);
                    if(data.getResultCode().equals("0")){
                        List<GradeRepliesListBean> rows = data.getRows();
                        Log.i(TAG, "GradeRepliesListBean:" + (rows == null ? 0 : rows.size()));
                        // getFirstPage is checked before appending, so when it is set the old rows
                        // are dropped once and the flag is turned off.
                        if (getFirstPage) {
                            mBigList.clear();
                            getFirstPage = false;
                            adapter.notifyDataSetChanged();
                        }
                        if (rows != null && rows.size() > 0) {
                            mBigList.addAll(rows);
                            adapter.notifyDataSetChanged();
                        }
                    }
            }

            @Override
            public void onEror(Call call, int statusCode, Exception e) {

            }
        });
        return mBigList;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared player so a voice clip does not keep playing after the screen is gone.
        MediaUtil.getInstance().getPlayer().stop();
    }
}
