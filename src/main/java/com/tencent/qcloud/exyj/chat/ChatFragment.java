/*
 * Runs one chat screen, one-to-one or group, inside a ChatLayout. onCreateView reads the ChatInfo
 * argument, records the chat kind in shared preferences, fetches the group members and wires the
 * title bar and message-list click handlers. Actions chosen elsewhere arrive as EventBus events on
 * the main thread; their handlers open helper screens, send custom, text or forwarded messages, or
 * start a video call. Screens opened for a result (the member picker and the forward-target
 * picker) return through onActivityResult, which inserts a mention or sends the stored copy to
 * each picked conversation. Fields such as conversation, mCopyTIMMessage and deleteName carry
 * state between these handlers, and onDestroy unregisters from EventBus and clears shared audio
 * state.
 */
package com.tencent.qcloud.exyj.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.zenrovel.exyj.chat.activity.VisualizationActivity;
import com.zenrovel.exyj.videocall.activity.ExyjVideoMainActivity;
import com.zenrovel.exyj.videocall.model.VideoCallData;
import com.zenrovel.exyj.videocall.utils.VideoCallMessageHelper;
import com.zenrovel.exyj.videocall.viewmodel.VideoCallViewModel;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.helper.ChatCustomLayoutHelper;
import com.tencent.qcloud.exyj.login.UserInfo;
import com.tencent.qcloud.exyj.msgevent.MessageEventCleanActivityPerson;
import com.tencent.qcloud.exyj.msgevent.MessageEventGroupAnnouncement;
import com.tencent.qcloud.exyj.msgevent.MessageEventRecommendMsg;
import com.tencent.qcloud.exyj.msgevent.MessageEventRecommendMsgGroup;
import com.tencent.qcloud.exyj.msgevent.MessageEventSignUpMsg;
import com.tencent.qcloud.exyj.uikit.base.BaseFragment;
import com.tencent.qcloud.exyj.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.exyj.uikit.component.AudioPlayer;
import com.tencent.qcloud.exyj.uikit.component.TitleBarLayout;
import com.tencent.qcloud.exyj.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.exyj.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.exyj.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.exyj.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.exyj.uikit.modules.chat.layout.message.holder.MessageAudioHolder;
import com.tencent.qcloud.exyj.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.exyj.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.exyj.uikit.msgevent.MessageEventBackStr;
import com.tencent.qcloud.exyj.uikit.msgevent.MessageEventForwardMessage;
import com.tencent.qcloud.exyj.uikit.msgevent.MessageEventGroupMember;
import com.tencent.qcloud.exyj.uikit.msgevent.MessageEventGroupSetting;
import com.tencent.qcloud.exyj.uikit.msgevent.MessageEventSendGrade;
import com.tencent.qcloud.exyj.uikit.msgevent.MessageEventSendLocation;
import com.tencent.qcloud.exyj.uikit.msgevent.MessageEventSendPush;
import com.tencent.qcloud.exyj.uikit.msgevent.MessageEventSendSignUp;
import com.tencent.qcloud.exyj.uikit.msgevent.MessageEventVideoCall;
import com.tencent.qcloud.exyj.uikit.utils.BackgroundTasks;
import com.tencent.qcloud.exyj.uikit.utils.IsFastClick;
import com.tencent.qcloud.exyj.utils.MyCommonUtils;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;
import dagger.android.support.AndroidSupportInjection;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements HasAndroidInjector so Dagger can hand androidInjector to nested Android components;
 * the fragment's own injected fields are filled in onAttach.
 */
public class ChatFragment extends BaseFragment implements HasAndroidInjector {
    private final String TAG = ChatFragment.class.getSimpleName();
    /**
     * Scratch list rebuilt on each tap on another member's avatar in a group. Only its first
     * element is passed on, cast to GroupMemberProfile, so everything added to it must be a
     * GroupMemberProfile.
     */
    private List<ProfileSummary> list = new ArrayList<>();

    @Inject
    DispatchingAndroidInjector<Object> androidInjector;

    @Override
    public AndroidInjector<Object> androidInjector() {
        return androidInjector;
    }

    /**
     * Request codes that let onActivityResult tell the forward-target picker (COPY_MESSAGE) apart
     * from the group member picker (REMIND_MESSAGE).
     */
    private static final int COPY_MESSAGE = 600;
    private static final int REMIND_MESSAGE = 700;
    private View mBaseView;
    private ChatLayout mChatLayout;
    private ChatInfo mChatInfo;
    private TitleBarLayout mTitleBar;
    private InputLayout inputLayout;
    private String name;
    /**
     * settings and editor write the chattype and childuuidcheck flags in initView. They open the
     * same preferences file as sharedPreferences.
     */
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;
    /**
     * Last target conversation. The recommend and forward handlers reassign it once per recipient,
     * which is why their delayed sends first copy it into a local.
     */
    private TIMConversation conversation;

    @Inject
    VideoCallViewModel videoCallViewModel;

    @Inject
    VideoCallMessageHelper videoCallMessageHelper;

    private SharedPreferences sharedPreferences;
    /**
     * Read raw in onCreateView. initView strips its dashes before comparing it with the chat id.
     */
    private String childuuid;
    /**
     * 是否处于删除群成员的状态，删除成员则不弹出群成员列表
     */
    private boolean deleteName = false;
    /**
     * Empty until the getGroupMembers callback in onCreateView replaces it. The back-space mention
     * handler matches names against it, so before that callback, or after an error, no name
     * matches.
     */
    private List<TIMGroupMemberInfo> mInfoList = new ArrayList<>();
    /**
     * One instance reused for every forward. Each forward event overwrites it through copyFrom,
     * and onActivityResult sends this same object to every chosen conversation, so it must still
     * hold the message when the picker returns.
     */
    private TIMMessage mCopyTIMMessage = new TIMMessage();

    /**
     * Injection runs before super.onAttach, as Dagger's fragment pattern expects, so
     * videoCallViewModel and videoCallMessageHelper are set before any view code uses them.
     */
    @Override
    public void onAttach(Context context) {
        // Perform injection:
        AndroidSupportInjection.inject(ChatFragment.this);
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The fragment needs a Serializable ChatInfo under "chatInfo" in its arguments. Without
        // one it builds no view and registers for no events, and mChatLayout stays null.
        mChatInfo = (ChatInfo) getArguments().getSerializable("chatInfo");
        if (mChatInfo == null) {
            return null;
        }
        mBaseView = inflater.inflate(R.layout.chat_fragment, container, false);
        // Registered here and unregistered in onDestroy. Every live ChatFragment receives these
        // events, and each handler but the video-call one acts only on type 0.
        EventBus.getDefault().register(this);
        // Same preferences file that initView writes. The stored child id falls back to an empty
        // string when absent.
        sharedPreferences = getActivity().getSharedPreferences("tencent.tls.ui.TLS_SETTING", Context.MODE_PRIVATE);
        childuuid = sharedPreferences.getString("childuuid", "");
        // initView must run before inputLayout is read, because initView is what finds
        // mChatLayout.
        initView();
        inputLayout = mChatLayout.getInputLayout();
        //获取群成员
        TIMGroupManager.getInstance().getGroupMembers(mChatInfo.getId(), new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                if (timGroupMemberInfos != null) {
                    mInfoList = timGroupMemberInfos;
                }
            }
        });
        return mBaseView;
    }

    /**
     * Needs mBaseView and mChatInfo set first. It finds and initialises the chat layout, writes
     * the preference flags, and installs the title bar and message-list listeners.
     */
    private void initView() {
        // 从布局文件中获取聊天面板组件
        mChatLayout =  mBaseView.findViewById(R.id.chat_layout);
        // 单聊组件的默认UI和交互初始化
        mChatLayout.initDefault();
        ChatCustomLayoutHelper.customizeChatLayout(getActivity(),mChatLayout);
        settings = getActivity().getSharedPreferences("tencent.tls.ui.TLS_SETTING", Context.MODE_PRIVATE);
        editor = settings.edit();
        // Stores "chattype" as "0" for group chats and "1" for every other type.
        if (mChatInfo.getType() == TIMConversationType.Group) {
            editor.putString("chattype", "0");
        } else {
            editor.putString("chattype", "1");
        }
        // Dashes are removed so that a stored id like "ab-12" matches a chat id "ab12".
        // childuuidcheck becomes "0" on a match and "1" otherwise.
        childuuid = childuuid.replace("-", "");
        if (mChatInfo.getId().equals(childuuid)) {
            editor.putString("childuuidcheck", "0");
        }else {
            editor.putString("childuuidcheck", "1");
        }
        // commit writes synchronously, so both flags are saved before the layout setup continues.
        editor.commit();
        // 设置聊天会话配置
        mChatLayout.setChatInfo(mChatInfo);
        // 会话标题设置
        mTitleBar = mChatLayout.getTitleBar();
        if (mChatInfo.getType() == TIMConversationType.Group) {
            // Once group info arrives, the title becomes the name plus the member count, e.g.
            // "Study(12)". Only the first result is read, since a single id was requested. Until
            // then the title stays as setChatInfo left it.
            TIMGroupManager.getInstance().getGroupInfo(Collections.singletonList(mChatInfo.getId()), new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
                @Override
                public void onError(int i, String s) {
                }

                @Override
                public void onSuccess(List<TIMGroupDetailInfoResult> timGroupDetailInfoResults) {
                    if (timGroupDetailInfoResults != null) {
                        mTitleBar.setTitle(mChatInfo.getChatName() + "(" + timGroupDetailInfoResults.get(0).getMemberNum() + ")", ITitleBarLayout.POSITION.MIDDLE);
                    }
                }
            });
        }
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().finish();
            }
        });
        // 右上角的个人/群设置按钮只有一个圆点图，旁边写上“设置”
        mTitleBar.setTitle("设置", ITitleBarLayout.POSITION.RIGHT);
        // C2C chats get a person icon whose tap opens ProfileActivity with the peer id and the
        // ChatInfo. Group chats only get the group icon here.
        if (mChatInfo.getType() == TIMConversationType.C2C) {
            mTitleBar.getRightIcon().setImageResource(R.drawable.btn_person);
            mTitleBar.setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(requireActivity(), ProfileActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("identify", mChatInfo.getId());
                    intent.putExtra("chatInfo", mChatInfo);
                    ChatFragment.this.startActivity(intent);
                }
            });
        } else {
            mTitleBar.getRightIcon().setImageResource(R.drawable.btn_group);
        }
        mChatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                // The pop menu receives the position minus one and a role value. That value is 200
                // for C2C chats and when the self-info lookup fails, and otherwise the caller's
                // own role in the group. A null self-info shows no menu at all.
                if (mChatInfo.getType() == TIMConversationType.C2C) {
                    mChatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view, 200);
                } else {
                    String groupId = messageInfo.getTIMMessage().getConversation().getPeer();
                    TIMGroupManager.getInstance().getSelfInfo(groupId, new TIMValueCallBack<TIMGroupSelfInfo>() {
                        @Override
                        public void onError(int i, String s) {
                            mChatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view, 200);
                        }

                        @Override
                        public void onSuccess(TIMGroupSelfInfo timGroupSelfInfo) {
                            if (timGroupSelfInfo != null) {
                                mChatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view, timGroupSelfInfo.getRole());
                            }
                        }
                    });
                }
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                if (messageInfo == null || messageInfo.getTIMMessage() == null) {return;}
                // Ignores the tap unless IsFastClick.isClickAllowed() returns true.
                if(!IsFastClick.isClickAllowed()){
                    return;
                }

                // Messages from the system sender id have no user profile to open.
                if (messageInfo.getFromUser().equals("@TIM#SYSTEM")) {return;}

                // There are four routes: group self, group other, C2C self and C2C other. Each
                // opens PersonInfoActivity with identify set to the conversation peer, plus the
                // chattype, sender and personid extras.
                if (messageInfo.getTIMMessage().getConversation().getType() == TIMConversationType.Group) {
                    if (messageInfo.getTIMMessage().isSelf()) {
                        Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
                        intent.putExtra("identify", messageInfo.getTIMMessage().getConversation().getPeer());
                        intent.putExtra("chattype", "group");
                        intent.putExtra("sender", "me");
                        intent.putExtra("personid", UserInfo.getInstance().getAccount());
                        // The profile screen opens only after the sender profile arrives, with its
                        // face URL. On error, a null profile or a chat left meanwhile, nothing opens.
                        messageInfo.getTIMMessage().getSenderProfile(new TIMValueCallBack<TIMUserProfile>() {
                            @Override
                            public void onError(int i, String s) {

                            }

                            @Override
                            public void onSuccess(TIMUserProfile timUserProfile) {
                                if (timUserProfile != null && isAdded()) {
                                    intent.putExtra("faceurl", timUserProfile.getFaceUrl());
                                    startActivity(intent);
                                }
                            }
                        });
                    } else {
                        // Only the tapped sender's member info is requested, so the profile screen
                        // can receive it as the "data" extra.
                        TIMGroupManager.getInstance().getGroupMembersInfo(messageInfo.getTIMMessage().getConversation().getPeer(), Collections.singletonList(messageInfo.getTIMMessage().getSender()), new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
                            @Override
                            public void onError(int code, String desc) {
                            }

                            @Override
                            public void onSuccess(List<TIMGroupMemberInfo> infos) {
                                if (infos != null && !infos.isEmpty() && isAdded()) {
                                    // Keep only the clicked sender's profile
                                    list.clear();
                                    for (TIMGroupMemberInfo info : infos) {
                                        list.add(new GroupMemberProfile(info));
                                    }
                                    Log.i(TAG, "listsize:" + list.size());
                                    Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
                                    // Only the first entry is passed on, since one sender id was
                                    // requested.
                                    intent.putExtra("data", (GroupMemberProfile) list.get(0));
                                    intent.putExtra("identify", messageInfo.getTIMMessage().getConversation().getPeer());
                                    intent.putExtra("chattype", "group");
                                    intent.putExtra("sender", "other");
                                    intent.putExtra("personid", messageInfo.getTIMMessage().getSender());
                                    // A second lookup fetches the face URL before the screen
                                    // opens. Both callbacks check isAdded, so nothing starts once
                                    // the fragment has left its activity.
                                    messageInfo.getTIMMessage().getSenderProfile(new TIMValueCallBack<TIMUserProfile>() {
                                        @Override
                                        public void onError(int i, String s) {

                                        }

                                        @Override
                                        public void onSuccess(TIMUserProfile timUserProfile) {
                                            if (timUserProfile != null && isAdded()) {
                                                intent.putExtra("faceurl", timUserProfile.getFaceUrl());
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }

                } else {
                    // The profile screen opens only on success while the chat is still there, and
                    // result.get(0) assumes at least one profile came back.
                    TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(messageInfo.getTIMMessage().getSender()), true, new TIMValueCallBack<List<TIMUserProfile>>() {
                        @Override
                        public void onError(int code, String desc) {
                            Log.e(TAG, "getUsersProfile failed: " + code + " desc");
                        }

                        @Override
                        public void onSuccess(List<TIMUserProfile> result) {
                            Log.e(TAG, "getUsersProfile succ");
                            if (result != null && isAdded()) {
                                // For the other party the chat name goes along as "name"; for the
                                // user's own message it does not. Both routes take the face URL
                                // from the first returned profile.
                                if (messageInfo.getTIMMessage().isSelf()) {
                                    Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
                                    intent.putExtra("identify", messageInfo.getTIMMessage().getConversation().getPeer());
                                    intent.putExtra("chattype", "c2c");
                                    intent.putExtra("sender", "me");
                                    intent.putExtra("personid", messageInfo.getTIMMessage().getSender());
                                    intent.putExtra("faceurl", result.get(0).getFaceUrl());
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
                                    intent.putExtra("identify", messageInfo.getTIMMessage().getConversation().getPeer());
                                    intent.putExtra("chattype", "c2c");
                                    intent.putExtra("sender", "other");
                                    intent.putExtra("personid", messageInfo.getTIMMessage().getSender());
                                    intent.putExtra("faceurl", result.get(0).getFaceUrl());
                                    intent.putExtra("name", mChatInfo.getChatName());
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onUserIconLongClick(View view, int position, MessageInfo info) {
                // Acts only in group chats and only on other people's messages. It inserts "@name"
                // followed by two spaces, preferring the group name card over the nickname, then
                // opens the keyboard. For example, an empty name card and the nickname "Lee" give
                // "@Lee  ".
                if (info.getTIMMessage().getConversation().getType() == TIMConversationType.Group && !info.getTIMMessage().isSelf()) {
                    if (TextUtils.isEmpty(info.getTIMMessage().getSenderGroupMemberProfile().getNameCard())) {
                        name = info.getTIMMessage().getSenderNickname();
                    } else {
                        name = info.getTIMMessage().getSenderGroupMemberProfile().getNameCard();
                    }
                    inputLayout.addName("@" + name + "  ");
                    MyCommonUtils.showSoftInputFromWindow(inputLayout.getEditText());
                }
            }
        });
        // A second listener for visual messages. Only the icon tap does anything: it opens
        // VisualizationActivity with the message's type, id, data path and URI, and only while the
        // fragment is added.
        mChatLayout.setVisualOnClickListerner(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {

            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                if (isAdded()) {
                    startActivity(VisualizationActivity.createIntent(requireActivity(), mChatInfo, messageInfo.getMsgType(), messageInfo.getId(), messageInfo.getDataPath(), messageInfo.getDataUri()));
                }
            }

            @Override
            public void onUserIconLongClick(View view, int position, MessageInfo messageInfo) {

            }
        });
    }

    /**
     * This handler and the ones after it, except the video-call one, act only when event.type is
     * 0, and most pass mChatInfo's id as the group id. They start activities directly, so they
     * rely on the fragment being attached when the event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventSendSignUp event) {
        if (event.type == 0) {
            Intent intent = new Intent(getActivity(), SignUpActivity.class);
            intent.putExtra("groupid", mChatInfo.getId());
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventSendPush event) {
        if (event.type == 0) {
            Intent intent = new Intent(getActivity(), SendPushActivity.class);
            intent.putExtra("groupid", mChatInfo.getId());
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventSendGrade event) {
        if (event.type == 0) {
            Intent intent = new Intent(getActivity(), SendGradeActivity.class);
            intent.putExtra("groupid", mChatInfo.getId());
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventSendLocation event) {
        if (event.type == 0) {
            startActivity(new Intent(getActivity(), AMapLocationActivity.class));
        }
    }

    /**
     * Builds a custom message from the sign-up text, its id and the message type, and sends it
     * into this chat through the layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventSignUpMsg event) {
        if (event.type == 0) {
            MessageInfo info = MessageInfoUtil.buildCustomMessage(event.mSignUpMsg, event.signUpId, event.msgtype);
            mChatLayout.sendMessage(info, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventGroupSetting event) {
        if (event.type == 0) {
            Intent intent = new Intent(getActivity(), GroupProfileActivity.class);
            intent.putExtra("identify", mChatInfo.getId());
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventBackStr event) {
        if (event.type == 0) {
            String str = event.str;
            Log.i(TAG, "删除人名: " + str);
            for (TIMGroupMemberInfo info : mInfoList) {
                GroupMemberProfile profile = new GroupMemberProfile(info);
                if (profile.getName().equalsIgnoreCase(event.str)) {
                    deleteName = true;
                    // String.replace removes every occurrence, so input "@Ann a @Ann" with str
                    // "Ann" becomes " a ".
                    inputLayout.setText(inputLayout.getText().toString().replace("@" + str.substring(0, str.length()), ""));
                    // If the box ends up empty, the flag is cleared at once, so the next member
                    // event opens the picker as usual.
                    if (inputLayout.getText().toString().equalsIgnoreCase("")) {
                        deleteName = false;
                    }
                }
            }

        }
    }

    /**
     * Consumes the flag: each deletion suppresses one picker opening. Otherwise it opens the
     * member picker, whose choice comes back under REMIND_MESSAGE.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventGroupMember event) {
        if (event.type == 0) {
            Log.i(TAG, "getGroupMember: " + deleteName);
            if (deleteName) {
                deleteName = false;
            } else {
                Intent intent = new Intent(getActivity(), GroupMemberListActivity.class);
                intent.putExtra("groupId", mChatInfo.getId());
                startActivityForResult(intent, REMIND_MESSAGE);
            }
        }
    }

    //转发信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventForwardMessage event) {
        // The chosen message is copied into the shared instance before the picker opens, because
        // onActivityResult sends that instance later.
        if (event.type == 0) {
            mCopyTIMMessage.copyFrom(event.messageInfo.getTIMMessage());
            startActivityForResult(new Intent(getActivity(), CopyMessageActivity.class), COPY_MESSAGE);
        }
    }

    //清除与某个人的聊天页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventCleanActivityPerson event) {
        if (event.type == 0) {
            getActivity().finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventGroupAnnouncement event) {
        if (event.type == 0) {
            // The announcement is sent into this chat as a text message: the fixed mention line, a
            // newline, then the announcement text.
            MessageInfo info = MessageInfoUtil.buildTextMessage("@所有人" + "\n" + event.mGroupAnnouncement);
            mChatLayout.sendMessage(info, false);
        }
    }

    //推荐信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventRecommendMsg event) {
        // Each entry has the form "id-flag". Flag "1" sends to the C2C peer with that id, and
        // anything else to the group with that id; for example, "u42-1" goes to C2C u42 and "g7-0"
        // to group g7. Index 1 of the split is read unconditionally, so every entry must contain a
        // "-".
        if (event.type == 0) {
            List<String> mRecommendList = event.mRecommendList;
            Log.i(TAG, "mList:" + mRecommendList.size());
            for (int i = 0; i < mRecommendList.size(); i++) {
                if (mRecommendList.get(i).split("-")[1].equalsIgnoreCase("1")) {
                    conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, mRecommendList.get(i).split("-")[0]);
                } else {
                    conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, mRecommendList.get(i).split("-")[0]);
                }

                TIMMessage msg = new TIMMessage();
                TIMCustomElem elem = new TIMCustomElem();
                // The card text goes into the element data and the recommend id into ext, both as
                // bytes in the platform default charset.
                elem.setData(event.mRecommendMsg.getBytes());
                elem.setExt(event.mRecommendId.getBytes());
                msg.addElement(elem);
                // Send errors are ignored. Success only scrolls this chat to its end on the UI
                // thread.
                conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {

                    }

                    @Override
                    public void onSuccess(TIMMessage timMessage) {
                        BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                scrollToEnd();
                            }
                        });
                    }
                });

                if (!TextUtils.isEmpty(event.mReplyMsg)) {
                    // The reply text goes to the same recipient one second after the card, so it
                    // follows the card there. It is posted to the main thread rather than waited
                    // for, so the UI is not blocked.
                    TIMConversation target = conversation;
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        TIMMessage replyMsg = new TIMMessage();
                        TIMTextElem replyElem = new TIMTextElem();
                        //构造一条消息
                        replyElem.setText(event.mReplyMsg);
                        //将elem添加到消息
                        replyMsg.addElement(replyElem);
                        target.sendMessage(replyMsg, new TIMValueCallBack<TIMMessage>() {
                            @Override
                            public void onError(int code, String desc) {

                            }

                            @Override
                            public void onSuccess(TIMMessage timMessage) {
                                BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollToEnd();
                                    }
                                });
                            }
                        });
                    }, 1000);
                }
            }
        }
    }

    //推荐信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventRecommendMsgGroup event) {
        // Same card-plus-reply flow as the multi-recipient handler, for a single group named by
        // event.groupid.
        if (event.type == 0) {
            conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, event.groupid);
            TIMMessage msg = new TIMMessage();
            TIMCustomElem elem = new TIMCustomElem();
            elem.setData(event.mRecommendMsg.getBytes());
            elem.setExt(event.mRecommendId.getBytes());
            msg.addElement(elem);
            conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String desc) {

                }

                @Override
                public void onSuccess(TIMMessage timMessage) {
                    BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            scrollToEnd();
                        }
                    });
                }
            });

            if (!TextUtils.isEmpty(event.mReplyMsg)) {
                // As in the multi-recipient version, the reply text is posted to go one second
                // after the card.
                TIMConversation target = conversation;
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    TIMMessage replyMsg = new TIMMessage();
                    TIMTextElem replyElem = new TIMTextElem();
                    //构造一条消息
                    replyElem.setText(event.mReplyMsg);
                    //将elem添加到消息
                    replyMsg.addElement(replyElem);
                    target.sendMessage(replyMsg, new TIMValueCallBack<TIMMessage>() {
                        @Override
                        public void onError(int code, String desc) {

                        }

                        @Override
                        public void onSuccess(TIMMessage timMessage) {
                            BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    scrollToEnd();
                                }
                            });
                        }
                    });
                }, 1000);
            }
        }
    }
    /**
     * Unlike the other handlers, this one ignores event.type, so every registered ChatFragment
     * reacts. It builds a six-digit room id, gets call data, posts the start message into the
     * chat, launches the call screen and notifies the peer, in that order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventVideoCall event){
        SecureRandom rand = new SecureRandom();
        StringBuffer roomStringBuffer = new StringBuffer();
        for (int index = 0; index < 6; index++) {
            // nextInt(8) yields 0 to 7, and 0 is raised to 1, so each digit is 1 to 7. Six such
            // digits, e.g. "314725", always parse to a positive int below 1,000,000.
            int digit = rand.nextInt(8);
            // Avoid zero digits in the room id
            if (digit == 0) {
                digit++;
            }
            roomStringBuffer.append(digit);
        }
        String room = roomStringBuffer.toString();
        // The room id is built before this check, so a chat without an id simply discards it.
        if (mChatInfo.getId()==null){
            return;
        }
        if (room != null) {
            // A null result from obtainValidVideoCallData stops everything: no message, no call
            // screen and no notification.
            VideoCallData data = videoCallViewModel.obtainValidVideoCallData(Integer.parseInt(room));
            if (data != null) {
                // The start-call message goes into the chat only once the call data is valid.
                MessageInfo info = videoCallMessageHelper.makeStartVideoCallMessageForChat(room);
                mChatLayout.sendMessage(info, false);
                // Request to launch video call
                Intent intent = new Intent(requireActivity(), ExyjVideoMainActivity.class);
                intent.putExtra("roomId", Integer.parseInt(room));
                intent.putExtra("userId", data.getUserId());
                intent.putExtra("AppScene", 0);
                intent.putExtra("sdkAppId", data.getSdkAppId());
                intent.putExtra("userSig", data.getUserSig());
                startActivity(intent);
                // Notify your partner to enter a room simultaneously according Tencent.im message
                TIMConversation conversation = TIMManager.getInstance().getConversation(mChatInfo.getType(), mChatInfo.getId());
                videoCallViewModel.startVideoCall(conversation, Integer.parseInt(room));
            }
        }
    }

    /**
     * Handles the two pickers started above. A REMIND_MESSAGE result inserts the returned name
     * plus two spaces, and a COPY_MESSAGE result sends mCopyTIMMessage, and optionally a note, to
     * each chosen conversation. Any other result code, such as a cancel, does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "requestCode:  " + requestCode + "  resultCode: " + resultCode);
        if (requestCode == REMIND_MESSAGE) {
            if (resultCode == Activity.RESULT_OK) {
                Log.i(TAG, "提醒人员: " + data.getStringExtra("name"));
                inputLayout.addName(data.getStringExtra("name") + "  ");
                MyCommonUtils.showSoftInputFromWindow(inputLayout.getEditText());
            }
        } else if (requestCode == COPY_MESSAGE) {
            Log.i(TAG, "转发");
            if (resultCode == Activity.RESULT_OK) {
                // The "list" extra uses the same "id-flag" form as the recommend targets: "1"
                // means C2C, anything else means group.
                List<String> chosen = data.getStringArrayListExtra("list");
                for (String str : chosen) {
                    if (str.split("-")[1].equalsIgnoreCase("1")) {
                        conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, str.split("-")[0]);
                    } else {
                        conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, str.split("-")[0]);
                    }
                    // The same mCopyTIMMessage object is sent to each target in turn. Errors are
                    // ignored, and success scrolls this chat to its end.
                    conversation.sendMessage(mCopyTIMMessage, new TIMValueCallBack<TIMMessage>() {
                        @Override
                        public void onError(int code, String desc) {

                        }

                        @Override
                        public void onSuccess(TIMMessage timMessage) {
                            BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    scrollToEnd();
                                }
                            });
                        }
                    });
                    Log.i(TAG, "留言: " + data.getStringExtra("str"));
                    // The "str" extra must be present; an empty string means no note follows the
                    // forwarded message.
                    if (!data.getStringExtra("str").equalsIgnoreCase("")) {
                        // The note goes to the same conversation one second after the forwarded
                        // message, so it follows it there, posted rather than waited for on the
                        // main thread.
                        TIMConversation target = conversation;
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            TIMMessage msg = new TIMMessage();
                            TIMTextElem elem = new TIMTextElem();
                            //构造一条消息
                            elem.setText(data.getStringExtra("str"));
                            //将elem添加到消息
                            msg.addElement(elem);
                            target.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                                @Override
                                public void onError(int code, String desc) {

                                }

                                @Override
                                public void onSuccess(TIMMessage timMessage) {
                                    BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            scrollToEnd();
                                        }
                                    });
                                }
                            });
                        }, 1000);
                    }
                }
            }

        }
    }

    /**
     * Called by the send callbacks through runOnUiThread, because the chat layout must be touched
     * on the UI thread.
     */
    public void scrollToEnd() {
        mChatLayout.scrollToEnd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without chatInfo onCreateView made no chat layout.
        if (mChatLayout != null) {
            mChatLayout.exitChat();
        }
        // Unregistering stops events from reaching a destroyed fragment. Every registration in
        // onCreateView is paired with this call.
        EventBus.getDefault().unregister(this);
        AudioPlayer.getInstance().stopPlayRecord();
        // The audio holder keeps its sensor listener, wake lock and power manager in static fields
        // shared by all chats, so they are cleared here. The wake lock is released only if held,
        // and the audio mode is reset in every case.
        if (MessageAudioHolder.sensorManager != null) {
            MessageAudioHolder.sensorManager.unregisterListener(MessageAudioHolder.mEventListener);
            if (MessageAudioHolder.localWakeLock != null && MessageAudioHolder.localWakeLock.isHeld()) {
                MessageAudioHolder.localWakeLock.release();
            }
            MessageAudioHolder.localWakeLock = null;
            MessageAudioHolder.localPowerManager = null;
        }
        MessageAudioHolder.setModeNormal();
    }

}
