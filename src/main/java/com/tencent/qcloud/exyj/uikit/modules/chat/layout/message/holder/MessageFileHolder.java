/*
 * Shows a file message's name, size and whether it is on the phone; a tap opens the local copy
 * through a FileProvider view intent, or downloads the file with the IM SDK. Either download
 * outcome asks the adapter to rebind the row, and the rebind rereads the data path, so the status
 * text moves from downloading to downloaded, or back to not downloaded.
 */
package com.tencent.qcloud.exyj.uikit.modules.chat.layout.message.holder;

import android.content.Context;
import android.content.Intent;
import android.text.format.Formatter;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.qcloud.exyj.uikit.R;
import com.tencent.qcloud.exyj.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.exyj.uikit.utils.TUIKitConstants;
import com.tencent.qcloud.exyj.uikit.utils.ToastUtil;

import java.io.File;

/**
 * A file message: name, size and whether it is on the phone. A tap downloads it into the file
 * folder, or opens it with an app that views its type.
 */
public class MessageFileHolder extends MessageContentHolder {

    private TextView fileNameText;
    private TextView fileSizeText;
    private TextView fileStatusText;

    public MessageFileHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_file;
    }

    @Override
    public void initVariableViews() {
        fileNameText = rootView.findViewById(R.id.message_file_name);
        fileSizeText = rootView.findViewById(R.id.message_file_size);
        fileStatusText = rootView.findViewById(R.id.message_file_status);
    }

    @Override
    public void layoutVariableViews(final MessageInfo msg, int position) {
        final Context context = rootView.getContext();
        // The file is read from the message's first element.
        final TIMFileElem elem = (TIMFileElem) msg.getTIMMessage().getElement(0);
        fileNameText.setText(elem.getFileName());
        // With a local copy the size is the file's length on disk, and a missing file reads as 0;
        // otherwise it is the size the element reports.
        fileSizeText.setText(Formatter.formatShortFileSize(context, msg.getDataPath() != null ? new File(msg.getDataPath()).length() : elem.getFileSize()));
        fileStatusText.setText(msg.getDataPath() != null ? R.string.message_file_downloaded : R.string.message_file_not_downloaded);
        msgContentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msg.getDataPath() != null) {
                    open(context, new File(msg.getDataPath()));
                    return;
                }
                // The uuid prefix keeps files with the same name apart, and the name stays last so
                // open still finds the extension.
                final String path = TUIKitConstants.FILE_DOWNLOAD_DIR + elem.getUuid() + "_" + elem.getFileName();
                fileStatusText.setText(R.string.message_file_downloading);
                elem.getToFile(path, null, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        ToastUtil.toastShortMessage(context.getString(R.string.message_download_failed));
                        // The rebind puts the not-downloaded text back and leaves the path null,
                        // so a later tap retries.
                        mAdapter.notifyMessageChanged(msg);
                    }

                    @Override
                    public void onSuccess() {
                        // With the path set, the rebind shows the disk size and the downloaded
                        // state, and the next tap opens the file.
                        msg.setDataPath(path);
                        mAdapter.notifyMessageChanged(msg);
                    }
                });
            }
        });
    }

    private static void open(Context context, File file) {
        String name = file.getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The provider authority is the package name plus ".provider".
            intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file), type != null ? type : "*/*");
            // The read grant lets the chosen app open the URI; NEW_TASK lets the start succeed
            // from a non-activity context.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // No app for the type, or the folder is not shared through the provider.
            ToastUtil.toastShortMessage(context.getString(R.string.message_file_cannot_open));
        }
    }
}
