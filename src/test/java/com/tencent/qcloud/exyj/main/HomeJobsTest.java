package com.tencent.qcloud.exyj.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.chaychan.library.BottomBarItem;
import com.tencent.imsdk.IMStandInAdmin;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.exyj.AppTestBase;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.chat.ChatActivity;
import com.tencent.qcloud.exyj.chat.GroupProfileActivity;
import com.tencent.qcloud.exyj.login.ThirdPartyLoginActivity;
import com.tencent.qcloud.exyj.login.UserInfo;
import com.tencent.qcloud.exyj.profile.ProfileFragment;
import com.tencent.qcloud.exyj.profile.SettingActivity;
import com.tencent.qcloud.exyj.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.exyj.uikit.modules.conversation.ConversationListLayout;
import com.zenrovel.exyj.conversation.fragment.ExyjConversationFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class HomeJobsTest extends AppTestBase {

    private final List<ActivityController<?>> stopped = new ArrayList<>();

    @After
    public void destroyStopped() {
        for (ActivityController<?> c : stopped) c.destroy();
    }

    private static void send(String from, TIMConversationType type, String to, String text) {
        TIMMessage m = new TIMMessage();
        TIMTextElem e = new TIMTextElem();
        e.setText(text);
        m.addElement(e);
        IMStandInAdmin.sendMessage(from, type, to, m);
    }

    private static BottomBarItem tab(MainActivity main, int i) {
        return (BottomBarItem) ((ViewGroup) main.findViewById(R.id.bbl)).getChildAt(i);
    }

    private static <F extends Fragment> F page(MainActivity main, Class<F> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static <V extends View> V find(View v, Class<V> cls, String text) {
        if (cls.isInstance(v) && (text == null || v instanceof TextView && text.contentEquals(((TextView) v).getText()))) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), cls, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The user leaves the app: every screen opened so far is paused and stopped. */
    @SuppressWarnings("unchecked")
    private void toBackground() throws ReflectiveOperationException {
        Field f = AppTestBase.class.getDeclaredField("opened");
        f.setAccessible(true);
        List<ActivityController<?>> opened = (List<ActivityController<?>>) f.get(this);
        stopped.addAll(opened);
        opened.clear();
        for (ActivityController<?> c : stopped) c.pause().stop();
    }

    /** J6: another device logs in: toast, back to the login screen, and no auto-login next time (S3). */
    /** J64: on a vivo phone the home screen hands the maker's push token to the IM service. */
    @Test
    public void vivoPushTokenReachesTheIm() {
        org.robolectric.shadows.ShadowBuild.setManufacturer("vivo");
        signIn(TEACHER);
        waitUntil("push token", () -> IMStandInAdmin.offlinePushToken(TEACHER) != null);
        assertFalse(IMStandInAdmin.offlinePushToken(TEACHER).getToken().isEmpty());
    }

    @Test
    public void forcedOfflineReturnsToLogin() {
        MainActivity main = signIn(TEACHER);
        IMStandInAdmin.loginFromOtherDevice(TEACHER);
        nextStarted(ThirdPartyLoginActivity.class);
        assertEquals("您的帐号已在其它终端登录", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        assertFalse(tls().getBoolean("tencent.tls.ui.AUTOLOGIN", true));
    }

    /** J6: logout on the settings screen (from the profile tab) logs out of the IM and opens the login screen. */
    @Test
    public void logoutFromSettings() {
        MainActivity main = signIn(TEACHER);
        page(main, ProfileFragment.class).getView().findViewById(R.id.btn_right_img).performClick();
        SettingActivity setting = follow(SettingActivity.class);
        tap(setting, R.id.btn_logout);
        nextStarted(ThirdPartyLoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("", TIMManager.getInstance().getLoginUser());
        assertEquals("", UserInfo.getInstance().getAccount());
        assertFalse(tls().getBoolean("tencent.tls.ui.AUTOLOGIN", true));
    }

    /** J7: without an IM login home sends to the login screen; logged in, four tabs switch the pages; back twice exits. */
    @Test
    public void homeShellTabs() {
        MainActivity refused = open(MainActivity.class);
        nextStarted(ThirdPartyLoginActivity.class);
        assertTrue(refused.isFinishing());

        MainActivity main = signIn(TEACHER);
        ViewPager pages = main.findViewById(R.id.vp_content);
        assertEquals(2, pages.getCurrentItem());
        assertEquals("消息\n通讯录\n成长\n我的\n", shown(main.findViewById(R.id.bbl)));
        tab(main, 0).performClick();
        idle();
        assertEquals(0, pages.getCurrentItem());
        assertTrue(tab(main, 0).isSelected());
        assertTrue(page(main, ExyjConversationFragment.class).isMenuVisible());
        tab(main, 3).performClick();
        idle();
        assertTrue(page(main, ProfileFragment.class).isMenuVisible());
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** J8: a message from another account shows as a conversation; tapping it opens the chat with that peer. */
    @Test
    public void conversationListOpensChat() {
        MainActivity main = signIn(TEACHER);
        send(TEACHER2, TIMConversationType.C2C, TEACHER, "明天下午开教研会");
        tab(main, 0).performClick();
        ConversationListLayout list = find(page(main, ExyjConversationFragment.class).getView(), ConversationListLayout.class, null);
        waitUntil("the conversation", () -> shown(list).contains("明天下午开教研会"));
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shown(list.getChildAt(i)).contains("明天下午开教研会")) row = list.getChildAt(i);
        }
        row.performClick();
        ChatInfo info = (ChatInfo) nextStarted(ChatActivity.class).getSerializableExtra("chatInfo");
        assertEquals(TEACHER2, info.getId());
        assertEquals(TIMConversationType.C2C, info.getType());
        assertEquals("张老师", info.getChatName());
    }

    /** J9: unread one-to-one and group messages (and the team's welcome of the install's first login) add up in the badge of the message tab; the next login's home shows its own total at once. */
    @Test
    public void unreadBadgeOnMessageTab() {
        MainActivity main = signIn(TEACHER);
        send(TEACHER2, TIMConversationType.C2C, TEACHER, "收到请回复");
        send(PARENT, TIMConversationType.Group, GROUP, "老师好");
        waitUntil("three unread", () -> tab(main, 0).getUnreadNum() == 3);
        page(main, ProfileFragment.class).getView().findViewById(R.id.btn_right_img).performClick();
        tap(follow(SettingActivity.class), R.id.btn_logout);
        MainActivity next = signIn(TEACHER2);
        assertEquals(1, tab(next, 0).getUnreadNum());
    }

    /** J10: the first home shows the auto-start Snackbar, whose action opens the app's settings; the next adds "never", which stops it for good. */
    @Test
    public void autoStartReminderSnackbar() {
        MainActivity main = signIn(TEACHER);
        waitUntil("the reminder", () -> main.findViewById(R.id.snackbar_text) != null);
        assertEquals(main.getString(R.string.auto_start_tip), text(main, R.id.snackbar_text));
        assertNull(find(main.getWindow().getDecorView(), TextView.class, "不再提醒"));
        tap(main, R.id.snackbar_action);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // A reminder shown while another leaves is held only weakly until it shows, so the next home waits for this one to go.
        waitUntil("the reminder goes", () -> main.findViewById(R.id.snackbar_text) == null);
        MainActivity second = open(MainActivity.class);
        waitUntil("the second reminder", () -> find(second.getWindow().getDecorView(), TextView.class, "不再提醒") != null);
        find(second.getWindow().getDecorView(), TextView.class, "不再提醒").performClick();
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("IS_APP_FIRST_RUN", 0));
        MainActivity third = open(MainActivity.class);
        idle();
        assertNull(third.findViewById(R.id.snackbar_text));
    }

    /** J63: no notification while the app is in front, nor for a muted group; in the background a message is notified, and its tap opens the chat. */
    @Test
    public void backgroundMessageNotifiedAndOpensChat() throws Exception {
        signIn(TEACHER);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        send(TEACHER2, TIMConversationType.C2C, TEACHER, "在吗");
        idle();
        assertEquals(0, shadowOf(nm).size());
        GroupProfileActivity group = open(GroupProfileActivity.class, new Intent(app, GroupProfileActivity.class).putExtra("identify", GROUP));
        waitUntil("the group", () -> "一年级(1)班".equals(text(group, R.id.tv_group_name)));
        idle();
        tap(group, R.id.switch_button_receive_news);

        toBackground();
        send(PARENT, TIMConversationType.Group, GROUP, "家长群消息");
        idle();
        assertEquals(0, shadowOf(nm).size());
        send(TEACHER2, TIMConversationType.C2C, TEACHER, "明天交作业");
        waitUntil("the notification", () -> shadowOf(nm).size() == 1);
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals(app.getPackageName(), n.getChannelId());
        assertEquals("明天交作业", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("c2c", tapped.getStringExtra("type"));
        assertEquals(TEACHER2, tapped.getStringExtra("peer"));

        open(MainActivity.class, tapped);
        ChatInfo info = (ChatInfo) nextStarted(ChatActivity.class).getSerializableExtra("chatInfo");
        assertEquals(TEACHER2, info.getId());
    }

    /** J63: in the background a custom message whose data is not JSON is notified like any other. */
    @Test
    public void plainCustomMessageNotified() throws Exception {
        signIn(TEACHER);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        toBackground();
        TIMMessage m = new TIMMessage();
        TIMCustomElem e = new TIMCustomElem();
        e.setData("你好".getBytes());
        m.addElement(e);
        IMStandInAdmin.sendMessage(TEACHER2, TIMConversationType.C2C, TEACHER, m);
        waitUntil("the notification", () -> shadowOf(nm).size() == 1);
        assertEquals("[小程序]", shadowOf(nm).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
