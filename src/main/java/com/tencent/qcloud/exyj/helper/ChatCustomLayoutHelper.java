/*
 * Renders custom IM messages as card bubbles for sign-up events, grades, push notices, recommended
 * contacts and system pushes. customizeChatLayout registers a draw listener that builds a new
 * CustomMessageDraw on every draw call. onDraw parses the message's JSON payload, picks a bubble
 * layout by message type and by whether the current user sent it, binds the views, and adds the
 * bubble to the parent. Counters, sign-up state and profile details arrive later through network
 * and IM callbacks, which write into the view fields of the instance that drew the bubble. Every
 * server request, image and sound URL is built from a host string kept in shared preferences.
 */
package com.tencent.qcloud.exyj.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.chat.PersonInfoActivity;
import com.tencent.qcloud.exyj.chat.PushServerActivity;
import com.tencent.qcloud.exyj.chat.SendGradeDetailActivity;
import com.tencent.qcloud.exyj.chat.SendPushDetailActivity;
import com.tencent.qcloud.exyj.chat.SignUpDetailActivity;
import com.tencent.qcloud.exyj.login.UserInfo;
import com.tencent.qcloud.exyj.net.AccountBean.MembersIsGradeData;
import com.tencent.qcloud.exyj.net.AccountBean.MembersIsPushData;
import com.tencent.qcloud.exyj.net.AccountBean.MembersIsSignUpData;
import com.tencent.qcloud.exyj.net.AccountBean.NoResultData;
import com.tencent.qcloud.exyj.net.ApiAccount;
import com.tencent.qcloud.exyj.net.RequestCallBack;
import com.tencent.qcloud.exyj.profile.ImagePagerActivity;
import com.tencent.qcloud.exyj.profile.MagnifyImageViewActivity;
import com.tencent.qcloud.exyj.uikit.TUIKit;
import com.tencent.qcloud.exyj.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.exyj.uikit.modules.chat.layout.message.SignUpMessageData;
import com.tencent.qcloud.exyj.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.exyj.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.exyj.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.exyj.utils.MediaUtil;
import com.tencent.qcloud.exyj.utils.TimeUtil;
import com.tencent.qcloud.exyj.views.GlideRoundTransform;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 用于定制聊天界面样例
 * 一般APP在定义ChatLayout对个性化需求进行定制
 */
public class ChatCustomLayoutHelper {

    /**
     * The context passed here is captured by every drawer and used to inflate layouts, load images
     * and start detail screens. chatLayout is only used to register the listener.
     */
    public static void customizeChatLayout(final Context context, ChatLayout chatLayout) {
        // 自定义消息渲染时使用

        chatLayout.getMessageLayout().setOnCustomMessageDrawListener((parent, info) -> new CustomMessageDraw(context).onDraw(parent, info));

    }


    /**
     * Each custom message is drawn by a new instance (see customizeChatLayout), so these fields hold
     * the views of that one message, and network callbacks fill in that message's bubble.
     */
    public static class CustomMessageDraw implements IOnCustomMessageDrawListener {

        String ipaddress;
        /**
         * Both hold yyyy-MM-dd strings and are set only by the SIGNUP branch. They stay null for
         * every other type, and only the sign-up status callback reads them.
         */
        String deadline, today;
        private final Context context;
        CustomMessageDraw(Context context) {
            this.context = context;
        }

        private View view;
        /**
         * tv_see replaces the sign-up button when the server reports a status other than "0" or
         * "1". tv_voice_duration shows the reported sound duration plus an apostrophe, so 15
         * becomes 15'.
         */
        TextView tv_see, tv_voice_duration;
        //播放、报名按钮上的文字
        TextView tv_voice_word, tv_signup;
        /**
         * The play and stop images are swapped as a pair by the click and completion handlers in
         * signUpShow, so one is shown while the other is hidden.
         */
        private ImageView iv_message_play;
        private ImageView iv_message_stop;


        /**
         * Root of the card. Each type's click listener on it opens that type's detail or web
         * screen.
         */
        private LinearLayout ll_item;
        //报名
        TextView tv_signup_num;
        //成绩
        private TextView tv_grade_num;

        //推送
        private TextView tv_push_num;

        //抓拍图片
        private ImageView iv_face_captured;
        //未读
        private TextView tv_read_num;
        //图标
        private ImageView iv_icon;
        //头像
        private ImageView iv_avatar;
        //名称
        private TextView tv_name;
        /**
         * Face URL of the recommended account. It is written by the getPersonInfo callback and
         * read when the recommend card is clicked.
         */
        private String recommend_faceurl;

        //标题
        private TextView tv_title;

        //内容
        private TextView tv_context;

        private ImageView iv_photo;
        /**
         * Its background and label change with the sign-up state. A click listener that signs the
         * user up is attached only when the status is "0".
         */
        ImageView iv_signup;

        /**
         * Voice row. It is visible only in voice mode and only when the ext payload carried a
         * non-empty soundurl.
         */
        private LinearLayout ll_voice_show;
        //时间
        private TextView tv_time;
        //消息
        private TextView tv_info;
        //图标文字
        private TextView tv_icon;


        //头像圆角
        private RequestOptions options = new RequestOptions().transform(new GlideRoundTransform(5));



        /**
         * Only the first element of the message is read, and it is cast to TIMCustomElem, so this
         * listener expects messages whose first element is custom. Nothing is added to the parent
         * for unparsable payloads, video-call types or unknown types.
         */
        @Override
        public void onDraw(ICustomMessageViewGroup parent, final MessageInfo info) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            TIMCustomElem elem = (TIMCustomElem) info.getTIMMessage().getElement(0);

            // The host is read again on each draw, so a changed setting affects bubbles drawn
            // afterwards. Pending callbacks and click handlers of earlier bubbles keep the host
            // they captured.
            SharedPreferences sharedPreferencesip = context.getSharedPreferences("tencent.tls.ui.TLS_SETTING", Context.MODE_PRIVATE);
            ipaddress = sharedPreferencesip.getString("ipaddress", "");
            // new String(byte[]) decodes using the platform's default charset. The same applies to
            // the ext bytes on the next line.
            String signupdata = new String(elem.getData());
            String signupinfo = new String(elem.getExt());
            String signupid = null, picurl = null, soundurl = null;
            Log.i("GifHeaderParser", "signupdata:" + signupdata);
            Log.i("GifHeaderParser", "signupinfo:" + info);
            // The message data is JSON mapped onto SignUpMessageData. The ext bytes carry a
            // separate JSON object with signupid, picurl and soundurl. Data that is empty or not
            // JSON is no card, and nothing is drawn, as for an unknown type.
            SignUpMessageData signUpMessageData;
            try {
                signUpMessageData = new Gson().fromJson(signupdata, SignUpMessageData.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return;
            }
            if (signUpMessageData == null) {
                return;
            }
            // getString throws when a key is missing, so the keys fill in order until the first
            // one that is absent. For example, an ext of {"signupid":"7"} sets signupid to 7 and
            // leaves picurl and soundurl null. A parse failure is only logged, and the card is
            // still drawn with whatever was read.
            if (!TextUtils.isEmpty(signupinfo)) {
                try {
                    JSONObject Jsoninfo = new JSONObject(signupinfo);
                    signupid = Jsoninfo.getString("signupid");
                    picurl = Jsoninfo.getString("picurl");
                    soundurl = Jsoninfo.getString("soundurl");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A payload without a type falls into the SYSTEMPUSH branch and is drawn with the
            // plain text layout.
            if (signUpMessageData.getType() == null) {
                signUpMessageData.setType("SYSTEMPUSH");
            }


            // These two types leave this method without calling addMessageItemView, so their
            // parent stays empty here.
            if (signUpMessageData.getType().equals("VIDEOCALL") || signUpMessageData.getType().equals("VIDEOCALLREFUSE")) {
                // 视频通话消息不在此处绘制
            } else {

                switch (signUpMessageData.getType()) {
                    case "SIGNUP":
                        // The sender's own messages use the layouts whose names end in 1, and
                        // other users' messages use the unsuffixed layouts. GRADE, PUSH and
                        // RECOMMEND make the same choice.
                        if (info.isSelf()) {
                            view = layoutInflater.inflate(R.layout.bubbleview_signupmsg1, null);
                        } else {
                            view = layoutInflater.inflate(R.layout.bubbleview_signupmsg, null);
                        }
                        // initView must run right after inflating, because it points every view
                        // field at the new layout's children before anything is bound.
                        initView();
                        iv_icon.setBackgroundResource(R.drawable.icon_img_signup);
                        tv_icon.setText("报名");
                        deadline = signUpMessageData.getDate();
                        // Today's date goes in the same yyyy-MM-dd form as the deadline.
                        // getMembersIsSignUp compares the two when its response arrives.
                        today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
                        // The status request starts only after deadline and today are assigned,
                        // because its callback compares them when it runs.
                        getMembersIsSignUp(signupid);
                        tv_time.setText("截止日期 : " + signUpMessageData.getDate());
                        signUpShow(signUpMessageData, context, picurl, signupid, soundurl);
                        // signupid is reassigned inside the try block, so it is not effectively
                        // final. It is copied into a local here so the click lambda can capture
                        // it; the same pattern repeats for GRADE and PUSH.
                        String signUpEventId = signupid;
                        ll_item.setOnClickListener(view -> {
                            // Tapping the card stops whatever the shared MediaUtil player is
                            // playing before the detail screen opens. The GRADE, PUSH and
                            // RECOMMEND cards do the same.
                            MediaUtil.getInstance().getPlayer().stop();
                            Intent intent = new Intent(context, SignUpDetailActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("signupid", signUpEventId);
                            intent.putExtra("groupid", info.getTIMMessage().getConversation().getPeer());
                            context.startActivity(intent);
                        });

                        break;
                    case "GRADE":
                        if (info.isSelf()) {
                            view = layoutInflater.inflate(R.layout.bubbleview_grademsg1, null);
                        } else {
                            view = layoutInflater.inflate(R.layout.bubbleview_grademsg, null);
                        }
                        initViewGrade();
                        iv_icon.setBackgroundResource(R.drawable.icon_img_grade);
                        tv_icon.setText("成绩");
                        getMembersIsGrade(signupid);
                        signUpShow(signUpMessageData, context, picurl, signupid, soundurl);
                        String gradeId = signupid;
                        ll_item.setOnClickListener(view -> {
                            MediaUtil.getInstance().getPlayer().stop();
                            // Opening a grade card also reports it as read. When that succeeds,
                            // the unread count of this same bubble is fetched again.
                            clickReadGrade(gradeId);
                            Intent intent = new Intent(context, SendGradeDetailActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("signupid", gradeId);
                            intent.putExtra("groupid", info.getTIMMessage().getConversation().getPeer());
                            context.startActivity(intent);
                        });
                        break;
                    case "PUSH":
                        if (info.isSelf()) {
                            view = layoutInflater.inflate(R.layout.bubbleview_pushmsg1, null);
                        } else {
                            view = layoutInflater.inflate(R.layout.bubbleview_pushmsg, null);
                        }
                        initViewPush();
                        iv_icon.setBackgroundResource(R.drawable.icon_img_push);
                        tv_icon.setText("消息通知");
                        getMembersIsPush(signupid);
                        signUpShow(signUpMessageData, context, picurl, signupid, soundurl);
                        String pushId = signupid;
                        ll_item.setOnClickListener(view -> {
                            MediaUtil.getInstance().getPlayer().stop();
                            // Same read-then-refresh step as for grades, but it uses the push read
                            // and unread-count endpoints.
                            clickReadPush(pushId);
                            Intent intent = new Intent(context, SendPushDetailActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("signupid", pushId);
                            intent.putExtra("groupid", info.getTIMMessage().getConversation().getPeer());
                            context.startActivity(intent);
                        });
                        break;
                    case "RECOMMEND":
                        if (info.isSelf()) {
                            view = layoutInflater.inflate(R.layout.bubbleview_recommendmsg1, null);
                        } else {
                            view = layoutInflater.inflate(R.layout.bubbleview_recommendmsg, null);
                        }
                        initViewRecommend();
                        // For recommend cards, the content field holds the recommended account's
                        // identifier. It drives the profile lookup and the identify and personid
                        // extras.
                        getPersonInfo(signUpMessageData.getContent());
                        ll_item.setOnClickListener(view -> {
                            MediaUtil.getInstance().getPlayer().stop();
                            Intent intent = new Intent(context, PersonInfoActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("identify", signUpMessageData.getContent());
                            intent.putExtra("chattype", "c2c");
                            intent.putExtra("sender", "other");
                            // This is read at click time, so it holds whatever this bubble's
                            // getPersonInfo response stored, or null if no profile has arrived
                            // yet.
                            intent.putExtra("faceurl", recommend_faceurl);
                            intent.putExtra("personid", signUpMessageData.getContent());
                            context.startActivity(intent);
                        });
                        break;
                    case "SYSTEMPUSH":
                        // System pushes use one layout whether or not the current user sent them.
                        view = layoutInflater.inflate(R.layout.bubbleview_textmsg, null);
                        initViewSystemPush();
                        // The captured photo is shown only when the dictionary name contains one
                        // of the four listed labels and an image path is present. When the
                        // dictionary name is null, the photo view keeps the visibility its layout
                        // declares.
                        if (signUpMessageData.getDictionaryName()!=null){
                            if (signUpMessageData.getDictionaryName().contains("归寝通知") || signUpMessageData.getDictionaryName().contains("学生考勤") || signUpMessageData.getDictionaryName().contains("教师个人考勤") || signUpMessageData.getDictionaryName().contains("学生请假通行")) {
                            iv_face_captured.setVisibility(View.VISIBLE);
                            String imgurl = "http://" + ipaddress + "/" + signUpMessageData.getImageUrl();
                            Log.i("GifHeaderParser", "onDrawFaceurl: " + imgurl);
                            // This local options shadows the rounded-corner field, so captured
                            // photos load without rounded corners and show error_picture if
                            // loading fails.
                            RequestOptions options = new RequestOptions();
                            options.error(R.drawable.error_picture);
                            if (TextUtils.isEmpty(signUpMessageData.getImageUrl())) {
                                iv_face_captured.setVisibility(View.GONE);
                            } else {
                                Glide.with(context).load(imgurl).apply(options).into(iv_face_captured);
                            }
                        } else {
                            iv_face_captured.setVisibility(View.GONE);
                        }}

                        // The info hint follows the same test as the click handler below, so a
                        // push without a template URL shows no hint and ignores taps.
                        if (TextUtils.isEmpty(signUpMessageData.getTemplateUrl())) {
                            tv_info.setVisibility(View.GONE);
                        } else {
                            tv_info.setVisibility(View.VISIBLE);
                        }
                        tv_time.setText(TimeUtil.getStrTimeHMSDate(info.getMsgTime() / 1000));
                        getSystemPush(signUpMessageData);
                        ll_item.setOnClickListener(view -> {
                            if (!TextUtils.isEmpty(signUpMessageData.getTemplateUrl())) {
                                // The start uses the application context from TUIKit rather than
                                // the drawer's context, which is why FLAG_ACTIVITY_NEW_TASK is
                                // added. The type extra carries the push's first field, which is
                                // also its title.
                                Intent intent = new Intent(TUIKit.getAppContext(), PushServerActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("type", signUpMessageData.getFirst());
                                intent.putExtra("msgurl", signUpMessageData.getTemplateUrl());
                                TUIKit.getAppContext().startActivity(intent);
                            }
                        });
                        break;
                    default:
                        // Unknown types return before addMessageItemView, so no bubble appears for
                        // them.
                        return;
                }
                // Reached only by the five drawn types. view holds the layout inflated in that
                // type's branch.
                parent.addMessageItemView(view);
            }
        }

        /**
         * Decodes percent-escapes and '+' as UTF-8, so "a%20b+c" becomes "a b c". Null input gives
         * "", and the result also stays "" if the charset is reported unsupported.
         */
        public static String getURLDecoderString(String str) {
            String result = "";
            if (null == str) {
                return "";
            }
            try {
                result = java.net.URLDecoder.decode(str, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Each bubble layout has its own set of ids, so each type has its own lookup method.
         * Fields a layout lacks stay null.
         */
        private void initView() {
            ll_item = view.findViewById(R.id.ll_item);
            iv_icon = view.findViewById(R.id.iv_icon);
            tv_icon = view.findViewById(R.id.tv_icon);
            tv_read_num = view.findViewById(R.id.tv_read_num);
            tv_signup_num = view.findViewById(R.id.tv_signup_num);
            tv_context = view.findViewById(R.id.tv_context);
            tv_voice_duration = view.findViewById(R.id.tv_voice_duration);
            iv_photo = view.findViewById(R.id.iv_photo);
            tv_time = view.findViewById(R.id.tv_time);
            tv_see = view.findViewById(R.id.tv_see);
            iv_signup = view.findViewById(R.id.iv_signup);
            tv_signup = view.findViewById(R.id.tv_signup);
            ll_voice_show = view.findViewById(R.id.ll_voice_show);
            iv_message_play = view.findViewById(R.id.iv_message_play);
            iv_message_stop = view.findViewById(R.id.iv_message_stop);
            tv_voice_word = view.findViewById(R.id.tv_voice_word);
        }

        /**
         * The grade layout uses tv_grade_num in place of the sign-up counter and button. Those
         * sign-up fields stay null in a grade drawer, and the grade path never reads them.
         */
        private void initViewGrade() {
            ll_item = view.findViewById(R.id.ll_item);
            iv_icon = view.findViewById(R.id.iv_icon);
            tv_icon = view.findViewById(R.id.tv_icon);
            tv_read_num = view.findViewById(R.id.tv_read_num);
            tv_grade_num = view.findViewById(R.id.tv_grade_num);
            tv_context = view.findViewById(R.id.tv_context);
            tv_voice_duration = view.findViewById(R.id.tv_voice_duration);
            iv_photo = view.findViewById(R.id.iv_photo);
            tv_time = view.findViewById(R.id.tv_time);
            ll_voice_show = view.findViewById(R.id.ll_voice_show);
            iv_message_play = view.findViewById(R.id.iv_message_play);
            iv_message_stop = view.findViewById(R.id.iv_message_stop);
            tv_voice_word = view.findViewById(R.id.tv_voice_word);
        }

        /**
         * Same set as the grade layout, with tv_push_num holding the push's unread count.
         */
        private void initViewPush() {
            ll_item = view.findViewById(R.id.ll_item);
            iv_icon = view.findViewById(R.id.iv_icon);
            tv_icon = view.findViewById(R.id.tv_icon);
            tv_read_num = view.findViewById(R.id.tv_read_num);
            tv_push_num = view.findViewById(R.id.tv_push_num);
            tv_context = view.findViewById(R.id.tv_context);
            tv_voice_duration = view.findViewById(R.id.tv_voice_duration);
            iv_photo = view.findViewById(R.id.iv_photo);
            tv_time = view.findViewById(R.id.tv_time);
            ll_voice_show = view.findViewById(R.id.ll_voice_show);
            iv_message_play = view.findViewById(R.id.iv_message_play);
            iv_message_stop = view.findViewById(R.id.iv_message_stop);
            tv_voice_word = view.findViewById(R.id.tv_voice_word);
        }

        /**
         * Only the card, avatar and name are bound. The text, time, photo and voice fields stay
         * null, so the recommend branch must not call signUpShow.
         */
        private void initViewRecommend() {
            ll_item = view.findViewById(R.id.ll_item);
            iv_avatar = view.findViewById(R.id.iv_avatar);
            tv_name = view.findViewById(R.id.tv_name);
        }

        /**
         * The system-push layout has no icon, photo-card or voice views. Code for this type
         * touches only these six fields.
         */
        private void initViewSystemPush() {
            ll_item = view.findViewById(R.id.ll_item);
            tv_title = view.findViewById(R.id.tv_title);
            tv_time = view.findViewById(R.id.tv_time);
            tv_context = view.findViewById(R.id.tv_context);
            iv_face_captured = view.findViewById(R.id.iv_face_captured);
            tv_info = view.findViewById(R.id.tv_info);
        }


        /**
         * Fetches the current user's sign-up state for an event and fills in this bubble's
         * duration, sign-up count and button. The server answers asynchronously. A failed request
         * leaves the layout's defaults, because onEror does nothing.
         */
        private void getMembersIsSignUp(String signupid) {
            String url = "http://" + ipaddress + "/ashx/DZBP/SGroupChat.ashx";
            String method = "GetEventUserIsSignUp";
            ApiAccount.getMembersIsSignUp(url, method, signupid, UserInfo.getInstance().getAccount(), new RequestCallBack<MembersIsSignUpData>() {
                @Override
                public void onSuccess(Call call, Response response, MembersIsSignUpData membersIsSignUpData) {
                    if (membersIsSignUpData.getResultCode().equals("0")) {
                        tv_voice_duration.setText(membersIsSignUpData.getSoundDuration() + "'");
                        Log.i("GifHeaderParser", "getIsSignUpCount: "+membersIsSignUpData.getIsSignUpCount());
                        tv_signup_num.setText(membersIsSignUpData.getIsSignUpCount());
                        // The deadline test comes first, so a closed event shows 已截止 whatever the
                        // user's own state is. The signed, unsigned and other cases below apply
                        // only while this test is false.
                        if (TimeUtil.isDateOneBigger(today, deadline)) {
                            iv_signup.setVisibility(View.VISIBLE);
                            tv_see.setVisibility(View.GONE);
                            iv_signup.setBackgroundResource(R.drawable.btn_signup_msg1);
                            tv_signup.setText("已截止");
                        } else if (!TextUtils.isEmpty(membersIsSignUpData.getIsSignUp())) {
                            if (membersIsSignUpData.getIsSignUp().equals("0")) {
                                iv_signup.setVisibility(View.VISIBLE);
                                tv_see.setVisibility(View.GONE);
                                iv_signup.setBackgroundResource(R.drawable.btn_signup_msg3);
                                tv_signup.setText("报名");
                                // Clicking sends SignUpEvent for this event and account. Only
                                // after a "0" result does the button switch to 已报名 and the count
                                // get fetched again. A failed or non-zero reply leaves the button
                                // offering sign-up.
                                iv_signup.setOnClickListener(view -> ApiAccount.IsSignUp("http://" + ipaddress + "/ashx/DZBP/SGroupChat.ashx", "SignUpEvent", signupid, UserInfo.getInstance().getAccount(), new RequestCallBack<NoResultData>() {
                                    @Override
                                    public void onSuccess(Call call, Response response, NoResultData noResultData) {
                                        if (noResultData.getResultCode().equals("0")) {
                                            iv_signup.setBackgroundResource(R.drawable.btn_signup_msg2);
                                            tv_signup.setText("已报名");
                                            // This second status fetch updates only the count. It
                                            // does not reapply the deadline or button logic.
                                            ApiAccount.getMembersIsSignUp("http://" + ipaddress + "/ashx/DZBP/SGroupChat.ashx", "GetEventUserIsSignUp", signupid, UserInfo.getInstance().getAccount(), new RequestCallBack<MembersIsSignUpData>() {
                                                @Override
                                                public void onSuccess(Call call, Response response, MembersIsSignUpData membersIsSignUpData) {
                                                    if (membersIsSignUpData.getResultCode().equals("0")) {
                                                        tv_signup_num.setText(membersIsSignUpData.getIsSignUpCount());
                                                    }
                                                }

                                                @Override
                                                public void onEror(Call call, int statusCode, Exception e) {

                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onEror(Call call, int statusCode, Exception e) {

                                    }
                                }));
                            } else if (membersIsSignUpData.getIsSignUp().equals("1")) {
                                iv_signup.setVisibility(View.VISIBLE);
                                tv_see.setVisibility(View.GONE);
                                iv_signup.setBackgroundResource(R.drawable.btn_signup_msg2);
                                tv_signup.setText("已报名");
                            } else {
                                // Any other non-empty status hides the sign-up button and shows
                                // tv_see instead.
                                iv_signup.setVisibility(View.GONE);
                                tv_see.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                @Override
                public void onEror(Call call, int statusCode, Exception e) {

                }
            });
        }

        /**
         * Unlike the sign-up and push handlers, this one checks that the result code is non-empty
         * before comparing it. Only a "0" result writes the duration and unread count.
         */
        private void getMembersIsGrade(String signupid) {
            String url = "http://" + ipaddress + "/ashx/DZBP/SGroupChat.ashx";
            String method = "GetGradeUserRead";
            ApiAccount.getMembersIsGrade(url, method, signupid, UserInfo.getInstance().getAccount(), new RequestCallBack<MembersIsGradeData>() {
                @Override
                public void onSuccess(Call call, Response response, MembersIsGradeData membersIsGradeData) {
                    if (!TextUtils.isEmpty(membersIsGradeData.getResultCode())) {
                        if (membersIsGradeData.getResultCode().equals("0")) {
                            tv_voice_duration.setText(membersIsGradeData.getSoundDuration() + "'");
                            Log.i("GifHeaderParser", "getUnreadCount(): "+membersIsGradeData.getUnreadCount());
                            tv_grade_num.setText(membersIsGradeData.getUnreadCount());

                        }
                    }
                }

                @Override
                public void onEror(Call call, int statusCode, Exception e) {

                }
            });

        }

        /**
         * The account is passed before the event id here, which is the reverse of the unread-count
         * fetch. Success triggers getMembersIsGrade, so the unread counter refreshes after each
         * read report.
         */
        private void clickReadGrade(String signupid) {
            String url = "http://" + ipaddress + "/ashx/DZBP/SGroupChat.ashx";
            String method = "ReadGrade";
            ApiAccount.readGrade(url, method, UserInfo.getInstance().getAccount(), signupid, new RequestCallBack<NoResultData>() {
                @Override
                public void onSuccess(Call call, Response response, NoResultData noResultData) {
                    if (noResultData.getResultCode().equals("0")) {
                        Log.i("GifHeaderParser", "阅读成功");
                        getMembersIsGrade(signupid);
                    }
                }

                @Override
                public void onEror(Call call, int statusCode, Exception e) {

                }
            });
        }

        /**
         * Counterpart of getMembersIsGrade for push cards. It writes the duration and unread count
         * into the push layout's fields on a "0" result.
         */
        private void getMembersIsPush(String signupid) {
            String url = "http://" + ipaddress + "/ashx/DZBP/SGroupChat.ashx";
            String method = "GetPushUserRead";
            ApiAccount.getMembersIsPush(url, method, signupid, UserInfo.getInstance().getAccount(), new RequestCallBack<MembersIsPushData>() {
                @Override
                public void onSuccess(Call call, Response response, MembersIsPushData membersIsPushData) {
                    if (membersIsPushData.getResultCode().equals("0")) {

                        tv_voice_duration.setText(membersIsPushData.getSoundDuration() + "'");
                        tv_push_num.setText(membersIsPushData.getUnreadCount());
                    }
                }

                @Override
                public void onEror(Call call, int statusCode, Exception e) {

                }
            });

        }

        /**
         * Reports a push as read, then re-fetches its unread count on success. It is called from
         * the card, play-button and photo click handlers.
         */
        private void clickReadPush(String signupid) {
            String url = "http://" + ipaddress + "/ashx/DZBP/SGroupChat.ashx";
            String method = "ReadPush";
            ApiAccount.readPush(url, method, UserInfo.getInstance().getAccount(), signupid, new RequestCallBack<NoResultData>() {
                @Override
                public void onSuccess(Call call, Response response, NoResultData noResultData) {
                    if (noResultData.getResultCode().equals("0")) {
                        Log.i("GifHeaderParser", "阅读成功");
                        getMembersIsPush(signupid);
                    }
                }

                @Override
                public void onEror(Call call, int statusCode, Exception e) {

                }
            });
        }

        /**
         * Looks up a single account's IM profile. The reply sets this bubble's name and avatar and
         * stores the face URL for the recommend card's click handler. Errors are ignored, which
         * leaves the layout's defaults.
         */
        private void getPersonInfo(String account) {
            List<String> list = new ArrayList<>();
            list.add(account);
            TIMFriendshipManager.getInstance().getUsersProfile(list, true, new TIMValueCallBack<List<TIMUserProfile>>() {
                @Override
                public void onError(int code, String desc) {

                }

                @Override
                public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                    // Only the first profile is used, because the request list holds one account.
                    // A null list skips the update.
                    if (timUserProfiles != null) {
                        recommend_faceurl = timUserProfiles.get(0).getFaceUrl();
                        tv_name.setText(timUserProfiles.get(0).getNickName());
                        // Without a face URL the local set_avatar drawable is shown. Otherwise the
                        // URL loads with the five-unit rounded-corner transform.
                        if (TextUtils.isEmpty(recommend_faceurl)) {
                            Glide.with(context).load(R.drawable.set_avatar).into(iv_avatar);
                        } else {
                            Glide.with(context).load(recommend_faceurl).apply(options).into(iv_avatar);
                        }
                    }
                }
            });
        }

        /**
         * System-push bubbles show the first field as the title and the remark as the body.
         */
        private void getSystemPush(SignUpMessageData signUpMessageData) {
            tv_title.setText(signUpMessageData.getFirst());
            tv_context.setText(signUpMessageData.getRemark());
        }

        /**
         * Shared binding for SIGNUP, GRADE and PUSH cards: text or voice body, photo, play and
         * stop buttons, and photo tap. The GRADE and PUSH handlers also report the item as read.
         * It relies on the caller's init method having bound every field used here.
         */
        private void signUpShow(SignUpMessageData signUpMessageData, Context context, String picurl, String signupid, String soundurl) {
            // "1" selects voice mode: the text is hidden, and the voice row appears only if a
            // sound URL exists. Any other value shows the content as text.
            if (signUpMessageData.getIsTextOrVoice().equals("1")) {
                tv_context.setVisibility(View.GONE);
                if (TextUtils.isEmpty(soundurl)) {
                    ll_voice_show.setVisibility(View.GONE);
                } else {
                    ll_voice_show.setVisibility(View.VISIBLE);
                }
            } else {
                tv_context.setVisibility(View.VISIBLE);
                tv_context.setText(signUpMessageData.getContent());
            }
            // A missing picture path shows the img_no_pictures placeholder. Otherwise the image
            // loads from the server host.
            if (TextUtils.isEmpty(picurl)) {
                Glide.with(context).load(R.drawable.img_no_pictures).into(iv_photo);
            } else {
                Glide.with(context).load("http://" + ipaddress + "/" + picurl).into(iv_photo);

            }
            // The UI switches to the stop state before any audio call is made. If the shared
            // player is already playing, perhaps for another bubble, this tap only stops it and
            // starts nothing new.
            iv_message_play.setOnClickListener(view -> {

                iv_message_play.setVisibility(View.GONE);
                iv_message_stop.setVisibility(View.VISIBLE);
                tv_voice_word.setText("停止");
                if (MediaUtil.getInstance().getPlayer().isPlaying()) {
                    MediaUtil.getInstance().getPlayer().stop();
                } else {
                    String url = "http://" + ipaddress + "/" + soundurl;
                    try {
                        MediaUtil.getInstance().playUrl(url);
                        // The completion listener is installed after playUrl on the shared player.
                        // The most recently played bubble's listener is the one that restores the
                        // play button.
                        MediaUtil.getInstance().getPlayer().setOnCompletionListener(mediaPlayer -> {
                            Log.i("GifHeaderParser", "语音播放完成返回");
                            iv_message_stop.setVisibility(View.GONE);
                            iv_message_play.setVisibility(View.VISIBLE);
                            tv_voice_word.setText("播放");
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Starting playback counts as reading for grade and push cards. Sign-up cards
                // report nothing.
                switch (signUpMessageData.getType()) {
                    case "SIGNUP":
                        break;
                    case "GRADE":
                        clickReadGrade(signupid);
                        break;
                    case "PUSH":
                        clickReadPush(signupid);
                        break;

                }
            });
            // Stopping only resets this bubble's buttons and stops the shared player. The
            // completion listener set earlier is not removed.
            iv_message_stop.setOnClickListener(view -> {
                iv_message_stop.setVisibility(View.GONE);
                iv_message_play.setVisibility(View.VISIBLE);
                tv_voice_word.setText("播放");
                MediaUtil.getInstance().getPlayer().stop();
            });
            // Tapping the photo also reports grade and push cards as read, before either image
            // screen opens.
            iv_photo.setOnClickListener(v -> {
                switch (signUpMessageData.getType()) {
                    case "SIGNUP":

                        break;
                    case "GRADE":
                        clickReadGrade(signupid);
                        break;
                    case "PUSH":
                        clickReadPush(signupid);
                        break;

                }
                // With no picture path, the magnifier screen opens with the fixed faceurl value
                // "1" instead of a URL.
                if (TextUtils.isEmpty(picurl)) {
                    Intent intent = new Intent(context, MagnifyImageViewActivity.class);
                    intent.putExtra("faceurl", "1");
                    context.startActivity(intent);
                } else {
                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

                    // The screen's width and height are passed to the pager as the image size,
                    // with a one-item list opened at index 0.
                    int width = wm.getDefaultDisplay().getWidth();
                    int height = wm.getDefaultDisplay().getHeight();
                    List<String> list = new ArrayList<>();
                    list.add("http://" + ipaddress + "/" + picurl);
                    ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(width, height);
                    ImagePagerActivity.startImagePagerActivity(context, list, 0, imageSize);
                }

            });

        }


    }

}
