package com.tencent.qcloud.exyj.chat;

import static com.tencent.imsdk.TIMConversationType.C2C;
import static com.tencent.imsdk.TIMConversationType.Group;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;
import com.tencent.imsdk.IMStandInAdmin;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.exyj.AppTestBase;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.uikit.modules.chat.base.ChatInfo;
import com.xzh.imagepicker.ImagePickerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

public class ChatJobsTest extends AppTestBase {

    /** J11: typed text reaches the peer's conversation; the peer's answer shows in the list. */
    @Test
    public void textGoesToPeerAndReplyShows() {
        signIn(TEACHER);
        ChatActivity chat = chat(C2C, PARENT, "李小明妈妈");
        assertEquals("1", tls().getString("chattype", ""));
        type(chat, R.id.chat_message_input, "明天开家长会");
        tap(chat, R.id.chat_send_btn);
        waitUntil("the parent gets the text", () -> "明天开家长会".equals(lastText(PARENT, C2C, TEACHER)));
        assertEquals("", text(chat, R.id.chat_message_input));
        IMStandInAdmin.sendMessage(PARENT, C2C, TEACHER, textMessage("收到"));
        waitUntil("the answer shows", () -> shown(list(chat)).contains("收到"));
    }

    /** J12: a picked photo and a picked file reach the peer as image and file messages. */
    @Test
    public void photoAndFileGoToPeer() throws IOException {
        signIn(TEACHER);
        File pic = png(new File(Environment.getExternalStorageDirectory(), "Pictures/class.png"));
        File doc = new File(Environment.getExternalStorageDirectory(), "Android/data/com.tencent.qcloud.exyj/Download/plan.txt");
        doc.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write("课程表".getBytes("UTF-8"));
        }
        ChatActivity chat = chat(C2C, PARENT, "李小明妈妈");
        more(chat, R.string.chat_action_photo);
        pick(chat, ImagePickerActivity.class, p -> {
            ListView l = p.findViewById(com.iwf.photopicker.R.id.picker_list);
            assertEquals(pic.getName(), ((File) l.getItemAtPosition(0)).getName());
            l.performItemClick(null, 0, 0);
            tap(p, com.iwf.photopicker.R.id.picker_done);
        });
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
        tap(chat, R.id.uikit_title_right_group);
        ProfileActivity profile = follow(ProfileActivity.class);
        assertEquals("李小明妈妈", text(profile, R.id.tv_name));
        tap(profile, R.id.rl_clean_chat);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(IMStandInAdmin.conversation(TEACHER, C2C, PARENT).isEmpty());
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
        d.findViewById(R.id.tv_confirm).performClick();
        waitUntil("the toast", () -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        String logged = String.join("\n", server.school().log);
        assertTrue(logged, logged.contains("\"ByComplainant\":\"" + PARENT + "\"") && logged.contains("发广告"));
    }

    // ---- helpers ----

    /** The chat screen as the conversation list and the profile screens open it. */
    private ChatActivity chat(TIMConversationType type, String id, String name) {
        ChatInfo info = new ChatInfo();
        info.setType(type);
        info.setId(id);
        info.setChatName(name);
        return open(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("chatInfo", info));
    }

    private static RecyclerView list(Activity chat) {
        return chat.findViewById(R.id.chat_message_layout);
    }

    /** Taps the "more" button, then the action with the given title. */
    private void more(Activity chat, int title) {
        tap(chat, R.id.chat_more_btn);
        idle();
        View action = find(chat.findViewById(R.id.chat_more_groups), chat.getString(title));
        assertNotNull("no action " + chat.getString(title), action);
        while (!action.hasOnClickListeners()) action = (View) action.getParent();
        action.performClick();
    }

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

    /** Opens the screen the caller started for a result, lets choose act on it, and hands its result back. */
    private <A extends Activity> void pick(Activity caller, Class<A> cls, Consumer<A> choose) {
        Intent started = nextStarted(cls);
        A screen = open(cls, started);
        choose.accept(screen);
        assertTrue(cls.getSimpleName() + " did not finish", screen.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    private static TIMMessage textMessage(String text) {
        TIMMessage m = new TIMMessage();
        TIMTextElem e = new TIMTextElem();
        e.setText(text);
        m.addElement(e);
        return m;
    }

    private static TIMElem last(String account, TIMConversationType type, String peer) {
        List<TIMMessage> msgs = IMStandInAdmin.conversation(account, type, peer);
        return msgs.isEmpty() ? null : msgs.get(msgs.size() - 1).getElement(0);
    }

    private static String lastText(String account, TIMConversationType type, String peer) {
        TIMElem e = last(account, type, peer);
        return e instanceof TIMTextElem ? ((TIMTextElem) e).getText() : null;
    }

    private static File png(File f) throws IOException {
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }
}
