/*
 * Robolectric tests of the chat screen, each signing one account in before it opens a chat, then
 * acting on views and checking what other accounts receive. Messages are injected and read back
 * through IMStandInAdmin, and posts to the school server are checked in server.school().log. The
 * helpers at the end build messages and cards, lay out rows of the message RecyclerView, find
 * views by shown text and hand results back between screens. A screen started for a result is
 * opened from the intent the chat started, driven, checked as finishing, and its result is then
 * delivered to the caller, in that order.
 */
package com.tencent.qcloud.exyj.chat;

import static com.tencent.imsdk.TIMConversationType.C2C;
import static com.tencent.imsdk.TIMConversationType.Group;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;
import com.tencent.imsdk.IMStandInAdmin;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.exyj.AppTestBase;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.net.AccountBean.PublishPushData;
import com.tencent.qcloud.exyj.net.AccountBean.PublishSignUpData;
import com.tencent.qcloud.exyj.net.ApiAccount;
import com.tencent.qcloud.exyj.net.RequestCallBack;
import com.tencent.qcloud.exyj.uikit.WebviewActivity;
import com.tencent.qcloud.exyj.uikit.component.amap.AMapLocationInformationActivity;
import com.tencent.qcloud.exyj.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.exyj.uikit.modules.message.MessageInfo;
import com.xzh.imagepicker.ImagePickerActivity;
import com.zenrovel.exyj.chat.activity.VisualizationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The tests use the accounts, the app, the server and the wait and tap helpers of AppTestBase.
 * Most tests are asynchronous, so they poll with waitUntil rather than asserting right after an
 * action.
 */
public class ChatJobsTest extends AppTestBase {

    /** J11: typed text reaches the peer's conversation; the peer's answer shows in the list. */
    @Test
    public void textGoesToPeerAndReplyShows() {
        signIn(TEACHER);
        ChatActivity chat = chat(C2C, PARENT, "李小明妈妈");
        // Opening a one-to-one chat stores "1" under "chattype" in the shared preferences; a group
        // chat stores "0", as avatarOpensPersonInfo checks.
        assertEquals("1", tls().getString("chattype", ""));
        type(chat, R.id.chat_message_input, "明天开家长会");
        tap(chat, R.id.chat_send_btn);
        waitUntil("the parent gets the text", () -> "明天开家长会".equals(lastText(PARENT, C2C, TEACHER)));
        // After a send the input box must be empty again.
        assertEquals("", text(chat, R.id.chat_message_input));
        IMStandInAdmin.sendMessage(PARENT, C2C, TEACHER, textMessage("收到"));
        // The reply comes from the peer's side, so it only shows if the open chat listens for new
        // messages.
        waitUntil("the answer shows", () -> shown(list(chat)).contains("收到"));
    }

    /** Messages of one second keep their order when the newer one arrives while the chat loads the older. */
    @Test
    public void arrivalDuringLoadKeepsOrder() {
        signIn(TEACHER);
        IMStandInAdmin.sendMessage(PARENT, C2C, TEACHER, textMessage("第一条"));
        // Running the main looper between the two sends gives the first message its own place
        // before the second arrives.
        idle();
        IMStandInAdmin.sendMessage(PARENT, C2C, TEACHER, textMessage("第二条"));
        ChatActivity chat = chat(C2C, PARENT, "李小明妈妈");
        // The adapter holds one item more than there are messages, so two messages give a count of
        // 3; row() reads message i at adapter position i + 1.
        waitUntil("both show", () -> list(chat).getAdapter().getItemCount() == 3);
        assertTrue(shown(row(chat, 0)).contains("第一条"));
        assertTrue(shown(row(chat, 1)).contains("第二条"));
    }

    /** J12: a picked photo and a picked file reach the peer as image and file messages. */
    @Test
    public void photoAndFileGoToPeer() throws IOException {
        signIn(TEACHER);
        // The picked photo and document are real files at the paths the pickers list, created
        // before the chat opens.
        File pic = png(new File(Environment.getExternalStorageDirectory(), "Pictures/class.png"));
        File doc = new File(Environment.getExternalStorageDirectory(), "Android/data/com.tencent.qcloud.exyj/Download/plan.txt");
        // The download folder may not exist yet; without mkdirs the FileOutputStream would throw.
        doc.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write("课程表".getBytes("UTF-8"));
        }
        ChatActivity chat = chat(C2C, PARENT, "李小明妈妈");
        more(chat, R.string.chat_action_photo);
        pick(chat, ImagePickerActivity.class, p -> {
            ListView l = p.findViewById(com.iwf.photopicker.R.id.picker_list);
            // The picker must list the PNG just written as its first entry, or item 0 would pick
            // some other file.
            assertEquals(pic.getName(), ((File) l.getItemAtPosition(0)).getName());
            l.performItemClick(null, 0, 0);
            tap(p, com.iwf.photopicker.R.id.picker_done);
        });
        // last() is called twice here; the null check keeps getType() from running on an empty
        // conversation.
        waitUntil("the parent gets the image", () -> last(PARENT, C2C, TEACHER) != null
                && last(PARENT, C2C, TEACHER).getType() == TIMElemType.Image);
        more(chat, R.string.chat_action_file);
        pick(chat, LFilePickerActivity.class, p -> {
            ((ListView) p.findViewById(com.iwf.photopicker.R.id.picker_list)).performItemClick(null, 0, 0);
            tap(p, com.iwf.photopicker.R.id.picker_done);
        });
        waitUntil("the parent gets the file", () -> last(PARENT, C2C, TEACHER) instanceof TIMFileElem);
        assertEquals("plan.txt", ((TIMFileElem) last(PARENT, C2C, TEACHER)).getFileName());
    }

    /** J15 (S12): clearing the history deletes the conversation's messages and empties the open chat. */
    @Test
    public void clearHistoryEmptiesChat() {
        signIn(TEACHER);
        IMStandInAdmin.sendMessage(PARENT, C2C, TEACHER, textMessage("老师好"));
        ChatActivity chat = chat(C2C, PARENT, "李小明妈妈");
        waitUntil("the message shows", () -> shown(list(chat)).contains("老师好"));
        // The right part of the title bar leads to the peer's profile screen, where the clear
        // action lives.
        tap(chat, R.id.uikit_title_right_group);
        ProfileActivity profile = follow(ProfileActivity.class);
        assertEquals("李小明妈妈", text(profile, R.id.tv_name));
        tap(profile, R.id.rl_clean_chat);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The teacher's side of the conversation is checked in IMStandInAdmin, not only what the
        // screen shows.
        assertTrue(IMStandInAdmin.conversation(TEACHER, C2C, PARENT).isEmpty());
        // A count of 1 means only the leading non-message item is left.
        waitUntil("the chat is empty", () -> list(chat).getAdapter().getItemCount() == 1);
    }

    /** J21: a complaint reaches the complaint endpoint and is acknowledged. */
    @Test
    public void complaintIsPosted() {
        signIn(TEACHER);
        ChatActivity chat = chat(C2C, PARENT, "李小明妈妈");
        tap(chat, R.id.uikit_title_right_group);
        ProfileActivity profile = follow(ProfileActivity.class);
        tap(profile, R.id.tv_report);
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.et_report_theme)).setText("广告");
        ((TextView) d.findViewById(R.id.et_report_content)).setText("发广告");
        // The theme and content fields are filled before confirm; complaintRules shows that
        // confirm with empty fields posts nothing.
        d.findViewById(R.id.tv_confirm).performClick();
        waitUntil("the toast", () -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        String logged = String.join("\n", server.school().log);
        // The posted body must name the peer as "ByComplainant" and carry the typed content; the
        // whole log is the failure message.
        assertTrue(logged, logged.contains("\"ByComplainant\":\"" + PARENT + "\"") && logged.contains("发广告"));
    }

    /** A complaint dialog closed before the endpoint answers: the late answer finds no dialog and the profile screen goes on. */
    @Test
    public void complaintClosedBeforeItsAnswer() throws InterruptedException {
        signIn(TEACHER);
        tap(chat(C2C, PARENT, "李小明妈妈"), R.id.uikit_title_right_group);
        ProfileActivity profile = follow(ProfileActivity.class);
        tap(profile, R.id.tv_report);
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.et_report_content)).setText("发广告");
        // Confirm is pressed and the dialog is cancelled straight after, so the answer can only
        // arrive after the dialog is gone.
        d.findViewById(R.id.tv_confirm).performClick();
        d.findViewById(R.id.tv_cancle).performClick();
        // The answer comes in while the dialog's closing still waits on the main thread.
        long end = System.currentTimeMillis() + 30000;
        while (!server.school().log.toString().contains("Complaint") && System.currentTimeMillis() < end) Thread.sleep(10);
        // Once the log shows the "Complaint" post, the extra half second lets the answer come in
        // before idle() runs the queued main-thread work.
        Thread.sleep(500);
        idle();
        // Both asserts hold only if the late answer neither shows the dialog again nor ends the
        // profile screen.
        assertFalse(d.isShowing());
        assertFalse(profile.isFinishing());
    }

    /** J13: the location screen sends the fix into the open chat; tapping the bubble shows its point. */
    @Test
    public void locationIsSentAndOpens() {
        signIn(TEACHER);
        // Without the granted permission the location screen could not read the fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A GPS provider that is enabled and has this last known fix is what the location screen
        // is given to send.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ChatActivity chat = chat(C2C, PARENT, "李小明妈妈");
        more(chat, R.string.chat_action_location);
        AMapLocationActivity map = follow(AMapLocationActivity.class);
        // The right text of the location screen's title bar sends the current fix into the chat
        // that opened it.
        tap(map, R.id.base_right_text);
        waitUntil("the parent gets the location", () -> last(PARENT, C2C, TEACHER) instanceof TIMLocationElem);
        // The longitude must arrive unchanged; 1e-9 is the allowed difference for the double.
        assertEquals(121.4737, ((TIMLocationElem) last(PARENT, C2C, TEACHER)).getLongitude(), 1e-9);
        waitUntil("the bubble shows", () -> list(chat).getAdapter().getItemCount() == 2);
        // Row 0 is the sent location; a tap on its content frame starts the detail screen with its
        // point as extras.
        row(chat, 0).findViewById(R.id.message_content_frame).performClick();
        Intent info = nextStarted(AMapLocationInformationActivity.class);
        // Latitude and longitude come back as "latitude" and "longitude" double extras; the 0
        // default would fail the check if an extra were missing.
        assertEquals(31.2304, info.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(121.4737, info.getDoubleExtra("longitude", 0), 1e-9);
    }

    /** J13: a received location whose description is plain text, not the app's JSON, shows that text as its address. */
    @Test
    public void plainTextLocationShows() {
        signIn(TEACHER);
        TIMMessage m = new TIMMessage();
        TIMLocationElem loc = new TIMLocationElem();
        // The description is set as plain text, not JSON, so the bubble has to fall back to
        // showing it as it is.
        loc.setDesc("上海市黄浦区人民广场");
        loc.setLatitude(31.2304);
        loc.setLongitude(121.4737);
        m.addElement(loc);
        IMStandInAdmin.sendMessage(PARENT, C2C, TEACHER, m);
        ChatActivity chat = chat(C2C, PARENT, "李小明妈妈");
        waitUntil("the bubble shows", () -> list(chat).getAdapter().getItemCount() == 2);
        // The fallback text must appear somewhere in the row's shown text.
        assertTrue(shown(row(chat, 0)).contains("上海市黄浦区人民广场"));
    }

    /** J14: a web address in a text bubble opens the in-app web page. */
    @Test
    public void linkInTextOpensWebPage() {
        signIn(TEACHER);
        IMStandInAdmin.sendMessage(PARENT, C2C, TEACHER, textMessage("请看 http://www.school.example/n/1 谢谢"));
        ChatActivity chat = chat(C2C, PARENT, "李小明妈妈");
        waitUntil("the bubble shows", () -> list(chat).getAdapter().getItemCount() == 2);
        TextView body = row(chat, 0).findViewById(R.id.msg_body_tv);
        // Clickable spans over the whole body text; the URL inside the sentence must give exactly
        // one.
        ClickableSpan[] links = ((Spanned) body.getText()).getSpans(0, body.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // The span is clicked directly, as a tap on the link would, and the web screen must get
        // the bare URL as its "url" extra.
        links[0].onClick(body);
        assertEquals("http://www.school.example/n/1", nextStarted(WebviewActivity.class).getStringExtra("url"));
    }

    /** J16: a tap on an image bubble opens the viewer on that message; "save" puts it into the gallery. */
    @Test
    public void imageTapOpensViewer() throws IOException {
        signIn(TEACHER);
        TIMMessage m = new TIMMessage();
        TIMImageElem img = new TIMImageElem();
        // The image element points at a real PNG in the app's cache, so the viewer can read it as
        // a local file.
        img.setPath(png(new File(app.getCacheDir(), "sent.png")).getPath());
        m.addElement(img);
        // The message id from the send is what the viewer must receive as "MESSAGE_ID".
        String id = IMStandInAdmin.sendMessage(PARENT, C2C, TEACHER, m).getMsgId();
        ChatActivity chat = chat(C2C, PARENT, "李小明妈妈");
        waitUntil("the bubble shows", () -> list(chat).getAdapter().getItemCount() == 2);
        row(chat, 0).findViewById(R.id.message_content_frame).performClick();
        Intent viewer = nextStarted(VisualizationActivity.class);
        // The viewer is told the chat through a serialized ChatInfo under "CHAT_INFO", whose id is
        // the peer's account.
        assertEquals(PARENT, ((ChatInfo) viewer.getSerializableExtra("CHAT_INFO")).getId());
        assertEquals(id, viewer.getStringExtra("MESSAGE_ID"));
        assertEquals(MessageInfo.MSG_TYPE_IMAGE, viewer.getIntExtra("MESSAGE_TYPE", -1));
        VisualizationActivity shown = open(VisualizationActivity.class, viewer);
        // The gallery count is taken before saving, so the final check needs exactly one new
        // image.
        int saved = galleryImages();
        // The pager wires "save" at its first layout after the chat's images are read; a device's next frame brings one, here it is asked for.
        waitUntil("the image is local", () -> {
            shown.findViewById(R.id.visualization_pager).requestLayout();
            // The loop ends as soon as the save button has a click listener; requestLayout is
            // called again on every poll.
            return shown.findViewById(R.id.save_image).hasOnClickListeners();
        });
        tap(shown, R.id.save_image);
        waitUntil("saved", () -> "保存图片成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(saved + 1, galleryImages());
    }

    /** J17: a message forwarded from its menu reaches the chosen chat, followed by the note. */
    @Test
    public void forwardReachesTarget() {
        signIn(TEACHER);
        IMStandInAdmin.sendMessage(PARENT, C2C, TEACHER, textMessage("周五放假"));
        ChatActivity chat = chat(C2C, PARENT, "李小明妈妈");
        waitUntil("the bubble shows", () -> list(chat).getAdapter().getItemCount() == 2);
        // Forwarding starts the chat picker for a result; pick then opens it from that intent.
        forward(chat);
        pick(chat, CopyMessageActivity.class, c -> {
            ListView l = c.findViewById(R.id.list);
            // The picker's rows fill in asynchronously, so it waits for the group row before
            // tapping it.
            waitUntil("the group is offered", () -> rowWith(l, "一年级(1)班") != null);
            tapUp(rowWith(l, "一年级(1)班"));
            // Choosing a target opens a dialog with a note field; its positive button confirms the
            // forward.
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            ((TextView) d.findViewById(R.id.id_message)).setText("请查收");
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        });
        // The group must hold two messages: the forwarded copy first, then the note as a separate
        // text message.
        waitUntil("the group gets copy and note", () -> IMStandInAdmin.groupHistory(GROUP).size() == 2);
        List<TIMMessage> got = IMStandInAdmin.groupHistory(GROUP);
        assertEquals("周五放假", ((TIMTextElem) got.get(0).getElement(0)).getText());
        assertEquals("请查收", ((TIMTextElem) got.get(1).getElement(0)).getText());
        // The copy is sent under the forwarding teacher's account, not the original sender's.
        assertEquals(TEACHER, got.get(0).getSender());
    }

    /** J17 to several chats with a note: the result is taken at once, with no second's wait per chat on the main thread; each chat gets the copy, then the note. */
    @Test
    public void forwardToSeveralDoesNotWait() {
        signIn(TEACHER);
        IMStandInAdmin.sendMessage(PARENT, C2C, TEACHER, textMessage("周五放假"));
        ChatActivity chat = chat(C2C, PARENT, "李小明妈妈");
        waitUntil("the bubble shows", () -> list(chat).getAdapter().getItemCount() == 2);
        forward(chat);
        // The picker is opened by hand instead of through pick so the result can be delivered
        // below with its time measured.
        Intent started = nextStarted(CopyMessageActivity.class);
        CopyMessageActivity c = open(CopyMessageActivity.class, started);
        ListView l = c.findViewById(R.id.list);
        waitUntil("the chats are offered", () -> rowWith(l, "一年级(1)班") != null && rowWith(l, "李小明妈妈") != null);
        // The title bar's right text is tapped before and after the two rows are chosen; the
        // second tap leads to the note dialog.
        tap(c, R.id.base_right_text);
        tapUp(rowWith(l, "一年级(1)班"));
        tapUp(rowWith(l, "李小明妈妈"));
        tap(c, R.id.base_right_text);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.id_message)).setText("请查收");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirm runs fully before timing starts, so the measured time covers only the chat
        // handling the result.
        idle();
        long start = System.currentTimeMillis();
        shadowOf(chat).receiveResult(started, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        idle();
        // Delivering the result must take under two seconds, which rules out a one-second wait per
        // chosen chat.
        assertTrue("the main thread waited", System.currentTimeMillis() - start < 2000);
        waitUntil("both chats get copy and note", () -> IMStandInAdmin.groupHistory(GROUP).size() == 2
                && IMStandInAdmin.conversation(PARENT, C2C, TEACHER).size() == 3);
        // subList(1, 3) skips the parent's original message, so both lists are checked as copy
        // followed by note.
        for (List<TIMMessage> got : List.of(IMStandInAdmin.groupHistory(GROUP), IMStandInAdmin.conversation(PARENT, C2C, TEACHER).subList(1, 3))) {
            assertEquals("周五放假", ((TIMTextElem) got.get(0).getElement(0)).getText());
            assertEquals("请查收", ((TIMTextElem) got.get(1).getElement(0)).getText());
        }
    }

    /** J18: "@" in a group chat opens the member list; the picked member's name goes into the input. */
    @Test
    public void mentionInsertsMemberName() {
        signIn(TEACHER);
        ChatActivity chat = chat(Group, GROUP, "一年级(1)班");
        EditText input = chat.findViewById(R.id.chat_message_input);
        // Inserting "@" at the cursor, as typing would, is what starts the member list.
        input.getText().insert(input.getSelectionStart(), "@");
        Intent started = nextStarted(GroupMemberListActivity.class);
        assertEquals(GROUP, started.getStringExtra("groupId"));
        // The member list was already started above, so pickStarted takes that intent instead of
        // asking for the next started one.
        pickStarted(chat, started, GroupMemberListActivity.class, g -> {
            ListView l = g.findViewById(R.id.list);
            waitUntil("the members show", () -> rowWith(l, "李小明妈妈") != null);
            tapUp(rowWith(l, "李小明妈妈"));
        });
        // The inserted mention is "@" plus the member's name, followed by two spaces.
        assertEquals("@李小明妈妈  ", text(chat, R.id.chat_message_input));
    }

    /** J18 rule: deleting the space that ends "@name" takes the whole mention away for a member, not for other text. */
    @Test
    public void deletedMentionGoesWhole() {
        signIn(TEACHER);
        ChatActivity chat = chat(Group, GROUP, "一年级(1)班");
        // The title shows the group name with a count in parentheses once the group has loaded,
        // and the member names are needed to tell a mention.
        waitUntil("the group is loaded", () -> shown(chat.findViewById(R.id.chat_title_bar)).contains("一年级(1)班(4)"));
        EditText input = chat.findViewById(R.id.chat_message_input);
        input.setText("@小王  好");
        // "@小王  好" loses its first space at index 3; the name is not a member, so only that one
        // character goes and "@小王 好" is left.
        input.getText().delete(3, 4);
        idle();
        assertEquals("@小王 好", input.getText().toString());
        input.setText("@李小明妈妈  你好");
        // In "@李小明妈妈  你好" index 6 is the first space after the name; for a member the whole
        // "@name" goes with it, leaving " 你好".
        input.getText().delete(6, 7);
        // The whole-mention removal is checked with a wait rather than at once.
        waitUntil("the mention is gone", () -> " 你好".equals(input.getText().toString()));
    }

    /** J19: tapping a group sender's avatar opens the person screen with that member. */
    @Test
    public void avatarOpensPersonInfo() {
        signIn(TEACHER);
        IMStandInAdmin.sendMessage(PARENT, Group, GROUP, textMessage("老师好"));
        ChatActivity chat = chat(Group, GROUP, "一年级(1)班");
        waitUntil("the bubble and title show", () -> list(chat).getAdapter().getItemCount() == 2
                && shown(chat.findViewById(R.id.chat_title_bar)).contains("一年级(1)班(4)"));
        // A group chat stores "0" under "chattype", against "1" for one-to-one in
        // textGoesToPeerAndReplyShows.
        assertEquals("0", tls().getString("chattype", ""));
        // Row 0 is the parent's message, so the left user icon belongs to the parent.
        row(chat, 0).findViewById(R.id.message_left_user_icon).performClick();
        Intent person = nextStarted(PersonInfoActivity.class);
        assertEquals(GROUP, person.getStringExtra("identify"));
        assertEquals("group", person.getStringExtra("chattype"));
        // Extras say the tapped avatar is another member ("other") in a "group" chat, with the
        // group id as "identify" and the member's account as "personid".
        assertEquals("other", person.getStringExtra("sender"));
        assertEquals(PARENT, person.getStringExtra("personid"));
        assertNotNull(person.getSerializableExtra("data"));
    }

    /** J19: an avatar tapped just before the user leaves the chat opens nothing when the profile comes back. */
    @Test
    public void avatarTapThenLeaveOpensNothing() {
        signIn(TEACHER);
        IMStandInAdmin.sendMessage(PARENT, C2C, TEACHER, textMessage("老师好"));
        ChatActivity chat = chat(C2C, PARENT, "李小明妈妈");
        waitUntil("the bubble shows", () -> list(chat).getAdapter().getItemCount() == 2);
        row(chat, 0).findViewById(R.id.message_left_user_icon).performClick();
        // The app is left right after the tap and before the profile lookup can finish.
        leaveApp();
        idle();
        // Drains every started activity; none of them may be the person screen.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertTrue(!String.valueOf(next.getComponent()).contains(PersonInfoActivity.class.getName()));
        }
    }

    /** J20: a notice card shows the server's unread count; a tap reads it there and opens its detail. */
    @Test
    public void noticeCardCountsAndOpensDetail() {
        signIn(PARENT);
        String[] id = new String[1];
        // The server address is read from the preferences the sign-in left; the notice names both
        // parents as recipients.
        ApiAccount.publishPush("http://" + tls().getString("ipaddress", "") + "/ashx/DZBP/SGroupChat.ashx", "InitiatePush", "春游",
                "周五春游", "", "", TEACHER, GROUP, "[\"" + PARENT + "\",\"" + PARENT2 + "\"]", new RequestCallBack<PublishPushData>() {
                    @Override
                    public void onSuccess(Call call, Response response, PublishPushData data) {
                        // Only a successful answer fills id[0]; on an error it stays null and the
                        // wait below does not succeed.
                        id[0] = data.getPushId();
                    }

                    @Override
                    public void onEror(Call call, int state, Exception e) {
                    }
                });
        waitUntil("the notice is published", () -> id[0] != null);
        // The card's data is the notice's JSON and its ext carries the published id as "signupid",
        // which links the card to the server's count.
        IMStandInAdmin.sendMessage(TEACHER, Group, GROUP, card("{\"type\":\"PUSH\",\"title\":\"春游\",\"content\":\"周五春游\",\"isTextOrVoice\":\"0\"}",
                "{\"signupid\":\"" + id[0] + "\",\"picurl\":\"\",\"soundurl\":\"\"}"));
        ChatActivity chat = chat(Group, GROUP, "一年级(1)班");
        waitUntil("the card shows", () -> list(chat).getAdapter().getItemCount() == 2);
        View card = row(chat, 0);
        assertTrue(shown(card).contains("周五春游"));
        TextView unread = card.findViewById(R.id.tv_push_num);
        // Both recipients start unread, so the card must show 2.
        waitUntil("2 unread", () -> "2".contentEquals(unread.getText()));
        card.findViewById(R.id.ll_item).performClick();
        Intent detail = nextStarted(SendPushDetailActivity.class);
        assertEquals(id[0], detail.getStringExtra("signupid"));
        assertEquals(GROUP, detail.getStringExtra("groupid"));
        // Opening the detail reads the notice for the signed-in parent, and the card's count drops
        // to 1.
        waitUntil("1 unread after reading", () -> "1".contentEquals(unread.getText()));
    }

    /** J20: cards drawn together each show their own server count, whichever answer comes last. */
    @Test
    public void cardsShowTheirOwnCounts() {
        signIn(PARENT);
        // The first notice goes to both parents, the second to one, so their right counts differ:
        // 2 and 1.
        String both = publishPush("春游", "[\"" + PARENT + "\",\"" + PARENT2 + "\"]");
        String one = publishPush("秋游", "[\"" + PARENT + "\"]");
        for (String[] c : new String[][]{{both, "春游"}, {one, "秋游"}}) {
            IMStandInAdmin.sendMessage(TEACHER, Group, GROUP, card("{\"type\":\"PUSH\",\"title\":\"" + c[1] + "\",\"content\":\"" + c[1]
                    + "\",\"isTextOrVoice\":\"0\"}", "{\"signupid\":\"" + c[0] + "\",\"picurl\":\"\",\"soundurl\":\"\"}"));
        }
        ChatActivity chat = chat(Group, GROUP, "一年级(1)班");
        waitUntil("both cards show", () -> list(chat).getAdapter().getItemCount() == 3);
        // rowShowing finds each card by its title, since same-second cards may be listed in either
        // order.
        waitUntil("each card's own count", () -> "2".contentEquals(((TextView) rowShowing(chat, "春游").findViewById(R.id.tv_push_num)).getText())
                && "1".contentEquals(((TextView) rowShowing(chat, "秋游").findViewById(R.id.tv_push_num)).getText()));
    }

    /** J20 sign-up card: the button signs up at the server and the count follows; a card past its date stays closed. */
    @Test
    public void signUpCardSignsUpUntilDeadline() {
        signIn(PARENT);
        // A date seven days ahead, formatted yyyy-MM-dd, keeps the first card open for signing up.
        String open = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + 7 * 86400000L));
        sendSignUpCard(publishEvent("春游报名", open), "春游报名", open);
        // A date already passed makes the second card closed.
        sendSignUpCard(publishEvent("秋游报名", "2020-01-01"), "秋游报名", "2020-01-01");
        ChatActivity chat = chat(Group, GROUP, "一年级(1)班");
        waitUntil("both cards show", () -> list(chat).getAdapter().getItemCount() == 3);
        View card = rowShowing(chat, "春游报名");
        TextView count = card.findViewById(R.id.tv_signup_num);
        // The count and the button's listener arrive with the server's answer, so the wait covers
        // both before the click.
        waitUntil("the count", () -> "0".contentEquals(count.getText()) && card.findViewById(R.id.iv_signup).hasOnClickListeners());
        card.findViewById(R.id.iv_signup).performClick();
        waitUntil("signed up", () -> "1".contentEquals(count.getText()));
        View closed = rowShowing(chat, "秋游报名");
        waitUntil("the closed card's count", () -> "0".contentEquals(((TextView) closed.findViewById(R.id.tv_signup_num)).getText()));
        // A closed card still shows its sign-up button, but with no click listener it cannot be
        // used.
        assertEquals(View.VISIBLE, closed.findViewById(R.id.iv_signup).getVisibility());
        assertTrue(!closed.findViewById(R.id.iv_signup).hasOnClickListeners());
    }

    /** S31: a card of an unknown type, or whose data is not JSON, is left out and the chat goes on showing the rest. */
    @Test
    public void unknownCardIsSkipped() {
        signIn(PARENT);
        // The first card has valid JSON but an unknown type; the second's data is not JSON at all.
        IMStandInAdmin.sendMessage(TEACHER, Group, GROUP, card("{\"type\":\"POLL\"}", ""));
        IMStandInAdmin.sendMessage(TEACHER, Group, GROUP, card("投票", ""));
        IMStandInAdmin.sendMessage(TEACHER, Group, GROUP, textMessage("请投票"));
        ChatActivity chat = chat(Group, GROUP, "一年级(1)班");
        // Three messages plus the leading item give 4, so each card still takes a row.
        waitUntil("all arrive", () -> list(chat).getAdapter().getItemCount() == 4);
        int shownRows = 0;
        // Of the three message rows, only the plain text row may be visible.
        for (int i = 0; i < 3; i++) shownRows += row(chat, i).getVisibility() == View.VISIBLE ? 1 : 0;
        assertEquals(1, shownRows);
        assertTrue(shown(list(chat)).contains("请投票"));
    }

    /** A send the IM refuses (not a member of the group) is marked failed with a message, and reaches nobody. */
    @Test
    public void refusedSendIsReported() {
        // This account is not a member of GROUP, so the IM refuses its send.
        signIn("13800000003");
        ChatActivity chat = chat(Group, GROUP, "一年级(1)班");
        type(chat, R.id.chat_message_input, "大家好");
        tap(chat, R.id.chat_send_btn);
        waitUntil("a failure toast", () -> ShadowToast.getTextOfLatestToast() != null);
        idle();
        assertTrue(IMStandInAdmin.groupHistory(GROUP).isEmpty());
        // The refused message keeps its row, with the failed marker shown.
        assertEquals(View.VISIBLE, row(chat, 0).findViewById(R.id.message_status_failed).getVisibility());
    }

    /** J12 rule: media sent into the child's own chat also tell the school's board (SendLeaveMessage); other chats do not. */
    @Test
    public void childChatTellsBoard() throws IOException {
        signIn(PARENT);
        // The child's id is written to the preferences before the chat opens.
        tls().edit().putString("childuuid", "1390-0000002").commit();
        File doc = new File(Environment.getExternalStorageDirectory(), "Android/data/com.tencent.qcloud.exyj/Download/note.txt");
        doc.getParentFile().mkdirs();
        // An empty file is enough; only its being picked and sent is checked.
        new FileOutputStream(doc).close();
        ChatActivity chat = chat(C2C, PARENT2, "赵小红爸爸");
        // Opening the chat with the second parent leaves "0" under "childuuidcheck".
        assertEquals("0", tls().getString("childuuidcheck", ""));
        more(chat, R.string.chat_action_file);
        pick(chat, LFilePickerActivity.class, p -> {
            ((ListView) p.findViewById(com.iwf.photopicker.R.id.picker_list)).performItemClick(null, 0, 0);
            tap(p, com.iwf.photopicker.R.id.picker_done);
        });
        // The school server log must show the board command with "SendLeaveMessage" after the file
        // is sent.
        waitUntil("the board is told", () -> String.join("\n", server.school().log).contains("SendCommandToDZBP P-P001 SendLeaveMessage"));
        // The file must also reach the peer as a normal file message.
        assertTrue(last(PARENT2, C2C, PARENT) instanceof TIMFileElem);
        chat.finish();
        chat(C2C, TEACHER, "王老师");
        // A chat with a different peer leaves "1" under "childuuidcheck".
        assertEquals("1", tls().getString("childuuidcheck", ""));
    }

    /** S34: an empty complaint is refused without a post, and reopening the dialog shows the six types once. */
    @Test
    public void complaintRules() {
        signIn(TEACHER);
        ChatActivity chat = chat(C2C, PARENT, "李小明妈妈");
        tap(chat, R.id.uikit_title_right_group);
        ProfileActivity profile = follow(ProfileActivity.class);
        tap(profile, R.id.tv_report);
        idle();
        // Confirm with nothing entered must only toast and post nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入正确的信息", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle).performClick();
        idle();
        // The dialog is opened a second time, so the type list would grow if it were filled again
        // on each show.
        tap(profile, R.id.tv_report);
        idle();
        RecyclerView types = ShadowDialog.getLatestDialog().findViewById(R.id.rv_report);
        assertEquals(6, types.getAdapter().getItemCount());
        String logged = String.join("\n", server.school().log);
        // The log is checked after both openings to prove the empty confirm made no "Complaint"
        // post.
        assertTrue(logged, !logged.contains("Complaint"));
    }

    // ---- helpers ----

    /** The chat screen as the conversation list and the profile screens open it. */
    private ChatActivity chat(TIMConversationType type, String id, String name) {
        // The ChatInfo carries type, id and display name under the "chatInfo" extra, as the chat
        // screen reads it.
        ChatInfo info = new ChatInfo();
        info.setType(type);
        info.setId(id);
        info.setChatName(name);
        return open(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("chatInfo", info));
    }

    private static RecyclerView list(Activity chat) {
        return chat.findViewById(R.id.chat_message_layout);
    }

    /** Long-presses the first bubble and picks "forward" from its menu. */
    private void forward(Activity chat) {
        // The long-press opens the bubble's popup menu, which is then read from the latest shown
        // PopupMenu.
        row(chat, 0).findViewById(R.id.message_content_frame).performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem forward = null;
        for (int i = 0; i < menu.getMenu().size(); i++) {
            // The item is matched by its title, not by position; if no title matches, forward
            // stays null and the listener is called with null.
            if (chat.getString(R.string.message_menu_forward).contentEquals(menu.getMenu().getItem(i).getTitle())) forward = menu.getMenu().getItem(i);
        }
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(forward);
    }

    /** Taps the "more" button, then the action with the given title. */
    private void more(Activity chat, int title) {
        // The "more" panel is filled only after this tap, so idle() runs before it is searched.
        tap(chat, R.id.chat_more_btn);
        idle();
        View action = find(chat.findViewById(R.id.chat_more_groups), chat.getString(title));
        assertNotNull("no action " + chat.getString(title), action);
        // The matched view is the action's label, so tapUp climbs to the part that takes the tap.
        tapUp(action);
    }

    /**
     * Searches depth first, checking a view before its children, and returns the first TextView
     * whose text equals text exactly, or null.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The row view of message index i (adapter position i + 1), laid out. */
    private View row(Activity chat, int i) {
        RecyclerView rv = list(chat);
        // Scrolling first makes the target position get bound on the next layout.
        rv.scrollToPosition(i + 1);
        // The list is measured and laid out by hand at 480 by 800 pixels, because nothing else
        // draws it in these tests.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        // Adapter position 0 is the leading item, so message i sits at i + 1; a row still not
        // bound fails the assertion.
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i + 1);
        assertNotNull("no row " + i, h);
        return h.itemView;
    }

    /** The row of the message showing text (same-second messages may come in either order). */
    private View rowShowing(Activity chat, String text) {
        // The loop stops one short of the item count because of the leading item; row is called
        // again on the match to return a laid-out view.
        for (int i = 0; i < list(chat).getAdapter().getItemCount() - 1; i++) {
            if (shown(row(chat, i)).contains(text)) return row(chat, i);
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The text view showing text in a row of the list, built as the list builds it, or null. */
    private static View rowWith(ListView l, String text) {
        // Each row is built fresh with getView and no recycled view, so it is not the view on
        // screen; a list without an adapter yields null.
        for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
            View found = find(l.getAdapter().getView(i, null, l), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps v where a finger on it lands: the nearest view that listens for taps. */
    private static void tapUp(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // Climbs parents until one has a click listener; some ancestor must have one, or getParent
        // runs out of views.
        v.performClick();
    }

    /** Opens the screen the caller started for a result, lets choose act on it, and hands its result back. */
    private <A extends Activity> void pick(Activity caller, Class<A> cls, Consumer<A> choose) {
        // Takes the next activity started by the app, which must be of cls.
        pickStarted(caller, nextStarted(cls), cls, choose);
    }

    private <A extends Activity> void pickStarted(Activity caller, Intent started, Class<A> cls, Consumer<A> choose) {
        // The screen is opened from the intent the caller started, so extras and request code
        // match.
        A screen = open(cls, started);
        choose.accept(screen);
        idle();
        // A picker that set no result and did not finish fails here instead of handing back a
        // stale result.
        assertTrue(cls.getSimpleName() + " did not finish", screen.isFinishing());
        // The screen's result code and intent are delivered to the caller's onActivityResult, and
        // idle() lets the caller act on them.
        shadowOf(caller).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /**
     * A message holding one text element, which lastText and the tests read as element 0.
     */
    private static TIMMessage textMessage(String text) {
        TIMMessage m = new TIMMessage();
        TIMTextElem e = new TIMTextElem();
        e.setText(text);
        m.addElement(e);
        return m;
    }

    /** The teacher publishes a sign-up for the first parent through the app's client; its id. */
    private String publishEvent(String title, String date) {
        // A one-element array holds the id, because the anonymous callback can only write to an
        // effectively final local.
        String[] id = new String[1];
        // The sign-up goes to the first parent only, with title used as both title and content.
        ApiAccount.publishSignUp("http://" + tls().getString("ipaddress", "") + "/ashx/DZBP/SGroupChat.ashx", "InitiateEvent", title, title,
                date, "", "", TEACHER, GROUP, "", "[\"" + PARENT + "\"]", new RequestCallBack<PublishSignUpData>() {
                    @Override
                    public void onSuccess(Call call, Response response, PublishSignUpData data) {
                        id[0] = data.getSignUpId();
                    }

                    @Override
                    public void onEror(Call call, int state, Exception e) {
                    }
                });
        // The wait ends only when onSuccess has run; the error callback does nothing, so a failed
        // publish leaves the wait unfulfilled.
        waitUntil("the sign-up is published", () -> id[0] != null);
        return id[0];
    }

    /** The teacher publishes a notice for the given recipients (a JSON list) through the app's client; its id. */
    private String publishPush(String title, String recipients) {
        String[] id = new String[1];
        // Title is used as both title and content; recipients must already be a JSON array of
        // accounts.
        ApiAccount.publishPush("http://" + tls().getString("ipaddress", "") + "/ashx/DZBP/SGroupChat.ashx", "InitiatePush", title,
                title, "", "", TEACHER, GROUP, recipients, new RequestCallBack<PublishPushData>() {
                    @Override
                    public void onSuccess(Call call, Response response, PublishPushData data) {
                        id[0] = data.getPushId();
                    }

                    @Override
                    public void onEror(Call call, int state, Exception e) {
                    }
                });
        // Same as publishEvent: only a successful answer ends this wait.
        waitUntil("the notice is published", () -> id[0] != null);
        return id[0];
    }

    /**
     * Builds a "SIGNUP" card with its date, the ext linking it to the published sign-up by
     * "signupid", and sends it from the teacher to the group.
     */
    private static void sendSignUpCard(String id, String title, String date) {
        IMStandInAdmin.sendMessage(TEACHER, Group, GROUP, card("{\"type\":\"SIGNUP\",\"title\":\"" + title + "\",\"content\":\"" + title
                + "\",\"isTextOrVoice\":\"0\",\"date\":\"" + date + "\"}", "{\"signupid\":\"" + id + "\",\"picurl\":\"\",\"soundurl\":\"\"}"));
    }

    private static TIMMessage card(String data, String ext) {
        TIMMessage m = new TIMMessage();
        TIMCustomElem e = new TIMCustomElem();
        // Data and ext are turned into bytes with the platform's default charset; an empty string
        // gives an empty array.
        e.setData(data.getBytes());
        e.setExt(ext.getBytes());
        m.addElement(e);
        return m;
    }

    private static TIMElem last(String account, TIMConversationType type, String peer) {
        // The account's messages in the given conversation, in the order IMStandInAdmin keeps
        // them.
        List<TIMMessage> msgs = IMStandInAdmin.conversation(account, type, peer);
        // The first element of the newest message, or null when the conversation is empty.
        return msgs.isEmpty() ? null : msgs.get(msgs.size() - 1).getElement(0);
    }

    private static String lastText(String account, TIMConversationType type, String peer) {
        TIMElem e = last(account, type, peer);
        // Null both for an empty conversation and for a newest message that is not text.
        return e instanceof TIMTextElem ? ((TIMTextElem) e).getText() : null;
    }

    private static File png(File f) throws IOException {
        f.getParentFile().mkdirs();
        // A 40 by 30 RGB image; a new BufferedImage starts with every pixel zero, so it is all
        // black, and its parent folders are made first.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }
}
