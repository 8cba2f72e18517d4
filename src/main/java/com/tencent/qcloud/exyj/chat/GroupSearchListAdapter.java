/*
 * Feeds a ListView of chat-record search results, one row per KeyChattingRecordsListBean, with a
 * separate layout for voice, image, file, video and plain text messages. getItemViewType picks the
 * kind from the message content, and getView inflates or reuses a row whose tag holds the matching
 * holder. It then binds the avatar, nickname and time, and wires up behaviour specific to the
 * kind. Media URLs are built from the server address given to the constructor plus each record's
 * relative file path. Voice rows drive the MediaUtil player and a frame animation, image rows
 * measure the picture before choosing a view, and image and video rows open other activities on
 * click.
 */
package com.tencent.qcloud.exyj.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.net.AccountBean.KeyChattingRecordsListBean;
import com.tencent.qcloud.exyj.profile.ImagePagerActivity;
import com.tencent.qcloud.exyj.utils.MediaUtil;
import com.tencent.qcloud.exyj.utils.TimeUtil;
import com.tencent.qcloud.exyj.views.GlideRoundTransform;
import com.tencent.qcloud.exyj.views.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupSearchListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Replaced by the constructor with the caller's list, which is kept by reference rather than
     * copied, so the initial empty list is never read and later changes to the caller's list show
     * once the adapter is notified.
     */
    private ArrayList<KeyChattingRecordsListBean> dataList = new ArrayList<>();
    private Context mContext;
    private String ipaddress;
    /**
     * Rounded transform shared by every row, applied only to avatars loaded from a face URL, never
     * to the set_avatar fallback or to message pictures.
     */
    private RequestOptions options = new RequestOptions().transform(new GlideRoundTransform(5));
    /**
     * View type ids must stay within 0 to getViewTypeCount() - 1, because ListView uses them as
     * indexes into its recycle bins.
     */
    private final int TYPE_VOICE = 0;
    private final int TYPE_IMAGE = 1;
    private final int TYPE_FILE = 2;
    private final int TYPE_VIDEO = 3;
    private final int TYPE_TEXT = 4;


    /**
     * Keeps the context for Glide, TimeUtil and the activities started on click, and builds the
     * inflater from it once.
     */
    public GroupSearchListAdapter(Context context, ArrayList<KeyChattingRecordsListBean> list, String address) {
        this.mContext = context;
        this.dataList = list;
        this.ipaddress = address;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list passed to the constructor makes this throw; an empty list yields no rows.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow a record when the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct TYPE_ values, five, or ListView's recycling would mix
        // row layouts.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // The voice marker is matched with contains, so any content that includes it becomes a
        // voice row, while the image, file and video markers must equal the whole content;
        // everything else, an empty string included, falls to TYPE_TEXT, and a null content throws
        // here.
        if (dataList.get(position).getMsgContent().contains("[语音]")) {
            return TYPE_VOICE;
        } else if (dataList.get(position).getMsgContent().equals("[图片]")) {
            return TYPE_IMAGE;
        } else if (dataList.get(position).getMsgContent().equals("[文件]")) {
            return TYPE_FILE;
        } else if (dataList.get(position).getMsgContent().equals("[视频]")) {
            return TYPE_VIDEO;
        } else {
            return TYPE_TEXT;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This one value decides both which holder is read from the tag and which binding branch
        // runs below.
        int type = getItemViewType(position);
        VoiceHolder voiceHolder = null;
        ImageHolder imageHolder = null;
        FileHolder fileHolder = null;
        VideoHolder videoHolder = null;
        TextHolder textHolder = null;
        // ListView hands back a recycled view only from the bin of the same view type, so the tag
        // cast here always matches the type computed above.
        if (convertView != null) {
            if (type == TYPE_VOICE) {
                voiceHolder = (VoiceHolder) convertView.getTag();
            } else if (type == TYPE_IMAGE) {
                imageHolder = (ImageHolder) convertView.getTag();
            } else if (type == TYPE_FILE) {
                fileHolder = (FileHolder) convertView.getTag();
            } else if (type == TYPE_VIDEO) {
                videoHolder = (VideoHolder) convertView.getTag();
            } else if (type == TYPE_TEXT) {
                textHolder = (TextHolder) convertView.getTag();
            }

        } else {
            if (type == TYPE_VOICE) {//语音
                // Each type inflates its own layout once, and the holder stored as the tag spares
                // findViewById calls when ListView reuses the row.
                convertView = mInflater.inflate(R.layout.item_chatting_records1, null, false);
                voiceHolder = new VoiceHolder();

                voiceHolder.avatar = convertView.findViewById(R.id.avatar);
                voiceHolder.name = convertView.findViewById(R.id.name);
                voiceHolder.rl_voice = convertView.findViewById(R.id.rl_voice);
                voiceHolder.iv_voice = convertView.findViewById(R.id.iv_voice);
                voiceHolder.tv_voice = convertView.findViewById(R.id.tv_voice);
                voiceHolder.message_time = convertView.findViewById(R.id.message_time);
                convertView.setTag(voiceHolder);

            } else if (type == TYPE_IMAGE) {//图片
                convertView = mInflater.inflate(R.layout.item_chatting_records2, null, false);
                imageHolder = new ImageHolder();

                imageHolder.avatar = convertView.findViewById(R.id.avatar);
                imageHolder.name = convertView.findViewById(R.id.name);
                imageHolder.image = convertView.findViewById(R.id.image);
                imageHolder.image1 = convertView.findViewById(R.id.image1);
                imageHolder.rl_image = convertView.findViewById(R.id.rl_image);
                imageHolder.message_time = convertView.findViewById(R.id.message_time);
                convertView.setTag(imageHolder);


            } else if (type == TYPE_FILE) {//文件
                convertView = mInflater.inflate(R.layout.item_chatting_records3, null, false);
                fileHolder = new FileHolder();

                fileHolder.avatar = convertView.findViewById(R.id.avatar);
                fileHolder.name = convertView.findViewById(R.id.name);
                fileHolder.content = convertView.findViewById(R.id.content);
                fileHolder.message_time = convertView.findViewById(R.id.message_time);
                convertView.setTag(fileHolder);

            } else if (type == TYPE_VIDEO) {//视频
                convertView = mInflater.inflate(R.layout.item_chatting_records4, null, false);
                videoHolder = new VideoHolder();

                videoHolder.avatar = convertView.findViewById(R.id.avatar);
                videoHolder.name = convertView.findViewById(R.id.name);
                videoHolder.iv_snapshot = convertView.findViewById(R.id.iv_snapshot);
                videoHolder.iv_play = convertView.findViewById(R.id.iv_play);
                videoHolder.message_time = convertView.findViewById(R.id.message_time);
                convertView.setTag(videoHolder);

            } else if (type == TYPE_TEXT) {
                convertView = mInflater.inflate(R.layout.item_chatting_records, null, false);
                textHolder = new TextHolder();
                textHolder.avatar = convertView.findViewById(R.id.avatar);
                textHolder.name = convertView.findViewById(R.id.name);
                textHolder.content = convertView.findViewById(R.id.content);
                textHolder.message_time = convertView.findViewById(R.id.message_time);
                convertView.setTag(textHolder);
            }
        }

        if (type == TYPE_VOICE) {//语音
            // The click listener below captures this local, and since the listener is replaced on
            // every bind, a click plays the record this row currently shows.
            String soundurl = "http://" + ipaddress + "/" + dataList.get(position).getFileUrl();
            // getFileDuration must hold a decimal integer; otherwise parseInt throws
            // NumberFormatException out of getView.
            int duration = Integer.parseInt(dataList.get(position).getFileDuration());
            if (TextUtils.isEmpty(dataList.get(position).getFace())) {
                Glide.with(mContext).load(R.drawable.set_avatar).into(voiceHolder.avatar);
            } else {
                Glide.with(mContext).load(dataList.get(position).getFace()).apply(options).into(voiceHolder.avatar);
            }
            voiceHolder.name.setText(dataList.get(position).getNickname());
            // The click handler casts this background to AnimationDrawable, so left_voice has to
            // be an animation drawable; it is set on every bind because recycled rows keep their
            // earlier views.
            voiceHolder.iv_voice.setBackgroundResource(R.drawable.left_voice);
            voiceHolder.tv_voice.setText(duration + "'");
            // Bubble width grows with the duration in 20-pixel steps, in raw pixels rather than
            // dp: for example 7 seconds fails the checks above 14, 12, 10 and 8, matches duration
            // > 6 and gets 210, while 1 or 2 seconds fall through to 150.
            if (duration > 14 || duration < 1) {
                ViewGroup.LayoutParams layoutParams = voiceHolder.rl_voice.getLayoutParams();
                layoutParams.width = 290;
                voiceHolder.rl_voice.setLayoutParams(layoutParams);
            } else if (duration > 12) {
                ViewGroup.LayoutParams layoutParams = voiceHolder.rl_voice.getLayoutParams();
                layoutParams.width = 270;
                voiceHolder.rl_voice.setLayoutParams(layoutParams);
            } else if (duration > 10) {
                ViewGroup.LayoutParams layoutParams = voiceHolder.rl_voice.getLayoutParams();
                layoutParams.width = 250;
                voiceHolder.rl_voice.setLayoutParams(layoutParams);
            } else if (duration > 8) {
                ViewGroup.LayoutParams layoutParams = voiceHolder.rl_voice.getLayoutParams();
                layoutParams.width = 230;
                voiceHolder.rl_voice.setLayoutParams(layoutParams);
            } else if (duration > 6) {
                ViewGroup.LayoutParams layoutParams = voiceHolder.rl_voice.getLayoutParams();
                layoutParams.width = 210;
                voiceHolder.rl_voice.setLayoutParams(layoutParams);
            } else if (duration > 4) {
                ViewGroup.LayoutParams layoutParams = voiceHolder.rl_voice.getLayoutParams();
                layoutParams.width = 190;
                voiceHolder.rl_voice.setLayoutParams(layoutParams);
            } else if (duration > 2) {
                ViewGroup.LayoutParams layoutParams = voiceHolder.rl_voice.getLayoutParams();
                layoutParams.width = 170;
                voiceHolder.rl_voice.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = voiceHolder.rl_voice.getLayoutParams();
                layoutParams.width = 150;
                voiceHolder.rl_voice.setLayoutParams(layoutParams);
            }
            // getMsgTime must be a decimal long for parseLong; the same parse and format repeat in
            // every branch.
            voiceHolder.message_time.setText(TimeUtil.getTimeStr(mContext, Long.parseLong(dataList.get(position).getMsgTime())));

            // Copied into a final local so the anonymous listener can reach this row's views.
            final VoiceHolder finalVoiceHolder = voiceHolder;
            voiceHolder.rl_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AnimationDrawable frameAnimation = (AnimationDrawable) finalVoiceHolder.iv_voice.getBackground();
                    // The animation's running state acts as the playing flag: a click while it
                    // runs stops it, rewinds it to its first frame and stops the player, and any
                    // other click starts playback.
                    if (frameAnimation.isRunning()) {
                        frameAnimation.stop();
                        frameAnimation.selectDrawable(0);
                        MediaUtil.getInstance().getPlayer().stop();
                    } else {
                        try {
                            // Playback starts before the animation, and the stop listener is set
                            // afterwards; if playUrl throws, the animation never starts and the
                            // catch leaves the row as it was.
                            MediaUtil.getInstance().playUrl(soundurl);
                            frameAnimation.start();
                            // The listener goes to the object returned by MediaUtil.getInstance(),
                            // and its onStop rewinds this row's animation to frame 0.
                            MediaUtil.getInstance().setEventListener(new MediaUtil.EventListener() {
                                @Override
                                public void onStop() {
                                    frameAnimation.stop();
                                    frameAnimation.selectDrawable(0);
                                }
                            });
                        } catch (Exception e) {
                            // playback errors are ignored
                        }
                    }
                }
            });

        } else if (type == TYPE_IMAGE) {//图片
            String picurl = "http://" + ipaddress + "/" + dataList.get(position).getFileUrl();
            if (TextUtils.isEmpty(dataList.get(position).getFace())) {
                Glide.with(mContext).load(R.drawable.set_avatar).into(imageHolder.avatar);
            } else {
                Glide.with(mContext).load(dataList.get(position).getFace()).apply(options).into(imageHolder.avatar);
            }
            imageHolder.name.setText(dataList.get(position).getNickname());

            final ImageHolder finalImageHolder = imageHolder;
            // Recorded before the load starts, so the check in onResourceReady can tell whether
            // the row has since been bound to another picture.
            finalImageHolder.picurl = picurl;
            // The picture is first fetched as a Bitmap only to read its size, and the chosen view
            // then gets a second load of the same URL.
            Glide.with(mContext).asBitmap().load(picurl).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // A row reused for another picture meanwhile drops this answer.
                    if (!picurl.equals(finalImageHolder.picurl)) {
                        return;
                    }
                    int width = resource.getWidth();
                    int height = resource.getHeight();

                    // Taller pictures go to image, and all others, square ones included, to
                    // image1: 600 by 800 picks image, 800 by 800 picks image1. The other view is
                    // set to GONE, so a reused row never shows both.
                    if (height > width) {
                        finalImageHolder.image.setVisibility(View.VISIBLE);
                        finalImageHolder.image1.setVisibility(View.GONE);
                        Glide.with(mContext).load(picurl).into(finalImageHolder.image);
                    } else {
                        finalImageHolder.image.setVisibility(View.GONE);
                        finalImageHolder.image1.setVisibility(View.VISIBLE);
                        Glide.with(mContext).load(picurl).into(finalImageHolder.image1);
                    }
                }
            });
            imageHolder.message_time.setText(TimeUtil.getTimeStr(mContext, Long.parseLong(dataList.get(position).getMsgTime())));

            imageHolder.rl_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pager gets the screen size, a one-item list holding only this picture,
                    // and start index 0, so it shows this image alone.
                    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                    int width = wm.getDefaultDisplay().getWidth();
                    int height = wm.getDefaultDisplay().getHeight();
                    List<String> list = new ArrayList<>();
                    list.add(picurl);
                    ImagePagerActivity.startImagePagerActivity(mContext, list, 0, new ImagePagerActivity.ImageSize(width, height));

                }
            });
        } else if (type == TYPE_FILE) {//文件
            String fileUrl = "http://" + ipaddress + "/" + dataList.get(position).getFileUrl();
            if (TextUtils.isEmpty(dataList.get(position).getFace())) {
                Glide.with(mContext).load(R.drawable.set_avatar).into(fileHolder.avatar);
            } else {
                Glide.with(mContext).load(dataList.get(position).getFace()).apply(options).into(fileHolder.avatar);
            }
            fileHolder.name.setText(dataList.get(position).getNickname());
            // For this type the content is exactly the file marker, since getItemViewType matched
            // it with equals, so that marker is the text shown.
            fileHolder.content.setText(dataList.get(position).getMsgContent());
            fileHolder.message_time.setText(TimeUtil.getTimeStr(mContext, Long.parseLong(dataList.get(position).getMsgTime())));
        } else if (type == TYPE_VIDEO) {//视频
            // Final because the click listener captures it; the thumbnail comes from a separate
            // getFileThumbUrl path on the same host.
            final String videourl = "http://" + ipaddress + "/" + dataList.get(position).getFileUrl();
            String snapshotUrl = "http://" + ipaddress + "/" + dataList.get(position).getFileThumbUrl();
            if (TextUtils.isEmpty(dataList.get(position).getFace())) {
                Glide.with(mContext).load(R.drawable.set_avatar).into(videoHolder.avatar);
            } else {
                Glide.with(mContext).load(dataList.get(position).getFace()).apply(options).into(videoHolder.avatar);
            }
            videoHolder.name.setText(dataList.get(position).getNickname());
            //给展示图设置视频缩略图
            Glide.with(mContext).load(snapshotUrl).into(videoHolder.iv_snapshot);
            videoHolder.message_time.setText(TimeUtil.getTimeStr(mContext, Long.parseLong(dataList.get(position).getMsgTime())));

            //进入视频播放页面
            videoHolder.iv_snapshot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // VideoActivity receives the full video URL under the extra key "path".
                    Intent intent = new Intent(mContext, VideoActivity.class);
                    intent.putExtra("path", videourl);
                    mContext.startActivity(intent);
                }
            });
        } else if (type == TYPE_TEXT) {
            if (TextUtils.isEmpty(dataList.get(position).getFace())) {
                Glide.with(mContext).load(R.drawable.set_avatar).into(textHolder.avatar);
            } else {
                Glide.with(mContext).load(dataList.get(position).getFace()).apply(options).into(textHolder.avatar);
            }
            textHolder.name.setText(dataList.get(position).getNickname());
            // Content is shown as is, which also covers any content that matched no media marker.
            textHolder.content.setText(dataList.get(position).getMsgContent());
            textHolder.message_time.setText(TimeUtil.getTimeStr(mContext, Long.parseLong(dataList.get(position).getMsgTime())));
        }
        // The returned view always carries a holder of the current type as its tag, whether newly
        // inflated or recycled.
        return convertView;
    }


    /**
     * Views of a text row; it is kept apart from the otherwise identical FileHolder to match the
     * one-holder-per-type casts in getView.
     */
    public class TextHolder {
        ImageView avatar;
        TextView name;
        TextView content;
        TextView message_time;
    }

    /**
     * Views of the image row. image and image1 are alternatives chosen by picture orientation;
     * picurl is the picture the row was last bound to.
     */
    public class ImageHolder {
        ImageView avatar;
        TextView name;
        RoundImageView image;
        RoundImageView image1;
        RelativeLayout rl_image;
        TextView message_time;
        String picurl;
    }

    /**
     * Views of a voice row: rl_voice is both the click target and the view whose width reflects
     * the duration, and iv_voice carries the animated background.
     */
    public class VoiceHolder {
        ImageView avatar;
        TextView name;
        RelativeLayout rl_voice;
        ImageView iv_voice;
        TextView tv_voice;
        TextView message_time;
    }

    /**
     * Views of a file row, filled from its own layout with the same fields as TextHolder.
     */
    public class FileHolder {
        ImageView avatar;
        TextView name;
        TextView content;
        TextView message_time;
    }

    /**
     * Views of a video row; iv_snapshot shows the thumbnail and takes the click that opens
     * VideoActivity.
     */
    public class VideoHolder {
        ImageView avatar;
        TextView name;
        RoundImageView iv_snapshot;
        ImageView iv_play;
        TextView message_time;
    }
}
