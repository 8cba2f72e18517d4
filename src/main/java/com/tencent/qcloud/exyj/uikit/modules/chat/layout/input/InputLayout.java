/*
 * Builds the chat input bar from one inflated layout and wires its buttons, text watcher and
 * panels in initViews. Text goes out through the MessageHandler set by the host, and voice is
 * recorded while the voice button is held and sent the same way. The more panel is a fragment
 * built once, on first open, from the current handler and chat type, so setMessageHandler and
 * setChatInfo must come before that first open. Camera shots go through a headless
 * CaptureFragment, while mention handling, group-member picking and most panel actions are only
 * posted as EventBus events for other code to carry out.
 */
package com.tencent.qcloud.exyj.uikit.modules.chat.layout.input;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.exyj.uikit.R;
import com.tencent.qcloud.exyj.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.exyj.uikit.modules.chat.layout.inputmore.InputMoreActionUnit;
import com.tencent.qcloud.exyj.uikit.modules.chat.layout.inputmore.InputMoreFragment;
import com.tencent.qcloud.exyj.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.exyj.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.exyj.uikit.msgevent.MessageEventBackStr;
import com.tencent.qcloud.exyj.uikit.msgevent.MessageEventGroupMember;
import com.tencent.qcloud.exyj.uikit.msgevent.MessageEventQuickImage;
import com.tencent.qcloud.exyj.uikit.msgevent.MessageEventQuickVideo;
import com.tencent.qcloud.exyj.uikit.msgevent.MessageEventSendFile;
import com.tencent.qcloud.exyj.uikit.msgevent.MessageEventSendGrade;
import com.tencent.qcloud.exyj.uikit.msgevent.MessageEventSendLocation;
import com.tencent.qcloud.exyj.uikit.msgevent.MessageEventSendPhoto;
import com.tencent.qcloud.exyj.uikit.msgevent.MessageEventSendPush;
import com.tencent.qcloud.exyj.uikit.msgevent.MessageEventSendSignUp;
import com.tencent.qcloud.exyj.uikit.msgevent.MessageEventVideoCall;
import com.tencent.qcloud.exyj.uikit.utils.FileUtil;
import com.tencent.qcloud.exyj.uikit.utils.RecorderUtil;
import com.tencent.qcloud.exyj.uikit.utils.SaveImgUtils;
import com.tencent.qcloud.exyj.uikit.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The chat's input bar: text with emoji, hold-to-talk voice, and the "more" panel. It sends
 * through its MessageHandler and posts the events the chat screen and the panel act on.
 */
public class InputLayout extends LinearLayout {

    /**
     * Split on single spaces into one face-panel cell per token, in this order; a tapped token is
     * inserted into the text exactly as written.
     */
    private static final String EMOJI = "😀 😁 😂 😊 😍 😘 😜 😎 😢 😭 😡 😱 😴 🤔 👍 👎 👏 🙏 💪 🎉 ❤ 🌹 ☕ 🍉";
    /**
     * These tags let showMorePanel and capture find the fragments they added earlier instead of
     * adding a second copy.
     */
    private static final String MORE_FRAGMENT_TAG = "chat_input_more";
    private static final String CAPTURE_FRAGMENT_TAG = "chat_input_capture";

    private EditText mTextInput;
    private Button mVoiceSwitch;
    private Button mVoiceButton;
    private Button mSendButton;
    private Button mMoreButton;
    private GridView mFacePanel;
    private View mMoreGroups;
    private MessageHandler mMessageHandler;
    private ChatInfo mChatInfo;
    /**
     * Set only while a recording runs; null means there is nothing to stop or send.
     */
    private RecorderUtil mRecorder;
    /** The mention a deletion ends, worked out before the text changes. */
    private String mDeletedMention;

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with this view as root puts the layout's children inside the bar, so the
        // findViewById calls below find them.
        inflate(context, R.layout.chat_input_layout, this);
        mTextInput = findViewById(R.id.chat_message_input);
        mVoiceSwitch = findViewById(R.id.chat_voice_input_switch);
        mVoiceButton = findViewById(R.id.chat_voice_input);
        mSendButton = findViewById(R.id.chat_send_btn);
        mMoreButton = findViewById(R.id.chat_more_btn);
        mFacePanel = findViewById(R.id.chat_face_panel);
        mMoreGroups = findViewById(R.id.chat_more_groups);
        initViews();
    }

    private void initViews() {
        mTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // s is the text before the edit and start is the index of the removed character.
                // Only a single-character deletion with nothing typed in its place (count 1, after
                // 0) is checked; any other edit clears the field.
                mDeletedMention = count == 1 && after == 0 ? mentionEndingAt(s.toString(), start) : null;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a single typed '@' with nothing replaced starts member picking. Pasting
                // "@ab" (count 3), or typing '@' in a one-to-one chat, posts nothing.
                if (isGroup() && before == 0 && count == 1 && s.charAt(start) == '@') {
                    EventBus.getDefault().post(new MessageEventGroupMember(0));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send and more buttons swap places: empty text shows more, and any text, even
                // spaces, shows send.
                boolean empty = s.length() == 0;
                mSendButton.setVisibility(empty ? GONE : VISIBLE);
                mMoreButton.setVisibility(empty ? VISIBLE : GONE);
                // Read and cleared here so a mention found for this deletion is posted once and
                // never by a later edit.
                final String mention = mDeletedMention;
                mDeletedMention = null;
                if (mention != null) {
                    // Posted after this edit ends, because the chat then rewrites the text.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new MessageEventBackStr(0, mention));
                        }
                    });
                }
            }
        });
        mSendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mTextInput.getText().toString();
                // Whitespace-only text and a missing handler send nothing and leave the text as it
                // is; any other text is sent untrimmed.
                if (text.trim().isEmpty() || mMessageHandler == null) {
                    return;
                }
                mMessageHandler.sendMessage(MessageInfoUtil.buildTextMessage(text));
                // Clearing fires the watcher, which hides send and shows the more button again.
                mTextInput.setText("");
            }
        });
        mVoiceSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voice button's visibility serves as the mode flag: visible means voice
                // input, so each tap flips between it and the text field.
                boolean voice = mVoiceButton.getVisibility() != VISIBLE;
                mVoiceButton.setVisibility(voice ? VISIBLE : GONE);
                mTextInput.setVisibility(voice ? GONE : VISIBLE);
                mVoiceSwitch.setText(voice ? R.string.chat_input_keyboard : R.string.chat_input_voice);
                hidePanels();
            }
        });
        mVoiceButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startRecording();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    stopRecording(event.getAction() == MotionEvent.ACTION_UP);
                }
                // Returning true consumes ACTION_DOWN, which keeps the UP or CANCEL of the same
                // gesture coming to this listener. UP sends, while CANCEL, for example when a
                // parent takes the gesture, only stops.
                return true;
            }
        });
        final List<String> emoji = Arrays.asList(EMOJI.split(" "));
        mFacePanel.setAdapter(new ArrayAdapter<>(getContext(), R.layout.chat_input_face_item, emoji));
        mFacePanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter shows, so the tapped cell's emoji is
                // inserted.
                addName(emoji.get(position));
            }
        });
        findViewById(R.id.chat_face_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before hidePanels, which would make the panel GONE and turn every tap into
                // a show.
                boolean show = mFacePanel.getVisibility() != VISIBLE;
                hidePanels();
                mFacePanel.setVisibility(show ? VISIBLE : GONE);
            }
        });
        mMoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the face button: the state is read first, so a second tap only
                // hides.
                boolean show = mMoreGroups.getVisibility() != VISIBLE;
                hidePanels();
                if (show) {
                    showMorePanel();
                }
            }
        });
    }

    /**
     * A deleted space right after "@name" ends that mention: the name, else null. The chat
     * removes the whole "@name" when name is a member's.
     */
    private static String mentionEndingAt(String text, int deleted) {
        // Example: in "hi @Ann x" with the space at index 7 deleted, lastIndexOf finds '@' at 3
        // and substring(4, 7) gives "Ann". A deleted non-space, no earlier '@', or only spaces
        // between '@' and the deleted character yields null.
        if (text.charAt(deleted) != ' ') {
            return null;
        }
        int at = text.lastIndexOf('@', deleted - 1);
        String name = at < 0 ? "" : text.substring(at + 1, deleted).trim();
        return name.isEmpty() ? null : name;
    }

    private boolean isGroup() {
        return mChatInfo != null && mChatInfo.getType() == TIMConversationType.Group;
    }

    private void hidePanels() {
        mFacePanel.setVisibility(GONE);
        mMoreGroups.setVisibility(GONE);
    }

    private FragmentActivity getActivity() {
        Context context = getContext();
        // Walks the wrapper chain, since a view inflated with a wrapped context does not hold the
        // activity directly.
        while (context instanceof ContextWrapper && !(context instanceof FragmentActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (FragmentActivity) context;
    }

    private void showMorePanel() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // The fragment and its action list are made only the first time. Later opens just show the
        // container, so the actions keep the handler and chat type from that moment.
        if (fm.findFragmentByTag(MORE_FRAGMENT_TAG) == null) {
            InputMoreFragment fragment = new InputMoreFragment();
            fragment.setActions(getMoreActions());
            fm.beginTransaction().add(R.id.chat_more_groups, fragment, MORE_FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
        mMoreGroups.setVisibility(VISIBLE);
    }

    private List<InputMoreActionUnit> getMoreActions() {
        // Five actions for every chat, then three more for groups or one video call otherwise.
        // That gives 8 or 6 units, which is one pager page either way.
        List<InputMoreActionUnit> actions = new ArrayList<>();
        // Each event object is built now, with the current handler, and that same object is reused
        // on every tap.
        actions.add(new InputMoreActionUnit(R.drawable.chat_action_media, R.string.chat_action_photo, poster(new MessageEventSendPhoto(0, mMessageHandler))));
        actions.add(new InputMoreActionUnit(R.drawable.chat_action_media, R.string.chat_action_capture_photo, new OnClickListener() {
            @Override
            public void onClick(View v) {
                capture(false);
            }
        }));
        actions.add(new InputMoreActionUnit(R.drawable.chat_action_media, R.string.chat_action_capture_video, new OnClickListener() {
            @Override
            public void onClick(View v) {
                capture(true);
            }
        }));
        actions.add(new InputMoreActionUnit(R.drawable.chat_action_file, R.string.chat_action_file, poster(new MessageEventSendFile(0, mMessageHandler))));
        actions.add(new InputMoreActionUnit(R.drawable.chat_action_file, R.string.chat_action_location, poster(new MessageEventSendLocation(0, mMessageHandler))));
        if (isGroup()) {
            actions.add(new InputMoreActionUnit(R.drawable.chat_action_publish, R.string.chat_action_signup, poster(new MessageEventSendSignUp(0))));
            actions.add(new InputMoreActionUnit(R.drawable.chat_action_publish, R.string.chat_action_push, poster(new MessageEventSendPush(0))));
            actions.add(new InputMoreActionUnit(R.drawable.chat_action_publish, R.string.chat_action_grade, poster(new MessageEventSendGrade(0))));
        } else {
            actions.add(new InputMoreActionUnit(R.drawable.chat_action_call, R.string.chat_action_video_call, poster(new MessageEventVideoCall(0, mMessageHandler))));
        }
        return actions;
    }

    private static OnClickListener poster(final Object event) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the same instance on every tap, so receivers get no fresh event per tap.
                EventBus.getDefault().post(event);
            }
        };
    }

    /** Camera shot or clip, sent through the panel's quick-image and quick-video handling. */
    private void capture(boolean video) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // Added without a container, the fragment has no view; it exists to start the camera and
        // receive its result. When found by tag, it is reused rather than added again.
        CaptureFragment fragment = (CaptureFragment) fm.findFragmentByTag(CAPTURE_FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new CaptureFragment();
            // commitNow attaches the fragment before start calls requireContext and
            // startActivityForResult on it.
            fm.beginTransaction().add(fragment, CAPTURE_FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
        fragment.start(video, mMessageHandler);
    }

    private void startRecording() {
        Activity activity = getActivity();
        // Without the microphone permission this only asks for it and returns. mRecorder stays
        // null, so releasing this press sends nothing and a new press is needed.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
            return;
        }
        mRecorder = new RecorderUtil();
        mRecorder.startRecording();
        mVoiceButton.setText(R.string.chat_input_release_to_send);
    }

    private void stopRecording(boolean send) {
        if (mRecorder == null) {
            return;
        }
        RecorderUtil recorder = mRecorder;
        // Cleared before stopping so a repeated UP or CANCEL returns at the null check instead of
        // stopping twice.
        mRecorder = null;
        recorder.stopRecording();
        mVoiceButton.setText(R.string.chat_input_hold_to_talk);
        if (!send) {
            return;
        }
        // Recordings whose interval is below 1 are dropped with a toast instead of being sent.
        if (recorder.getTimeInterval() < 1) {
            ToastUtil.toastShortMessage(getContext().getString(R.string.chat_audio_too_short));
        } else if (mMessageHandler != null) {
            mMessageHandler.sendMessage(MessageInfoUtil.buildAudioMessage(recorder.getFilePath(), recorder.getTimeInterval()));
        }
    }

    public void setMessageHandler(MessageHandler handler) {
        mMessageHandler = handler;
    }

    public void setChatInfo(ChatInfo chatInfo) {
        mChatInfo = chatInfo;
    }

    /** Inserts text at the cursor. */
    public void addName(String name) {
        // getSelectionStart is -1 when the field has no cursor; max clamps that to 0, so the text
        // goes to the start.
        mTextInput.getText().insert(Math.max(0, mTextInput.getSelectionStart()), name);
    }

    public EditText getEditText() {
        return mTextInput;
    }

    public CharSequence getText() {
        return mTextInput.getText();
    }

    public void setText(String text) {
        mTextInput.setText(text);
        // Moves the cursor to the end so further typing continues after the given text.
        mTextInput.setSelection(mTextInput.length());
    }

    /**
     * Implemented by the host to deliver built messages. Several panel events also carry it so
     * their receivers can send the same way.
     */
    public interface MessageHandler {
        void sendMessage(MessageInfo info);
    }

    /**
     * Runs the camera app for one photo or clip into a new media file and hands the result to the
     * "more" panel as a quick image or quick video.
     */
    public static class CaptureFragment extends Fragment {

        /**
         * Set only after start succeeds, so onActivityResult reads the file and kind of the most
         * recently launched capture.
         */
        private File mFile;
        private boolean mVideo;
        private MessageHandler mHandler;

        void start(boolean video, MessageHandler handler) {
            Context context = requireContext();
            Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
            File file = FileUtil.getTempFile(video ? FileUtil.FileType.VIDEO : FileUtil.FileType.IMG);
            // With no file to write to or no camera app, this shows a toast and returns, leaving
            // any earlier run's fields as they were.
            if (file == null || intent.resolveActivity(context.getPackageManager()) == null) {
                ToastUtil.toastShortMessage(context.getString(R.string.chat_no_camera));
                return;
            }
            mFile = file;
            mVideo = video;
            mHandler = handler;
            // The authority must match a FileProvider declared in the app manifest, or
            // getUriForFile throws. The camera app writes to this URI through the granted write
            // permission.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Request code 1 is not checked in onActivityResult; any result reaching this fragment
            // is treated as the capture.
            startActivityForResult(intent, 1);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // A cancelled capture, a capture that never started, or a file the camera left empty
            // posts nothing.
            if (resultCode != Activity.RESULT_OK || mFile == null || mFile.length() == 0) {
                return;
            }
            String path = mFile.getPath();
            if (!mVideo) {
                EventBus.getDefault().post(new MessageEventQuickImage(0, path, mHandler));
                return;
            }
            int duration = 0;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                // The duration metadata is a string of milliseconds, so a 12.5 s clip gives
                // "12500" and duration 12500. Missing metadata leaves duration at 0.
                String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                duration = ms == null ? 0 : Integer.parseInt(ms);
                retriever.release();
            } catch (Exception ignored) {
                // Unreadable metadata: the clip is sent without its length.
            }
            // A thumbnail of the clip is saved as its cover image, and that cover path goes out
            // with the video event.
            String cover = SaveImgUtils.saveCoverToGallery(requireContext(), FileUtil.getVideoThumb(path));
            EventBus.getDefault().post(new MessageEventQuickVideo(0, path, cover, duration, mHandler));
        }
    }
}
