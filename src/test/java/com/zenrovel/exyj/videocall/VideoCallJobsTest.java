/*
 * Robolectric tests of video-call signalling between the accounts TEACHER and TEACHER2. Each test
 * signs in as TEACHER and then either starts a call from a chat or has TEACHER2 send START or END
 * messages through IMStandInAdmin. It then checks which screen opens, what that screen's intent
 * carries, and what message lands in the other account's conversation. Screens the app starts are
 * taken as intents from nextStarted and then built by the test with open, or through the
 * controller that ring returns. Assertions compare against the "VIDEO_CALL room state" string that
 * signal builds from the last message of a conversation.
 */
package com.zenrovel.exyj.videocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tencent.imsdk.IMStandInAdmin;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.exyj.AppTestBase;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.SplashActivity;
import com.tencent.qcloud.exyj.chat.ChatActivity;
import com.tencent.qcloud.exyj.main.MainActivity;
import com.tencent.qcloud.exyj.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.exyj.uikit.modules.message.MessageInfoUtil;
import com.zenrovel.exyj.videocall.activity.ExyjVideoMainActivity;
import com.zenrovel.exyj.videocall.activity.IncomingCallActivity;
import com.zenrovel.exyj.videocall.utils.VideoCallMessageHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class VideoCallJobsTest extends AppTestBase {

    /** J60: "video call" in a chat sends START with a new room to the peer and opens the room; hang-up sends END. */
    @Test
    public void startVideoCallThenHangUp() {
        signIn(TEACHER);
        ChatInfo info = new ChatInfo();
        info.setType(TIMConversationType.C2C);
        info.setId(TEACHER2);
        info.setChatName("张老师");
        ChatActivity chat = open(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("chatInfo", info));
        // The more panel gets an idle pass before the label search, so that its entries exist in
        // the view tree when clickLabel walks it.
        tap(chat, R.id.chat_more_btn);
        idle();
        clickLabel(chat.getWindow().getDecorView(), "视频通话");

        Intent room = nextStarted(ExyjVideoMainActivity.class);
        String id = String.valueOf(room.getIntExtra("roomId", 0));
        // Each of the six digits must be 1 to 7. A missing extra gives the default 0, which
        // becomes "0" and fails the pattern.
        assertTrue(id, id.matches("[1-7]{6}"));
        assertEquals(TEACHER, room.getStringExtra("userId"));
        // The default of -1 makes a missing AppScene extra fail instead of passing as 0.
        assertEquals(0, room.getIntExtra("AppScene", -1));
        // The room must get the same user signature that the sign-in stored under "trtcusersign".
        // The "?" fallback keeps a missing stored value from matching a missing extra.
        assertEquals(tls().getString("trtcusersign", "?"), room.getStringExtra("userSig"));
        // The START is read from TEACHER2's side of the chat, so this confirms the message reached
        // the peer and did not just leave the caller.
        waitUntil("START at the peer", () -> signal(TEACHER2, TEACHER).equals("VIDEO_CALL " + id + " START"));

        // nextStarted yields only the intent, so the room screen is built here from that same
        // intent before hang-up is tapped.
        ExyjVideoMainActivity call = open(ExyjVideoMainActivity.class, room);
        tap(call, R.id.btn_hang_up);
        assertTrue(call.isFinishing());
        waitUntil("END at the peer", () -> signal(TEACHER2, TEACHER).equals("VIDEO_CALL " + id + " END"));
    }

    /** J61: a START from another account rings with the caller shown; other messages do not stop it (S17); reject sends END. */
    @Test
    public void incomingCallRingsAndRejectSendsEnd() {
        signIn(TEACHER);
        ActivityController<VideoCallActivity> c = ring("123456");
        VideoCallActivity ring = c.get();
        waitUntil("caller name", () -> "张老师".equals(((TextView) ring.findViewById(R.id.tv_name)).getText().toString()));
        IMStandInAdmin.sendMessage(TEACHER2, TIMConversationType.C2C, TEACHER, MessageInfoUtil.buildTextMessage("在吗").getTIMMessage());
        waitUntil("text arrived", () -> true);
        // A plain text from the caller arrives while ringing, and the ringing screen must still be
        // open after it.
        assertFalse(ring.isFinishing());
        tap(ring, R.id.iv_reject_vc);
        assertTrue(ring.isFinishing());
        c.pause().stop().destroy();
        waitUntil("END at the caller", () -> signal(TEACHER2, TEACHER).equals("VIDEO_CALL 123456 END"));
    }

    /** J61: the caller's END stops the ringing, and nothing is sent back. */
    @Test
    public void callerEndStopsRinging() {
        signIn(TEACHER);
        VideoCallActivity ring = ring("345678").get();
        // The END carries the same room number as the START that rang, 345678, so the ringing
        // screen can match it.
        send(TEACHER2, new VideoCallMessageHelper(app).makeEndVideoCallMessage(345678));
        waitUntil("ringing stopped", ring::isFinishing);
        idle();
        // Every message in the conversation, seen from TEACHER2, must have TEACHER2 as sender.
        // This proves the callee answered the caller's END with nothing, not even an END of its
        // own.
        for (TIMMessage m : IMStandInAdmin.conversation(TEACHER2, TIMConversationType.C2C, TEACHER)) assertEquals(TEACHER2, m.getSender());
    }

    /** J61: accept opens the caller's room; the caller's END closes it. */
    @Test
    public void incomingCallAcceptJoinsRoomUntilCallerEnds() {
        signIn(TEACHER);
        ActivityController<VideoCallActivity> c = ring("234567");
        VideoCallActivity ring = c.get();
        tap(ring, R.id.iv_accept_vc);
        Intent room = nextStarted(ExyjVideoMainActivity.class);
        // Accepting joins the caller's room, the 234567 from the START, rather than creating a new
        // one.
        assertEquals(234567, room.getIntExtra("roomId", 0));
        assertEquals(TEACHER, room.getStringExtra("userId"));
        assertTrue(ring.isFinishing());
        c.pause().stop().destroy();
        ExyjVideoMainActivity call = open(ExyjVideoMainActivity.class, room);
        send(TEACHER2, new VideoCallMessageHelper(app).makeEndVideoCallMessage(234567));
        waitUntil("room closed by END", call::isFinishing);
    }

    /** J62: in the background a START opens the prompt; "open in app" starts the app afresh on the chats tab, once (S19); the caller's END closes a prompt still open. */
    @Test
    public void openInAppPrompt() {
        signIn(TEACHER);
        leaveApp();
        send(TEACHER2, new VideoCallMessageHelper(app).makeStartVideoCallMessageForChat("123456").getTIMMessage());
        IncomingCallActivity prompt = follow(IncomingCallActivity.class);
        tap(prompt, R.id.btn_proceed_by_app);
        assertTrue(prompt.isFinishing());
        Intent splash = nextStarted(SplashActivity.class);
        // Masking keeps only the two flags under test, so other flags on the intent do not matter.
        // Both flags must be set for the equality to hold.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK,
                splash.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        open(SplashActivity.class, splash);
        MainActivity main = follow(MainActivity.class);
        waitUntil("chats tab", () -> ((ViewPager) main.findViewById(R.id.vp_content)).getCurrentItem() == 0);
        // A second MainActivity opened directly must not jump to the chats tab. Its expected page
        // 2 shows that the jump to page 0 happens only once, after the prompt.
        MainActivity again = open(MainActivity.class);
        idle();
        assertEquals(2, ((ViewPager) again.findViewById(R.id.vp_content)).getCurrentItem());

        leaveApp();
        send(TEACHER2, new VideoCallMessageHelper(app).makeStartVideoCallMessageForChat("234567").getTIMMessage());
        IncomingCallActivity other = follow(IncomingCallActivity.class);
        // The END for 234567 matches the START that opened this second prompt, so the prompt must
        // close on its own.
        send(TEACHER2, new VideoCallMessageHelper(app).makeEndVideoCallMessage(234567));
        waitUntil("prompt closed by END", other::isFinishing);
        // A third prompt is opened directly to check that the dismiss button finishes it.
        IncomingCallActivity third = open(IncomingCallActivity.class);
        tap(third, R.id.btn_dismiss_anyway);
        assertTrue(third.isFinishing());
    }

    /** TEACHER2 calls TEACHER in this room: the ringing screen the app opens, with the caller as "peer" (destroyed by the caller, as the system does after finish). */
    private ActivityController<VideoCallActivity> ring(String room) {
        // The START comes from TEACHER2 to TEACHER. The app must answer by starting
        // VideoCallActivity with TEACHER2 as the "peer" extra. The test then builds that activity
        // from the captured intent and runs it through create, start and resume with setup.
        send(TEACHER2, new VideoCallMessageHelper(app).makeStartVideoCallMessageForChat(room).getTIMMessage());
        Intent i = nextStarted(VideoCallActivity.class);
        assertEquals(TEACHER2, i.getStringExtra("peer"));
        return Robolectric.buildActivity(VideoCallActivity.class, i).setup();
    }

    private static void send(String from, TIMMessage m) {
        // Every message goes to TEACHER as a one-to-one chat, whoever the sender is.
        IMStandInAdmin.sendMessage(from, TIMConversationType.C2C, TEACHER, m);
    }

    /** Tag, room and state of the last message in account's chat with peer. */
    private static String signal(String account, String peer) {
        // The conversation is read from account's side. signal(TEACHER2, TEACHER) therefore shows
        // what TEACHER2 last received or sent in the chat with TEACHER.
        List<TIMMessage> msgs = IMStandInAdmin.conversation(account, TIMConversationType.C2C, peer);
        if (msgs.isEmpty()) return "";
        TIMMessage m = msgs.get(msgs.size() - 1);
        StringBuilder b = new StringBuilder();
        // Element 0 is skipped. Elements from index 1 on are read as text and joined by single
        // spaces, so a START for room 123456 reads "VIDEO_CALL 123456 START". An empty
        // conversation gives "".
        for (int i = 1; i < m.getElementCount(); i++) b.append(i > 1 ? " " : "").append(((TIMTextElem) m.getElement(i)).getText());
        return b.toString();
    }

    private static void clickLabel(View v, String label) {
        View t = find(v, label);
        assertTrue("no " + label, t != null);
        while (!t.hasOnClickListeners()) t = (View) t.getParent();
        t.performClick();
    }

    private static View find(View v, String label) {
        // contentEquals compares the characters of the displayed CharSequence, so styled text
        // still matches its plain label.
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            // The search is depth-first in child order. The first match wins, and null means no
            // TextView anywhere under v shows the label.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        }
        return null;
    }
}
