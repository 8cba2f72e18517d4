/*
 * Robolectric scenarios for the person and group-member screens reached from a group's settings or
 * the contacts tab. They cover profiles, muting, removal, admin role and hand-over, remarks,
 * deletion, recommending a friend's card, and the class contacts directory. Each scenario signs
 * in, walks to PersonInfoActivity or the directory, and checks the screen against IM state read
 * back through TIMGroupManager, TIMFriendshipManager and IMStandInAdmin. Actions described as
 * coming from another phone go to the school manager through ApiAccount and are awaited by
 * fromPhone. Private screen fields such as the menu popup, the recommend row and the directory
 * title are read by reflection through field.
 */
package com.tencent.qcloud.exyj.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.imsdk.IMStandInAdmin;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResponse;
import com.tencent.qcloud.exyj.AppTestBase;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.conversation.AddFriendActivity;
import com.tencent.qcloud.exyj.main.MainActivity;
import com.tencent.qcloud.exyj.net.AccountBean.CreateGroupData;
import com.tencent.qcloud.exyj.net.AccountBean.NoResultData;
import com.tencent.qcloud.exyj.net.ApiAccount;
import com.tencent.qcloud.exyj.net.RequestCallBack;
import com.tencent.qcloud.exyj.uikit.component.SelectionActivity;
import com.tencent.qcloud.exyj.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.exyj.views.TemplateSelectTitle;

import okhttp3.Call;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class PersonJobsTest extends AppTestBase {

    /** J32: a parent opens a teacher from the group: names, signature, identity and class; no admin rows; "add" opens the request. */
    @Test
    public void memberProfileForParent() {
        // Signed in as a parent, the group settings hide the directory row (rl_parents_contact).
        signIn(PARENT);
        GroupProfileActivity group = group();
        assertEquals(View.GONE, group.findViewById(R.id.rl_parents_contact).getVisibility());
        // Cell 0 of the member grid is the teacher who owns the group.
        PersonInfoActivity person = member(group, 0, TEACHER);
        // The identity comes from the school asynchronously, so it is awaited before any other
        // text is read.
        waitUntil("the school's answer", () -> "教师".equals(text(person, R.id.tv_identity)));
        assertEquals("所在班级：一年级(1)班", text(person, R.id.tv_in_class));
        assertEquals("王老师", text(person, R.id.tv_bigname));
        assertEquals("群昵称：王老师", text(person, R.id.tv_nickname));
        assertEquals("暂无签名", text(person, R.id.tv_intro));
        // For a parent viewing a teacher who is not a friend, every admin row and send_message
        // stay hidden.
        assertEquals(View.GONE, person.findViewById(R.id.rl_bannedtopost).getVisibility());
        assertEquals(View.GONE, person.findViewById(R.id.remove_group).getVisibility());
        assertEquals(View.GONE, person.findViewById(R.id.rl_set_admin).getVisibility());
        assertEquals(View.GONE, person.findViewById(R.id.send_message).getVisibility());
        tap(person, R.id.add_contact);
        Intent add = nextStarted(AddFriendActivity.class);
        assertEquals(TEACHER, add.getStringExtra("id"));
        // add_contact passes the peer's id and isfriend "no" to AddFriendActivity.
        assertEquals("no", add.getStringExtra("isfriend"));
    }

    /** J33: the owner mutes a member for an hour (the member cannot post), then removes it from the group. */
    @Test
    public void ownerMutesAndRemovesMember() {
        signIn(TEACHER);
        // Cell 3 is the second parent, the last in the grid's order.
        PersonInfoActivity person = member(group(), 3, PARENT2);
        // Admin rows appear only after the signed-in role is known, so they are awaited.
        waitUntil("the admin rows", () -> person.findViewById(R.id.remove_group).getVisibility() == View.VISIBLE);
        tap(person, R.id.rl_bannedtopost);
        idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
        waitUntil("the mute", () -> person.getString(R.string.group_member_quiet_ing).equals(text(person, R.id.tv_bannedtopost)));
        // getSilenceSeconds is read as an absolute end time in epoch seconds. If now is 1000,
        // until must fall in (4500, 4600], about one hour ahead allowing for the wait.
        long until = members().get(PARENT2).getSilenceSeconds();
        assertTrue(until > System.currentTimeMillis() / 1000 + 3500 && until <= System.currentTimeMillis() / 1000 + 3600);
        // posts tries a real group send as that member; false means the IM refused it.
        assertFalse(posts(PARENT2));

        // A fresh screen shows the muted state from the IM, not from the first screen.
        PersonInfoActivity again = member(group(), 3, PARENT2);
        assertEquals(person.getString(R.string.group_member_quiet_ing), text(again, R.id.tv_bannedtopost));
        tap(again, R.id.rl_bannedtopost);
        idle();
        ListView cancel = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // While muted the list offers only one item, lifting the mute.
        assertEquals(1, cancel.getCount());
        cancel.performItemClick(null, 0, 0);
        waitUntil("the mute is lifted", () -> text(again, R.id.tv_bannedtopost).isEmpty());
        // Once the mute is lifted the same member can post again.
        assertTrue(posts(PARENT2));

        // Removal asks for confirmation, then finishes the screen and shows the success toast.
        tap(again, R.id.remove_group);
        confirm();
        waitUntil("the removal", again::isFinishing);
        assertEquals(person.getString(R.string.group_member_del_succ), ShadowToast.getTextOfLatestToast());
        assertFalse(members().containsKey(PARENT2));
        // The group goes from four members to three.
        assertEquals(3, members().size());
    }

    /** J33, owner only: the admin switch makes a member admin; the group is handed over to it. */
    @Test
    public void ownerMakesAdminAndHandsOver() {
        signIn(TEACHER);
        PersonInfoActivity person = member(group(), 1, TEACHER2);
        // The hand-over row shows only once the owner's rights are loaded.
        waitUntil("the owner rows", () -> person.findViewById(R.id.rl_owner_assignment).getVisibility() == View.VISIBLE);
        tap(person, R.id.switch_button_set_admin);
        // Role 300 is the admin role, as the admin scenario's note says.
        waitUntil("the admin role", () -> members().get(TEACHER2).getRole() == 300);
        tap(person, R.id.rl_owner_assignment);
        confirm();
        waitUntil("the answer", () -> "群主转让成功!".equals(ShadowToast.getTextOfLatestToast()));
        // After the hand-over, TEACHER2 holds role 400 and the former owner drops to 200.
        assertEquals(400, members().get(TEACHER2).getRole());
        assertEquals(200, members().get(TEACHER).getRole());
    }

    /** J33 roles: an admin (300) may mute and remove, but sees neither the admin switch nor the hand-over. */
    @Test
    public void adminMayMuteAndRemoveOnly() {
        // TEACHER2 is made admin directly in the IM as the owner, with a null callback, before the
        // app signs in as TEACHER2.
        TIMManager.getInstance().login(TEACHER, IMStandInAdmin.userSig(TEACHER), null);
        TIMGroupManager.ModifyMemberInfoParam admin = new TIMGroupManager.ModifyMemberInfoParam(GROUP, TEACHER2);
        admin.setRoleType(300);
        TIMGroupManager.getInstance().modifyMemberInfo(admin, null);
        signIn(TEACHER2);
        // Cell 2 is the first parent.
        PersonInfoActivity person = member(group(), 2, PARENT);
        waitUntil("the admin rows", () -> person.findViewById(R.id.remove_group).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, person.findViewById(R.id.rl_bannedtopost).getVisibility());
        // An admin may mute and remove, but the admin switch and the hand-over row stay hidden.
        assertEquals(View.GONE, person.findViewById(R.id.rl_set_admin).getVisibility());
        assertEquals(View.GONE, person.findViewById(R.id.rl_owner_assignment).getVisibility());
    }

    /** J32: a member who left the group while the grid still shows him opens under his IM nickname. */
    @Test
    public void memberWhoLeftOpens() {
        signIn(TEACHER);
        GroupProfileActivity group = group();
        AdapterView<?> grid = group.findViewById(R.id.gridview);
        // The grid is loaded before the removal so it still shows the departed member's cell.
        waitUntil("the members", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 4);
        // The removal goes through the school manager as if from another phone, and is awaited
        // until answered.
        fromPhone("the quit", cb -> ApiAccount.removeGroupMember(MANAGER, "DeleteGroupMember", "Android", PARENT2, GROUP, "[\"" + PARENT2 + "\"]", cb));
        PersonInfoActivity person = member(group, 3, PARENT2);
        // With the member gone from the group, the name shown is his IM nickname.
        waitUntil("the profile", () -> "赵小红爸爸".equals(text(person, R.id.tv_bigname)));
    }

    /** J30, J34: a friend from the contacts tab (its chat's settings) gets a remark, then is deleted. */
    @Test
    public void friendRemarkAndDelete() {
        // Friendship is made in the IM before the app signs in; signIn returns the MainActivity
        // used to reach the contacts tab.
        befriend(PARENT, TEACHER);
        PersonInfoActivity person = friendFromContacts(signIn(TEACHER), "李小明妈妈");
        // send_message shows only for a friend, so it is awaited with the name.
        waitUntil("the profile", () -> "李小明妈妈".equals(text(person, R.id.tv_bigname))
                && person.findViewById(R.id.send_message).getVisibility() == View.VISIBLE);

        // The menu's title row opens the remark editor in SelectionActivity.
        menu(person, R.id.item_popupwindows_title);
        SelectionActivity remark = follow(SelectionActivity.class);
        type(remark, R.id.uikit_selection_edit, "小明妈妈");
        tap(remark, R.id.uikit_title_right_group);
        // The big name changes at once on the screen, while storage in the IM is awaited
        // separately below.
        assertEquals("小明妈妈", text(person, R.id.tv_bigname));
        waitUntil("the remark is stored", () -> "小明妈妈".equals(TIMFriendshipManager.getInstance().queryFriend(PARENT).getRemark()));

        // The sure row deletes the friend after a confirmation dialog.
        menu(person, R.id.item_popupwindows_sure);
        confirm();
        waitUntil("the deletion", person::isFinishing);
        assertEquals("删除好友成功!", ShadowToast.getTextOfLatestToast());
        // queryFriend returns null once the friendship is gone.
        assertNull(TIMFriendshipManager.getInstance().queryFriend(PARENT));
    }

    /** J36: a friend's card, from the contacts tab, is recommended to another friend with a message, then to a group; with the login taken by another phone, no friends come and "多选" does nothing. */
    @Test
    public void recommendCardReachesFriend() {
        befriend(PARENT, TEACHER);
        befriend(TEACHER2, TEACHER);
        PersonInfoActivity person = friendFromContacts(signIn(TEACHER), "李小明妈妈");
        // The recommend row is a private field read by reflection; it shows only after friend
        // status is known.
        waitUntil("the friend rows", () -> field(person, "item_popupwindows_recommend", View.class).getVisibility() == View.VISIBLE);
        menu(person, R.id.item_popupwindows_recommend);
        RecommendFriendListActivity list = follow(RecommendFriendListActivity.class);
        // personid is the friend whose card is recommended, not the receiver.
        assertEquals(PARENT, list.getIntent().getStringExtra("personid"));
        ListView friends = list.findViewById(R.id.list);
        waitUntil("the friends", () -> shown(friends).contains("张老师"));
        // Tapping a row in single mode opens a dialog with an optional message field.
        row(friends, "张老师").findViewById(R.id.ll_item).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.id_message)).setText("这是李小明妈妈");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the toast", () -> "已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The receiver's chat with the teacher must hold two messages: the card first, then the
        // typed message.
        waitUntil("the card and the message arrive", () -> IMStandInAdmin.conversation(TEACHER2, TIMConversationType.C2C, TEACHER).size() == 2);
        List<TIMMessage> got = IMStandInAdmin.conversation(TEACHER2, TIMConversationType.C2C, TEACHER);
        String card = new String(((TIMCustomElem) got.get(0).getElement(0)).getData());
        // The card's data carries type RECOMMEND and the recommended account as content.
        assertTrue(card, card.contains("\"type\":\"RECOMMEND\"") && card.contains("\"content\":\"" + PARENT + "\""));
        assertEquals("这是李小明妈妈", ((TIMTextElem) got.get(1).getElement(0)).getText());

        menu(person, R.id.item_popupwindows_recommend);
        // rl_more on the friend list leads to choosing a group instead of a friend.
        tap(follow(RecommendFriendListActivity.class), R.id.rl_more);
        SelectGroupListActivity groups = follow(SelectGroupListActivity.class);
        ListView groupList = groups.findViewById(R.id.list);
        waitUntil("the groups", () -> shown(groupList).contains("一年级(1)班"));
        groupList.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the card in the group", () -> {
            List<TIMMessage> h = IMStandInAdmin.groupHistory(GROUP);
            // The group had no messages before, so its first message must be the card for this
            // friend.
            return !h.isEmpty() && h.get(0).getElement(0) instanceof TIMCustomElem
                    && new String(((TIMCustomElem) h.get(0).getElement(0)).getData()).contains("\"content\":\"" + PARENT + "\"");
        });

        // Another device takes the teacher's login, so the friend list loads nothing.
        IMStandInAdmin.loginFromOtherDevice(TEACHER);
        menu(person, R.id.item_popupwindows_recommend);
        TextView more = ((TemplateSelectTitle) follow(RecommendFriendListActivity.class).findViewById(R.id.id_tittle)).getTvMore();
        more.performClick();
        // With no friends, tapping 多选 leaves its label unchanged, so multi-select was not entered.
        assertEquals("多选", more.getText().toString());
    }

    /** J36 to several friends with a message: the tap returns at once, with no second's wait per friend on the main thread; each gets the card, then the message. */
    @Test
    public void recommendToSeveralDoesNotWait() {
        befriend(PARENT, TEACHER);
        befriend(TEACHER2, TEACHER);
        befriend(PARENT2, TEACHER);
        PersonInfoActivity person = friendFromContacts(signIn(TEACHER), "李小明妈妈");
        waitUntil("the friend rows", () -> field(person, "item_popupwindows_recommend", View.class).getVisibility() == View.VISIBLE);
        menu(person, R.id.item_popupwindows_recommend);
        RecommendFriendListActivity list = follow(RecommendFriendListActivity.class);
        ListView friends = list.findViewById(R.id.list);
        waitUntil("the friends", () -> shown(friends).contains("张老师") && shown(friends).contains("赵小红爸爸"));
        TextView more = ((TemplateSelectTitle) list.findViewById(R.id.id_tittle)).getTvMore();
        // The first tap on more enters multi-select, the id_checkcopy boxes pick friends, and the
        // second tap sends and opens the message dialog.
        more.performClick();
        row(friends, "张老师").findViewById(R.id.id_checkcopy).performClick();
        row(friends, "赵小红爸爸").findViewById(R.id.id_checkcopy).performClick();
        more.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.id_message)).setText("这是李小明妈妈");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Wall time across idle is measured: a one-second wait per friend on the main thread would
        // take at least two seconds for these two friends.
        long start = System.currentTimeMillis();
        idle();
        assertTrue("the main thread waited", System.currentTimeMillis() - start < 2000);
        // Each receiver is checked separately: custom card first, then the message text.
        for (String to : new String[]{TEACHER2, PARENT2}) {
            waitUntil("the card and the message arrive", () -> IMStandInAdmin.conversation(to, TIMConversationType.C2C, TEACHER).size() == 2);
            List<TIMMessage> got = IMStandInAdmin.conversation(to, TIMConversationType.C2C, TEACHER);
            assertTrue(got.get(0).getElement(0) instanceof TIMCustomElem);
            assertEquals("这是李小明妈妈", ((TIMTextElem) got.get(1).getElement(0)).getText());
        }
    }

    /** J32 (S6, S7): a friend opened without a name (as a recommended card opens it) shows the IM nickname; "发消息" opens that chat. */
    @Test
    public void friendProfileOpensChat() {
        befriend(PARENT, TEACHER);
        signIn(TEACHER);
        // The extras match how a recommended card opens a profile: no name and an empty faceurl.
        PersonInfoActivity person = open(PersonInfoActivity.class, new Intent(app, PersonInfoActivity.class)
                .putExtra("chattype", "c2c").putExtra("sender", "other").putExtra("personid", PARENT).putExtra("faceurl", ""));
        waitUntil("the profile", () -> "李小明妈妈".equals(text(person, R.id.tv_bigname))
                && person.findViewById(R.id.send_message).getVisibility() == View.VISIBLE);
        // add_contact is hidden for someone already a friend.
        assertEquals(View.GONE, person.findViewById(R.id.add_contact).getVisibility());
        tap(person, R.id.send_message);
        ChatInfo info = (ChatInfo) nextStarted(ChatActivity.class).getSerializableExtra("chatInfo");
        assertEquals(TIMConversationType.C2C, info.getType());
        assertEquals(PARENT, info.getId());
        assertEquals("李小明妈妈", info.getChatName());
        // Sending a message starts the C2C chat with the nickname and closes the profile.
        assertTrue(person.isFinishing());
    }

    /** The chat settings opened by the peer's id alone (navToProfile): the avatar opens the peer under the IM nickname. */
    @Test
    public void chatSettingsById() {
        MainActivity main = signIn(TEACHER);
        // navToProfile starts ProfileActivity with only the peer's id; its avatar leads to the
        // person screen.
        ProfileActivity.navToProfile(main, PARENT);
        tap(follow(ProfileActivity.class), R.id.iv_set_avatar);
        PersonInfoActivity person = follow(PersonInfoActivity.class);
        assertEquals(PARENT, person.getIntent().getStringExtra("personid"));
        waitUntil("the profile", () -> "李小明妈妈".equals(text(person, R.id.tv_bigname)));
    }

    /** J37: a teacher's directory of the class group lists its parents by child with their phones, filters and dials; a group made in the app lists its members. */
    @Test
    public void contactsDirectoryDials() {
        signIn(TEACHER);
        // directory waits until the school titles the row 家长通讯录 before opening it.
        ParentContactsListActivity parents = directory(GROUP, "家长通讯录");
        ListView list = parents.findViewById(R.id.list);
        waitUntil("the parents", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Rows list each parent's child with the phone, and phones here are the account ids, as
        // the tel: check below shows.
        assertEquals("李小明\n" + PARENT + "\n赵小红\n" + PARENT2 + "\n", shown(list));
        type(parents, R.id.inputSearch, "赵小红");
        // Typing a child's name filters the list to one row.
        waitUntil("the filter", () -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        Intent dial;
        while (!Intent.ACTION_DIAL.equals((dial = shadowOf(app).getNextStartedActivity()).getAction())) ;
        assertEquals("tel:" + PARENT2, dial.getDataString());

        String[] made = new String[1];
        // A second group is created through the school with TEACHER2, and its id is taken from the
        // IM result.
        ApiAccount.createGroup("http://school.example/ashx/DZBP/SGroupChatManager.ashx", "CreateGroup", "Android", TEACHER, "教研组",
                "[\"" + TEACHER2 + "\"]", new RequestCallBack<CreateGroupData>() {
                    @Override
                    public void onSuccess(Call call, Response response, CreateGroupData data) {
                        made[0] = data.getImResult().getGroupId();
                    }

                    @Override
                    public void onEror(Call call, int statusCode, Exception e) {
                        throw new AssertionError(e);
                    }
                });
        waitUntil("the group is made", () -> made[0] != null);
        // A group made in the app is titled 成员通讯录 and lists its two members.
        ListView members = directory(made[0], "成员通讯录").findViewById(R.id.list);
        waitUntil("the members", () -> members.getAdapter() != null && members.getAdapter().getCount() == 2);
        assertEquals("王老师\n" + TEACHER + "\n张老师\n" + TEACHER2 + "\n", shown(members));
    }

    /** J37 refused: once the group is dismissed (on the owner's other phone), a search empties the rows shown. */
    @Test
    public void contactsOfDismissedGroup() {
        signIn(TEACHER);
        ParentContactsListActivity parents = directory(GROUP, "家长通讯录");
        ListView list = parents.findViewById(R.id.list);
        // getCount here is the ListView's own count, which drops to 0 once the rows are emptied.
        waitUntil("the parents", () -> list.getAdapter() != null && list.getCount() == 2);
        // The dismissal goes through the school manager on the owner's behalf.
        fromPhone("the dismissal", cb -> ApiAccount.destroyGroup(MANAGER, "DestroyGroup", "Android", TEACHER, GROUP, cb));
        type(parents, R.id.inputSearch, "李");
        // After the dismissal a search answers with no rows, so the list empties.
        waitUntil("no rows", () -> list.getCount() == 0);
    }

    /** J37 with the school unreachable: the directory row opens the directory it names. */
    @Test
    public void contactsRowWithoutSchool() {
        signIn(TEACHER);
        // The server is stopped before the settings open, so no title comes from the school.
        server.stop();
        GroupProfileActivity group = group();
        // Without an answer, the row keeps 家长通讯录 as its title.
        assertEquals("家长通讯录", text(group, R.id.tv_parents_contact));
        tap(group, R.id.rl_parents_contact);
        // The title is passed on to the directory as the "contactstitle" extra.
        assertEquals("家长通讯录", follow(ParentContactsListActivity.class).getIntent().getStringExtra("contactstitle"));
    }

    // ---- helpers ----

    private static final String MANAGER = "http://school.example/ashx/DZBP/SGroupChatManager.ashx";

    /** A school action made on another phone, once it is answered. */
    private void fromPhone(String what, Consumer<RequestCallBack<NoResultData>> action) {
        // The array lets the callback set the flag the wait polls.
        boolean[] done = {false};
        action.accept(new RequestCallBack<NoResultData>() {
            @Override
            public void onSuccess(Call call, Response response, NoResultData data) {
                // A result code of "0" is taken as success; any other code fails the scenario.
                assertEquals("0", data.getResultCode());
                done[0] = true;
            }

            @Override
            public void onEror(Call call, int statusCode, Exception e) {
                throw new AssertionError(e);
            }
        });
        waitUntil(what, () -> done[0]);
    }

    /** Makes a and b friends both ways, through the IM as the two users would. */
    private static void befriend(String a, String b) {
        // a logs in and sends the request with a null callback; b then logs in and
        // agrees-and-adds, making the friendship two-way.
        TIMManager.getInstance().login(a, IMStandInAdmin.userSig(a), null);
        TIMFriendshipManager.getInstance().addFriend(new TIMFriendRequest(b), null);
        TIMManager.getInstance().login(b, IMStandInAdmin.userSig(b), null);
        TIMFriendResponse r = new TIMFriendResponse();
        r.setIdentifier(a);
        r.setResponseType(TIMFriendResponse.RESPONSE_AGREE_AND_ADD);
        TIMFriendshipManager.getInstance().doResponse(r, null);
        // The session is logged out so the app's own signIn starts without one.
        TIMManager.getInstance().logout(null);
    }

    /** The group's settings screen as the chat's title button opens it. */
    private GroupProfileActivity group() {
        // The group id goes in the "identify" extra.
        return open(GroupProfileActivity.class, new Intent(app, GroupProfileActivity.class).putExtra("identify", GROUP));
    }

    /** Taps grid cell i (members by role, then joining order: 王老师, 张老师, 李小明妈妈, 赵小红爸爸). */
    private PersonInfoActivity member(GroupProfileActivity group, int i, String id) {
        AdapterView<?> grid = group.findViewById(R.id.gridview);
        // More than four adapter items must be present before the click, so the members have
        // loaded.
        waitUntil("the members", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 4);
        grid.performItemClick(null, i, 0);
        PersonInfoActivity person = follow(PersonInfoActivity.class);
        // Each cell must open the expected person with chattype "group", so a shifted grid order
        // fails here.
        assertEquals(id, person.getIntent().getStringExtra("personid"));
        assertEquals("group", person.getIntent().getStringExtra("chattype"));
        return person;
    }

    /** The directory row of the group's settings, once the school has given its title. */
    private ParentContactsListActivity directory(String gid, String title) {
        GroupProfileActivity group = open(GroupProfileActivity.class, new Intent(app, GroupProfileActivity.class).putExtra("identify", gid));
        // Polls the private contactstitle field until the school's title has arrived, then checks
        // the row text matches it.
        waitUntil("the directory title", () -> title.equals(field(group, "contactstitle", String.class)));
        assertEquals(title, text(group, R.id.tv_parents_contact));
        tap(group, R.id.rl_parents_contact);
        ParentContactsListActivity contacts = follow(ParentContactsListActivity.class);
        assertEquals(gid, contacts.getIntent().getStringExtra("groupid"));
        return contacts;
    }

    /** The right button's menu, then one of its rows. */
    private void menu(PersonInfoActivity person, int row) {
        person.findViewById(R.id.base_right_image).performClick();
        // The menu popup is a private field, read by reflection to reach its rows.
        PopupWindow pop = field(person, "pop", PopupWindow.class);
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(row).performClick();
        // idle lets whatever the row starts run before the caller continues.
        idle();
    }

    /**
     * idle lets the confirmation dialog show before its positive button is clicked.
     */
    private void confirm() {
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Fetches the group's members from the IM, keyed by user id, and waits for the callback.
     */
    private Map<String, TIMGroupMemberInfo> members() {
        Map<String, TIMGroupMemberInfo> got = new HashMap<>();
        boolean[] done = {false};
        TIMGroupManager.getInstance().getGroupMembers(GROUP, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> list) {
                for (TIMGroupMemberInfo m : list) got.put(m.getUser(), m);
                done[0] = true;
            }
        });
        waitUntil("the member list", () -> done[0]);
        return got;
    }

    /** Whether id may post in the group now. */
    private static boolean posts(String id) {
        // A text message is sent as id through IMStandInAdmin.
        TIMMessage m = new TIMMessage();
        TIMTextElem e = new TIMTextElem();
        e.setText("我说一句");
        m.addElement(e);
        try {
            IMStandInAdmin.sendMessage(id, TIMConversationType.Group, GROUP, m);
            return true;
        } catch (IllegalArgumentException refused) {
            return false;
        }
    }

    /** The contacts tab's friend row opens the chat; its person settings, then the avatar, the person. */
    private PersonInfoActivity friendFromContacts(MainActivity main, String name) {
        ((ViewGroup) main.findViewById(R.id.bbl)).getChildAt(1).performClick();
        ViewGroup friends = main.findViewById(R.id.ll_friends);
        waitUntil("the friend is listed", () -> shown(friends).contains(name));
        // The friend row opens the chat; from there the title's right button and the avatar lead
        // to the person screen.
        row(friends, name).performClick();
        ChatActivity chat = follow(ChatActivity.class);
        idle();
        tap(chat, R.id.uikit_title_right_group);
        tap(follow(ProfileActivity.class), R.id.iv_set_avatar);
        return follow(PersonInfoActivity.class);
    }

    /** The clickable row of a list that shows text. */
    private static View row(ViewGroup list, String text) {
        // Only direct children currently laid out are searched; the first whose shown text
        // contains the given text is returned, else the scenario fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shown(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * getDeclaredField looks only at the runtime class, not its superclasses. type.cast fails if
     * the stored value has another type.
     */
    private static <T> T field(Object owner, String name, Class<T> type) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return type.cast(f.get(owner));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
