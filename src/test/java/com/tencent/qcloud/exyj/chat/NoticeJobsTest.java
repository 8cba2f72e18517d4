/*
 * End-to-end Robolectric scenarios for a class group's grade, notice and sign-up publishing. In
 * each, a teacher fills a form reached from the chat's more panel and a card lands in the group's
 * IM history. A parent then opens that card to read, reply or sign up, and the read and sign-up
 * lists, counts and the group's list screens follow. The scenarios sign in through AppTestBase,
 * drive views with the helpers at the bottom, and check the UI and the school back end, which ask
 * queries over HTTP at the address stored under "ipaddress". card recovers the id carried by the
 * group's last custom message, and later queries and list clicks must match it.
 */
package com.tencent.qcloud.exyj.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.imsdk.IMStandInAdmin;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.exyj.AppTestBase;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.uikit.modules.chat.base.ChatInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.time.Duration;
import java.util.List;

import me.iwf.photopicker.PhotoPickerActivity;

public class NoticeJobsTest extends AppTestBase {

    /** J41, J20, J44, J47, J48: a grade with a photo reaches the parent, who reads and replies; counts and lists follow. */
    @Test
    public void gradeReachesParentWhoReadsAndReplies() throws Exception {
        // The teacher publishes first. switchTo later signs the parent in on the same device, so
        // the chat is reopened through openGroup for the second user.
        signIn(TEACHER);
        // fromMore taps the more-panel action titled 成绩 and returns the SendGradeActivity it
        // starts.
        SendGradeActivity send = fromMore(openGroup(), "成绩", SendGradeActivity.class);
        type(send, R.id.et_activity_content, "语文 95分");
        // A photo is required here, because publishing a grade with text alone is refused with a
        // toast, as the refusal scenario shows.
        pickPhoto(send);
        // Without this idle the publish tap would fall within a second of the previous tap and be
        // dropped.
        later();
        tap(send, R.id.base_right_text);
        // Blocks until the teacher's last group message is a GRADE card with this exact content,
        // and returns its signupid. That value is the grade id used for every back-end query and
        // list check below.
        String id = card("GRADE", "语文 95分");
        JsonObject info = ask("GetGradeInfo", "gradeId", id);
        // The back end records three recipients; the parent's read below leaves 3 - 1 = 2 unread.
        assertEquals("3", info.get("userCount").getAsString());
        JsonObject row = info.getAsJsonArray("info").get(0).getAsJsonObject();
        assertEquals("语文 95分", row.get("Content").getAsString());
        // The picked file was uploaded and its url stored on the grade row, so only the .jpg
        // suffix is checked, not the full url.
        assertTrue(row.get("PicUrl").getAsString().endsWith(".jpg"));

        switchTo(PARENT);
        // cardShown waits until the card text is visible in the parent's chat, then climbs to the
        // bubble view that holds ll_item.
        View card = cardShown(openGroup(), "语文 95分");
        card.findViewById(R.id.ll_item).performClick();
        SendGradeDetailActivity detail = follow(SendGradeDetailActivity.class);
        // Opening the detail stores the parent's read. The back end is polled first so the screen
        // check below is not racing the request.
        waitUntil("read stored", () -> "2".equals(ask("GetGradeUserRead", "gradeId", id, "account", PARENT).get("unreadCount").getAsString()));
        waitUntil("detail", () -> text(detail, R.id.tv_noread_num).equals("2人未读") && text(detail, R.id.tv_content).equals("语文 95分"));
        assertEquals("接收人 : 3人", text(detail, R.id.tv_total_num));
        // The reply goes through the detail's own input and send button, not through the chat.
        type(detail, R.id.input, "收到，谢谢老师");
        tap(detail, R.id.btn_send);
        // Both conditions are needed: the reply row appears and the input is cleared after a
        // successful send.
        waitUntil("reply listed", () -> shown(detail.findViewById(R.id.listview)).contains("收到，谢谢老师") && text(detail, R.id.input).isEmpty());
        // The stored reply is attributed to the signed-in parent, not to the teacher who
        // published.
        assertEquals(PARENT, ask("GetGradeReplies", "gradeId", id).getAsJsonArray("rows").get(0).getAsJsonObject().get("Account").getAsString());

        tap(detail, R.id.rl_noread_read);
        NoReadAndReadActivity who = follow(NoReadAndReadActivity.class);
        // Counts in the tab titles: one read (the parent) and two not read, matching the
        // unreadCount above.
        waitUntil("read lists", () -> text(who, R.id.tv_done).equals("已读(1)") && text(who, R.id.tv_not_done).equals("未读(2)"));
        assertTrue(shown(who.findViewById(R.id.list)).contains("李小明妈妈"));

        // GroupSearchActivity is opened straight with the group id, which is the only extra it is
        // given here.
        Activity search = open(GroupSearchActivity.class, new Intent(app, GroupSearchActivity.class).putExtra("groupid", GROUP));
        tap(search, R.id.ll_group_grade);
        GradeListActivity grades = follow(GradeListActivity.class);
        ListView list = grades.findViewById(R.id.list);
        // The group holds exactly one grade at this point, so the list must settle on one row.
        waitUntil("grade listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The list row starts the detail with the grade id under the extra "signupid". The notice
        // and sign-up lists use the same key.
        assertEquals(id, nextStarted(SendGradeDetailActivity.class).getStringExtra("signupid"));
    }

    /** J42, J20, J44, J46, J48: a notice to one chosen parent reaches her; her read and reply are stored; the notice list shows it. */
    @Test
    public void noticeToChosenParentIsReadAndListed() {
        signIn(TEACHER);
        SendPushActivity send = fromMore(openGroup(), "通知", SendPushActivity.class);
        type(send, R.id.et_activity_content, "明天春游");
        // choose ticks only the named parent in the member popup, then confirms with
        // item_popupwindows_sure.
        choose(send, "李小明妈妈");
        GridView chosen = send.findViewById(R.id.gridview);
        assertEquals(1, chosen.getAdapter().getCount());
        // The chosen grid holds one cell whose shown text is just that parent's name.
        assertEquals("李小明妈妈\n", shown(chosen.getAdapter().getView(0, null, chosen)));
        // The one-second idle again keeps the publish tap clear of the double-tap guard.
        later();
        tap(send, R.id.base_right_text);
        String id = card("PUSH", "明天春游");
        JsonObject info = ask("GetPushInfo", "pushId", id);
        // Only the chosen recipient is stored, unlike the grade, which went to three members.
        assertEquals("1", info.get("userCount").getAsString());
        assertEquals(PARENT, info.getAsJsonArray("users").get(0).getAsJsonObject().get("Account").getAsString());

        switchTo(PARENT);
        cardShown(openGroup(), "明天春游").findViewById(R.id.ll_item).performClick();
        SendPushDetailActivity detail = follow(SendPushDetailActivity.class);
        // With a single recipient who has just opened the detail, the unread count reaches 0.
        waitUntil("read shown", () -> text(detail, R.id.tv_noread_num).equals("0人未读") && text(detail, R.id.tv_content).equals("明天春游"));
        type(detail, R.id.input, "好的");
        tap(detail, R.id.btn_send);
        waitUntil("reply listed", () -> shown(detail.findViewById(R.id.listview)).contains("好的"));
        // The reply's stored ReplyContent is exactly the typed text.
        assertEquals("好的", ask("GetPushReplies", "pushId", id).getAsJsonArray("rows").get(0).getAsJsonObject().get("ReplyContent").getAsString());
        tap(detail, R.id.rl_noread_read);
        NoReadAndReadActivity who = follow(NoReadAndReadActivity.class);
        // One read and zero unread: the one recipient is the only person counted.
        waitUntil("read lists", () -> text(who, R.id.tv_done).equals("已读(1)") && text(who, R.id.tv_not_done).equals("未读(0)"));

        Activity search = open(GroupSearchActivity.class, new Intent(app, GroupSearchActivity.class).putExtra("groupid", GROUP));
        tap(search, R.id.ll_group_push);
        ListView list = follow(PushListActivity.class).findViewById(R.id.list);
        waitUntil("notice listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The notice list also passes the id as "signupid", so a single detail extra serves all
        // three kinds.
        assertEquals(id, nextStarted(SendPushDetailActivity.class).getStringExtra("signupid"));
    }

    /** J43, J20, J45, J48: a sign-up for all members with a deadline; a parent signs up from the card; detail, lists and counts follow. */
    @Test
    public void signUpEventTakesAParentsSignUp() {
        signIn(TEACHER);
        SignUpActivity send = fromMore(openGroup(), "报名", SignUpActivity.class);
        type(send, R.id.et_activity_content, "周六亲子活动");
        // With no names, choose taps tv_allcheck so every member the popup offers is picked. This
        // gives the three recipients asserted below.
        choose(send);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        // The expected tv_date text is one day after today, formatted yyyy-MM-dd with a US locale
        // so digits do not depend on the device locale.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        tap(send, R.id.rl_date);
        // Tapping rl_date shows a DatePickerDialog, taken as the latest dialog Robolectric
        // recorded.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, which is also what DatePickerDialog.updateDate takes, so
        // the value passes through unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the date listener on the main looper before tv_date is read.
        idle();
        assertEquals(date, text(send, R.id.tv_date));
        later();
        tap(send, R.id.base_right_text);
        String id = card("SIGNUP", "周六亲子活动");
        assertEquals("3", ask("GetEventInfo", "signUpId", id).get("userCount").getAsString());

        switchTo(PARENT);
        View card = cardShown(openGroup(), "周六亲子活动");
        // The click only counts once iv_signup has a listener. performClick on a view with none
        // does nothing, so the wait keeps the sign-up from being silently lost.
        waitUntil("sign-up button", () -> card.findViewById(R.id.iv_signup).hasOnClickListeners());
        card.findViewById(R.id.iv_signup).performClick();
        // "1" in isSignUp means the back end stored the parent's sign-up.
        waitUntil("sign-up stored", () -> "1".equals(ask("GetEventUserIsSignUp", "signUpId", id, "account", PARENT).get("isSignUp").getAsString()));
        card.findViewById(R.id.ll_item).performClick();
        SignUpDetailActivity detail = follow(SignUpDetailActivity.class);
        // Three recipients with one signed up gives 2人未报名.
        waitUntil("detail", () -> text(detail, R.id.tv_noread_num).equals("2人未报名"));
        assertEquals("接收人 : 3人", text(detail, R.id.tv_total_num));
        // contains rather than equals, so any text around the chosen date does not matter.
        assertTrue(text(detail, R.id.tv_date).contains(date));
        tap(detail, R.id.rl_noread_read);
        NoReadAndReadActivity who = follow(NoReadAndReadActivity.class);
        // Sign-up lists use 已报名/未报名 titles in place of read and unread, with counts 1 and 2.
        waitUntil("sign-up lists", () -> text(who, R.id.tv_done).equals("已报名(1)") && text(who, R.id.tv_not_done).equals("未报名(2)"));
        assertTrue(shown(who.findViewById(R.id.list)).contains("李小明妈妈"));

        Activity search = open(GroupSearchActivity.class, new Intent(app, GroupSearchActivity.class).putExtra("groupid", GROUP));
        tap(search, R.id.ll_group_signup);
        ListView list = follow(SignUpListActivity.class).findViewById(R.id.list);
        waitUntil("event listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(id, nextStarted(SignUpDetailActivity.class).getStringExtra("signupid"));
    }

    /** Publishing refuses an empty text, a grade without its photo, a notice without recipients, a sign-up without a deadline or with a past one; a server refusal (group dismissed meanwhile) is shown and sends no card. */
    @Test
    public void publishingRefusesIncompleteFormsAndShowsServerRefusal() {
        signIn(TEACHER);
        // Forms are opened directly with the group extra, skipping the chat, since only their own
        // checks are exercised here.
        SendGradeActivity grade = open(SendGradeActivity.class, publish(SendGradeActivity.class));
        later();
        tap(grade, R.id.base_right_text);
        // An empty text is the first thing refused; no request is sent.
        assertEquals("请您输入成绩内容！", ShadowToast.getTextOfLatestToast());
        type(grade, R.id.et_activity_content, "数学 90分");
        later();
        tap(grade, R.id.base_right_text);
        // With text but no photo the grade is still refused, so the photo check follows the text
        // check.
        assertEquals("请您添加图片！", ShadowToast.getTextOfLatestToast());

        SignUpActivity signUp = open(SignUpActivity.class, publish(SignUpActivity.class));
        type(signUp, R.id.et_activity_content, "运动会");
        choose(signUp);
        tap(signUp, R.id.rl_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        // Yesterday's date is set on the dialog so the screen's own past-date check fires on
        // confirm.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The past date is rejected when picked, so no deadline is kept.
        assertEquals("日期必须选择今天之后的日期", ShadowToast.getTextOfLatestToast());
        later();
        tap(signUp, R.id.base_right_text);
        // Because the past date was not kept, publishing then reports a missing deadline.
        assertEquals("请您选择截止日期！", ShadowToast.getTextOfLatestToast());

        SendPushActivity push = open(SendPushActivity.class, publish(SendPushActivity.class));
        type(push, R.id.et_activity_content, "放假通知");
        later();
        tap(push, R.id.base_right_text);
        // A notice with text but no recipients is refused before any request.
        assertEquals("请您添加人员！", ShadowToast.getTextOfLatestToast());
        choose(push, "李小明妈妈");
        // The group is destroyed on the back end only after the form is valid. Every client check
        // then passes, and the refusal must come from the server.
        ask("DestroyGroup", "groupId", GROUP, "account", TEACHER);
        later();
        tap(push, R.id.base_right_text);
        // The server's refusal arrives asynchronously, so the toast is waited for, not read at
        // once.
        waitUntil("refusal shown", () -> "群不存在".equals(ShadowToast.getTextOfLatestToast()));
        // A refused publish keeps the form open for another try.
        assertFalse(push.isFinishing());
        // The group's IM history stays empty, so no card was sent for the refused notice.
        assertTrue(IMStandInAdmin.groupHistory(GROUP).isEmpty());
    }

    /** S23: a recipient deleted from the chosen grid stays out after 确定 and gets no notice. */
    @Test
    public void deletedRecipientStaysOut() {
        signIn(TEACHER);
        SendPushActivity push = open(SendPushActivity.class, publish(SendPushActivity.class));
        type(push, R.id.et_activity_content, "家长会");
        choose(push, "李小明妈妈", "赵小红爸爸");
        GridView chosen = push.findViewById(R.id.gridview);
        // ll_signup_member_del puts the chosen grid into delete mode, where each cell shows a
        // delete_markView.
        tap(push, R.id.ll_signup_member_del);
        // Cell 1 is the second chosen parent; tapping its mark removes it from the chosen set.
        chosen.getAdapter().getView(1, null, chosen).findViewById(R.id.delete_markView).performClick();
        tap(push, R.id.ll_signup_member_add);
        // Reopening the member popup and confirming again must not restore the deleted recipient,
        // which the count of 1 below checks.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_sure).performClick();
        assertEquals(1, chosen.getAdapter().getCount());
        later();
        tap(push, R.id.base_right_text);
        // The notice id is not read from a card here; it is polled from GetPushs until exactly one
        // notice exists in the group.
        waitUntil("notice stored", () -> ask("GetPushs", "groupId", GROUP).getAsJsonArray("rows").size() == 1);
        String id = ask("GetPushs", "groupId", GROUP).getAsJsonArray("rows").get(0).getAsJsonObject().get("PushId").getAsString();
        JsonObject user = ask("GetPushInfo", "pushId", id).getAsJsonArray("users").get(0).getAsJsonObject();
        assertEquals(PARENT, user.get("Account").getAsString());
        // The stored recipient list has the one remaining parent and a userCount of 1.
        assertEquals("1", ask("GetPushInfo", "pushId", id).get("userCount").getAsString());
    }

    /** S24: holding the voice button records at most 60 s: then recording stops with a toast and the clip can be played. */
    @Test
    public void recordingStopsAtSixtySeconds() {
        signIn(TEACHER);
        SendGradeActivity grade = open(SendGradeActivity.class, publish(SendGradeActivity.class));
        tap(grade, R.id.rl_switch_voice);
        // Only ACTION_DOWN is sent, so the button stays held and recording runs until the screen's
        // limit stops it.
        grade.findViewById(R.id.iv_send_voice).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        // After 59 idle seconds the timer text reads 00:59.
        assertEquals("00:59", text(grade, R.id.tv_timer_show));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("最大可以录制60秒！", ShadowToast.getTextOfLatestToast());
        // Two more seconds pass the limit. The timer stops at 00:60 (seconds counted past 59, not
        // rolled to 01:00), and the limit toast shows.
        assertEquals("00:60", text(grade, R.id.tv_timer_show));
        // The recording stopped at the limit counts as a finished clip, so the play button shows.
        assertEquals(View.VISIBLE, grade.findViewById(R.id.iv_play_voice).getVisibility());
    }

    /** A refused or failed publish closes the loading dialog and says so; the form stays for another try (grade, sign-up, notice). */
    @Test
    public void failedPublishLeavesTheFormUsable() throws IOException {
        // All three forms are filled completely, so only the server can refuse or fail them below.
        signIn(TEACHER);
        SendGradeActivity grade = open(SendGradeActivity.class, publish(SendGradeActivity.class));
        type(grade, R.id.et_activity_content, "数学 90分");
        pickPhoto(grade);
        SignUpActivity signUp = open(SignUpActivity.class, publish(SignUpActivity.class));
        type(signUp, R.id.et_activity_content, "运动会");
        choose(signUp);
        tomorrow(signUp);
        SendPushActivity push = open(SendPushActivity.class, publish(SendPushActivity.class));
        type(push, R.id.et_activity_content, "放假通知");
        choose(push, "李小明妈妈");
        // Destroying the group makes the back end refuse, a different failure from the unreachable
        // server that follows.
        ask("DestroyGroup", "groupId", GROUP, "account", TEACHER);
        // Only grade and sign-up are checked for the refusal here; the notice's refusal is covered
        // in publishingRefusesIncompleteFormsAndShowsServerRefusal.
        for (Activity form : new Activity[]{grade, signUp}) {
            // Clearing toasts keeps the wait from matching the previous form's toast.
            ShadowToast.reset();
            later();
            tap(form, R.id.base_right_text);
            waitUntil("refusal shown", () -> "群不存在".equals(ShadowToast.getTextOfLatestToast()));
        }
        // With the server stopped, requests fail at the connection instead of being refused, and
        // the screens show a generic server-error toast.
        server.stop();
        for (Activity form : new Activity[]{grade, signUp, push}) {
            ShadowToast.reset();
            later();
            tap(form, R.id.base_right_text);
            // The loading dialog is the latest dialog right after the tap. It must be gone once
            // the failure toast shows, or the form would stay blocked.
            Dialog loading = ShadowDialog.getLatestDialog();
            waitUntil("failure shown", () -> !loading.isShowing() && "服务器异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
            // The form stays open so the user can publish again.
            assertFalse(form.isFinishing());
        }
    }

    /** Forms closed while a recorded clip plays or while the voice button is held leave no timer running behind them. */
    @Test
    public void closedFormsLeaveNoVoiceTimers() {
        signIn(TEACHER);
        SendGradeActivity grade = open(SendGradeActivity.class, publish(SendGradeActivity.class));
        SignUpActivity signUp = open(SignUpActivity.class, publish(SignUpActivity.class));
        SendPushActivity push = open(SendPushActivity.class, publish(SendPushActivity.class));
        // Each form switches to voice input and the button is held, starting one recording timer
        // per form.
        for (Activity form : new Activity[]{grade, signUp, push}) {
            tap(form, R.id.rl_switch_voice);
            voice(form, MotionEvent.ACTION_DOWN);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Grade and sign-up are released after two seconds and then played. The notice form is
        // left still holding its button.
        voice(grade, MotionEvent.ACTION_UP);
        voice(signUp, MotionEvent.ACTION_UP);
        tap(grade, R.id.iv_play_voice);
        tap(signUp, R.id.iv_play_voice);
        leaveApp();
        // The forms' handler and runnable fields are read directly. After leaving the app neither
        // playback may still have its runnable queued.
        assertFalse(grade.handler.hasCallbacks(grade.runnable));
        assertFalse(signUp.handler.hasCallbacks(signUp.runnable));
        // 61 more seconds would carry the still-held notice recording past its 60 s limit, so its
        // limit toast must not have fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNotEquals("the held recording's 60 s limit fired after its form closed", "最大可以录制60秒！", ShadowToast.getTextOfLatestToast());
    }

    /** A further page of notices, sign-ups or grades that fails to load is asked for again on the next load-more. */
    @Test
    public void failedPageIsAskedForAgain() throws IOException {
        signIn(TEACHER);
        // 21 of each item: the first page shows 20, and one row is left for the load-more page.
        pageAndOne();
        Activity notices = open(PushListActivity.class, new Intent(app, PushListActivity.class).putExtra("groupid", GROUP));
        Activity events = open(SignUpListActivity.class, new Intent(app, SignUpListActivity.class).putExtra("groupid", GROUP));
        Activity grades = open(GradeListActivity.class, new Intent(app, GradeListActivity.class).putExtra("groupid", GROUP));
        // 20 rows in each list is the first page's size.
        waitUntil("the first pages", () -> rows(notices) == 20 && rows(events) == 20 && rows(grades) == 20);
        // ipaddress holds "host:port"; the part after the colon is the port, kept so the server
        // can restart on the same address.
        int port = Integer.parseInt(tls().getString("ipaddress", "").split(":")[1]);
        server.stop();
        for (Activity list : new Activity[]{notices, events, grades}) {
            ShadowToast.reset();
            // Each list's load-more fails against the stopped server and shows the server-error
            // toast.
            loadMore(list);
            waitUntil("failure shown", () -> "服务器异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        }
        server.start(port); // back from its seed: the same count is published again
        // The restarted server starts from its seed again, so the 21 items are published again.
        pageAndOne();
        for (Activity list : new Activity[]{notices, events, grades}) loadMore(list);
        // 21 rows means page two was asked for again. Had the page number moved past the failed
        // request, the next load would fetch page three, which holds nothing, and the lists would
        // stay at 20.
        waitUntil("the second pages", () -> rows(notices) == 21 && rows(events) == 21 && rows(grades) == 21);
    }

    /** An empty reply to a notice is refused and nothing is stored. */
    @Test
    public void emptyReplyIsRefused() {
        signIn(TEACHER);
        // The notice is made straight on the back end, with pushAccounts as a JSON array of one
        // account, so only the detail screen is exercised.
        String id = ask("InitiatePush", "groupId", GROUP, "account", TEACHER, "content", "校服", "pushAccounts", "[\"" + PARENT + "\"]").get("pushId").getAsString();
        SendPushDetailActivity detail = open(SendPushDetailActivity.class, new Intent(app, SendPushDetailActivity.class).putExtra("signupid", id).putExtra("groupid", GROUP));
        // The input is left empty, so the send tap is refused on the device.
        tap(detail, R.id.btn_send);
        assertEquals("回复内容不能为空！", ShadowToast.getTextOfLatestToast());
        // No reply row is stored for the empty send.
        assertEquals(0, ask("GetPushReplies", "pushId", id).getAsJsonArray("rows").size());
    }

    /** The publishing screen as ChatFragment starts it for the group. */
    private Intent publish(Class<?> cls) {
        // ChatFragment passes only the group id, under "groupid".
        return new Intent(app, cls).putExtra("groupid", GROUP);
    }

    /** A second passes (taps within a second are ignored as double taps). */
    private void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Recipients chosen in the member tags (those named, or all when none is named), then 确定. */
    private void choose(Activity screen, String... names) {
        View add = screen.findViewById(R.id.ll_signup_member_add);
        // The add row gets its listener only once the group's members have loaded. Clicking
        // earlier would open no popup.
        waitUntil("members loaded", add::hasOnClickListeners);
        add.performClick();
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        // No names means select all through tv_allcheck.
        if (names.length == 0) pop.findViewById(R.id.tv_allcheck).performClick();
        // find matches the visible text view holding the name, and clickable climbs to its
        // tappable ancestor. A name not shown makes find return null, so the scenario fails there.
        for (String name : names) clickable(find(pop, name)).performClick();
        pop.findViewById(R.id.item_popupwindows_sure).performClick();
    }

    /** A deadline tomorrow, picked in the date dialog. */
    private void tomorrow(SignUpActivity signUp) {
        // This is the same date-dialog steps the sign-up scenario runs inline, with the day set
        // one ahead of today.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        tap(signUp, R.id.rl_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle lets the date listener store the deadline before the caller continues.
        idle();
    }

    /** The hold-to-talk button pressed or let go. */
    private static void voice(Activity form, int action) {
        // Both times and both coordinates are zero; only the action differs between press and
        // release.
        form.findViewById(R.id.iv_send_voice).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** 21 notices, sign-ups and grades in the group: a page of each and one more. */
    private void pageAndOne() {
        // Each pass adds one notice, one sign-up and one grade with numbered content, 0 through
        // 20.
        for (int i = 0; i < 21; i++) {
            ask("InitiatePush", "groupId", GROUP, "account", TEACHER, "content", "通知" + i, "pushAccounts", "[\"" + PARENT + "\"]");
            // The sign-up deadline is set far in the future so it is never refused as past.
            ask("InitiateEvent", "groupId", GROUP, "account", TEACHER, "content", "活动" + i, "expireDate", "2099-01-01", "signUpAccounts", "[\"" + PARENT + "\"]");
            ask("InitiateGrade", "groupId", GROUP, "account", TEACHER, "content", "成绩" + i);
        }
    }

    /** Load-more on a list screen, after the screen's delay. */
    private void loadMore(Activity list) {
        ((RefreshLayout) list.findViewById(R.id.refreshLayout)).autoLoadMore();
        // The idle lets the refresh layout's delayed load-more request actually start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    /**
     * Counts the list's adapter rows, giving 0 while no adapter is set, so waitUntil can poll
     * before the first page arrives.
     */
    private static int rows(Activity list) {
        ListView l = list.findViewById(R.id.list);
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
    }

    /** Another account signs in on this device (a second later: taps within a second are ignored as double taps). */
    private void switchTo(String account) {
        later();
        signIn(account);
    }

    /** The group's chat as ContactFragment opens it. */
    private ChatActivity openGroup() {
        // The chat is identified by a group-type ChatInfo carrying the group id and a display
        // name.
        ChatInfo info = new ChatInfo();
        info.setType(TIMConversationType.Group);
        info.setId(GROUP);
        info.setChatName("一年级(1)班");
        return open(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("chatInfo", info));
    }

    /** The "more" panel's action with this title, then the screen it opens. */
    private <A extends Activity> A fromMore(ChatActivity chat, String action, Class<A> cls) {
        tap(chat, R.id.chat_more_btn);
        // idle lets the more panel lay out, so find can see the action titles in the decor view.
        idle();
        clickable(find(chat.getWindow().getDecorView(), action)).performClick();
        return follow(cls);
    }

    /** A photo on the device, picked in the photo picker the screen opens. */
    private void pickPhoto(Activity screen) throws IOException {
        // The picker lists files on external storage, so a small file named mark.jpg is written
        // into Pictures first.
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "mark.jpg"))) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 1, 2, 3, (byte) 0xff, (byte) 0xd9});
        }
        tap(screen, R.id.ll_add_photo);
        // The screen starts the picker for a result. Its request intent is replayed into a real
        // PhotoPickerActivity.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        PhotoPickerActivity picker = open(PhotoPickerActivity.class, request);
        ListView list = picker.findViewById(com.iwf.photopicker.R.id.picker_list);
        // Clicks the first entry, the file just written.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The picker's result code and intent go back to the screen as its activity result, as if
        // the picker had closed.
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Waits for the group's card of this type and text in the IM; returns its id (ext signupid). */
    private String card(String type, String text) {
        // A one-element array carries the id out of the lambda, which cannot assign a local.
        String[] id = new String[1];
        waitUntil(type + " card in the group", () -> {
            List<TIMMessage> history = IMStandInAdmin.groupHistory(GROUP);
            // Only the last message is checked, so an older matching card does not end the wait.
            TIMMessage last = history.isEmpty() ? null : history.get(history.size() - 1);
            if (last == null || !(last.getElement(0) instanceof TIMCustomElem)) return false;
            TIMCustomElem e = (TIMCustomElem) last.getElement(0);
            // The custom element's data is UTF-8 JSON with "type" and, for cards that have it,
            // "content". A missing content compares as empty text.
            JsonObject data = JsonParser.parseString(new String(e.getData(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (!type.equals(data.get("type").getAsString()) || !text.equals(data.has("content") ? data.get("content").getAsString() : "")) return false;
            // The card's id is read from the element's ext JSON under "signupid", not from its
            // data.
            id[0] = JsonParser.parseString(new String(e.getExt(), StandardCharsets.UTF_8)).getAsJsonObject().get("signupid").getAsString();
            // The card must come from the teacher; a matching card from anyone else keeps the wait
            // going.
            return TEACHER.equals(last.getSender());
        });
        return id[0];
    }

    /** The card bubble with this text in the chat as the signed-in member sees it. */
    private View cardShown(ChatActivity chat, String text) {
        View[] card = new View[1];
        // The assignment inside the condition records the view found, since find returns null
        // until the text is visible.
        waitUntil("card shown", () -> (card[0] = find(chat.getWindow().getDecorView(), text)) != null);
        View v = card[0];
        while (v.findViewById(R.id.ll_item) == null) v = (View) v.getParent();
        return v;
    }

    /** A school back-end action asked straight of the stand-in (its store), as JSON. */
    private JsonObject ask(String action, String... kv) {
        // The query is action=NAME followed by &key=value pairs with only values URL-encoded. For
        // example, ask("GetGradeInfo", "gradeId", "7") asks for action=GetGradeInfo&gradeId=7.
        StringBuilder q = new StringBuilder("action=" + action);
        try {
            // kv is read as key, value pairs. An odd count fails with an index error on the last
            // key.
            for (int i = 0; i < kv.length; i += 2) q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            URL url = new URL("http://" + tls().getString("ipaddress", "") + "/ashx/DZBP/SGroupChat.ashx?" + q);
            try (InputStream in = url.openStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            // An IOException is turned into an AssertionError, so callers need no throws clause
            // and the scenario fails on it.
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first search for the first visible TextView whose whole text equals the given text. A
     * view that is not VISIBLE is skipped with its entire subtree.
     */
    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Climbs parents until one is clickable, since the matched text view itself may not handle
     * taps.
     */
    private static View clickable(View v) {
        while (!v.isClickable()) v = (View) v.getParent();
        return v;
    }
}
