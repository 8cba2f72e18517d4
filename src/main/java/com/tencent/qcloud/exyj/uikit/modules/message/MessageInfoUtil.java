package com.tencent.qcloud.exyj.uikit.modules.message;

import android.graphics.BitmapFactory;
import android.net.Uri;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.qcloud.exyj.uikit.TUIKit;
import com.tencent.qcloud.exyj.uikit.utils.FileUtil;
import com.tencent.qcloud.exyj.uikit.utils.TUIKitConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the messages the chat sends, and turns IM messages into list rows.
 */
public class MessageInfoUtil {

    public static MessageInfo buildTextMessage(String message) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(message);
        MessageInfo info = build(elem, MessageInfo.MSG_TYPE_TEXT);
        info.setExtra(message);
        return info;
    }

    /**
     * Element 0 is the visible text; the caller appends the tag, room and state elements after
     * it, so nothing else is added here.
     */
    public static MessageInfo buildVideoCallMessage(String text, String roomId, String state) {
        return buildTextMessage(text);
    }

    /** data and ext are JSON; desc names the card ("报名", "通知", "成绩"). */
    public static MessageInfo buildCustomMessage(String data, String ext, String desc) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes());
        elem.setExt(ext == null ? null : ext.getBytes());
        elem.setDesc(desc);
        MessageInfo info = build(elem, MessageInfo.MSG_TYPE_CUSTOM);
        info.setExtra(desc);
        return info;
    }

    /** appPhoto: the Uri is a file of the app's own (a file Uri), else it is resolved first. */
    public static MessageInfo buildImageMessage(Uri uri, boolean appPhoto) {
        String path = appPhoto ? uri.getPath() : FileUtil.getFilePath(TUIKit.getAppContext(), uri);
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        MessageInfo info = build(elem, MessageInfo.MSG_TYPE_IMAGE);
        info.setDataUri(uri);
        info.setDataPath(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        info.setImgWidth(options.outWidth);
        info.setImgHeight(options.outHeight);
        return info;
    }

    /** duration in milliseconds. */
    public static MessageInfo buildVideoMessage(String coverPath, String videoPath, int width, int height, long duration) {
        TIMVideoElem elem = new TIMVideoElem();
        elem.setVideoPath(videoPath);
        elem.setSnapshotPath(coverPath);
        elem.getVideoInfo().setDuration(duration / 1000);
        elem.getSnapshotInfo().setWidth(width);
        elem.getSnapshotInfo().setHeight(height);
        MessageInfo info = build(elem, MessageInfo.MSG_TYPE_VIDEO);
        info.setDataPath(coverPath);
        info.setDataUri(Uri.fromFile(new File(videoPath)));
        info.setImgWidth(width);
        info.setImgHeight(height);
        return info;
    }

    /** duration in seconds. */
    public static MessageInfo buildAudioMessage(String recordPath, long duration) {
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(recordPath);
        elem.setDuration(duration);
        MessageInfo info = build(elem, MessageInfo.MSG_TYPE_AUDIO);
        info.setDataPath(recordPath);
        return info;
    }

    public static MessageInfo buildFileMessage(Uri fileUri) {
        String path = "file".equals(fileUri.getScheme()) ? fileUri.getPath() : FileUtil.getFilePath(TUIKit.getAppContext(), fileUri);
        String name = new File(path).getName();
        TIMFileElem elem = new TIMFileElem();
        elem.setPath(path);
        elem.setFileName(name);
        MessageInfo info = build(elem, MessageInfo.MSG_TYPE_FILE);
        info.setDataUri(fileUri);
        info.setDataPath(path);
        info.setExtra(name);
        return info;
    }

    private static MessageInfo build(TIMElem elem, int type) {
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        MessageInfo info = new MessageInfo();
        info.setTIMMessage(message);
        info.setMsgType(type);
        info.setSelf(true);
        info.setFromUser(TIMManager.getInstance().getLoginUser());
        // Whole seconds, as the IM's times are, so the list's time order holds within a second.
        info.setMsgTime(System.currentTimeMillis() / 1000 * 1000);
        return info;
    }

    /** One row per message, in the given order; null for a null list. */
    public static List<MessageInfo> TIMMessages2MessageInfos(List<TIMMessage> timMessages, boolean isGroup) {
        if (timMessages == null) {
            return null;
        }
        List<MessageInfo> infos = new ArrayList<>();
        for (TIMMessage message : timMessages) {
            MessageInfo info = TIMMessage2MessageInfo(message, isGroup);
            if (info != null) {
                infos.add(info);
            }
        }
        return infos;
    }

    /**
     * The row of one IM message, typed by its first element. Files already on the phone (sent
     * from it, or downloaded into the kit's folders under the element's uuid) become the data
     * path; a video's data Uri is its download file, where the viewer plays it from.
     */
    public static MessageInfo TIMMessage2MessageInfo(TIMMessage message, boolean isGroup) {
        if (message == null || message.getElementCount() == 0) {
            return null;
        }
        MessageInfo info = new MessageInfo();
        info.setTIMMessage(message);
        info.setId(message.getMsgId());
        info.setGroup(isGroup);
        info.setSelf(message.isSelf());
        info.setFromUser(message.getSender());
        info.setMsgTime(message.timestamp() * 1000);
        if (message.status() == TIMMessageStatus.SendFail) {
            info.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
        }
        TIMElem elem = message.getElement(0);
        switch (elem.getType()) {
            case Custom:
                info.setMsgType(MessageInfo.MSG_TYPE_CUSTOM);
                info.setExtra(((TIMCustomElem) elem).getDesc());
                break;
            case Image:
                info.setMsgType(MessageInfo.MSG_TYPE_IMAGE);
                TIMImageElem image = (TIMImageElem) elem;
                if (message.isSelf() && new File(image.getPath()).exists()) {
                    info.setDataPath(image.getPath());
                    info.setDataUri(Uri.fromFile(new File(image.getPath())));
                }
                for (TIMImage img : image.getImageList()) {
                    if (img.getType() == TIMImageType.Thumb) {
                        info.setImgWidth((int) img.getWidth());
                        info.setImgHeight((int) img.getHeight());
                        if (info.getDataPath() == null) {
                            info.setDataPath(local(TUIKitConstants.IMAGE_DOWNLOAD_DIR + img.getUuid()));
                        }
                    }
                }
                break;
            case Video:
                info.setMsgType(MessageInfo.MSG_TYPE_VIDEO);
                TIMVideoElem video = (TIMVideoElem) elem;
                info.setImgWidth((int) video.getSnapshotInfo().getWidth());
                info.setImgHeight((int) video.getSnapshotInfo().getHeight());
                boolean own = message.isSelf() && new File(video.getVideoPath()).exists();
                info.setDataPath(own && new File(video.getSnapshotPath()).exists() ? video.getSnapshotPath()
                        : local(TUIKitConstants.IMAGE_DOWNLOAD_DIR + video.getSnapshotInfo().getUuid()));
                info.setDataUri(Uri.fromFile(new File(own ? video.getVideoPath() : TUIKitConstants.VIDEO_DOWNLOAD_DIR + video.getVideoInfo().getUuid())));
                break;
            case Sound:
                info.setMsgType(MessageInfo.MSG_TYPE_AUDIO);
                TIMSoundElem sound = (TIMSoundElem) elem;
                info.setDataPath(message.isSelf() && new File(sound.getPath()).exists() ? sound.getPath()
                        : local(TUIKitConstants.RECORD_DOWNLOAD_DIR + sound.getUuid()));
                break;
            case File:
                info.setMsgType(MessageInfo.MSG_TYPE_FILE);
                TIMFileElem file = (TIMFileElem) elem;
                info.setExtra(file.getFileName());
                info.setDataPath(message.isSelf() && new File(file.getPath()).exists() ? file.getPath()
                        : local(TUIKitConstants.FILE_DOWNLOAD_DIR + file.getUuid() + "_" + file.getFileName()));
                break;
            case Location:
                info.setMsgType(MessageInfo.MSG_TYPE_LOCATION);
                break;
            default:
                info.setMsgType(MessageInfo.MSG_TYPE_TEXT);
                if (elem instanceof TIMTextElem) {
                    info.setExtra(((TIMTextElem) elem).getText());
                }
                break;
        }
        return info;
    }

    /** The path if that file exists, else null. */
    private static String local(String path) {
        return new File(path).exists() ? path : null;
    }
}
