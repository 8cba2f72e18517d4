/*
 * Lets the user pick a gallery image, decodes a QR code from it, shows the decoded text, then
 * routes on what it says. Text of the form "exyjhead" plus an id starts an asynchronous chain. The
 * id is first looked up as a group, and only if that fails is it checked as a user, ending in the
 * chat screen or the add-friend screen. A web address opens in the scan web view. Each screen this
 * activity launches is followed by finish(), so back does not return to the scanner.
 */
package com.tencent.qcloud.exyj.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.friendship.TIMCheckFriendResult;
import com.tencent.imsdk.friendship.TIMFriendCheckInfo;
import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.chat.ChatActivity;
import com.tencent.qcloud.exyj.conversation.AddFriendActivity;
import com.tencent.qcloud.exyj.conversation.WebviewScanActivity;
import com.tencent.qcloud.exyj.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.exyj.uikit.utils.FileUtil;
import com.tencent.qcloud.exyj.uikit.utils.ToastUtil;
import com.tencent.qcloud.exyj.utils.QRCodeUtil;

import java.util.Collections;
import java.util.List;

/**
 * 扫一扫：识别图片中的二维码。本应用的名片/群二维码（"exyjhead"+账号或群号）打开该人或该群，网址用网页打开。
 */
public class CommonScanMainActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches to recognise the gallery pick.
     */
    private static final int REQ_PICK_IMAGE = 0x3333;
    private static final String QR_HEAD = "exyjhead";
    /**
     * Shows the raw decoded text, whatever it is, before any routing happens.
     */
    private TextView tv_scan_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_scan_main);
        setTitleText("扫一扫");
        tv_scan_result = findViewById(R.id.tv_scan_result);
        findViewById(R.id.btn_scan_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK over the external images collection lets a gallery app hand back the
                // content URI of one image.
                Intent pick = new Intent(Intent.ACTION_PICK);
                pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(pick, REQ_PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request, a cancelled pick or a result without a URI is ignored without a
        // message.
        if (requestCode != REQ_PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The decoder takes a file path, so the content URI is turned into one; an empty path
        // means the image cannot be read, and nothing is decoded.
        String path = FileUtil.getFilePath(this, data.getData());
        if (TextUtils.isEmpty(path)) {
            ToastUtil.toastShortMessage("无法读取该图片");
            return;
        }
        QRCodeUtil.analyzeBitmap(path, new QRCodeUtil.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap bitmap, String result) {
                handleResult(result);
            }

            @Override
            public void onAnalyzeFailed() {
                ToastUtil.toastShortMessage("未识别到二维码");
            }
        });
    }

    private void handleResult(String result) {
        tv_scan_result.setText(result);
        // The length check skips a bare "exyjhead" with nothing after it; for example
        // "exyjheadabc" yields the id "abc". Text that matches neither branch stays only in the
        // text view, and the scanner stays open.
        if (result.startsWith(QR_HEAD) && result.length() > QR_HEAD.length()) {
            openId(result.substring(QR_HEAD.length()));
        } else if (result.startsWith("http://") || result.startsWith("https://")) {
            Intent intent = new Intent(mContext, WebviewScanActivity.class);
            intent.putExtra("url", result);
            intent.putExtra("title", "扫描结果");
            startActivity(intent);
            finish();
        }
    }

    // 先按群号查；不是群再按账号查人
    private void openId(final String id) {
        // The id is tried as a group first; an error callback or a non-zero per-group result code
        // falls through to the user lookup, so an id that names both a group and an account opens
        // the group.
        TIMGroupManager.getInstance().getGroupInfo(Collections.singletonList(id), new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
            @Override
            public void onError(int code, String desc) {
                openPerson(id);
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfoResult> results) {
                // Only the first result is read, since exactly one id was asked for.
                if (results == null || results.isEmpty() || results.get(0).getResultCode() != 0) {
                    openPerson(id);
                } else {
                    openGroup(results.get(0));
                }
            }
        });
    }

    private void openGroup(final TIMGroupDetailInfoResult group) {
        final ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(TIMConversationType.Group);
        chatInfo.setId(group.getGroupId());
        chatInfo.setChatName(group.getGroupName());
        chatInfo.setFaceurl(group.getFaceUrl());
        // A non-null local group record is taken as membership, so the chat opens at once;
        // otherwise a join request with an empty reason is sent, and the chat opens only after it
        // succeeds.
        if (TIMGroupManager.getInstance().queryGroupInfo(group.getGroupId()) != null) {
            openChat(chatInfo);
            return;
        }
        TIMGroupManager.getInstance().applyJoinGroup(group.getGroupId(), "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // On failure the scanner stays open and shows the service's reason.
                ToastUtil.toastShortMessage("加入群聊失败：" + desc);
            }

            @Override
            public void onSuccess() {
                openChat(chatInfo);
            }
        });
    }

    private void openChat(ChatInfo chatInfo) {
        Intent intent = new Intent(mContext, ChatActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        startActivity(intent);
        finish();
    }

    private void openPerson(final String id) {
        TIMFriendCheckInfo info = new TIMFriendCheckInfo();
        info.setUsers(Collections.singletonList(id));
        info.setCheckType(2);
        // Any lookup error ends in a toast with no navigation.
        TIMFriendshipManager.getInstance().checkFriends(info, new TIMValueCallBack<List<TIMCheckFriendResult>>() {
            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage("未找到该用户");
            }

            @Override
            public void onSuccess(List<TIMCheckFriendResult> results) {
                // A null or empty result list counts as type 0; only result types 1 and 3 are
                // passed on as "yes" in the "isfriend" extra, and every other type as "no".
                int type = results == null || results.isEmpty() ? 0 : results.get(0).getResultType();
                Intent intent = new Intent(mContext, AddFriendActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("isfriend", type == 1 || type == 3 ? "yes" : "no");
                startActivity(intent);
                finish();
            }
        });
    }
}
