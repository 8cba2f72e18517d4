/*
 * Shows an image, or a video's cover with a play mark, sized from the message's stored width and
 * height. With a local path the file is loaded through Glide; without one a placeholder shows and
 * the thumbnail or video snapshot is fetched. A finished download stores the path, and for images
 * the thumbnail size, on the message and asks the adapter to rebind, which then takes the local
 * branch. Taps go to the adapter's visual click listener.
 */
package com.tencent.qcloud.exyj.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMSnapshot;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.qcloud.exyj.uikit.R;
import com.tencent.qcloud.exyj.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.exyj.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.exyj.uikit.utils.TUIKitConstants;

/**
 * An image, or a video's cover with a play mark. The thumbnail or cover is downloaded into the
 * image folder when it is not local yet; a tap opens the viewer through the chat's visual
 * listener.
 */
public class MessageImageHolder extends MessageContentHolder {

    /**
     * Cap on the picture's longer side, in dp.
     */
    private static final int MAX_SIZE_DP = 150;

    private ImageView contentImage;
    private View videoPlayMark;

    public MessageImageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_image;
    }

    @Override
    public void initVariableViews() {
        contentImage = rootView.findViewById(R.id.message_content_image);
        videoPlayMark = rootView.findViewById(R.id.message_video_play);
    }

    @Override
    public void layoutVariableViews(final MessageInfo msg, final int position) {
        // Pictures show without the bubble background that layoutViews set.
        msgContentFrame.setBackground(null);
        videoPlayMark.setVisibility(msg.getMsgType() == MessageInfo.MSG_TYPE_VIDEO ? View.VISIBLE : View.GONE);
        // Converts dp to pixels: at density 3, 150 dp is 450 px.
        int max = (int) (MAX_SIZE_DP * rootView.getResources().getDisplayMetrics().density);
        ViewGroup.LayoutParams params = contentImage.getLayoutParams();
        if (msg.getImgWidth() > 0 && msg.getImgHeight() > 0) {
            // The longer side becomes max and the ratio is kept: 1200 by 800 at max 450 gives
            // scale 0.375 and 450 by 300. An unknown size gives a max by max square.
            float scale = (float) max / Math.max(msg.getImgWidth(), msg.getImgHeight());
            params.width = (int) (msg.getImgWidth() * scale);
            params.height = (int) (msg.getImgHeight() * scale);
        } else {
            params.width = max;
            params.height = max;
        }
        contentImage.setLayoutParams(params);
        contentImage.setTag(msg);
        if (msg.getDataPath() != null) {
            Glide.with(contentImage.getContext()).load(msg.getDataPath()).into(contentImage);
        } else {
            contentImage.setImageResource(R.drawable.message_image_placeholder);
            download(msg);
        }
        msgContentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageLayout.OnItemClickListener listener = mAdapter.getVisualClickListener();
                if (listener != null) {
                    // The visual listener is called through its onUserIconClick method with this
                    // row's position and message.
                    listener.onUserIconClick(v, position, msg);
                }
            }
        });
    }

    private void download(final MessageInfo msg) {
        TIMElem elem = msg.getTIMMessage().getElement(0);
        TIMImage thumb = null;
        if (elem instanceof TIMImageElem) {
            // If several thumbnails are listed, the last one wins.
            for (TIMImage image : ((TIMImageElem) elem).getImageList()) {
                if (image.getType() == TIMImageType.Thumb) {
                    thumb = image;
                }
            }
        }
        // A video's cover comes from its snapshot; other element types have none.
        TIMSnapshot snapshot = elem instanceof TIMVideoElem ? ((TIMVideoElem) elem).getSnapshotInfo() : null;
        // With neither, the placeholder simply stays.
        if (thumb == null && snapshot == null) {
            return;
        }
        // The file is named by the thumbnail's or snapshot's uuid inside the image folder.
        final String path = TUIKitConstants.IMAGE_DOWNLOAD_DIR + (thumb != null ? thumb.getUuid() : snapshot.getUuid());
        TIMCallBack done = new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
                msg.setDataPath(path);
                mAdapter.notifyMessageChanged(msg);
            }
        };
        if (thumb != null) {
            // The size comes from the thumbnail and is set before the download, so the rebind
            // after success uses its proportions.
            msg.setImgWidth((int) thumb.getWidth());
            msg.setImgHeight((int) thumb.getHeight());
            thumb.getImage(path, null, done);
        } else {
            snapshot.getImage(path, null, done);
        }
    }
}
