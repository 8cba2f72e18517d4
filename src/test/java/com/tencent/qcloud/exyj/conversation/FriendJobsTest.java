/*
 * Drives the friend-request flows through the app's own screens under Robolectric. search() goes
 * from the conversation tab's "+" popup to SearchFriendActivity, types a query and presses Enter,
 * and the result opens AddFriendActivity with an "id" and an "isfriend" extra. Each test then
 * switches the IM login, either with signIn or with TIMManager directly, to check the other user's
 * side. later() moves the main looper 1100 ms ahead before taps and searches, so they land outside
 * the app's one-second guard.
 */
package com.tencent.qcloud.exyj.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;


import com.tencent.imsdk.IMStandInAdmin;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.qcloud.exyj.AppTestBase;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.chat.ChatActivity;
import com.tencent.qcloud.exyj.main.MainActivity;
import com.tencent.qcloud.exyj.uikit.modules.chat.base.ChatInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

public class FriendJobsTest extends AppTestBase {

    /** J31, J35, J30: a user found by phone gets the request, sees it on the contacts tab and accepts it. */
    @Test
    public void foundUserAcceptsRequest() {
        MainActivity main = signIn(PARENT);
        search(main, TEACHER2);
        // A user who is not yet a friend gets "isfriend" = "no", which selects the add-request
        // form rather than the message button.
        Intent started = nextStarted(AddFriendActivity.class);
        assertEquals(TEACHER2, started.getStringExtra("id"));
        assertEquals("no", started.getStringExtra("isfriend"));
        AddFriendActivity add = open(AddFriendActivity.class, started);
        // The profile loads asynchronously, so the test waits for the name before typing into the
        // form.
        waitUntil("the profile", () -> "张老师".equals(text(add, R.id.name)));
        type(add, R.id.editNickname, "班主任张老师");
        type(add, R.id.editMessage, "我是李小明妈妈");
        tapLater(add, R.id.btnAdd);
        waitUntil("the answer", add::isFinishing);
        assertEquals("等待好友审核同意", ShadowToast.getTextOfLatestToast());

        later();
        MainActivity peer = signIn(TEACHER2);
        ((ViewGroup) peer.findViewById(R.id.bbl)).getChildAt(1).performClick();
        ViewGroup requests = peer.findViewById(R.id.ll_requests);
        // The row is matched on the sender's name followed by the request message.
        waitUntil("the request shows", () -> shown(requests).contains("李小明妈妈\n我是李小明妈妈"));
        requests.getChildAt(0).findViewById(R.id.btn_accept).performClick();
        waitUntil("the new friend is listed", () -> shown(peer.findViewById(R.id.ll_friends)).contains("李小明妈妈"));
        assertEquals("已添加好友", ShadowToast.getTextOfLatestToast());
        // Once accepted, the request row is gone and the list shows no text.
        assertEquals("", shown(requests));
        // This runs while TEACHER2 is the IM user, so it checks the friendship from the accepter's
        // side.
        assertTrue(TIMFriendshipManager.getInstance().queryFriend(PARENT) != null);
        // A bare IM login as PARENT, with no screens, lets the next line read the remark PARENT
        // typed when sending the request.
        TIMManager.getInstance().login(PARENT, IMStandInAdmin.userSig(PARENT), null);
        assertEquals("班主任张老师", TIMFriendshipManager.getInstance().queryFriend(TEACHER2).getRemark());
    }

    /** J35: adding someone whose request is waiting makes friends at once; then "发消息" opens the chat; an unknown id finds nobody. */
    @Test
    public void pendingRequestMakesFriendsThenMessage() {
        // PARENT2 sends a request to TEACHER straight through the IM before TEACHER signs in, so
        // TEACHER starts with a pending incoming request.
        TIMManager.getInstance().login(PARENT2, IMStandInAdmin.userSig(PARENT2), null);
        TIMFriendshipManager.getInstance().addFriend(new TIMFriendRequest(TEACHER), null);
        MainActivity main = signIn(TEACHER);
        // No account matches this number, so the search shows its no-result view.
        SearchFriendActivity search = search(main, "13700000000");
        waitUntil("no result", () -> search.findViewById(R.id.noResult).getVisibility() == View.VISIBLE);

        type(search, R.id.inputSearch, PARENT2);
        enter(search);
        AddFriendActivity add = follow(AddFriendActivity.class);
        // The request form still shows, because a waiting request does not make the two users
        // friends yet.
        assertEquals(View.VISIBLE, add.findViewById(R.id.ll_edit_message).getVisibility());
        tapLater(add, R.id.btnAdd);
        waitUntil("the answer", add::isFinishing);
        // Adding a user whose own request is waiting is answered with "成功", and they become
        // friends without a second approval.
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertTrue(TIMFriendshipManager.getInstance().queryFriend(PARENT2) != null);

        // Repeating the same search now finds a friend, so "isfriend" becomes "yes".
        enter(search);
        Intent started = nextStarted(AddFriendActivity.class);
        assertEquals("yes", started.getStringExtra("isfriend"));
        AddFriendActivity friend = open(AddFriendActivity.class, started);
        waitUntil("the profile", () -> "赵小红爸爸".equals(text(friend, R.id.name)));
        assertEquals("发消息", text(friend, R.id.btnAdd));
        assertEquals(View.GONE, friend.findViewById(R.id.ll_edit_message).getVisibility());
        tapLater(friend, R.id.btnAdd);
        // The C2C ChatInfo travels as the serializable "chatInfo" extra, and the assertion below
        // requires FLAG_ACTIVITY_NEW_TASK on the intent.
        Intent chat = nextStarted(ChatActivity.class);
        ChatInfo info = (ChatInfo) chat.getSerializableExtra("chatInfo");
        assertEquals(TIMConversationType.C2C, info.getType());
        assertEquals(PARENT2, info.getId());
        assertEquals("赵小红爸爸", info.getChatName());
        assertTrue((chat.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** The search screen as the conversation tab's "+" menu opens it; types text and presses Enter. */
    private SearchFriendActivity search(MainActivity main, String text) {
        ((ViewGroup) main.findViewById(R.id.bbl)).getChildAt(0).performClick();
        // Lets the tab switch finish before the "+" button on that page is tapped.
        idle();
        tap(main, R.id.btn_right_img);
        // The popup is reached by reflection, first the conversation fragment held by MainActivity
        // and then its popup field.
        PopupWindow pop = field(field(main, "mConversationFragment"), "popupWindow");
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.ll_add_friend).performClick();
        SearchFriendActivity search = follow(SearchFriendActivity.class);
        type(search, R.id.inputSearch, text);
        enter(search);
        return search;
    }

    private void enter(SearchFriendActivity search) {
        later();
        // Only a key-up Enter is sent, with no key-down before it.
        search.findViewById(R.id.inputSearch).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** A tap more than a second after the last one (the app drops quicker taps). */
    private void tapLater(android.app.Activity a, int id) {
        later();
        tap(a, id);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void later() {
        // Runs every main-looper task due within 1100 ms, just over the one-second tap guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }
}
