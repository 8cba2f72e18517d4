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
import com.tencent.qcloud.exyj.net.AccountBean.ChattingRecordsListBean;
import com.tencent.qcloud.exyj.profile.ImagePagerActivity;
import com.tencent.qcloud.exyj.utils.MediaUtil;
import com.tencent.qcloud.exyj.utils.TimeUtil;
import com.tencent.qcloud.exyj.views.GlideRoundTransform;
import com.tencent.qcloud.exyj.views.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class ChattingRecordsListAdapter extends BaseAdapter {


    /**
     * Built from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater mInflater;
    /**
     * The caller's list itself is stored, not a copy, so edits to it appear after the adapter is
     * told its data changed.
     */
    private List<ChattingRecordsListBean> dataList;
    private Context mContext;
    /**
     * Avatar URL shown on every row; when empty, each row falls back to the set_avatar drawable.
     */
    private String faceurl;
    /**
     * Shown as the sender name on every row, whatever the record holds.
     */
    private String nickname;
    private String groupid;
    private String ipaddress;
    /**
     * One shared Glide option set that rounds avatars through GlideRoundTransform with argument 5,
     * applied only to URL avatars and not to the fallback drawable.
     */
    private RequestOptions options = new RequestOptions().transform(new GlideRoundTransform(5));

    /**
     * Stores its arguments and derives the inflater; nothing is loaded until the list asks for
     * views.
     */
    public ChattingRecordsListAdapter(Context mContext, List<ChattingRecordsListBean> dataList, String faceurl, String nickname, String groupid,String ipaddress) {
        this.mContext = mContext;
        this.dataList = dataList;
        this.faceurl = faceurl;
        this.nickname = nickname;
        this.groupid = groupid;
        this.ipaddress = ipaddress;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // Row count tracks the list's live size, so the list must not change without the adapter
        // being notified.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across inserts or removals.
        return position;
    }

    /**
     * The five constants must stay 0 to 4, because the list framework requires view types in the
     * range 0 to getViewTypeCount() minus one.
     */
    private final int TYPE_VOICE = 0;// 语音
    private final int TYPE_IMAGE = 1;// 图片
    private final int TYPE_FILE = 2;// 文件
    private final int TYPE_VIDEO = 3;// 视频
    private final int TYPE_TEXT = 4;// 文本

    @Override
    public int getItemViewType(int position) {
        // The voice check uses contains, so any text holding the voice marker anywhere becomes a
        // voice row, while the picture, file and video markers must match the whole text exactly;
        // anything else falls to TYPE_TEXT.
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

    /**
     * Must equal the number of TYPE_ constants so the list keeps a separate recycle pool per
     * layout.
     */
    public int getViewTypeCount() {
        return 5;
    }


    /**
     * First obtains a holder, either a fresh one from inflation or the one tagged on a recycled
     * view, then fills it according to the row's type and returns the view.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only the holder for this row's type ends up non-null; the binding switch below reads
        // that one alone.
        VoiceHolder voiceHolder = null;
        ImageHolder imageHolder = null;
        FileHolder fileHolder = null;
        TextHolder textHolder = null;
        VideoHolder videoHolder = null;
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case TYPE_VOICE:
                    // Each type has its own layout, and the holder caches its child views so later
                    // binds skip findViewById.
                    convertView = mInflater.inflate(R.layout.item_chatting_records1, null, false);
                    voiceHolder = new VoiceHolder();
                    voiceHolder.avatar = convertView.findViewById(R.id.avatar);
                    voiceHolder.name = convertView.findViewById(R.id.name);
                    voiceHolder.rl_voice = convertView.findViewById(R.id.rl_voice);
                    voiceHolder.iv_voice = convertView.findViewById(R.id.iv_voice);
                    voiceHolder.tv_voice = convertView.findViewById(R.id.tv_voice);
                    voiceHolder.message_time = convertView.findViewById(R.id.message_time);
                    convertView.setTag(voiceHolder);
                    break;

                case TYPE_IMAGE:
                    convertView = mInflater.inflate(R.layout.item_chatting_records2, null, false);
                    imageHolder = new ImageHolder();
                    imageHolder.avatar = convertView.findViewById(R.id.avatar);
                    imageHolder.name = convertView.findViewById(R.id.name);
                    imageHolder.image = convertView.findViewById(R.id.image);
                    imageHolder.image1 = convertView.findViewById(R.id.image1);
                    imageHolder.rl_image = convertView.findViewById(R.id.rl_image);
                    imageHolder.message_time = convertView.findViewById(R.id.message_time);
                    convertView.setTag(imageHolder);
                    break;

                case TYPE_FILE:
                    convertView = mInflater.inflate(R.layout.item_chatting_records3, null, false);
                    fileHolder = new FileHolder();
                    fileHolder.avatar = convertView.findViewById(R.id.avatar);
                    fileHolder.name = convertView.findViewById(R.id.name);
                    fileHolder.content = convertView.findViewById(R.id.content);
                    fileHolder.message_time = convertView.findViewById(R.id.message_time);
                    convertView.setTag(fileHolder);
                    break;

                case TYPE_VIDEO:
                    convertView = mInflater.inflate(R.layout.item_chatting_records4, null, false);
                    videoHolder = new VideoHolder();
                    videoHolder.avatar = convertView.findViewById(R.id.avatar);
                    videoHolder.name = convertView.findViewById(R.id.name);
                    videoHolder.iv_snapshot = convertView.findViewById(R.id.iv_snapshot);
                    videoHolder.iv_play = convertView.findViewById(R.id.iv_play);
                    videoHolder.message_time = convertView.findViewById(R.id.message_time);
                    convertView.setTag(videoHolder);
                    break;

                case TYPE_TEXT:
                    convertView = mInflater.inflate(R.layout.item_chatting_records, null, false);
                    textHolder = new TextHolder();
                    textHolder.avatar = convertView.findViewById(R.id.avatar);
                    textHolder.name = convertView.findViewById(R.id.name);
                    textHolder.content = convertView.findViewById(R.id.content);
                    textHolder.message_time = convertView.findViewById(R.id.message_time);
                    convertView.setTag(textHolder);
                    break;

            }
        } else {
            // The list only passes back a recycled view built for the same view type, so the tag
            // cast matches the holder created in the first switch.
            switch (type) {
                case TYPE_VOICE:
                    voiceHolder = (VoiceHolder) convertView.getTag();
                    break;
                case TYPE_IMAGE:
                    imageHolder = (ImageHolder) convertView.getTag();
                    break;
                case TYPE_FILE:
                    fileHolder = (FileHolder) convertView.getTag();
                    break;
                case TYPE_VIDEO:
                    videoHolder = (VideoHolder) convertView.getTag();
                    break;
                case TYPE_TEXT:
                    textHolder = (TextHolder) convertView.getTag();
                    break;
            }

        }
        switch (type) {
            case TYPE_VOICE:
                // Built once per bind and captured by the click listener below, so a tap plays the
                // URL of the record bound last to this row.
                final String soundurl = "http://" + ipaddress + "/" + dataList.get(position).getFileUrl();
                int duration = 0;
                // An empty duration leaves it at 0, which shows as "0'" and gets the widest bubble
                // below; non-empty text must parse as an integer.
                if (!TextUtils.isEmpty(dataList.get(position).getFileDuration())) {
                    duration = Integer.parseInt(dataList.get(position).getFileDuration());
                }
                if (TextUtils.isEmpty(faceurl)) {
                    Glide.with(mContext).load(R.drawable.set_avatar).into(voiceHolder.avatar);
                } else {
                    Glide.with(mContext).load(faceurl).apply(options).into(voiceHolder.avatar);
                }
                voiceHolder.name.setText(nickname);
                // Re-setting the background on every bind gives a recycled row its idle voice icon
                // again; the click handler casts this background to AnimationDrawable, so
                // left_voice must be an animation drawable.
                voiceHolder.iv_voice.setBackgroundResource(R.drawable.left_voice);
                voiceHolder.tv_voice.setText(duration + "'");

                // Bubble width grows with the voice duration
                if (duration == 1 || duration == 2) {
                    // Widths are pixels and grow by 20 per two-second step: 1–2 s gives 150, 7 s
                    // falls in the 7–8 pair and gives 210, and 13–14 s gives 270.
                    ViewGroup.LayoutParams para;
                    para = voiceHolder.rl_voice.getLayoutParams();
                    para.width = 150;
                    voiceHolder.rl_voice.setLayoutParams(para);
                } else if (duration == 3 || duration == 4) {
                    ViewGroup.LayoutParams para;
                    para = voiceHolder.rl_voice.getLayoutParams();
                    para.width = 170;
                    voiceHolder.rl_voice.setLayoutParams(para);
                } else if (duration == 5 || duration == 6) {
                    ViewGroup.LayoutParams para;
                    para = voiceHolder.rl_voice.getLayoutParams();
                    para.width = 190;
                    voiceHolder.rl_voice.setLayoutParams(para);
                } else if (duration == 7 || duration == 8) {
                    ViewGroup.LayoutParams para;
                    para = voiceHolder.rl_voice.getLayoutParams();
                    para.width = 210;
                    voiceHolder.rl_voice.setLayoutParams(para);
                } else if (duration == 9 || duration == 10) {
                    ViewGroup.LayoutParams para;
                    para = voiceHolder.rl_voice.getLayoutParams();
                    para.width = 230;
                    voiceHolder.rl_voice.setLayoutParams(para);
                } else if (duration == 11 || duration == 12) {
                    ViewGroup.LayoutParams para;
                    para = voiceHolder.rl_voice.getLayoutParams();
                    para.width = 250;
                    voiceHolder.rl_voice.setLayoutParams(para);
                } else if (duration == 13 || duration == 14) {
                    ViewGroup.LayoutParams para;
                    para = voiceHolder.rl_voice.getLayoutParams();
                    para.width = 270;
                    voiceHolder.rl_voice.setLayoutParams(para);
                } else {
                    // Covers 0 and anything above 14 seconds, so a missing duration gets the same
                    // 290 width as a long clip.
                    ViewGroup.LayoutParams para;
                    para = voiceHolder.rl_voice.getLayoutParams();
                    para.width = 290;
                    voiceHolder.rl_voice.setLayoutParams(para);
                }

                // The message time is stored as text holding a long, which TimeUtil turns into the
                // display string.
                voiceHolder.message_time.setText(TimeUtil.getTimeStr(mContext, Long.parseLong(dataList.get(position).getMsgTime())));

                // The listener needs a final reference, and voiceHolder is reassigned earlier in
                // the method.
                final VoiceHolder finalVoiceHolder = voiceHolder;
                voiceHolder.rl_voice.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final AnimationDrawable frameAnimation = (AnimationDrawable) finalVoiceHolder.iv_voice.getBackground();
                                // A second tap on a playing bubble stops the animation, rewinds it
                                // to its first frame and stops the shared player.
                                if (frameAnimation.isRunning()) {
                                    frameAnimation.stop();
                                    frameAnimation.selectDrawable(0);
                                    MediaUtil.getInstance().getPlayer().stop();
                                } else {
                                    // The animation starts only after playUrl returns without
                                    // throwing; any exception is swallowed, leaving the icon idle
                                    // and nothing playing.
                                    try {
                                        MediaUtil.getInstance().playUrl(soundurl);
                                        frameAnimation.start();
                                        // When the player reports a stop, this bubble's animation
                                        // halts and returns to its first frame.
                                        MediaUtil.getInstance().setEventListener(new MediaUtil.EventListener() {
                                            @Override
                                            public void onStop() {
                                                frameAnimation.stop();
                                                frameAnimation.selectDrawable(0);
                                            }
                                        });
                                    } catch (Exception e) {
                                    }

                                }
                            }
                        });
                break;

            case TYPE_IMAGE:
                // Captured by both the load callback and the tap handler below.
                final String picurl = "http://" + ipaddress + "/" + dataList.get(position).getFileUrl();
                if (TextUtils.isEmpty(faceurl)) {
                    Glide.with(mContext).load(R.drawable.set_avatar).into(imageHolder.avatar);
                } else {
                    Glide.with(mContext).load(faceurl).apply(options).into(imageHolder.avatar);
                }
                imageHolder.name.setText(nickname);

                // A final copy lets the asynchronous Glide callback and the click listener reach
                // this row's views.
                final ImageHolder finalImageHolder = imageHolder;
                // The row remembers which picture it shows now; a late load for a recycled row is dropped.
                finalImageHolder.rl_image.setTag(picurl);
                // The bitmap is fetched first only to read its size; the real display load into
                // the chosen view happens inside the callback.
                Glide.with(mContext)
                        .asBitmap()
                        .load(picurl)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                if (!picurl.equals(finalImageHolder.rl_image.getTag())) return;
                                // Taller than wide goes to image, anything else, squares included,
                                // to image1: a 600×800 bitmap lands in image, 800×600 or 600×600
                                // in image1.
                                int width = resource.getWidth();
                                int height = resource.getHeight();
                                if (height>width){
                                    finalImageHolder.image.setVisibility(View.VISIBLE);
                                    finalImageHolder.image1.setVisibility(View.GONE);
                                    Glide
                                            .with(mContext)
                                            .load(picurl)
                                            .into(finalImageHolder.image);
                                }else {
                                    finalImageHolder.image.setVisibility(View.GONE);
                                    finalImageHolder.image1.setVisibility(View.VISIBLE);
                                    Glide
                                            .with(mContext)
                                            .load(picurl)
                                            .into(finalImageHolder.image1);
                                }
                            }
                        });

                // Bound right after the picture request starts, since the bitmap callback runs
                // later.
                imageHolder.message_time.setText(TimeUtil.getTimeStr(mContext, Long.parseLong(dataList.get(position).getMsgTime())));
                imageHolder.rl_image.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The current screen size is passed as the pager's target image
                                // size.
                                final WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                                int screenWidth = windowManager.getDefaultDisplay().getWidth();
                                int screenHeight = windowManager.getDefaultDisplay().getHeight();
                                // The pager gets a one-item list with start index 0, so only this
                                // picture can be browsed.
                                List<String> arrayList = new ArrayList<>();
                                arrayList.add(picurl);
                                ImagePagerActivity.startImagePagerActivity(mContext, arrayList, 0, new ImagePagerActivity.ImageSize(screenWidth, screenHeight));

                            }
                        });
                break;

            case TYPE_FILE:
                // Computed but not passed to any view or listener in this branch.
                final String fileurl = "http://" + ipaddress + "/" + dataList.get(position).getFileUrl();
                if (TextUtils.isEmpty(faceurl)) {
                    Glide.with(mContext).load(R.drawable.set_avatar).into(fileHolder.avatar);
                } else {
                    Glide.with(mContext).load(faceurl).apply(options).into(fileHolder.avatar);
                }
                fileHolder.name.setText(nickname);
                // File rows show the message text itself, not the fileUrl or a file name.
                fileHolder.content.setText(dataList.get(position).getMsgContent());
                fileHolder.message_time.setText(TimeUtil.getTimeStr(mContext, Long.parseLong(dataList.get(position).getMsgTime())));
                break;

            case TYPE_VIDEO:
                // The video itself and its thumbnail come from two separate paths on the same
                // host.
                final String videourl = "http://" + ipaddress + "/" + dataList.get(position).getFileUrl();
                final String imageurl = "http://" + ipaddress + "/" + dataList.get(position).getFileThumbUrl();
                if (TextUtils.isEmpty(faceurl)) {
                    Glide.with(mContext).load(R.drawable.set_avatar).into(videoHolder.avatar);
                } else {
                    Glide.with(mContext).load(faceurl).apply(options).into(videoHolder.avatar);
                }
                videoHolder.name.setText(nickname);
                // Only the thumbnail is loaded while binding; the video is fetched only after a
                // tap.
                Glide.with(mContext).load(imageurl).into(videoHolder.iv_snapshot);
                videoHolder.message_time.setText(TimeUtil.getTimeStr(mContext, Long.parseLong(dataList.get(position).getMsgTime())));
                // Tapping the thumbnail opens VideoActivity with the full video URL in the "path"
                // extra.
                videoHolder.iv_snapshot.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mContext, VideoActivity.class);
                                intent.putExtra("path", videourl);
                                mContext.startActivity(intent);
                            }
                        }
                );
                break;

            case TYPE_TEXT:
                if (TextUtils.isEmpty(faceurl)) {
                    Glide.with(mContext).load(R.drawable.set_avatar).into(textHolder.avatar);
                } else {
                    Glide.with(mContext).load(faceurl).apply(options).into(textHolder.avatar);
                }
                textHolder.name.setText(nickname);
                // Text rows show the message content as is.
                textHolder.content.setText(dataList.get(position).getMsgContent());
                textHolder.message_time.setText(TimeUtil.getTimeStr(mContext, Long.parseLong(dataList.get(position).getMsgTime())));
                break;

        }

        // Returned view carries its holder as tag, which the recycle branch reads back on the next
        // call with this view.
        return convertView;
    }

    /**
     * Cached child views for a plain text row.
     */
    public class TextHolder {
        ImageView avatar;
        TextView content;
        TextView message_time;
        TextView name;
    }

    /**
     * Cached child views for a video row; iv_play is looked up at inflation but not touched while
     * binding.
     */
    public class VideoHolder {
        ImageView avatar;
        ImageView iv_play;
        RoundImageView iv_snapshot;
        TextView message_time;
        TextView name;
    }

    /**
     * Cached child views for a file row, laid out like the text holder but tied to a different
     * layout.
     */
    public class FileHolder {
        ImageView avatar;
        TextView content;
        TextView message_time;
        TextView name;
    }

    /**
     * Cached child views for a picture row; image and image1 are alternative slots for portrait
     * and other shapes, and rl_image carries the tag naming the picture in flight.
     */
    public class ImageHolder {
        ImageView avatar;
        RoundImageView image;
        RoundImageView image1;
        TextView message_time;
        TextView name;
        RelativeLayout rl_image;
    }

    /**
     * Cached child views for a voice row; rl_voice is the bubble whose width follows the duration
     * and which takes the tap.
     */
    public class VoiceHolder {
        ImageView avatar;
        ImageView iv_voice;
        TextView message_time;
        TextView name;
        RelativeLayout rl_voice;
        TextView tv_voice;
    }


}
