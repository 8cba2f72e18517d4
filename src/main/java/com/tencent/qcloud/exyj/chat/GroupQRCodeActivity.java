/*
 * Shows a group's QR card: the avatar and name come from an asynchronous group-info lookup, and
 * the QR image is built at once from the group id passed in the intent. A right-hand title button
 * opens a bottom popup with two actions: save the QR bitmap to the gallery, or open the scanner
 * screen. Saving goes through a runtime storage-permission check with EasyPermissions. The
 * permission result is routed back so that the same save method runs again once access is granted.
 * The popup and view fields are filled by initView and initPop inside onCreate, before any click
 * can reach them.
 */
package com.tencent.qcloud.exyj.chat;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.profile.CommonScanMainActivity;
import com.tencent.qcloud.exyj.utils.QRCodeUtil;
import com.tencent.qcloud.exyj.utils.SaveImgUtils;
import com.tencent.qcloud.exyj.views.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class GroupQRCodeActivity extends BaseActivity {
    private final String TAG = GroupQRCodeActivity.class.getSimpleName();
    private String groupid;
    /**
     * One-element list holding groupid, because getGroupInfo takes a list of ids.
     */
    private List<String> groupid_list = new ArrayList<String>();

    /**
     * Every avatar load uses this option, which rounds the corners with a radius argument of 5.
     */
    private RequestOptions options = new RequestOptions().transform(new GlideRoundTransform(5));
    /**
     * QR bitmap built in onCreate; the save action and saveImage both read it.
     */
    private Bitmap imageBitmap;
    private ImageView iv_group_avatar;
    private ImageView iv_group_qrcode;
    private TextView tv_group_name;

    //PopupWindow对象
    private PopupWindow pop = null;
    private RelativeLayout parent;
    private LinearLayout ll_popup;
    private LinearLayout item_popupwindows_sure;
    private LinearLayout item_popupwindows_title;

    private static final int REQUEST_CODE_SAVE_IMG = 10;
    private View view;
    private View parentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root view is kept in a field because the popup is anchored to it when shown.
        parentView = getLayoutInflater().inflate(R.layout.activity_group_qrcode, null);
        setContentView(parentView);
        setTitleText("群二维码名片");
        groupid = getIntent().getStringExtra("groupid");
        // The id read from the intent must be in the list before getGroupInfo is called below.
        groupid_list.add(groupid);
        mRightImageButton.setVisibility(View.VISIBLE);
        mRightImageButton.setBackgroundResource(R.drawable.set_three_point);
        mRightImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示窗口
                ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
                // The slide-in animation starts on the inner panel, and then the full-width popup
                // is shown at the bottom of parentView.
                pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0); //设置PopupWindow显示在底部

            }
        });
        initView();
        initPop();
        // The lookup is asynchronous, so the name and avatar appear later than the QR image; on
        // error nothing is shown and the views keep their layout defaults.
        TIMGroupManager.getInstance().getGroupInfo(groupid_list, new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfoResult> timGroupDetailInfoResults) {
                // Only the first result is used, since exactly one id was requested.
                if (timGroupDetailInfoResults.size() > 0) {
                    // An empty face URL falls back to the bundled default avatar, with the same
                    // rounding applied.
                    if(TextUtils.isEmpty(timGroupDetailInfoResults.get(0).getFaceUrl())){
                        Glide.with(mContext).load(R.drawable.set_avatar).apply(options)
                                .into(iv_group_avatar);
                    }else {
                        Glide.with(mContext).load(timGroupDetailInfoResults.get(0).getFaceUrl()).apply(options).into(iv_group_avatar);
                    }
                    tv_group_name.setText(timGroupDetailInfoResults.get(0).getGroupName());
                }
            }
        });

        // The QR payload is the text "exyjhead" followed by the group id, for example "exyjhead" +
        // "123" gives "exyjhead123", drawn as a 400 by 400 bitmap.
        imageBitmap = QRCodeUtil.createQRCodeBitmap("exyjhead" + groupid, 400, 400);
        iv_group_qrcode.setImageBitmap(imageBitmap);
    }

    private void initView() {
        iv_group_avatar = parentView.findViewById(R.id.iv_group_avatar);
        iv_group_qrcode = parentView.findViewById(R.id.iv_group_qrcode);
        tv_group_name = parentView.findViewById(R.id.tv_group_name);

    }

    /**
     * Builds the popup once. Its three click targets each dismiss the popup and clear the panel
     * animation before doing their own work.
     */
    private void initPop() {
        //实例化一个PopupWindow
        pop = new PopupWindow(this);
        view = getLayoutInflater().inflate(R.layout.item_popupwindows_group_qrcode, null);
        //设置窗口宽度为全屏，高度自适应内容
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with focusable and outside-touchable settings lets the
        // window close on a touch outside it or on back.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        parent = view.findViewById(R.id.parent);
        ll_popup = view.findViewById(R.id.ll_popup);
        item_popupwindows_title = view.findViewById(R.id.item_popupwindows_title);
        item_popupwindows_sure = view.findViewById(R.id.item_popupwindows_sure);

        //点击其他地方消失
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        //保存二维码图片
        item_popupwindows_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
                ll_popup.clearAnimation();
                // Saving is attempted only when a bitmap exists; otherwise the tap just closes the
                // popup.
                if (imageBitmap != null) {
                    requestPermission();
                }

            }
        });
        //打开扫一扫
        item_popupwindows_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
                ll_popup.clearAnimation();
                // Opens the scanner screen with no extras.
                Intent intent = new Intent(mContext, CommonScanMainActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * EasyPermissions calls this method again after request code 10 is granted, so a grant leads
     * straight into saveImage without a second tap.
     */
    @AfterPermissionGranted(REQUEST_CODE_SAVE_IMG)
    private void requestPermission() {
        // Runtime permissions exist only from API 23 (M); older systems grant storage access at
        // install time, so the save runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {   //6.0才用动态权限
            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(mContext, perms)) {
                //已经打开权限
                saveImage();
            } else {
                //没有打开相关权限、申请权限
                EasyPermissions.requestPermissions(this, "保存图片需要读取sd卡的权限", REQUEST_CODE_SAVE_IMG, perms);
            }
        } else {
            //系统低于6.0直接执行
            saveImage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which uses the AfterPermissionGranted code to
        // re-invoke requestPermission on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    /**
     * Shows a success or failure toast based on the boolean returned by SaveImgUtils.
     */
    private void saveImage() {
        if (SaveImgUtils.saveImageToGallery(mContext, imageBitmap)) {
            Toast.makeText(mContext, "保存图片成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, "保存图片失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }


}
