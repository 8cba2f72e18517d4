/*
 * Group admin settings screen with three controls: the avatar, the group name and an all-members
 * mute switch. The avatar row opens a single-photo clip picker whose result comes back in
 * onActivityResult. There the first path is broadcast over EventBus and handed to
 * CompressingReciver for upload along with a random ten-letter string. The name row opens a text
 * selection screen limited to 15 characters and saves the result through TIMGroupManager, updating
 * the local groupname and broadcasting it on success. The mute switch is first set from the
 * group's current silence-all flag, and each toggle then writes the new flag back through
 * modifyGroupInfo.
 */
package com.tencent.qcloud.exyj.chat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.iwf.photopicker.ClipPhotoPicker;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.msgevent.MessageEventChangeGroupAvatar;
import com.tencent.qcloud.exyj.msgevent.MessageEventGroupName;
import com.tencent.qcloud.exyj.uikit.component.SelectionActivity;
import com.tencent.qcloud.exyj.utils.CompressingReciver;
import com.tencent.qcloud.exyj.views.MyToggleButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import org.greenrobot.eventbus.EventBus;

public class GroupManagementActivity extends BaseActivity {
    private RelativeLayout rl_set_avatar, rl_group_name;
    private final int REQ_CHANGE_NAME = 100;
    /**
     * Both come from the launching intent; groupname is also updated after a successful rename, so
     * the next edit starts from the new name.
     */
    private String groupid, groupname;
    private MyToggleButton switch_button_shutup;
    private CompressingReciver reciver;
    private static final String TAG = "GroupManagementActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_management);
        setTitleText("群管理");
        groupid = getIntent().getStringExtra("groupid");
        groupname = getIntent().getStringExtra("groupname");
        initView();
        rl_set_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one photo can be chosen, which is why onActivityResult reads just index 0.
                ClipPhotoPicker.builder()
                        .setPhotoCount(1) //这是选取照片的张数
                        .setShowCamera(true) //这是显示相机
                        .setShowType(100)
                        .start(GroupManagementActivity.this);
            }
        });
        rl_group_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title", getResources().getString(R.string.chat_setting_change_group_name));
                bundle.putString("init_content", groupname);
                // The editor is prefilled with the current name and capped at 15 characters.
                bundle.putInt("limit",15);
                SelectionActivity.startTextSelection(GroupManagementActivity.this,
                        bundle, new SelectionActivity.OnResultReturnListener() {
                            @Override
                            public void onReturn(Object returnContent) {
                                TIMGroupManager.ModifyGroupInfoParam param = new TIMGroupManager.ModifyGroupInfoParam(groupid);
                                param.setGroupName(returnContent.toString());
                                // Only the group name is set on the param; a failure just shows a
                                // toast and leaves groupname unchanged.
                                TIMGroupManager.getInstance().modifyGroupInfo(param,new TIMCallBack() {
                                    @Override
                                    public void onError(int code, String desc) {
                                        Toast.makeText(GroupManagementActivity.this, "修改失败,请稍后再试!", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onSuccess() {
                                        groupname = returnContent.toString();
                                        EventBus.getDefault().post(new MessageEventGroupName(0,returnContent.toString()));
                                    }
                                });
                            }
                        });

            }
        });
        // getGroupInfo takes a list, so the single group id is wrapped in one, and the success
        // callback reads only the first result.
        List<String> groupid_list = new ArrayList<>();
        groupid_list.add(groupid);
        TIMGroupManager.getInstance().getGroupInfo(groupid_list,new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
            @Override
            public void onError(int code, String desc) {//获取群信息失败
            }
            @Override
            public void onSuccess(List<TIMGroupDetailInfoResult> timGroupDetailInfoResults) {//获取群详细信息成功
                if(timGroupDetailInfoResults.get(0).isSilenceAll()){
                    switch_button_shutup.setToggleOn();
                }else {
                    switch_button_shutup.setToggleOff();
                }
            }
        });
        // Each toggle sends just the silence-all flag with the switch's new value; the outcome is
        // reported only through a log line and a toast.
        switch_button_shutup.setOnToggleChanged(new MyToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {

                    TIMGroupManager.ModifyGroupInfoParam param = new TIMGroupManager.ModifyGroupInfoParam(groupid);
                    param.setSilenceAll(true);
                    TIMGroupManager.getInstance().modifyGroupInfo(param,new TIMCallBack(){
                        @Override
                        public void onError(int code, String desc) {
                            Log.e(TAG, "modify group info failed, code:" + code + "|desc:" + desc);
                            Toast.makeText(mContext, "修改失败,请稍后再试!", Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onSuccess() {
                            Log.e(TAG, "modify group info succ");
                            Toast.makeText(mContext, "全员禁言成功", Toast.LENGTH_SHORT).show();
                        }
                    });

                }else {
                    TIMGroupManager.ModifyGroupInfoParam param = new TIMGroupManager.ModifyGroupInfoParam(groupid);
                    param.setSilenceAll(false);
                    TIMGroupManager.getInstance().modifyGroupInfo(param,new TIMCallBack(){
                        @Override
                        public void onError(int code, String desc) {
                            Log.e(TAG, "modify group info failed, code:" + code + "|desc:" + desc);
                            Toast.makeText(mContext, "修改失败,请稍后再试!", Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onSuccess() {
                            Log.e(TAG, "modify group info succ");
                            Toast.makeText(mContext, "取消禁言成功", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    private void initView() {
        rl_set_avatar = findViewById(R.id.rl_set_avatar);
        rl_group_name = findViewById(R.id.rl_group_name);
        switch_button_shutup = findViewById(R.id.switch_button_shutup);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the picker and the preview request codes lead here; a null intent or a missing
        // photo list means nothing happens.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PhotoPicker.REQUEST_CODE || requestCode == PhotoPreview.REQUEST_CODE) {
                List<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                }
                //处理图片

                if (photos != null) {
                    // The avatar event carrying the local file Uri is posted before the upload
                    // starts, so listeners get the picked image whatever the later upload result.
                    EventBus.getDefault().post(new MessageEventChangeGroupAvatar(0, Uri.fromFile(new File(photos.get(0)))));
                    String randomstring = getRandomString(10);
                    // The receiver is kept in a field; the upload is given the context, the file
                    // path, the group id and the random string.
                    reciver = new CompressingReciver();
                    Log.i(TAG, "photos.get(0): " + photos.get(0));
                    reciver.uploadGroupFaceData(mContext, photos.get(0), groupid, randomstring);

                }

            }
        }
    }
    /**
     * Builds a string of length characters, each drawn uniformly from the ten letters a to j by
     * nextInt(10). For example, indices 0, 3 and 9 give "adj", and a length of 0 or less returns
     * an empty string. A new Random is created on each call.
     */
    public static String getRandomString(int length){
        String str="abcdefghij";
        Random random=new Random();
        StringBuffer sb=new StringBuffer();
        for(int i=0;i<length;i++){
            int number=random.nextInt(10);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }
}
