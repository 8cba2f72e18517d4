/*
 * Shows the signed-in user's QR business card. The activity reads a stored login name and fetches
 * the user's own profile from the IM SDK. Glide loads the avatar twice: once into a rounded image
 * view, and once into a drawable target whose callback builds a 400x400 QR bitmap for "exyjhead"
 * plus the login name, shows it, and paints a 50x50 copy of the avatar in its centre. The bottom
 * popup from initPop offers to save that bitmap, after a storage-permission check, or to open the
 * scan screen. imageBitmap is shared state: it stays null until a QR code exists, and saving is
 * skipped until then.
 */
package com.tencent.qcloud.exyj.profile;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.utils.QRCodeUtil;
import com.tencent.qcloud.exyj.utils.SaveImgUtils;
import com.tencent.qcloud.exyj.views.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Module: 二维码名片类
 */

public class PersonQRCodeActivity extends BaseActivity {

	private ImageView iv_group_avatar, iv_group_qrcode;
	/**
	 * The generated QR bitmap. The avatar is drawn onto this same object in place, so a save after
	 * decoration includes the avatar.
	 */
	private Bitmap imageBitmap;
	private PopupWindow pop;
	private View view;
	private String username;
	private RelativeLayout parent;
	private LinearLayout ll_popup, item_popupwindows_title,
			item_popupwindows_sure; // 弹出框控件
	private View parentView;
	private TextView tv_group_name;
	private final String TAG = PersonQRCodeActivity.class.getSimpleName();
	private List<String> groupid_list = new ArrayList<String>();

	private static final int REQUEST_CODE_SAVE_IMG = 10;

	/**
	 * Applied only to the visible avatar. The copy loaded for the QR centre is fetched without
	 * this transform.
	 */
	private RequestOptions options = new RequestOptions().transform(new GlideRoundTransform(5));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentView = getLayoutInflater().inflate(R.layout.activity_group_qrcode,
				null);
		setContentView(parentView);

		setTitleText("二维码名片");
		SharedPreferences preferences = this.getSharedPreferences("tencent.tls.ui.TLS_SETTING", MODE_PRIVATE);
		// Defaults to an empty string, in which case the QR code encodes just "exyjhead".
		username = preferences.getString("tencent.tls.ui.LOGIN_NAME", "");


		// The listener uses pop and ll_popup, which initPop assigns further down in onCreate. That
		// works because clicks can only arrive after onCreate returns.
		mRightImageButton.setVisibility(View.VISIBLE);
		mRightImageButton.setBackgroundResource(R.drawable.set_three_point);
		mRightImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
				pop.showAtLocation(parentView,
						Gravity.BOTTOM, 0, 0);
			}
		});

		// Must run before the profile request, because its callbacks write into iv_group_avatar,
		// iv_group_qrcode and tv_group_name.
		initView();

		initPop();

		//加载用户的资料并显示到界面上
		TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
			@Override
			public void onError(int code, String msg) {
				// On error the failure is only logged. No QR code is generated, so imageBitmap
				// stays null and the save option does nothing.
				Log.i(TAG, "onError: "+code+"   "+msg);
			}

			@Override
			public void onSuccess(TIMUserProfile result) {
				Log.i(TAG, "onSuccess: "+result.getFaceUrl());
				if (TextUtils.isEmpty(result.getFaceUrl())) {
					// With no face URL, the bundled default avatar is used both for display and
					// for the QR centre. This branch has no load-failure handler.
					Glide.with(mContext).load(R.drawable.set_avatar).apply(options).into(iv_group_avatar);

					Glide.with(mContext).load(R.drawable.set_avatar).into(new SimpleTarget<Drawable>() {
						@Override
						public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
							// create2Code already puts the plain QR code into the image view. The
							// avatar is then painted onto that same bitmap.
							imageBitmap = create2Code("exyjhead"+username);
							Bitmap headBitmap = getHeadBitmap(50, resource);
							if (imageBitmap != null && headBitmap != null) {
								// 二维码添加
								createQRCodeBitmapWithPortrait(imageBitmap, headBitmap);
							}
						}
					});
				} else {
					Glide.with(mContext).load(result.getFaceUrl()).apply(options).into(iv_group_avatar);

					Glide.with(mContext).load(result.getFaceUrl()).into(new SimpleTarget<Drawable>() {
						@Override
						public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
							imageBitmap = create2Code("exyjhead"+username);
							Bitmap headBitmap = getHeadBitmap(50, resource);
							if (imageBitmap != null && headBitmap != null) {
								// 二维码添加
								createQRCodeBitmapWithPortrait(imageBitmap, headBitmap);
							}
						}

						@Override
						public void onLoadFailed(@Nullable Drawable errorDrawable) {
							super.onLoadFailed(errorDrawable);
							// If the avatar URL fails to load, the QR code is still produced, just
							// without a portrait; the call with null draws nothing.
							imageBitmap = create2Code("exyjhead"+username);
							if (imageBitmap != null) {
								// 二维码添加
								createQRCodeBitmapWithPortrait(imageBitmap, null);
							}
						}
					});
				}
				// Runs right away, independent of the asynchronous image loads above.
				tv_group_name.setText(result.getNickName());
			}
		});
	}

	/**
	 * 调用其它的控件
	 */
	private void initView() {
		iv_group_avatar = parentView
				.findViewById(R.id.iv_group_avatar);
		iv_group_qrcode = parentView
				.findViewById(R.id.iv_group_qrcode);
		tv_group_name = parentView.findViewById(R.id.tv_group_name);
	}

	/**
	 * 初始化popWindow
	 */
	private void initPop() {
		pop = new PopupWindow(PersonQRCodeActivity.this);// 获取显示窗口
		view = getLayoutInflater().inflate(R.layout.item_popupwindows_group_qrcode,
				null);// 弹出框layout

		pop.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
		pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// A background drawable is set together with outside-touchable so that touches outside the
		// window can dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		parent = view.findViewById(R.id.parent);// 设置窗口
		ll_popup = view.findViewById(R.id.ll_popup);// 设置弹出窗
		item_popupwindows_title = view
				.findViewById(R.id.item_popupwindows_title);// 将二维码图片保存到Sd卡
		item_popupwindows_sure = view
				.findViewById(R.id.item_popupwindows_sure);// 扫一扫

		// 设置窗口响应事件
		parent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tapping the popup's backdrop closes it and stops any running slide-in animation
				// on ll_popup.
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		// 将二维码图片保存到手机SD卡;
		item_popupwindows_title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
				// 二维码已生成时才保存
				if (imageBitmap != null) {
					// This either saves at once or asks the user for permission first.
					requestPermission();
				}

			}
		});

		// 跳转到扫一扫界面
		item_popupwindows_sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
				Intent intent = new Intent(mContext,CommonScanMainActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * When request code 10 is granted, EasyPermissions calls this method again. On that run
	 * hasPermissions succeeds, so the image is saved without a second tap.
	 */
	@AfterPermissionGranted(REQUEST_CODE_SAVE_IMG)
	private void requestPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
			if (EasyPermissions.hasPermissions(mContext, perms)) {
				//有权限,可操作
				saveImage();
			} else {
				//无权限,请求授权
				EasyPermissions.requestPermissions(this, "保存图片需要读取sd卡的权限", REQUEST_CODE_SAVE_IMG, perms);
			}
		} else {
			//6.0以下,默认有权限,可直接操作
			saveImage();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding the result here is what lets EasyPermissions find and re-run the annotated
		// requestPermission.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	private void saveImage(){
		// The toast reflects the boolean that SaveImgUtils returns for the current imageBitmap.
		if (SaveImgUtils.saveImageToGallery(mContext, imageBitmap)) {
			Toast.makeText(mContext, "保存图片成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContext, "保存图片失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 生成二维码
	 * @param text 二维码的内容
	 * @return Bitmap -- 返回创建的二维码图片，创建失败则为null
	 */
	private Bitmap create2Code(String text) {
		Log.i("PersonQRCodeActivity","生成二维码: "+text);
		Bitmap bitmap = null;
		try {

			// Any exception is swallowed. The method then returns null and leaves the view
			// untouched, which is why callers check for null before decorating.
			bitmap = QRCodeUtil.createQRCodeBitmap(text, 400, 400);
			iv_group_qrcode.setImageBitmap(bitmap);
		} catch (Exception e) {
		}
		return bitmap;
	}

	/**
	 * 把头像缩放成 dimenSpace * dimenSpace 用于添加到二维码中
	 * @return Bitmap，失败则为null
	 */
	private Bitmap getHeadBitmap(int dimenSpace, Drawable drawable) {
		try {
			// A drawable that is not a BitmapDrawable throws here and is caught, giving null. The
			// QR code then stays without an avatar.
			BitmapDrawable bd = (BitmapDrawable) drawable;
			Bitmap BitmapOrg = bd.getBitmap();
			Matrix matrix = new Matrix();
			int width = BitmapOrg.getWidth();
			int height = BitmapOrg.getHeight();

			int newWidth = dimenSpace;
			int newHeight = dimenSpace;
			// Each axis is scaled separately, so a non-square source is stretched. For example,
			// 200x100 gets factors 0.25 and 0.5, and both become 50x50.
			matrix.setScale((float) newWidth / width, (float) newHeight
					/ height);
			return Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, matrix,
					true);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 合成二维码和头像：把头像画在二维码的正中间
	 */
	private void createQRCodeBitmapWithPortrait(Bitmap qrBitmap,
			Bitmap portraitBitmap) {
		// The canvas wraps qrBitmap itself, so the result is the modified input bitmap and nothing
		// is returned. A null portrait leaves it unchanged.
		Canvas canvas = new Canvas(qrBitmap);
		if (portraitBitmap != null) {
			int portrait_W = portraitBitmap.getWidth();
			int portrait_H = portraitBitmap.getHeight();
			// Centring: a 400 px code with a 50 px portrait gives left = top = (400 - 50) / 2 =
			// 175, so the portrait covers 175 to 225 on both axes.
			int left = (qrBitmap.getWidth() - portrait_W) / 2;
			int top = (qrBitmap.getHeight() - portrait_H) / 2;
			Rect destRect = new Rect(left, top, left + portrait_W, top
					+ portrait_H);
			Rect srcRect = new Rect(0, 0, portrait_W, portrait_H);
			canvas.drawBitmap(portraitBitmap, srcRect, destRect, null);
		}
	}
}
