/*
 * Shows one push notice and its replies, and lets the user post a reply. onCreate reads the server
 * address from preferences and the notice id and group id from the intent, then builds the views
 * and popup. It then fires two requests to the same group-chat endpoint: one for the notice
 * details and one for the reply list. Both callbacks fill fields and views that onCreate has
 * already set up. The full-text popup, the voice player and the reply box all read state that
 * those callbacks wrote: content_seeall, soundurl, imageurl/picurl and the shared mBigList.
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
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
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
import com.tencent.qcloud.exyj.net.AccountBean.NoResultData;
import com.tencent.qcloud.exyj.net.AccountBean.PushDetailData;
import com.tencent.qcloud.exyj.net.AccountBean.PushDetailInfoBean;
import com.tencent.qcloud.exyj.net.AccountBean.PushRepliesListBean;
import com.tencent.qcloud.exyj.net.AccountBean.PushRepliesListData;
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

public class SendPushDetailActivity extends BaseActivity {
    private CBAlignTextView tv_seeall_content;

    private static final String TAG = "SendPushDetailActivity";
    /**
     * Notice records from the detail response; only the first entry is ever shown.
     */
    private List<PushDetailInfoBean> info_list = new ArrayList<>();
    /**
     * Raw picture path exactly as the server returned it, kept only to test whether the notice has
     * a picture.
     */
    private String imageurl;
    private String picurl;
    private String soundurl;
    private String signupid;
    private String groupid;
    private String ipaddress;
    private MyListView mListView;
    private SendPushListAdapter adapter;
    private TextView tv_send_teacher;
    private TextView tv_voice_duration;
    private ImageView iv_photo;
    private LinearLayout ll_voice_show;
    private ScrollView mScrollView;
    private EditText input;
    private ImageButton btn_send;
    private String content;
    private View popview;
    /**
     * Page requested for replies; it stays at 1, so every load and every refresh after a reply
     * fetches the first page.
     */
    private int pageNum = 1;
    /**
     * Page size sent with each reply request; 200 rows in one page means one request normally
     * covers the whole thread.
     */
    private int pageSize = 200;
    private boolean getFirstPage;
    /**
     * Reply rows shown by the adapter; it is filled in place by the reply callback and cleared
     * before a refresh after posting.
     */
    private ArrayList<PushRepliesListBean> mBigList;
    private TextView tv_total_num;
    private TextView tv_noread_num;
    private RelativeLayout rl_noread_read;
    private View parentView;
    private PopupWindow pop = null;
    private RelativeLayout ll_popup;
    private RelativeLayout parent;
    private TextView tv_content_more;
    /**
     * Full notice text, set by the detail callback and copied into the popup when "more" is
     * tapped.
     */
    private String content_seeall;
    private ImageView iv_message_stop;
    private ImageView iv_message_play;
    private TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root view is kept because the popup is shown against it with showAtLocation.
        parentView = getLayoutInflater().inflate(R.layout.activity_sendgrade_detail,null);
        setContentView(parentView);
        // Same preferences file the login screens use; an empty default gives URLs with no host if
        // the key is missing.
        SharedPreferences sharedPreferences = getSharedPreferences(
                "tencent.tls.ui.TLS_SETTING", Context.MODE_PRIVATE);
        ipaddress = sharedPreferences.getString("ipaddress", "");
        groupid = getIntent().getStringExtra("groupid");
        signupid = getIntent().getStringExtra("signupid");
        setTitleText("通知详情");
        // The popup's view and window must exist before initPop, which wires their children.
        popview = getLayoutInflater().inflate(R.layout.item_popupwindow_seeall, null);
        pop = new PopupWindow(SendPushDetailActivity.this);
        // initView must run before showCheckAll and the listeners below, which all use the views
        // it looks up.
        initView();
        initPop();
        showCheckAll();
        // Nudges the ScrollView near the top, and the list is made unfocusable so it does not pull
        // the scroll position down to itself.
        mScrollView.smoothScrollTo(0, 20);
        mListView.setFocusable(false);
        getPushDetail();
        mBigList = new ArrayList<>();
        // The request runs asynchronously, and the method returns the same mBigList object at
        // once. The adapter therefore wraps the list the callback later appends to and refreshes.
        mBigList = getPushRepliesList(pageNum);
        adapter = new SendPushListAdapter(mContext, mBigList);
        mListView.setAdapter(adapter);

        // Swaps to the stop icon and plays soundurl. A completion listener swaps the icons back,
        // and any exception from playUrl restores the play icon at once.
        iv_message_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_message_play.setVisibility(View.GONE);
                iv_message_stop.setVisibility(View.VISIBLE);
                if (MediaUtil.getInstance().getPlayer().isPlaying()) {
                    MediaUtil.getInstance().getPlayer().stop();
                } else {
                    try {
                        MediaUtil.getInstance().playUrl(soundurl);
                        MediaUtil.getInstance().getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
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
            public void onClick(View v) {
                iv_message_stop.setVisibility(View.GONE);
                iv_message_play.setVisibility(View.VISIBLE);
                MediaUtil.getInstance().getPlayer().stop();
            }
        });
        // With no picture path, opens the magnify screen with a fixed "faceurl" extra. Otherwise
        // it opens the pager on the single full picture URL, sized to the current display.
        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(imageurl)) {
                    Intent intent = new Intent(mContext, MagnifyImageViewActivity.class);
                    intent.putExtra("faceurl", "1");
                    startActivity(intent);
                } else {
                    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

                    int width = wm.getDefaultDisplay().getWidth();
                    int height = wm.getDefaultDisplay().getHeight();
                    List<String> urlList = new ArrayList<>();
                    urlList.add(picurl);
                    ImagePagerActivity.startImagePagerActivity(mContext, urlList, 0, new ImagePagerActivity.ImageSize(width, height));

                }

            }
        });
        // Opens the read/unread list for this notice, passing the same ids plus type "push".
        rl_noread_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NoReadAndReadActivity.class);
                intent.putExtra("signupid", signupid);
                intent.putExtra("groupid", groupid);
                intent.putExtra("type", "push");
                startActivity(intent);
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input stops here with a toast, so no request is sent for a blank reply.
                content = input.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(mContext, "回复内容不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The reply text is converted with stringToUnicode before it is sent, so the
                // server receives an escaped form rather than the raw characters.
                String encodedContent = URLEncodeUtil.stringToUnicode(content);
                ApiAccount.replyPush("http://" + ipaddress + "/ashx/DZBP/SGroupChat.ashx", "ReplyPush",
                        UserInfo.getInstance().getAccount(), signupid, encodedContent, new RequestCallBack<NoResultData>() {

                            @Override
                            public void onSuccess(Call call, Response response, NoResultData data) {
                                Log.i(TAG, "ResultMsg:" + data.getResultMsg());
                                // On result code "0" the list is cleared and redrawn empty first,
                                // then page 1 is fetched again, so the new reply appears together
                                // with the rest. Any other code, or a failed request, leaves the
                                // input text in place.
                                if (data.getResultCode().equals("0")) {
                                    mBigList.clear();
                                    adapter.notifyDataSetChanged();
                                    getPushRepliesList(pageNum);
                                    content = "";
                                    input.getText().clear();
                                }

                            }

                            @Override
                            public void onEror(Call call, int statusCode, Exception e) {

                            }
                        });
            }
        });
    }

    /**
     * Looks up every view the activity touches. The two showWordWithButton calls tie each
     * play/stop label to its icon.
     */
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
     * The popup fills the screen. The background drawable is set together with focusable and
     * outside-touchable so that a tap outside or the back key can dismiss it. Cancel dismisses it
     * and clears the slide-in animation started in showCheckAll.
     */
    private void initPop() {
        ll_popup = popview.findViewById(R.id.ll_popup);
        parent = popview.findViewById(R.id.parent);

        pop.setWidth(LayoutParams.MATCH_PARENT);
        pop.setHeight(LayoutParams.MATCH_PARENT);

        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(popview);


        tv_seeall_content = popview.findViewById(R.id.tv_seeall_content);
        TextView cancel = popview.findViewById(R.id.item_popupwindows_cancel);
        cancel.setOnClickListener(view -> {
            pop.dismiss();
            ll_popup.clearAnimation();
        });
    }

    /**
     * Adds a global-layout listener that runs on every layout pass of tv_content. It checks
     * whether the layout truncated the last visible line: getEllipsisCount(lines - 1) > 0 means
     * the text was cut. For example, if three lines are shown and the third ends in an ellipsis,
     * the "more" link appears and opens the popup with content_seeall. Otherwise the link is
     * hidden. A null layout or zero lines changes nothing.
     */
    private void showCheckAll() {
        ViewTreeObserver vto = tv_content.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Layout layout = tv_content.getLayout();
                if (layout != null) {
                    int lines = layout.getLineCount();
                    if (lines > 0) {
                        if (layout.getEllipsisCount(lines - 1) > 0) {
                            tv_content_more.setVisibility(View.VISIBLE);
                            tv_content_more.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
                                    // The popup is anchored to the root view, centred, and the
                                    // full text is copied in each time it opens.
                                    pop.showAtLocation(parentView, Gravity.CENTER, 0, 0);
                                    tv_seeall_content.setText(content_seeall);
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
     * Requests "GetPushInfo" for signupid and fills the header from the first record. The sender
     * shows the name card, falling back to the nickname. Receiver and unread counts are set
     * whenever the result code is "0", even if the record list is empty.
     */
    private void getPushDetail() {
        ApiAccount.getPushDetail("http://" + ipaddress + "/ashx/DZBP/SGroupChat.ashx", "GetPushInfo",
                signupid, new RequestCallBack<PushDetailData>() {
                    @Override
                    public void onSuccess(Call call, Response response, PushDetailData data) {
                        if (data.getResultCode().equals("0")) {
                            info_list = data.getInfo();
                            if (info_list != null && info_list.size() > 0) {
                                imageurl = info_list.get(0).getPicUrl();
                                soundurl = "http://" + ipaddress + "/" + info_list.get(0).getSoundUrl();
                                picurl = "http://" + ipaddress + "/" + info_list.get(0).getPicUrl();
                                if (TextUtils.isEmpty(info_list.get(0).getNameCard())) {
                                    tv_send_teacher.setText("发布人 : " + info_list.get(0).getNickname());
                                } else {
                                    tv_send_teacher.setText("发布人 : " + info_list.get(0).getNameCard());
                                }
                                // Voice mode is chosen only when the text is empty and a sound
                                // path exists. Text plus sound, or neither, shows the text view
                                // instead, so content_seeall is set only on that branch.
                                if (TextUtils.isEmpty(info_list.get(0).getContent()) &&
                                        !TextUtils.isEmpty(info_list.get(0).getSoundUrl())) {
                                    tv_content.setVisibility(View.GONE);
                                    ll_voice_show.setVisibility(View.VISIBLE);
                                    tv_voice_duration.setText(info_list.get(0).getSoundDuration() + "'");
                                } else {
                                    tv_content.setVisibility(View.VISIBLE);
                                    ll_voice_show.setVisibility(View.GONE);
                                    content_seeall = info_list.get(0).getContent();
                                    tv_content.setText(info_list.get(0).getContent());
                                }
                                // Glide loads are skipped once the activity is finishing. An empty
                                // picture path shows the placeholder drawable instead.
                                if (TextUtils.isEmpty(info_list.get(0).getPicUrl())) {
                                    if (!isFinishing())
                                        Glide.with(mContext).load(R.drawable.img_no_pictures).into(iv_photo);
                                } else {
                                    if (!isFinishing())
                                        Glide.with(mContext).load("http://" + ipaddress + "/" +
                                                info_list.get(0).getPicUrl()).into(iv_photo);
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
     * Requests "GetPushReplies" for the URL-encoded group id and signupid, sending the page number
     * and size as strings. It returns mBigList right away, before any rows arrive. The callback
     * appends a non-empty page to that list and refreshes the adapter. If getFirstPage is set, it
     * first clears the list and resets the flag.
     */
    private ArrayList<PushRepliesListBean> getPushRepliesList(int pageNum) {
        String encodedGroupId = URLEncodeUtil.toURLEncoded(groupid);
        ApiAccount.getPushRepliesList("http://" + ipaddress + "/ashx/DZBP/SGroupChat.ashx", "GetPushReplies",
                encodedGroupId, signupid, pageNum + "", pageSize + "", new RequestCallBack<PushRepliesListData>() {
                    @Override
                    public void onSuccess(Call call, Response response, PushRepliesListData pushRepliesListData) {
                        Log.i(TAG, "GradeRepliesListBean:" + response);
                        if (pushRepliesListData.getResultCode().equals("0")) {
                            List<PushRepliesListBean> rows = pushRepliesListData.getRows();
                            Log.i(TAG, "GradeRepliesListBean:" + (rows == null ? 0 : rows.size()));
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
        // Stops the shared player so audio started here does not keep playing after the screen
        // closes.
        MediaUtil.getInstance().getPlayer().stop();
    }
}
