/*
 * Robolectric tests of the group chat-record screens: keyword search, the member list with each
 * member's records, records by date, and paging of a member's records. Each test first posts
 * messages to the group with say or picture, which send as a given sender through
 * IMStandInAdmin.sendMessage. It then signs in as the teacher and reaches the screens by opening
 * GroupProfileActivity and tapping through, as search() does. Results arrive asynchronously, so
 * checks poll with waitUntil on adapter counts and shown text instead of reading them at once.
 */
package com.tencent.qcloud.exyj.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.imsdk.IMStandInAdmin;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.exyj.AppTestBase;
import com.tencent.qcloud.exyj.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class RecordsJobsTest extends AppTestBase {

    /** J38: the group's records containing the typed key, "&" and "#" included; an empty key shows the entries again. */
    @Test
    public void keywordFindsRecords() {
        say(PARENT, "明天春游带水壶");
        say(TEACHER2, "作业已批改");
        say(PARENT2, "A&B两组#1");
        signIn(TEACHER);
        GroupSearchActivity search = search();
        ListView list = search.findViewById(R.id.list);
        type(search, R.id.et_title, "春游");
        // A count of 1 together with the text shows the other two messages were filtered out, not
        // just that the match appeared.
        waitUntil("the match", () -> list.getAdapter().getCount() == 1 && shown(list).contains("明天春游带水壶"));
        assertEquals(View.GONE, search.findViewById(R.id.rl_text).getVisibility());
        // The key contains & and #, and must still match the whole message.
        type(search, R.id.et_title, "A&B两组#1");
        waitUntil("the match", () -> list.getAdapter().getCount() == 1 && shown(list).contains("A&B两组#1"));
        type(search, R.id.et_title, "");
        // Clearing the key is checked without waiting: the list hides and rl_text returns on the
        // text change itself.
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_text).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    /** J38 pictures: a row reused for another picture while that one still loads, then for a loaded one again, keeps the loaded one's shape. */
    @Test
    public void reusedPictureRowKeepsItsPicture() throws IOException {
        picture(PARENT, 40, 80); // tall, the oldest: the last row, below the screen
        // Seven wide pictures posted later fill the first rows, which leaves the tall one at
        // position 7 of 8.
        for (int i = 0; i < 7; i++) picture(PARENT2, 80, 40);
        signIn(TEACHER);
        GroupSearchActivity search = search();
        ListView list = search.findViewById(R.id.list);
        type(search, R.id.et_title, "[图片]");
        // Waits for all 8 rows and for the first visible row's image1 to hold a drawable, so at
        // least one wide picture has finished loading.
        waitUntil("the pictures", () -> list.getAdapter().getCount() == 8 && list.getChildCount() > 0
                && ((ImageView) list.getChildAt(0).findViewById(R.id.image1)).getDrawable() != null);
        // Position 7 is off screen, so only the getView calls below ask for the tall picture.
        assertTrue(list.getLastVisiblePosition() < 7);
        Adapter rows = list.getAdapter();
        // As the list recycles a row while scrolling: the tall picture is asked for, then the first, loaded one.
        View row = rows.getView(0, null, list);
        // Binding position 7 into the row starts the tall picture's load; rebinding position 0
        // before it finishes must stop that late result from reaching the row.
        rows.getView(7, row, list);
        rows.getView(0, row, list);
        // A separate fresh row for position 7 gives the test something to wait on until the tall
        // picture's load has completed.
        View tall = rows.getView(7, null, list);
        waitUntil("the tall picture", () -> tall.findViewById(R.id.image).getVisibility() == View.VISIBLE);
        // Runs any pending callbacks, so a stale result aimed at the reused row would have landed
        // by now.
        idle();
        // The reused row keeps the wide layout in image1 and leaves image, the view the tall
        // picture uses, hidden.
        assertEquals(View.VISIBLE, row.findViewById(R.id.image1).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.image).getVisibility());
    }

    /** J39: members filtered by the student's name; a member's records only; a member without any shows the empty view. */
    @Test
    public void memberRecords() {
        say(PARENT, "老师好");
        say(TEACHER2, "大家好");
        say(PARENT, "收到");
        signIn(TEACHER);
        tap(search(), R.id.ll_group_member);
        GroupSearchMemberActivity members = follow(GroupSearchMemberActivity.class);
        ListView list = members.findViewById(R.id.list);
        // The adapter can be null until the member list has loaded, hence the null check inside
        // the poll.
        waitUntil("the members", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        type(members, R.id.mEtSearch, "李小明");
        waitUntil("the filter", () -> list.getAdapter().getCount() == 1);
        row(list, "李小明妈妈").findViewById(R.id.ll).performClick();
        // Reads the started intent instead of following it, so its extras can be checked before
        // the activity is opened with it.
        Intent started = nextStarted(ChattingRecordsListActivity.class);
        assertEquals(PARENT, started.getStringExtra("identifier"));
        assertEquals("李小明妈妈", started.getStringExtra("nickname"));
        assertEquals(GROUP, started.getStringExtra("groupid"));
        ChattingRecordsListActivity records = open(ChattingRecordsListActivity.class, started);
        ListView rows = records.findViewById(R.id.list);
        waitUntil("the records", () -> shown(rows).contains("老师好") && shown(rows).contains("收到"));
        // Only the chosen sender's records are listed, so another member's message must be absent.
        assertFalse(shown(rows).contains("大家好"));

        type(members, R.id.mEtSearch, "");
        // After clearing the filter, waits for the full list again before picking a member who has
        // posted nothing.
        waitUntil("all members", () -> list.getAdapter().getCount() == 4 && shown(list).contains("赵小红爸爸"));
        row(list, "赵小红爸爸").findViewById(R.id.ll).performClick();
        ChattingRecordsListActivity none = follow(ChattingRecordsListActivity.class);
        waitUntil("the empty view", () -> none.findViewById(R.id.ll_notext).getVisibility() == View.VISIBLE);
    }

    /** J40: today's records with their sender; another day has none. */
    @Test
    public void dateRecords() {
        say(PARENT, "今天的作业");
        signIn(TEACHER);
        tap(search(), R.id.tv_group_date);
        GroupSearchDateActivity byDate = follow(GroupSearchDateActivity.class);
        ListView list = byDate.findViewById(R.id.list);
        waitUntil("today's records", () -> shown(list).contains("今天的作业") && shown(list).contains("李小明妈妈"));
        tap(byDate, R.id.tv_date);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 0 with day 1 gives the 2020-01-01 checked on
        // tv_date below.
        dialog.updateDate(2020, 0, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the empty view", () -> byDate.findViewById(R.id.ll_notext).getVisibility() == View.VISIBLE);
        assertEquals("2020-01-01", text(byDate, R.id.tv_date));
        assertEquals(0, list.getAdapter().getCount());
    }

    /** A further page of a member's records that fails to load is asked for again on the next load-more. */
    @Test
    public void failedRecordsPageIsAskedForAgain() throws IOException {
        // 21 messages are one more than the 20-row first page awaited below, which leaves exactly
        // one record for load-more.
        for (int i = 0; i < 21; i++) say(PARENT, "第" + i + "条");
        signIn(TEACHER);
        ChattingRecordsListActivity records = open(ChattingRecordsListActivity.class, new Intent(app, ChattingRecordsListActivity.class)
                .putExtra("identifier", PARENT).putExtra("nickname", "李小明妈妈").putExtra("groupid", GROUP));
        ListView rows = records.findViewById(R.id.list);
        waitUntil("the first page", () -> rows.getAdapter().getCount() == 20);
        // The port is taken from the stored "host:port" ipaddress, so the server can be restarted
        // at the address the app already uses.
        int port = Integer.parseInt(tls().getString("ipaddress", "").split(":")[1]);
        // With the server down, the next page request fails.
        server.stop();
        View more = records.findViewById(R.id.refreshLayout);
        ((RefreshLayout) more).autoLoadMore();
        // The loading text disappearing from the refresh layout marks the end of the failed
        // request.
        waitUntil("the failure", () -> !shown(more).contains("正在加载"));
        server.start(port); // back from its seed: the member says as much again
        for (int i = 0; i < 21; i++) say(PARENT, "第" + i + "条");
        ((RefreshLayout) more).autoLoadMore();
        // Reaching 21 shows the failed page was asked for again rather than skipped.
        waitUntil("the rest", () -> rows.getAdapter().getCount() == 21);
    }

    /** The records search as the group's settings screen opens it. */
    private GroupSearchActivity search() {
        GroupProfileActivity group = open(GroupProfileActivity.class, new Intent(app, GroupProfileActivity.class).putExtra("identify", GROUP));
        // Waits for the group name so the profile has loaded before its find-records row is
        // tapped.
        waitUntil("the group", () -> "一年级(1)班".equals(text(group, R.id.tv_group_name)));
        tap(group, R.id.rl_find_chatrecord);
        GroupSearchActivity search = follow(GroupSearchActivity.class);
        // The search screen must receive the group id under "groupid".
        assertEquals(GROUP, search.getIntent().getStringExtra("groupid"));
        return search;
    }

    /** id posts a w x h picture to the group. */
    private void picture(String id, int w, int h) throws IOException {
        File f = File.createTempFile("pic", ".png", app.getCacheDir());
        // Only the w × h size matters here; it sets the picture's shape, tall or wide.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        TIMMessage m = new TIMMessage();
        TIMImageElem e = new TIMImageElem();
        e.setPath(f.getPath());
        m.addElement(e);
        IMStandInAdmin.sendMessage(id, TIMConversationType.Group, GROUP, m);
    }

    /** id posts text to the group. */
    private static void say(String id, String text) {
        TIMMessage m = new TIMMessage();
        TIMTextElem e = new TIMTextElem();
        e.setText(text);
        m.addElement(e);
        IMStandInAdmin.sendMessage(id, TIMConversationType.Group, GROUP, m);
    }

    /**
     * Searches only the list's attached child views, so a row scrolled out of view is not found
     * and the call throws.
     */
    private static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shown(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }
}
