/*
 * Drives the school app's group screens in Robolectric by signing in, opening screens and tapping
 * views, then checks every result from outside the UI. It reads the IM group as another member
 * sees it, and the school server's store through HTTP form posts. The `im` helper switches the IM
 * login to a second account, issues one SDK call, restores the app's login and waits for the
 * callback, so one process can see the group as several members. Each test signs in before opening
 * a screen. `pause` must run before a confirm tap or the tap is dropped.
 */
package com.tencent.qcloud.exyj.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.tencent.imsdk.IMStandInAdmin;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.exyj.AppTestBase;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.conversation.ChooseFriendActivity;
import com.tencent.qcloud.exyj.conversation.FriendProfile;
import com.tencent.qcloud.exyj.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.exyj.views.LoadingDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** Group jobs J22-J29, each proved by the school server's store and the IM group as another member sees it. */
public class GroupJobsTest extends AppTestBase {
    /**
     * The account that joins GROUP in these tests: the owner adds it in one, it scans the QR card
     * in another, and it is the second friend in the refusal test.
     */
    private static final String TEACHER3 = "13800000003";

    /** J22: two friends ticked, "确定(2)": the server creates the group, the members see it and its first message. */
    @Test
    public void createGroupFromFriends() {
        // Both friendships are needed so the chooser below lists exactly two friends.
        befriend(TEACHER, PARENT);
        befriend(TEACHER, PARENT2);
        signIn(TEACHER);
        ChooseFriendActivity choose = open(ChooseFriendActivity.class); // the home tab's "+" menu is not in MainActivity's pager here
        ListView list = choose.findViewById(R.id.list);
        // The friend list loads asynchronously, so the test waits for the adapter to exist and
        // hold both rows before ticking.
        waitUntil("friends", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        tickFriend(list, PARENT);
        tickFriend(list, PARENT2);
        // The right-hand button counts the ticked rows: two ticks give "确定(2)".
        assertEquals("确定(2)", text(choose, R.id.base_right_text));
        pause();
        tap(choose, R.id.base_right_text);
        waitUntil("group created", choose::isFinishing);
        assertEquals(app.getString(R.string.create_group_succeed), ShadowToast.getTextOfLatestToast());

        // PARENT sees GROUP plus the new group; the loop keeps whichever id is not GROUP (the last
        // one if there were several).
        List<TIMGroupBaseInfo> groups = im(PARENT, cb -> TIMGroupManager.getInstance().getGroupList(cb));
        String created = null;
        for (TIMGroupBaseInfo g : groups) if (!g.getGroupId().equals(GROUP)) created = g.getGroupId();
        // Copied into a variable that is never reassigned so the lambda below can capture it.
        String gid = created;
        assertEquals("王老师的群聊", info(PARENT, gid).getGroupName());
        Map<String, Integer> members = members(PARENT2, gid);
        // The creator is listed with role 400, and three entries mean the creator plus the two
        // ticked friends.
        assertEquals(400, (int) members.get(TEACHER));
        assertEquals(3, members.size());
        // `serverMembers` returns the raw response text, so `contains` only checks that the id
        // appears somewhere in it.
        assertTrue(serverMembers(gid).contains(PARENT2));
        // The first message is posted after the group exists, so the test polls for it instead of
        // reading it at once.
        waitUntil("first message", () -> lastText(PARENT, gid) != null);
        assertEquals("我们已经加入群聊啦 , 一起来聊天吧!", lastText(PARENT, gid));
    }

    /** J23 as a plain member: header, grid without the remove tile, mute, own name card, then "删除并退出". */
    @Test
    public void memberSettingsAndQuit() {
        signIn(TEACHER2);
        GroupProfileActivity p = openSettings(GROUP);
        // A plain member's grid is expected to hold 5 tiles; `gridCount` gives -1 until the
        // adapter is set, so the wait also covers loading.
        waitUntil("grid", () -> gridCount(p) == 5); // 4 members + add tile, no remove tile
        assertEquals("一年级(1)班", text(p, R.id.tv_group_name));
        assertEquals("4人", text(p, R.id.tv_member_num));
        assertEquals("欢迎加入一年级(1)班班级群", text(p, R.id.tv_group_announcement));
        assertEquals(View.GONE, p.findViewById(R.id.rl_group_management).getVisibility());

        // Toggling the switch changes this account's receive option, checked at the end of this
        // block through `getSelfInfo`.
        tap(p, R.id.switch_button_receive_news);
        tap(p, R.id.rl_group_nickname);
        // `follow` takes the activity the last tap started, here the text editor for the name
        // card.
        com.tencent.qcloud.exyj.uikit.component.SelectionActivity sel = follow(com.tencent.qcloud.exyj.uikit.component.SelectionActivity.class);
        type(sel, R.id.uikit_selection_edit, "张老师数学");
        tap(sel, R.id.uikit_title_right_group);
        // The new name card is read as PARENT, so it proves the change reached the IM group and
        // not only this screen.
        waitUntil("name card", () -> "张老师数学".equals(nameCard(PARENT, TEACHER2)));
        assertEquals(com.tencent.imsdk.TIMGroupReceiveMessageOpt.ReceiveNotNotify,
                this.<com.tencent.imsdk.ext.group.TIMGroupSelfInfo>im(TEACHER2, cb -> TIMGroupManager.getInstance().getSelfInfo(GROUP, cb)).getRecvOpt());

        tap(p, R.id.rl_parents_contact); // teachers only
        // `nextStarted` inspects the started intent without running the contacts screen.
        assertEquals("家长通讯录", nextStarted(ParentContactsListActivity.class).getStringExtra("contactstitle"));
        // PARENT sends a text so that both TEACHER2 and PARENT2 have a newest message before the
        // history is cleared.
        TIMMessage hello = new TIMMessage();
        TIMTextElem t = new TIMTextElem();
        t.setText("老师好");
        hello.addElement(t);
        IMStandInAdmin.sendMessage(PARENT, TIMConversationType.Group, GROUP, hello);
        tap(p, R.id.rl_clean_chat);
        confirm();
        // After clearing, TEACHER2 has no newest text while PARENT2 still reads "老师好", so the
        // clear acts only on this account's copy.
        assertNull(lastText(TEACHER2, GROUP));
        assertEquals("老师好", lastText(PARENT2, GROUP));

        // A plain member sees "删除并退出"; the owner tests below expect "解散该群" on the same view.
        assertEquals("删除并退出", text(p, R.id.tv_delete_exit));
        tap(p, R.id.rl_delete_exit);
        confirm();
        waitUntil("quit", p::isFinishing);
        // The quit is checked from both sides: TEACHER's IM view of the group and the server's
        // member list.
        assertFalse(members(TEACHER, GROUP).containsKey(TEACHER2));
        assertFalse(serverMembers(GROUP).contains(TEACHER2));
    }

    /** J24-J26 by the owner: the grids show all members, add a friend, remove a member; the other members see both. */
    @Test
    public void ownerAddsAndRemovesMembers() {
        // TEACHER3 is the friend the add screen is expected to list as its single entry.
        befriend(TEACHER, TEACHER3);
        signIn(TEACHER);
        GroupProfileActivity p = openSettings(GROUP);
        // As owner the grid is expected to hold 6 tiles, against 5 for a plain member.
        waitUntil("grid", () -> gridCount(p) == 6); // 4 members + add + remove
        tap(p, R.id.rl_look_groupmembers);
        GroupProfileMembersActivity all = follow(GroupProfileMembersActivity.class);
        waitUntil("all members", () -> gridCount(all) == 6);
        assertTrue(shown(all.findViewById(R.id.gridview)).contains("李小明妈妈"));
        click(all.findViewById(R.id.gridview), 0); // the owner first: own tile
        // Tapping one's own tile passes "me" as the sender extra.
        assertEquals("me", nextStarted(PersonInfoActivity.class).getStringExtra("sender"));

        // Position 4 follows the four member tiles.
        click(p.findViewById(R.id.gridview), 4); // add tile
        AddGroupChooseFriendActivity add = follow(AddGroupChooseFriendActivity.class);
        ListView friends = add.findViewById(R.id.list);
        waitUntil("friends", () -> friends.getAdapter() != null && friends.getAdapter().getCount() == 1);
        tickFriend(friends, TEACHER3);
        pause();
        tap(add, R.id.base_right_text);
        waitUntil("added", add::isFinishing);
        assertEquals(app.getString(R.string.add_group_succeed), ShadowToast.getTextOfLatestToast());
        waitUntil("grids reloaded", () -> gridCount(p) == 7 && gridCount(all) == 7); // admin grid capped at 5
        // The added member is listed with role 200, read as PARENT.
        assertEquals(200, (int) members(PARENT, GROUP).get(TEACHER3));
        assertTrue(serverMembers(GROUP).contains(TEACHER3));

        // Five members plus the add tile at 5 put the remove tile at 6.
        click(p.findViewById(R.id.gridview), 6); // remove tile
        MinusGroupChooseFriendActivity minus = follow(MinusGroupChooseFriendActivity.class);
        ListView rows = minus.findViewById(R.id.list);
        // Four removable rows: the five members less the owner.
        waitUntil("removable members", () -> rows.getAdapter().getCount() == 4);
        // Each item is cast to `CopyFuture` to read its identifier; for PARENT2 a fresh row view
        // is built and its `ll_item` clicked so the row's listener marks that member.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((CopyFuture) rows.getAdapter().getItem(i)).getIdentifier().equals(PARENT2)) {
                rows.getAdapter().getView(i, null, rows).findViewById(R.id.ll_item).performClick();
            }
        }
        tap(minus, R.id.base_right_text);
        waitUntil("removed", minus::isFinishing);
        // The full grid drops back to 6 once the removal is reloaded.
        waitUntil("grids reloaded", () -> gridCount(all) == 6);
        assertFalse(members(PARENT, GROUP).containsKey(PARENT2));
        assertFalse(serverMembers(GROUP).contains(PARENT2));
    }

    /** J27: the owner publishes an announcement; members see it and the chat gets "@所有人". */
    @Test
    public void ownerPublishesAnnouncement() {
        signIn(TEACHER);
        GroupProfileActivity p = openSettings(GROUP);
        // The exit label turns to "解散该群" only once the owner role is known, so it doubles as a
        // wait for the role.
        waitUntil("role", () -> text(p, R.id.tv_delete_exit).equals("解散该群"));
        tap(p, R.id.rl_group_announcement);
        GroupAnnouncementActivity a = follow(GroupAnnouncementActivity.class);
        // The settings screen passes "admin" as the role type to the editor, which keeps the text
        // field editable.
        assertEquals("admin", a.getIntent().getStringExtra("roletype"));
        type(a, R.id.et_group_announcement, "明天春游");
        tap(a, R.id.base_right_text);
        // Publishing asks for confirmation first; `confirm` presses its positive button.
        confirm();
        waitUntil("published", a::isFinishing);
        assertEquals("明天春游", text(p, R.id.tv_group_announcement));
        assertEquals("明天春游", info(PARENT, GROUP).getGroupNotification());
        // The chat message joins "@所有人", a newline and the announcement text.
        waitUntil("@所有人 message", () -> "@所有人\n明天春游".equals(lastText(PARENT, GROUP)));
    }

    /** J28: new name, mute all, new avatar; members see each in the IM group. */
    @Test
    public void ownerManagesGroup() throws IOException {
        signIn(TEACHER);
        GroupProfileActivity p = openSettings(GROUP);
        // The management row becomes visible only after the role loads, so the test waits for it
        // before tapping.
        waitUntil("management row", () -> p.findViewById(R.id.rl_group_management).getVisibility() == View.VISIBLE);
        tap(p, R.id.rl_group_management);
        GroupManagementActivity m = follow(GroupManagementActivity.class);
        // Lets the management screen finish its start-up work before its rows are tapped.
        idle();
        tap(m, R.id.rl_group_name);
        com.tencent.qcloud.exyj.uikit.component.SelectionActivity sel = follow(com.tencent.qcloud.exyj.uikit.component.SelectionActivity.class);
        type(sel, R.id.uikit_selection_edit, "一(1)班家校群");
        tap(sel, R.id.uikit_title_right_group);
        waitUntil("name shown", () -> text(p, R.id.tv_group_name).equals("一(1)班家校群"));
        assertEquals("一(1)班家校群", info(PARENT, GROUP).getGroupName());

        tap(m, R.id.switch_button_shutup);
        // The mute result is known only from its toast, so the test polls the latest toast text.
        waitUntil("mute toast", () -> "全员禁言成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(info(PARENT, GROUP).isSilenceAll());

        // Writes a 64x64 solid PNG into the Pictures folder so the photo picker has an image at
        // position 0.
        java.io.File pic = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Pictures/face.png");
        pic.getParentFile().mkdirs();
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xff3366cc);
        try (OutputStream out = new java.io.FileOutputStream(pic)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        tap(m, R.id.rl_set_avatar);
        com.iwf.photopicker.ClipPhotoPickerActivity picker = follow(com.iwf.photopicker.ClipPhotoPickerActivity.class);
        click(picker.findViewById(com.iwf.photopicker.R.id.picker_list), 0);
        // The stored face URL is expected to contain "GroupFace" once the upload finishes.
        waitUntil("avatar stored", () -> info(PARENT, GROUP).getFaceUrl().contains("GroupFace"));
    }

    /** J29: a member saves the group QR card to the gallery; a teacher outside the group scans it from the home "+", joins, and the school lists him with his records. */
    @Test
    public void groupQrCardScans() throws IOException {
        signIn(TEACHER);
        GroupProfileActivity p = openSettings(GROUP);
        waitUntil("rows", () -> gridCount(p) == 6);
        tap(p, R.id.rl_group_qrcode);
        GroupQRCodeActivity q = follow(GroupQRCodeActivity.class);
        // The QR bitmap is taken straight from the ImageView's drawable and written to the cache
        // folder, to be fed to the scanner later.
        android.graphics.Bitmap qr = ((android.graphics.drawable.BitmapDrawable)
                ((android.widget.ImageView) q.findViewById(R.id.iv_group_qrcode)).getDrawable()).getBitmap();
        java.io.File card = new java.io.File(app.getCacheDir(), "card.png");
        try (OutputStream out = new java.io.FileOutputStream(card)) {
            qr.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Storage permissions are granted before saving so the save path is not stopped by a
        // permission request.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Gallery count before saving; the save must add exactly one image.
        int saved = galleryImages();
        tap(q, R.id.base_right_image);
        // The first item of the popup opened by the right-hand image saves the card.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_title).performClick();
        assertEquals("保存图片成功", ShadowToast.getTextOfLatestToast());
        assertEquals(saved + 1, galleryImages());
        // Leaves the app so that TEACHER3 can sign in fresh.
        leaveApp();

        com.tencent.qcloud.exyj.main.MainActivity main = signIn(TEACHER3);
        ((android.view.ViewGroup) main.findViewById(R.id.bbl)).getChildAt(0).performClick();
        // Lets the home tab finish loading before its title button is tapped.
        idle();
        tap(main, R.id.btn_right_img);
        // The scan entry in the "+" popup opens the scanner.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_scan_and_scan).performClick();
        com.tencent.qcloud.exyj.profile.CommonScanMainActivity scan = follow(com.tencent.qcloud.exyj.profile.CommonScanMainActivity.class);
        tap(scan, R.id.btn_scan_image);
        // The scan-from-image button starts a picker for a result; the test answers with the saved
        // card's file URI as if the user chose it.
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(card)));
        ChatActivity chat = follow(ChatActivity.class);
        assertEquals(GROUP, ((ChatInfo) chat.getIntent().getSerializableExtra("chatInfo")).getId());
        // The decoded text is "exyjhead" followed by the group id, and scanning it opens that
        // group's chat.
        assertEquals("exyjhead" + GROUP, text(scan, R.id.tv_scan_result));
        assertTrue(serverMembers(GROUP).contains(TEACHER3));

        // TEACHER3 sends a text so that his chat records are not empty.
        IMStandInAdmin.sendMessage(TEACHER3, TIMConversationType.Group, GROUP,
                com.tencent.qcloud.exyj.uikit.modules.message.MessageInfoUtil.buildTextMessage("我是陈老师").getTIMMessage());
        idle();
        tap(chat, R.id.uikit_title_right_group);
        tap(follow(GroupProfileActivity.class), R.id.rl_find_chatrecord);
        tap(follow(GroupSearchActivity.class), R.id.ll_group_member);
        ListView list = follow(GroupSearchMemberActivity.class).findViewById(R.id.list);
        // Five members now, with TEACHER3 added to the original four.
        waitUntil("the new member", () -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        // Walks the laid-out child views, not the adapter, and opens the row whose visible text
        // contains "陈老师".
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shown(list.getChildAt(i)).contains("陈老师")) list.getChildAt(i).findViewById(R.id.ll).performClick();
        }
        ListView rows = follow(ChattingRecordsListActivity.class).findViewById(R.id.list);
        waitUntil("his records", () -> shown(rows).contains("我是陈老师"));
    }

    /** J23 by the owner: "解散该群" dismisses the group for every member. */
    @Test
    public void ownerDismissesGroup() {
        signIn(TEACHER);
        GroupProfileActivity p = openSettings(GROUP);
        waitUntil("role", () -> text(p, R.id.tv_delete_exit).equals("解散该群"));
        tap(p, R.id.rl_delete_exit);
        confirm();
        waitUntil("dismissed", p::isFinishing);
        // PARENT can no longer fetch the members; `im` then returns null, and so does `members`.
        assertNull(members(PARENT, GROUP));
        assertFalse(serverMembers(GROUP).contains(PARENT));
    }

    /** Roles: a plain member gets no remove tile, no management, a read-only announcement and nobody to remove. */
    @Test
    public void memberCannotManageOthers() {
        signIn(PARENT);
        GroupProfileActivity p = openSettings(GROUP);
        waitUntil("grid", () -> gridCount(p) == 5);
        waitUntil("role", () -> text(p, R.id.tv_delete_exit).equals("删除并退出"));
        assertEquals(View.GONE, p.findViewById(R.id.rl_group_management).getVisibility());
        tap(p, R.id.rl_group_announcement);
        GroupAnnouncementActivity a = follow(GroupAnnouncementActivity.class);
        assertFalse(a.findViewById(R.id.et_group_announcement).isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.base_right_text).getVisibility());
        // The remove screen is opened directly with the group id, a path the settings screen does
        // not offer a plain member.
        Intent i = new Intent(app, MinusGroupChooseFriendActivity.class).putExtra("groupid", GROUP);
        MinusGroupChooseFriendActivity minus = open(MinusGroupChooseFriendActivity.class, i);
        idle();
        // With nothing removable ticked, the confirm tap only shows `choose_need_one`, and the
        // member count stays 4.
        tap(minus, R.id.base_right_text);
        assertEquals(app.getString(R.string.choose_need_one), ShadowToast.getTextOfLatestToast());
        assertEquals(4, members(TEACHER, GROUP).size());
    }

    /** Empty choices and server refusals: nothing is created or changed, and the screen stays, its loading dialog gone. */
    @Test
    public void emptyChoicesAndRefusals() throws IOException {
        befriend(TEACHER, PARENT);
        befriend(TEACHER, TEACHER3);
        signIn(TEACHER);
        ChooseFriendActivity choose = open(ChooseFriendActivity.class);
        ListView list = choose.findViewById(R.id.list);
        waitUntil("friends", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // A single tick is below the minimum of two, so the confirm tap only shows the toast
        // below.
        tickFriend(list, PARENT);
        pause();
        tap(choose, R.id.base_right_text);
        assertEquals("至少选择两个联系人", ShadowToast.getTextOfLatestToast());
        // PARENT still belongs to one group only, so no group was created.
        assertEquals(1, this.<List<TIMGroupBaseInfo>>im(PARENT, cb -> TIMGroupManager.getInstance().getGroupList(cb)).size());

        Intent i = new Intent(app, AddGroupChooseFriendActivity.class).putExtra("groupid", GROUP);
        AddGroupChooseFriendActivity add = open(AddGroupChooseFriendActivity.class, i);
        ListView friends = add.findViewById(R.id.list);
        waitUntil("friends", () -> friends.getAdapter() != null);
        pause();
        // With no friend ticked the add screen refuses locally with `choose_need_one`.
        tap(add, R.id.base_right_text);
        assertEquals(app.getString(R.string.choose_need_one), ShadowToast.getTextOfLatestToast());

        // The announcement editor is opened directly with the admin role and a starting text, so
        // it can still submit after the group is gone.
        Intent ann = new Intent(app, GroupAnnouncementActivity.class).putExtra("roletype", "admin")
                .putExtra("group_announcement", "欢迎").putExtra("groupid", GROUP);
        GroupAnnouncementActivity a = open(GroupAnnouncementActivity.class, ann);
        // The owner dismisses the group from another device while both screens are open.
        post("/ashx/DZBP/SGroupChatManager.ashx", "action", "DestroyGroup", "clientType", "Android", "account", TEACHER, "groupId", GROUP);
        tickFriend(friends, TEACHER3);
        pause();
        tap(add, R.id.base_right_text);
        // After the group is destroyed on the server, adding TEACHER3 is refused with this toast,
        // and the add screen stays open.
        waitUntil("refusal", () -> "群不存在或你不在群内".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        // The latest dialog is the loading dialog, and it must be dismissed after the refusal.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(a, R.id.base_right_text);
        confirm();
        // The announcement edit on the destroyed group fails with `edit_error`, and the editor
        // also stays open.
        waitUntil("refusal", () -> app.getString(R.string.edit_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }

    /** Roles at the server: an admin demoted while the remove screen is open is refused, and nobody leaves. */
    @Test
    public void demotedAdminCannotRemove() {
        // Role 300 is set before signing in so the settings screen shows the 6-tile grid with a
        // remove tile.
        setRole(TEACHER2, 300);
        signIn(TEACHER2);
        GroupProfileActivity p = openSettings(GROUP);
        waitUntil("admin grid", () -> gridCount(p) == 6);
        // Four members plus the add tile at 4 put the remove tile at 5.
        click(p.findViewById(R.id.gridview), 5); // remove tile
        MinusGroupChooseFriendActivity minus = follow(MinusGroupChooseFriendActivity.class);
        ListView rows = minus.findViewById(R.id.list);
        // Two removable rows are expected here, against four for the owner.
        waitUntil("parents listed", () -> rows.getAdapter().getCount() == 2);
        // Lowered to 200 while the remove screen is open, so only the server's check can refuse
        // the removal.
        setRole(TEACHER2, 200);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.ll_item).performClick();
        tap(minus, R.id.base_right_text);
        waitUntil("refusal", () -> app.getString(R.string.group_member_del_err).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(minus.isFinishing());
        // Four members remain, as PARENT sees them, and the server still lists both parents.
        assertEquals(4, members(PARENT, GROUP).size());
        assertTrue(serverMembers(GROUP).contains(PARENT) && serverMembers(GROUP).contains(PARENT2));
    }

    // ---- helpers ----

    /** The owner (TEACHER) sets a member's role in the IM group; the login here comes back at once. */
    private void setRole(String id, int role) {
        // Saves the current login so it can be restored after acting as TEACHER.
        String back = TIMManager.getInstance().getLoginUser();
        TIMManager.getInstance().login(TEACHER, IMStandInAdmin.userSig(TEACHER), null);
        TIMGroupManager.ModifyMemberInfoParam param = new TIMGroupManager.ModifyMemberInfoParam(GROUP, id);
        param.setRoleType(role);
        // The null callback means nothing waits for this change; the callers wait on the UI
        // afterwards.
        TIMGroupManager.getInstance().modifyMemberInfo(param, null);
        // Logs back in unless `getLoginUser` returned an empty string.
        if (!back.isEmpty()) TIMManager.getInstance().login(back, IMStandInAdmin.userSig(back), null);
    }

    /** Opens the group chat and taps its title's settings button, as a user does (ChatFragment opens the settings). */
    private GroupProfileActivity openSettings(String gid) {
        // The ChatInfo marks the conversation as a group with the given id, which ChatActivity
        // reads from the "chatInfo" extra.
        ChatInfo c = new ChatInfo();
        c.setType(TIMConversationType.Group);
        c.setId(gid);
        c.setChatName("群");
        ChatActivity chat = open(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("chatInfo", c));
        // Runs pending main-thread work so the chat's title is set up before its settings button
        // is tapped.
        idle();
        tap(chat, R.id.uikit_title_right_group);
        return follow(GroupProfileActivity.class);
    }

    /** A second between taps: the confirm buttons ignore a tap within a second of the last (IsFastClick). */
    private void pause() {
        // Advances the main looper's clock by one second, running anything due in that time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /**
     * Presses the positive button of the most recent AlertDialog, then idles so the work it posts
     * runs before the test asserts.
     */
    private void confirm() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Clicks every row whose FriendProfile id matches, so a duplicate id would be clicked, and
     * toggled, twice.
     */
    private static void tickFriend(ListView list, String id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((FriendProfile) list.getAdapter().getItem(i)).getIdentify().equals(id)) click(list, i);
        }
    }

    /**
     * Passes no view and uses the position as the row id too, which is enough for listeners that
     * read only the position.
     */
    private static void click(AdapterView<?> v, int position) {
        v.performItemClick(null, position, position);
    }

    /**
     * Returns -1 while the grid has no adapter, so a wait for any real count keeps polling until
     * it loads.
     */
    private static int gridCount(Activity a) {
        Adapter ad = ((GridView) a.findViewById(R.id.gridview)).getAdapter();
        return ad == null ? -1 : ad.getCount();
    }

    /** IM call made as another account (the stand-in holds one login); the app's login comes back at once. */
    @SuppressWarnings("unchecked")
    private <T> T im(String as, Consumer<TIMValueCallBack<T>> call) {
        String back = TIMManager.getInstance().getLoginUser();
        Object[] box = new Object[2];
        TIMManager.getInstance().login(as, IMStandInAdmin.userSig(as), null);
        call.accept(new TIMValueCallBack<T>() {
            @Override
            public void onError(int code, String desc) {
                box[1] = desc;
            }

            @Override
            public void onSuccess(T t) {
                box[0] = t;
                box[1] = "ok";
            }
        });
        // The login is restored before waiting, so only the call itself is issued as `as`.
        if (!back.isEmpty()) TIMManager.getInstance().login(back, IMStandInAdmin.userSig(back), null);
        waitUntil("IM answer", () -> box[1] != null);
        return (T) box[0];
    }

    /**
     * Each side sends a request to the other, b first and then a, so the friendship is complete in
     * both directions.
     */
    private void befriend(String a, String b) {
        this.<TIMFriendResult>im(b, cb -> TIMFriendshipManager.getInstance().addFriend(new TIMFriendRequest(a), cb));
        this.<TIMFriendResult>im(a, cb -> TIMFriendshipManager.getInstance().addFriend(new TIMFriendRequest(b), cb));
    }

    /** Member id -> role, as member `as` sees the group; null if `as` cannot see it. */
    private Map<String, Integer> members(String as, String gid) {
        List<TIMGroupMemberInfo> list = im(as, cb -> TIMGroupManager.getInstance().getGroupMembers(gid, cb));
        if (list == null) return null;
        // LinkedHashMap keeps the SDK's member order; a repeated id would keep its last role.
        Map<String, Integer> m = new LinkedHashMap<>();
        for (TIMGroupMemberInfo i : list) m.put(i.getUser(), i.getRole());
        return m;
    }

    /**
     * Always reads GROUP; returns null when `id` is not among the members.
     */
    private String nameCard(String as, String id) {
        List<TIMGroupMemberInfo> list = im(as, cb -> TIMGroupManager.getInstance().getGroupMembers(GROUP, cb));
        for (TIMGroupMemberInfo i : list) if (i.getUser().equals(id)) return i.getNameCard();
        return null;
    }

    private TIMGroupDetailInfoResult info(String as, String gid) {
        List<TIMGroupDetailInfoResult> r = im(as, cb -> TIMGroupManager.getInstance().getGroupInfo(Collections.singletonList(gid), cb));
        // One group id is asked for, so the answer's first entry is that group.
        return r.get(0);
    }

    /** The last text message in `as`'s conversation of the group. */
    private String lastText(String as, String gid) {
        // `getMessage(1, null, cb)` fetches only the newest message; it gives null when there is
        // none or its first element is not text.
        List<TIMMessage> msgs = im(as, cb -> TIMManager.getInstance().getConversation(TIMConversationType.Group, gid).getMessage(1, null, cb));
        if (msgs == null || msgs.isEmpty() || !(msgs.get(0).getElement(0) instanceof TIMTextElem)) return null;
        return ((TIMTextElem) msgs.get(0).getElement(0)).getText();
    }

    /** The school server's member list of the group (its stored state). */
    private String serverMembers(String gid) {
        // The IOException is rethrown as an AssertionError so the method can be used inside
        // assertions and wait lambdas.
        try {
            return post("/ashx/DZBP/SGroupChat.ashx", "action", "getGroupMemberList", "groupId", gid);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private String post(String path, String... kv) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + System.getProperty("http.proxyPort") + path)
                .openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        StringBuilder b = new StringBuilder();
        // The arguments come in name/value pairs, each URL-encoded as UTF-8:
        // ("action","DestroyGroup","groupId",GROUP) gives "action=DestroyGroup&groupId=" plus the
        // encoded id.
        for (int i = 0; i < kv.length; i += 2) {
            b.append(i == 0 ? "" : "&").append(URLEncoder.encode(kv[i], "UTF-8")).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(b.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream res = new ByteArrayOutputStream();
        // HttpURLConnection throws an IOException here for an error status, so a failed request
        // surfaces as an exception rather than as text.
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            // Copies in 4096-byte chunks until `read` returns -1 or 0.
            for (int n; (n = in.read(buf)) > 0; ) res.write(buf, 0, n);
        }
        return res.toString("UTF-8");
    }
}
