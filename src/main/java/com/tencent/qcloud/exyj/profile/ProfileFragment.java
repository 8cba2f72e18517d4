/*
 * Builds the personal-profile tab. It shows the signed-in user's IM nickname, signature and
 * avatar, plus a second face-collection photo, and arranges rows by a role read once from shared
 * preferences. Taps open text editors, photo pickers, image viewers, web pages and a settings
 * screen. A picked photo arrives either as an EventBus clip event or through onActivityResult; it
 * is compressed with Luban, turned into Base64 and uploaded by CompressingReciver, which reports
 * back on one of two Handlers that refresh the image and its cached URL. Each time the page
 * becomes visible, a version check stores the server version that the update row compares against
 * when tapped.
 */
package com.tencent.qcloud.exyj.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.iwf.photopicker.ClipPhotoPicker;
import com.iwf.photopicker.event.MessageEventClipBitmap;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.login.PolicyWebViewActivity;
import com.tencent.qcloud.exyj.login.UserInfo;
import com.tencent.qcloud.exyj.net.AccountBean.AppVersionInfoData;
import com.tencent.qcloud.exyj.net.AccountBean.IsOpenFaceCollectData;
import com.tencent.qcloud.exyj.net.ApiAccount;
import com.tencent.qcloud.exyj.net.RequestCallBack;
import com.tencent.qcloud.exyj.uikit.base.BaseFragment;
import com.tencent.qcloud.exyj.uikit.component.SelectionActivity;
import com.tencent.qcloud.exyj.uikit.utils.FileUtil;
import com.tencent.qcloud.exyj.uikit.utils.ToastUtil;
import com.tencent.qcloud.exyj.utils.CompressingReciver;
import com.tencent.qcloud.exyj.utils.DemoLog;
import com.tencent.qcloud.exyj.utils.MyCommonUtils;
import com.tencent.qcloud.exyj.views.GlideRoundTransform;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * The fragment itself is the click listener only for the update row; every other row gets its own
 * anonymous listener in onCreateView.
 */
public class ProfileFragment extends BaseFragment implements View.OnClickListener {

    private final static String TAG = ProfileFragment.class.getSimpleName();
    private String nickname;
    private TextView tv_nickname;
    private TextView tv_my_identity_authentication;
    private TextView tv_childname;
    private TextView tv_personalized_signature;
    private TextView tv_my_avatar_p;
    private TextView tv_my_avatar;
    private RelativeLayout rl_childname;
    private LinearLayout ll_line;
    private LinearLayout ll_line1;
    private TextView tv_childline;
    private String signature;
    private RelativeLayout rl_nickname;
    private RelativeLayout rl_personalized_signature;
    private RelativeLayout rl_qrcode_namecard;
    private RelativeLayout rl_set_avatar_p;
    private RelativeLayout rl_set_avatar;
    private ImageView iv_set_avatar_p;
    private ImageView iv_set_avatar;
    private RelativeLayout update;
    private RelativeLayout rl_more;
    private RelativeLayout rl_agreement;
    private RelativeLayout rl_policy;
    private TextView id_versionName;
    /**
     * Local version parsed in checkVersion; stays 0 until a check succeeds.
     */
    private float currentVersion;
    /**
     * Server version string; null until checkVersion gets a usable reply, and while empty a tap on
     * the update row does nothing.
     */
    private String latestVersion;
    /**
     * Package that updateManager downloads and installs when the server version is higher than
     * currentVersion.
     */
    private String apkUrl = "http://www.school-server.example:8080/pos/dzbp.apk";
    /**
     * Root view inflated once and reused on later onCreateView calls, so listeners, preference
     * values and loaded images survive view recreation.
     */
    private View mBaseView;
    private String username;
    private String personname;
    private String childname;
    private String personcardno;
    private ImageView btn_right_img;
    private ImageView btn_back;
    private TextView tv_title;
    private String usertype;
    private String ipaddress;
    /**
     * Profile avatar URL with a random query suffix, or empty when the profile has none; the
     * avatar tap listener picks a viewer by whether it is empty.
     */
    private String PersonFaceUrl;
    /**
     * Face-collection photo URL built from ipaddress and accountno; null until isOpenFaceCollect
     * enables the row.
     */
    private String ChildFaceUrl;
    /**
     * Local path of the last clipped picture from onEvent; both upload handlers load this file
     * into their view on success.
     */
    private String headimagepath;
    private String personuuid;
    /**
     * Replaced for each upload; compression callbacks read the field when they fire, so they use
     * the instance stored at that moment.
     */
    private CompressingReciver reciver;
    /**
     * Kept between results, so a result whose Intent is null reuses the previous selection.
     */
    private List<String> photos = null;
    private String accountno;
    private ImageView iv_children_add;
    private ImageView iv_qr_code;
    /**
     * Shared Glide options that round the corners (radius 5) of both face images.
     */
    private RequestOptions options = new RequestOptions().transform(new GlideRoundTransform(5));

    private final int REQ_NICKNAME = 100;
    private final int REQ_SIGNATURE = 200;
    /**
     * REQ_AVATAR and REQ_CHILD_FACE equal the picker show types 300 and 400 that onEvent also
     * tests, so both delivery paths use the same numbers.
     */
    private final int REQ_AVATAR = 300;
    private final int REQ_CHILD_FACE = 400;

    /**
     * Receives the result of a profile-avatar upload posted by CompressingReciver.
     */
    @SuppressLint("HandlerLeak")
    private Handler avatarUploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 means the upload failed; any other value is treated as success.
            if (msg.what == 0) {
                // The upload finishes asynchronously, so the fragment may already be detached or
                // its activity closing; toasts and Glide need a live activity.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    Toast.makeText(getActivity(), "头像上传失败", Toast.LENGTH_LONG).show();
                }
            } else {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    //头像上传成功的逻辑
                    Glide.with(getActivity())
                            .load(Uri.fromFile(new File(headimagepath)))
                            .apply(options)
                            .into(iv_set_avatar_p);
                    Toast.makeText(getActivity(), "头像上传成功", Toast.LENGTH_LONG).show();
                }
                // After a successful upload the IM profile is fetched again so PersonFaceUrl
                // reflects the server copy for the next tap on the avatar.
                DemoLog.i(TAG, "onResume-updateVison:2.32");
                TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
                    @Override
                    public void onError(int code, String desc) {

                    }

                    @Override
                    public void onSuccess(TIMUserProfile timUserProfile) {
                        if (getActivity() == null) {
                            return;
                        }
                        String rand = MyCommonUtils.getRandomString(10);
                        // A fresh suffix makes each URL distinct, e.g. "a.jpg" becomes "a.jpg?=r"
                        // plus ten random characters, so Glide does not reuse a cached image under
                        // the old URL; an empty face URL stays empty instead of becoming a bare
                        // suffix.
                        PersonFaceUrl = TextUtils.isEmpty(timUserProfile.getFaceUrl()) ? "" : timUserProfile.getFaceUrl() + "?=r" + rand;
                        Log.i(TAG, "PersonFaceUrl: " + PersonFaceUrl);
                    }
                });

            }
        }
    };

    /**
     * Receives the result of a face-collection upload; it mirrors avatarUploadHandler but drives
     * iv_set_avatar and ChildFaceUrl.
     */
    @SuppressLint("HandlerLeak")
    private Handler faceCollectUploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    Toast.makeText(getActivity(), "人脸采集上传失败", Toast.LENGTH_LONG).show();
                    // On failure the server copy at ChildFaceUrl is reloaded, so the view goes
                    // back to the last uploaded photo.
                    Glide.with(getActivity())
                            .load(ChildFaceUrl)
                            .apply(options)
                            .into(iv_set_avatar);
                }
            } else {
                //头像上传成功的逻辑
                if (getActivity() != null && !getActivity().isFinishing()) {
                    Glide.with(getActivity())
                            .load(Uri.fromFile(new File(headimagepath)))
                            .apply(options)
                            .into(iv_set_avatar);
                    Toast.makeText(getActivity(), "人脸采集上传成功", Toast.LENGTH_LONG).show();
                }
                String rand = MyCommonUtils.getRandomString(10);
                ChildFaceUrl = "http://" + ipaddress + "/uploadFile/PersonInfo/" + accountno + ".jpg?=r" + rand;
                Log.i(TAG, "ChildFaceUrl: " + ChildFaceUrl);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A cached view means every listener and value below is already set up; only detaching and
        // event registration are redone.
        if (mBaseView != null) {
            ViewGroup parent = (ViewGroup) mBaseView.getParent();
            // EventBus throws when an already registered subscriber registers again, hence the
            // check.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            if (parent != null) {
                // A View that still has a parent cannot be added to another container, so the
                // cached root is detached before it is returned.
                parent.removeView(mBaseView);
            }
        } else {
            mBaseView = inflater.inflate(R.layout.profile_fragment, container, false);
            // Session values are read only on first inflation; later returns of the cached view
            // keep these values even if the preferences change.
            SharedPreferences perferences = getActivity().getSharedPreferences("tencent.tls.ui.TLS_SETTING", Context.MODE_PRIVATE);
            username = perferences.getString("tencent.tls.ui.LOGIN_NAME", "");
            personname = perferences.getString("personname", "");
            childname = perferences.getString("childname", "");
            personcardno = perferences.getString("personcardno", "");
            usertype = perferences.getString("tencent.tls.ui.LOGIN_USERTYPE", "");
            ipaddress = perferences.getString("ipaddress", "");
            personuuid = perferences.getString("personuuid", "");
            accountno = perferences.getString("accountno", "");
            // Registered for the whole life of the fragment, not the view, so clip events arrive
            // even while the view is detached; onDestroy unregisters.
            EventBus.getDefault().register(this);
            initView();
            tv_title.setText("个人");
            btn_back.setVisibility(View.GONE);
            btn_right_img.setVisibility(View.VISIBLE);
            btn_right_img.setImageResource(R.drawable.ic_person_setting);
            btn_right_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Launched from the hosting activity with request code 99, so the result goes
                    // to that activity rather than to this fragment's onActivityResult.
                    Intent i = new Intent(getActivity(), SettingActivity.class);
                    i.putExtra("personname", personname);
                    getActivity().startActivityForResult(i, 99);
                }
            });
            // Runs asynchronously; the face-collection row's visibility and image are set only
            // when the server reply arrives.
            isOpenFaceCollect();
            // Role decides layout: teacher and student hide the child row and its separators;
            // parent shows them. A role matching none of the three leaves the layout defaults.
            if (usertype.equals("教师")) {
                rl_childname.setVisibility(View.GONE);
                tv_childline.setVisibility(View.VISIBLE);
                ll_line.setVisibility(View.GONE);
                ll_line1.setVisibility(View.GONE);
                tv_my_identity_authentication.setText("教师");
                tv_my_avatar.setText("教师人脸采集");
            } else if (usertype.equals("家长")) {
                rl_childname.setVisibility(View.VISIBLE);
                tv_childline.setVisibility(View.GONE);
                ll_line.setVisibility(View.VISIBLE);
                ll_line1.setVisibility(View.VISIBLE);
                // For a parent, a login name longer than 11 characters shows the stored child
                // name; otherwise the stored person name is shown in the child row.
                if (username.length() > 11) {
                    tv_childname.setText(childname);
                } else {
                    tv_childname.setText(personname);
                }
                tv_my_identity_authentication.setText("家长");
                tv_my_avatar.setText("学生人脸采集");
            } else if (usertype.equals("学生")) {
                rl_childname.setVisibility(View.GONE);
                tv_childline.setVisibility(View.VISIBLE);
                ll_line.setVisibility(View.GONE);
                ll_line1.setVisibility(View.GONE);
                tv_my_identity_authentication.setText("学生");
                tv_my_avatar.setText("学生人脸采集");
            }
            Log.i(TAG, "onCreateView: 个人页面刷新数据了");

            // 获取个人资料
            TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
                @Override
                public void onError(int code, String desc) {
                    // 错误码code和错误描述desc，可用于定位请求失败原因
                }

                @Override
                public void onSuccess(TIMUserProfile result) {
                    // The callback can arrive after the fragment is detached, in which case
                    // getActivity() is null and Glide cannot be started.
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }

                    // Kept in fields so the editors below open with the current text.
                    nickname = result.getNickName();
                    signature = result.getSelfSignature();
                    tv_nickname.setText(nickname);
                    tv_personalized_signature.setText(signature);
                    // Falls back to the set_avatar drawable if the remote image fails to load.
                    options.error(R.drawable.set_avatar);

                    String rand = MyCommonUtils.getRandomString(10);
                    PersonFaceUrl = TextUtils.isEmpty(result.getFaceUrl()) ? "" : result.getFaceUrl() + "?=r" + rand;
                    Log.i(TAG, "PersonFaceUrl: " + PersonFaceUrl);
                    // Tests the raw URL, not PersonFaceUrl, because PersonFaceUrl may carry the
                    // suffix.
                    if (TextUtils.isEmpty(result.getFaceUrl())) {
                        Glide.with(activity)
                                .load(R.drawable.set_avatar)
                                .apply(options)
                                .into(iv_set_avatar_p);
                    } else {
                        Glide.with(activity)
                                .load(PersonFaceUrl)
                                .apply(options)
                                .into(iv_set_avatar_p);
                    }
                }
            });
            iv_set_avatar_p.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no avatar URL the magnifier opens with an empty "faceurl"; otherwise a
                    // one-image pager opens at index 0, sized to the screen.
                    if (TextUtils.isEmpty(PersonFaceUrl)) {
                        Intent intent = new Intent(getActivity(), MagnifyImageViewActivity.class);
                        intent.putExtra("faceurl", PersonFaceUrl);
                        startActivity(intent);
                    } else {
                        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                        int width = wm.getDefaultDisplay().getWidth();
                        int height = wm.getDefaultDisplay().getHeight();
                        List<String> list = new ArrayList<String>();
                        list.add(PersonFaceUrl);
                        ImagePagerActivity.startImagePagerActivity(getActivity(), list, 0, new ImagePagerActivity.ImageSize(width, height));
                    }
                }
            });
            iv_set_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same choice for the face-collection photo; ChildFaceUrl is null until
                    // isOpenFaceCollect succeeds, which TextUtils.isEmpty counts as empty.
                    if (TextUtils.isEmpty(ChildFaceUrl)) {
                        Intent intent = new Intent(getActivity(), MagnifyImageViewActivity.class);
                        intent.putExtra("faceurl", ChildFaceUrl);
                        startActivity(intent);
                    } else {
                        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                        int width = wm.getDefaultDisplay().getWidth();
                        int height = wm.getDefaultDisplay().getHeight();
                        List<String> list = new ArrayList<String>();
                        list.add(ChildFaceUrl);
                        ImagePagerActivity.startImagePagerActivity(getActivity(), list, 0, new ImagePagerActivity.ImageSize(width, height));
                    }
                }
            });
            rl_set_avatar_p.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single-photo picker with camera; show type 300 comes back in the clip event
                    // so onEvent routes it to the avatar upload.
                    ClipPhotoPicker.builder()
                            .setPhotoCount(1)
                            .setShowCamera(true)
                            .setShowType(300)
                            .start(getActivity(), ProfileFragment.this, REQ_AVATAR);
                }
            });
            rl_set_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Show type 400 routes the clip event to the face-collection upload.
                    ClipPhotoPicker.builder()
                            .setPhotoCount(1)
                            .setShowCamera(true)
                            .setShowType(400)
                            .start(getActivity(), ProfileFragment.this, REQ_CHILD_FACE);
                }
            });

            iv_children_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BindingChildrenActivity.class);
                    // Uses the preferences captured on first inflation; an absent key gives an
                    // empty uid.
                    intent.putExtra("uid", perferences.getString("wx_openid", ""));
                    startActivity(intent);
                }
            });

            rl_nickname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle data = new Bundle();
                    data.putString("title", getResources().getString(R.string.modify_nick_name));
                    data.putString("init_content", nickname);
                    data.putInt("limit", 20);
                    // The editor receives the current nickname and a limit of 20.
                    SelectionActivity.startTextSelection(getActivity(), data, new SelectionActivity.OnResultReturnListener() {
                        @Override
                        public void onReturn(Object text) {
                            tv_nickname.setText(text.toString());
                            // Must run after setText, because updateProfileNickName reads the new
                            // value back from tv_nickname.
                            updateProfileNickName();
                        }
                    });
                }
            });

            rl_personalized_signature.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle data = new Bundle();
                    data.putString("title", getResources().getString(R.string.modify_signature));
                    data.putString("init_content", signature);
                    data.putInt("limit", 20);
                    SelectionActivity.startTextSelection(getActivity(), data, new SelectionActivity.OnResultReturnListener() {
                        @Override
                        public void onReturn(Object text) {
                            tv_personalized_signature.setText(text.toString());
                            // Same order as the nickname: the TextView is set first because
                            // updateProfileSignature reads it.
                            updateProfileSignature();
                        }
                    });
                }
            });

            rl_qrcode_namecard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent qr = new Intent(getActivity(), PersonQRCodeActivity.class);
                    startActivity(qr);
                }
            });

            rl_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent more = new Intent(getActivity(), ProfileMoreActivity.class);
                    startActivity(more);
                }
            });
            rl_policy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent privacy = new Intent(getActivity(), PolicyWebViewActivity.class);
                    // Opens the privacy policy page in the web view with the title "Privacy
                    // policy"; the agreement row below does the same for the user agreement.
                    privacy.putExtra("url", "http://www.school-server.example:8080/Pos/html_ui/DZBP/IMESchool/privacypolicy.html");
                    privacy.putExtra("title", "隐私政策");
                    startActivity(privacy);
                }
            });
            rl_agreement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent privacy = new Intent(getActivity(), PolicyWebViewActivity.class);
                    privacy.putExtra("url", "http://www.school-server.example:8080/Pos/html_ui/DZBP/IMESchool/useragreement.html");
                    privacy.putExtra("title", "用户协议");
                    startActivity(privacy);
                }
            });
            // The update row uses the fragment's own onClick, which compares latestVersion with
            // currentVersion.
            update.setOnClickListener(this);
        }
        // The same View instance is returned on every call after the first.
        return mBaseView;
    }

    /**
     * Binds every view field from mBaseView; must run before any field is used, which onCreateView
     * ensures by calling it right after inflation.
     */
    private void initView() {
        tv_my_avatar_p = mBaseView.findViewById(R.id.tv_my_avatar_p);
        tv_my_avatar = mBaseView.findViewById(R.id.tv_my_avatar);
        tv_title = mBaseView.findViewById(R.id.tv_title);
        btn_back = mBaseView.findViewById(R.id.btn_back);
        btn_right_img = mBaseView.findViewById(R.id.btn_right_img);
        tv_my_identity_authentication = mBaseView.findViewById(R.id.tv_my_identity_authentication);
        tv_childname = mBaseView.findViewById(R.id.tv_childname);
        rl_childname = mBaseView.findViewById(R.id.rl_childname);
        ll_line = mBaseView.findViewById(R.id.ll_line);
        ll_line1 = mBaseView.findViewById(R.id.ll_line1);
        tv_childline = mBaseView.findViewById(R.id.tv_childline);
        rl_nickname = mBaseView.findViewById(R.id.rl_nickname);
        tv_nickname = mBaseView.findViewById(R.id.tv_nickname);
        rl_personalized_signature = mBaseView.findViewById(R.id.rl_personalized_signature);
        tv_personalized_signature = mBaseView.findViewById(R.id.tv_personalized_signature);
        rl_qrcode_namecard = mBaseView.findViewById(R.id.rl_qrcode_namecard);
        rl_set_avatar_p = mBaseView.findViewById(R.id.rl_set_avatar_p);
        rl_set_avatar = mBaseView.findViewById(R.id.rl_set_avatar);
        update = mBaseView.findViewById(R.id.update);
        rl_more = mBaseView.findViewById(R.id.rl_more);
        rl_agreement = mBaseView.findViewById(R.id.rl_agreement);
        rl_policy = mBaseView.findViewById(R.id.rl_policy);
        id_versionName = mBaseView.findViewById(R.id.id_versionName);
        iv_set_avatar_p = mBaseView.findViewById(R.id.iv_set_avatar_p);
        iv_set_avatar = mBaseView.findViewById(R.id.iv_set_avatar);
        iv_children_add = mBaseView.findViewById(R.id.iv_children_add);
    }

    /**
     * Asks the school server, at ipaddress, whether face collection is enabled and shows or hides
     * the face row to match.
     */
    private void isOpenFaceCollect() {
        ApiAccount.isOpenFaceCollect("http://" + ipaddress + "/ashx/APP/WX/NewDZBPService.ashx", "IsOpenFaceCollect", new RequestCallBack<IsOpenFaceCollectData>() {
            @Override
            public void onSuccess(Call call, Response response, IsOpenFaceCollectData isOpenFaceCollectData) {
                // Only result code 0 is acted on; any other code or a network error leaves the row
                // as laid out.
                if (isOpenFaceCollectData.getResultCode() == 0) {
                    // "否" means no: the row is hidden. Any other value shows it and loads the
                    // photo stored for accountno.
                    if (isOpenFaceCollectData.getIsOpenFaceCollect().equals("否")) {
                        rl_set_avatar.setVisibility(View.GONE);
                    } else {
                        rl_set_avatar.setVisibility(View.VISIBLE);
                        String rand = MyCommonUtils.getRandomString(10);
                        ChildFaceUrl = "http://" + ipaddress + "/uploadFile/PersonInfo/" + accountno + ".jpg?=r" + rand;
                        Log.i(TAG, "ChildFaceUrl: " + ChildFaceUrl);

                        options.error(R.drawable.set_avatar);
                        // The reply can arrive after detach; the URL is still stored, but image
                        // loading needs a live activity.
                        if (getActivity() == null) {
                            return;
                        }
                        // ChildFaceUrl is always a built, non-empty string at this point, so the
                        // remote image is loaded and set_avatar appears only through the error
                        // fallback.
                        if (TextUtils.isEmpty(ChildFaceUrl)) {
                            Glide.with(getActivity())
                                    .load(R.drawable.set_avatar)
                                    .apply(options)
                                    .into(iv_set_avatar);
                        } else {
                            Glide.with(getActivity())
                                    .load(ChildFaceUrl)
                                    .apply(options)
                                    .into(iv_set_avatar);
                        }
                    }
                }
            }

            @Override
            public void onEror(Call call, int statusCode, Exception error) {

            }
        });
    }

    /**
     * Delivered on the main thread when the clip picker posts a cropped bitmap path; showtype
     * picks the upload target.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventClipBitmap data) {

        if (data.showtype == 300) {
            if (data.path != null) {
                // Stored so the success handler can show this local file without waiting for the
                // server copy.
                headimagepath = data.path;
                // Generated before compression and handed to the upload together with the Base64
                // data.
                String rand = MyCommonUtils.getRandomString(10);
                reciver = new CompressingReciver();
                Log.i(TAG, "messagepath: " + headimagepath);
                // The target directory must exist before Luban writes the compressed file there.
                MyCommonUtils.makeRootDirectory("/storage/emulated/0/Android/data/com.tencent.qcloud.exyj/cache/Imagehead");
                Luban.with(getActivity())
                        .load(headimagepath)                                   //传人要压缩的图片
                        .ignoreBy(500)                                  //忽略不压缩图片的大小
                        .setTargetDir("/storage/emulated/0/Android/data/com.tencent.qcloud.exyj/cache/Imagehead")                        //设置压缩后文件存储位置
                        .filter(new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                // Returns false for an empty path or a .gif, so Luban does not
                                // compress those.
                                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                            }
                        })                                     //设置压缩过滤器
                        .setCompressListener(new OnCompressListener() { //设置回调
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                //压缩成功后调用，返回压缩后的图片文件
                                Log.i(TAG, "图片压缩成功" + file.getPath());
                                // Upload result is posted to avatarUploadHandler, which updates
                                // the avatar view and refreshes PersonFaceUrl.
                                reciver.uploadFaceData(getActivity(), FileUtil.fileToBase64(file), rand, avatarUploadHandler);
                            }

                            @Override
                            public void onError(Throwable e) {
                                //当压缩过程出现问题时调用
                                Log.i(TAG, "当压缩过程出现问题时调用:" + e.toString());
                            }
                        }).launch();
            }
        } else if (data.showtype == 400) {
            // Face-collection branch: identical pipeline, but the upload goes to
            // uploadChildFaceData and reports to faceCollectUploadHandler.
            Log.e(TAG, "onEvent requestCode is 400");
            if (data.path != null) {
                headimagepath = data.path;
                String rand = MyCommonUtils.getRandomString(10);
                reciver = new CompressingReciver();
                MyCommonUtils.makeRootDirectory("/storage/emulated/0/Android/data/com.tencent.qcloud.exyj/cache/Imagehead");
                Luban.with(getActivity())
                        .load(headimagepath)                                   //传人要压缩的图片
                        .ignoreBy(500)                                  //忽略不压缩图片的大小
                        .setTargetDir("/storage/emulated/0/Android/data/com.tencent.qcloud.exyj/cache/Imagehead")                        //设置压缩后文件存储位置
                        .filter(new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                            }
                        })                                     //设置压缩过滤器
                        .setCompressListener(new OnCompressListener() { //设置回调
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                //压缩成功后调用，返回压缩后的图片文件
                                Log.i(TAG, "图片压缩成功" + file.getPath());
                                // The success handler rebuilds ChildFaceUrl; the failure handler
                                // reloads the previous server photo.
                                reciver.uploadChildFaceData(getActivity(), FileUtil.fileToBase64(file), rand, faceCollectUploadHandler);
                            }

                            @Override
                            public void onError(Throwable e) {
                                //当压缩过程出现问题时调用
                                Log.i(TAG, "当压缩过程出现问题时调用:" + e.toString());
                            }
                        }).launch();
            }
        }

    }


    /**
     * Pairs with the registration in onCreateView; after this no clip events reach the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            checkVersion();
        }
    }

    /**
     * Handles only the update row; latestVersion and currentVersion come from the last
     * checkVersion reply.
     */
    @Override
    public void onClick(View view) {
        Log.i(TAG, "开始升级");
        // Before a check succeeds latestVersion is null, so a tap does nothing.
        if (!TextUtils.isEmpty(latestVersion)) {

            // Compared as floats, e.g. server "2.5" gives 2.5 > 2.32 and starts the download;
            // "2.32" gives the toast saying the current version is the latest.
            if (Float.parseFloat(latestVersion) > currentVersion) {
                updateManager manager = new updateManager();
                manager.downloadAndInstall(getActivity(), apkUrl);
            } else {
                Toast.makeText(getActivity(), "当前版本是最新版本", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Second way a picked photo arrives: the picker returns a list of paths under
     * "SELECTED_PHOTOS" instead of posting a clip event.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult resultCode is :::" + resultCode);
        // Only RESULT_OK with one of the two picker codes is handled; cancelled picks and other
        // codes are ignored.
        if (resultCode == Activity.RESULT_OK && (requestCode == REQ_AVATAR)) {
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            // Only the first path is used; get(0) needs the list to hold at least one entry.
            if (photos != null) {
                String rand = MyCommonUtils.getRandomString(10);
                reciver = new CompressingReciver();
                Log.i(TAG, "photos.get(0): " + photos.get(0));
                MyCommonUtils.makeRootDirectory("/storage/emulated/0/Android/data/com.tencent.qcloud.exyj/cache/Imagehead");

                // Same compression settings as onEvent: files under 500 KB and .gif files are left
                // as they are.
                Luban.with(getActivity())
                        .load(photos.get(0))                                   //传人要压缩的图片
                        .ignoreBy(500)                                  //忽略不压缩图片的大小
                        .setTargetDir("/storage/emulated/0/Android/data/com.tencent.qcloud.exyj/cache/Imagehead")                        //设置压缩后文件存储位置
                        .filter(new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                            }
                        })                                     //设置压缩过滤器
                        .setCompressListener(new OnCompressListener() { //设置回调
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                //压缩成功后调用，返回压缩后的图片文件
                                Log.i(TAG, "图片压缩成功" + file.getPath());
                                // Unlike onEvent, this path does not set headimagepath, so the
                                // success handler shows whatever path that field already holds.
                                reciver.uploadFaceData(getActivity(), FileUtil.fileToBase64(file), rand, avatarUploadHandler);
                            }

                            @Override
                            public void onError(Throwable e) {
                                //当压缩过程出现问题时调用
                                Log.i(TAG, "当压缩过程出现问题时调用:" + e.toString());
                            }
                        }).launch();
            }
        } else if (resultCode == Activity.RESULT_OK && (requestCode == REQ_CHILD_FACE)) {
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            if (photos != null) {
                String rand = MyCommonUtils.getRandomString(10);
                reciver = new CompressingReciver();
                Log.i(TAG, "photos.get(0): " + photos.get(0));
                MyCommonUtils.makeRootDirectory("/storage/emulated/0/Android/data/com.tencent.qcloud.exyj/cache/Imagehead");

                Luban.with(getActivity())
                        .load(photos.get(0))                                   //传人要压缩的图片
                        .ignoreBy(500)                                  //忽略不压缩图片的大小
                        .setTargetDir("/storage/emulated/0/Android/data/com.tencent.qcloud.exyj/cache/Imagehead")                        //设置压缩后文件存储位置
                        .filter(new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                            }
                        })                                     //设置压缩过滤器
                        .setCompressListener(new OnCompressListener() { //设置回调
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                //压缩成功后调用，返回压缩后的图片文件
                                Log.i(TAG, "图片压缩成功" + file.getPath());
                                reciver.uploadChildFaceData(getActivity(), FileUtil.fileToBase64(file), rand, faceCollectUploadHandler);
                            }

                            @Override
                            public void onError(Throwable e) {
                                //当压缩过程出现问题时调用
                                Log.i(TAG, "当压缩过程出现问题时调用:" + e.toString());
                            }
                        }).launch();
            }
        }
    }

    /**
     * Pushes the nickname shown in tv_nickname to the IM profile.
     */
    private void updateProfileNickName() {
        HashMap<String, Object> profileParam = new HashMap<>();
        // The field is updated before the server answers, so a failed save still leaves the new
        // text on screen and in the editor's next initial value.
        nickname = tv_nickname.getText().toString();
        profileParam.put("Tag_Profile_IM_Nick", nickname);
        // Asynchronous; on error the code and description are logged and shown in a short toast,
        // and nothing is rolled back.
        TIMFriendshipManager.getInstance().modifySelfProfile(profileParam, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                DemoLog.e(TAG, "modifySelfProfile err code = " + code + ", desc = " + desc);
                ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess() {
                DemoLog.i(TAG, "modifySelfProfile success");
            }
        });
    }

    /**
     * Pushes the signature shown in tv_personalized_signature to the IM profile, with the same
     * error handling as the nickname.
     */
    private void updateProfileSignature() {
        HashMap<String, Object> profileParam = new HashMap<>();
        signature = tv_personalized_signature.getText().toString();
        profileParam.put("Tag_Profile_IM_SelfSignature", signature);
        // The profile key Tag_Profile_IM_SelfSignature names the signature field, as
        // Tag_Profile_IM_Nick does for the nickname.
        TIMFriendshipManager.getInstance().modifySelfProfile(profileParam, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                DemoLog.e(TAG, "modifySelfProfile err code = " + code + ", desc = " + desc);
                ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess() {
                DemoLog.i(TAG, "modifySelfProfile success");
            }
        });
    }

    /**
     * Asks the version service for the newest release, sending platform, account and the local
     * version string 2.32.
     */
    private void checkVersion() {
        String clientinfo = "Android";

        String user = UserInfo.getInstance().getAccount();
        String packageinfo = "2.32";
        ApiAccount.getAppVersionInfo("http://www.school-server.example:8080/pos/ashx/APP/WX/IMApp.ashx", "GetNewVersion", clientinfo, user, packageinfo, new RequestCallBack<AppVersionInfoData>() {


            @Override
            public void onSuccess(Call call, Response response, AppVersionInfoData appVersionInfo) {

                // The result code is a string here; only "0" is acted on, and errors and other
                // codes leave the badge and latestVersion unchanged.
                if (appVersionInfo.getResultCode().equals("0")) {

                    if (TextUtils.isEmpty("2.32")) {
                        return;
                    }


                    //本地版本号
                    currentVersion = Float.parseFloat("2.32");


                    // An empty server version changes nothing, and latestVersion keeps its
                    // previous value.
                    if (!TextUtils.isEmpty(appVersionInfo.getVersion())) {
                        latestVersion = appVersionInfo.getVersion();

                        // A higher server version turns the label into a red badge reading "New
                        // version available" in white 12 sp text; otherwise the label shows
                        // "2.32".
                        if (Float.parseFloat(latestVersion) > currentVersion) {
                            if (getActivity() == null) {
                                return;
                            }
                            id_versionName.setText("有新版本可用");
                            id_versionName.setTextSize(12);
                            id_versionName.setTextColor(getResources().getColor(R.color.white));
                            id_versionName.setBackgroundResource(R.drawable.btn_circular_red);
                        } else {
                            if (getActivity() != null)
                                id_versionName.setText("2.32");
                        }


                    }
                }
            }

            // Network failures are ignored, so the badge keeps whatever the last successful check
            // set.
            @Override
            public void onEror(Call call, int statusCode, Exception error) {

            }
        });
    }
}
