/*
 * Robolectric tests that drive the profile tab, its settings screens and the pages reached from
 * them by taps and typed text, then check the result on screen, in the server's stored records or
 * in the IM profile. Each test signs in a user and reaches its screen through private helpers such
 * as profileTab, settings, changePassword and billing. Answers that arrive asynchronously are
 * polled with waitUntil. settings stores the intent that opened SettingActivity in a field, so it
 * must run before a test hands a result back to MainActivity. Images for the photo picker are
 * written as minimal PNG files by writePng and chunk.
 */
package com.tencent.qcloud.exyj.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.iwf.photopicker.ClipPhotoPickerActivity;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.exyj.AppTestBase;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.SplashActivity;
import com.tencent.qcloud.exyj.login.LoginForDevActivity;
import com.tencent.qcloud.exyj.login.PolicyWebViewActivity;
import com.tencent.qcloud.exyj.login.ThirdPartyLoginActivity;
import com.tencent.qcloud.exyj.main.MainActivity;
import com.tencent.qcloud.exyj.uikit.component.SelectionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import server.School;

/**
 * TEACHER and PARENT are the two logins the tests sign in with, and server.school() is read
 * directly to check what the app sent.
 */
public class ProfileJobsTest extends AppTestBase {

    /** J49: identity and IM nickname shown; a new nickname typed in the selection screen reaches the IM profile. */
    @Test
    public void profileShowsIdentityAndChangesNickname() {
        View tab = profileTab(signIn(TEACHER));
        // The nickname comes from the IM asynchronously, so it is polled; the identity label is
        // only asserted once that has arrived.
        waitUntil("IM nickname", () -> "王老师".equals(text(tab, R.id.tv_nickname)));
        assertEquals("教师", text(tab, R.id.tv_my_identity_authentication));
        tab.findViewById(R.id.rl_nickname).performClick();
        SelectionActivity edit = follow(SelectionActivity.class);
        type(edit, R.id.uikit_selection_edit, "王校长");
        // The right group in the selection title bar confirms the edit; the new name is checked
        // first in the IM profile and only then on the tab, which must show the same value.
        tap(edit, R.id.uikit_title_right_group);
        waitUntil("new nickname in the IM", () -> "王校长".equals(imProfile(TEACHER).getNickName()));
        assertEquals("王校长", text(tab, R.id.tv_nickname));
    }

    /** J49: the avatar picked and clipped is compressed and uploaded; the server stores it and sets the IM face. */
    @Test
    public void avatarUploadIsStoredOnServer() throws IOException {
        View tab = profileTab(signIn(TEACHER));
        // The picker lists stored images, so the PNG must exist under DCIM before the row is
        // tapped; item 0 of the picker list is then clicked.
        writePng(new File(Environment.getExternalStorageDirectory(), "DCIM/me.png"));
        tab.findViewById(R.id.rl_set_avatar_p).performClick();
        ClipPhotoPickerActivity picker = follow(ClipPhotoPickerActivity.class);
        ListView list = picker.findViewById(R.id.picker_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitUntil("upload toast", () -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stored face path must end with the teacher's file T001.jpg, and the IM face URL must
        // equal that same server path.
        String face = person(TEACHER).face;
        assertTrue(face, face.endsWith("/uploadFile/PersonInfo/T001.jpg"));
        assertEquals(face, imProfile(TEACHER).getFaceUrl());
    }

    /** J49: a parent's face-collection photo for the child goes to the server, which serves it under the child's account number. */
    @Test
    public void childFaceCollectionUpload() throws IOException {
        View tab = profileTab(signIn(PARENT));
        assertEquals("家长", text(tab, R.id.tv_my_identity_authentication));
        assertEquals("学生人脸采集", text(tab, R.id.tv_my_avatar));
        writePng(new File(Environment.getExternalStorageDirectory(), "DCIM/child.png"));
        waitUntil("face row", () -> tab.findViewById(R.id.rl_set_avatar).getVisibility() == View.VISIBLE);
        tab.findViewById(R.id.rl_set_avatar).performClick();
        ClipPhotoPickerActivity picker = follow(ClipPhotoPickerActivity.class);
        ListView list = picker.findViewById(R.id.picker_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitUntil("upload toast", () -> "人脸采集上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The URL is built from the saved server address and the child's account number and opened
        // with NO_PROXY, so the request goes straight to the server; a 200 with a non-empty body
        // shows the photo is served there.
        java.net.HttpURLConnection get = (java.net.HttpURLConnection) new java.net.URL("http://" + tls().getString("ipaddress", "")
                + "/uploadFile/PersonInfo/" + tls().getString("accountno", "") + ".jpg").openConnection(java.net.Proxy.NO_PROXY);
        assertEquals(200, get.getResponseCode());
        assertTrue(get.getContentLength() > 0);
    }

    /** J49: the face-collection row is hidden when the school has face collection off. */
    @Test
    public void faceCollectionRowHiddenWhenOff() throws IOException {
        // reseed swaps a fragment of the server's seed JSON before sign-in, here turning face
        // collection off, so the row must end up hidden.
        reseed("\"faceCollect\": \"是\"", "\"faceCollect\": \"否\"");
        View tab = profileTab(signIn(TEACHER));
        waitUntil("face row hidden", () -> tab.findViewById(R.id.rl_set_avatar).getVisibility() == View.GONE);
    }

    /** J49: the version row shows the current version, or a badge when the server has a newer one. */
    @Test
    public void versionCheck() throws IOException {
        View tab = profileTab(signIn(TEACHER));
        // With the server at 2.32 the row shows the app's own version, and the update tap reports
        // it is already the latest.
        waitUntil("version", () -> "2.32".equals(text(tab, R.id.id_versionName)));
        tab.findViewById(R.id.update).performClick();
        assertEquals("当前版本是最新版本", ShadowToast.getTextOfLatestToast());

        // After the server is raised to 2.40, a fresh sign-in must show the badge text instead of
        // the number; pause advances the main looper one second before signing in again.
        reseed("\"version\": \"2.32\"", "\"version\": \"2.40\"");
        pause();
        View fresh = profileTab(signIn(TEACHER));
        waitUntil("new-version badge", () -> "有新版本可用".equals(text(fresh, R.id.id_versionName)));
    }

    /** J49: the answers that reach the profile tab only after the user has left the app (face collection on, a newer version, the avatar upload) are let go; the avatar is stored. */
    @Test
    public void profileAnswersAfterLeavingTheApp() throws Exception {
        // Raising the server version gives the version check an answer that also arrives late.
        reseed("\"version\": \"2.32\"", "\"version\": \"2.40\"");
        signIn(TEACHER);
        leaveApp();
        writePng(new File(Environment.getExternalStorageDirectory(), "DCIM/me.png"));
        answeredAfterLeaving(() -> {
            // Inside the held block the app is reopened through SplashActivity, which leads on to
            // MainActivity, and the avatar is picked before any answer can come back.
            open(SplashActivity.class);
            View tab = profileTab(follow(MainActivity.class));
            tab.findViewById(R.id.rl_set_avatar_p).performClick();
            ListView list = follow(ClipPhotoPickerActivity.class).findViewById(R.id.picker_list);
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        });
        // Although the user was gone when the answers arrived, the upload went through and the
        // server holds the new face path.
        assertTrue(person(TEACHER).face.endsWith("/uploadFile/PersonInfo/T001.jpg"));
    }

    /** J50: logout in the settings leaves the IM and returns to the login screen without auto-login. */
    @Test
    public void settingsLogout() {
        SettingActivity settings = settings(signIn(TEACHER));
        tap(settings, R.id.btn_logout);
        nextStarted(ThirdPartyLoginActivity.class);
        // Logout must clear the IM login user and store AUTOLOGIN as false; the default of true
        // makes a missing key fail as well.
        assertEquals("", TIMManager.getInstance().getLoginUser());
        assertFalse(tls().getBoolean("tencent.tls.ui.AUTOLOGIN", true));
    }

    /** J50, J51: a WeChat with two identities lists both; picking the other signs it in, result 100 goes up to the home screen. */
    @Test
    public void switchAccountSignsInTheOtherIdentity() throws IOException {
        // Adding the teacher's openid to the list gives one WeChat account two identities; the
        // stored wechat.openid decides which one the WeChat tap signs in first, here the teacher.
        reseed("\"openIds\": [\"wx-parent-li\"]", "\"openIds\": [\"wx-parent-li\", \"wx-teacher-wang\"]");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("wechat.openid", "wx-teacher-wang").commit();
        ThirdPartyLoginActivity first = open(ThirdPartyLoginActivity.class);
        // The policy box must be ticked before the WeChat button signs in.
        tap(first, R.id.cb_policy);
        tap(first, R.id.iv_wx);
        MainActivity main = follow(MainActivity.class);
        SettingActivity settings = settings(main);
        tap(settings, R.id.tv_change_account);
        // The same intent object is later passed to receiveResult, so Robolectric can match the
        // result to this request.
        Intent request = nextStarted(ChangeAccountActivity.class);
        assertEquals("王老师", request.getStringExtra("personname"));
        ChangeAccountActivity change = open(ChangeAccountActivity.class, request);
        View cards = change.findViewById(R.id.rl_account_parent);
        waitUntil("account cards", () -> shown(cards).contains("李小明妈妈"));
        // The (?s) flag lets the pattern span newlines; the cards must read, in order, the current
        // identity, the other identity and the add-account card.
        assertTrue(shown(cards), shown(cards).matches("(?s)王老师\n当前使用\n李小明妈妈\n历史使用\n添加账号\n"));
        ((android.view.ViewGroup) cards).getChildAt(1).performClick();
        // Finishing marks the end of the switch; result 100, the IM login user, the user type and
        // the person uuid must then all belong to the parent.
        waitUntil("switched login", change::isFinishing);
        assertEquals(100, shadowOf(change).getResultCode());
        assertEquals(PARENT, TIMManager.getInstance().getLoginUser());
        assertEquals("家长", tls().getString("tencent.tls.ui.LOGIN_USERTYPE", ""));
        assertEquals("P-P001", tls().getString("personuuid", ""));

        // Robolectric does not pass results up the stack by itself, so 100 is handed to
        // SettingActivity, which must finish with 100 too, then to MainActivity through the intent
        // kept by settings(), after which a new MainActivity is started.
        shadowOf(settings).receiveResult(request, 100, null);
        assertEquals(100, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());
        shadowOf(main).receiveResult(settingsRequest, 100, null);
        assertTrue(main.isFinishing());
        nextStarted(MainActivity.class);
    }

    /** J51: without a WeChat sign-in there are no identities to switch to. */
    @Test
    public void switchAccountNeedsWeChat() {
        tap(settings(signIn(TEACHER)), R.id.tv_change_account);
        ChangeAccountActivity change = follow(ChangeAccountActivity.class);
        assertEquals("服务器异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        // With no WeChat sign-in the screen shows the error toast and adds no card views.
        assertEquals(0, ((android.view.ViewGroup) change.findViewById(R.id.rl_account_parent)).getChildCount());
    }

    /** J52: the new password is stored on the server and signs in; the old one no longer does. */
    @Test
    public void changePasswordThenLoginWithIt() {
        ChangePasswordActivity change = changePassword(signIn(TEACHER));
        // abc789 has six characters mixing letters and digits, so it passes the local format
        // check.
        fill(change, PASSWORD, "abc789", "abc789");
        waitUntil("password changed", change::isFinishing);
        assertEquals("密码修改成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("abc789", person(TEACHER).password);

        // The login screen is reached through the policy box and the other-login button; pause
        // between typing and each tap keeps the one-second tap guard from merging the taps.
        LoginForDevActivity login = loginScreen();
        type(login, R.id.phonenumber, TEACHER);
        type(login, R.id.password, PASSWORD);
        pause();
        tap(login, R.id.btn_login);
        // The old password must now be refused, and the same screen then signs in with the new
        // one.
        waitUntil("refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.password, "abc789");
        pause();
        tap(login, R.id.btn_login);
        follow(MainActivity.class);
    }

    /** J52 rules: empty old password, a new one of digits only, a repeat that differs, a wrong old one. */
    @Test
    public void changePasswordRefusals() {
        ChangePasswordActivity change = changePassword(signIn(TEACHER));
        // The first three cases are refused before any request, so their toasts are asserted at
        // once; 123456789 has nine digits, inside the length range but with no letter. Only the
        // wrong old password needs the server and is waited for.
        fill(change, "", "abc789", "abc789");
        assertEquals("旧密码不能为空!", ShadowToast.getTextOfLatestToast());
        fill(change, PASSWORD, "123456789", "123456789");
        assertEquals("密码格式不正确, 密码应为6-12位英文加数字的组合", ShadowToast.getTextOfLatestToast());
        fill(change, PASSWORD, "abc789", "abc788");
        assertEquals("两次新密码不符!", ShadowToast.getTextOfLatestToast());
        fill(change, "654321", "abc789", "abc789");
        waitUntil("server refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the server's refusal the screen stays open and the stored password is unchanged.
        assertFalse(change.isFinishing());
        assertEquals(PASSWORD, person(TEACHER).password);
    }

    /** J53: about us shows the version; its privacy row opens the privacy page with a title. */
    @Test
    public void aboutUsShowsVersionAndOpensPrivacyPage() {
        // About us is reached through the more screen; its version line prefixes the same 2.32 the
        // profile tab shows.
        profileTab(signIn(TEACHER)).findViewById(R.id.rl_more).performClick();
        tap(follow(ProfileMoreActivity.class), R.id.tv_about_us);
        AboutUsActivity about = follow(AboutUsActivity.class);
        assertEquals("Version 2.32", text(about, R.id.tv_version_num));
        tap(about, R.id.ll_privacy_agreement);
        PolicyWebViewActivity page = follow(PolicyWebViewActivity.class);
        assertEquals("隐私协议", text(page, R.id.base_title));
        // Robolectric records the URL the WebView last loaded; only the page name at its end is
        // checked.
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_webview)).getLastLoadedUrl().endsWith("/privacypolicy.html"));
    }

    /** J54: a parent's recharges, as the server stored them; none for a teacher. */
    @Test
    public void billingDetailsListsRecharges() {
        BillingDetailsActivity bills = billing(signIn(PARENT));
        ListView list = bills.findViewById(R.id.list);
        // Rows come from the server asynchronously, so the adapter count is polled; both rows are
        // then rendered with getView and their texts joined, so amounts and date can be found in
        // either row.
        waitUntil("recharge rows", () -> list.getAdapter().getCount() == 2);
        String rows = shown(list.getAdapter().getView(0, null, list)) + shown(list.getAdapter().getView(1, null, list));
        assertTrue(rows, rows.contains("100.00") && rows.contains("50.00") && rows.contains("2024-10-08"));
        assertEquals(View.GONE, bills.findViewById(R.id.ll_notext).getVisibility());
    }

    /**
     * A teacher has no recharges, so the empty notice must become visible once the server's answer
     * arrives.
     */
    @Test
    public void billingDetailsEmpty() {
        BillingDetailsActivity bills = billing(signIn(TEACHER));
        waitUntil("empty notice", () -> bills.findViewById(R.id.ll_notext).getVisibility() == View.VISIBLE);
    }

    // ---- helpers ----

    /** J29: the own QR card holds "exyjhead" + the login name, and reads back as that. */
    @Test
    public void personQrCardReadsBack() throws IOException {
        profileTab(signIn(TEACHER)).findViewById(R.id.rl_qrcode_namecard).performClick();
        PersonQRCodeActivity card = follow(PersonQRCodeActivity.class);
        android.widget.ImageView qr = card.findViewById(R.id.iv_group_qrcode);
        waitUntil("QR drawn", () -> qr.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        // analyzeBitmap takes a file path, so the drawn bitmap is written to a PNG in the cache
        // directory; PNG is lossless and ignores the quality value.
        File png = new File(app.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            ((android.graphics.drawable.BitmapDrawable) qr.getDrawable()).getBitmap()
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // A one-element array lets the anonymous callback set the result; the assertion right
        // after the call relies on the callback having run by then, and a failure leaves an empty
        // string so the assertion fails with a readable value.
        final String[] read = new String[1];
        com.tencent.qcloud.exyj.utils.QRCodeUtil.analyzeBitmap(png.getPath(), new com.tencent.qcloud.exyj.utils.QRCodeUtil.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(android.graphics.Bitmap bitmap, String result) {
                read[0] = result;
            }

            @Override
            public void onAnalyzeFailed() {
                read[0] = "";
            }
        });
        assertEquals("exyjhead" + TEACHER, read[0]);
    }

    /** J29: saving the own card without storage rights asks for them, and saves once they are granted. */
    @Test
    public void personQrCardSavedOnceStorageIsGranted() {
        profileTab(signIn(TEACHER)).findViewById(R.id.rl_qrcode_namecard).performClick();
        PersonQRCodeActivity card = follow(PersonQRCodeActivity.class);
        android.widget.ImageView qr = card.findViewById(R.id.iv_group_qrcode);
        waitUntil("QR drawn", () -> qr.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        // The gallery count is taken before the save so both later checks compare against it.
        int saved = galleryImages();
        tap(card, R.id.base_right_image);
        // The right title image opens a popup window, and tapping its title item starts the save.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_title).performClick();
        // Without storage permission the save only asks for it, so the count must be unchanged.
        assertEquals(saved, galleryImages());
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(card).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // The grant is applied to the app first and then reported to the activity by hand, with
        // one GRANTED entry for each of the two permissions the request is expected to hold.
        card.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("保存图片成功", ShadowToast.getTextOfLatestToast());
        assertEquals(saved + 1, galleryImages());
    }

    /**
     * Intent that opened the last SettingActivity, kept so a test can hand the settings result
     * back to MainActivity; it is set by settings() and null before that.
     */
    private Intent settingsRequest;

    /**
     * Page 3, the fourth, is selected; idle lets the pager attach its fragment before the list is
     * searched. The ProfileFragment's root view is returned so tests can find rows in it, and
     * AssertionError is thrown when none exists.
     */
    private View profileTab(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.vp_content)).setCurrentItem(3);
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileFragment) return f.getView();
        }
        throw new AssertionError("no profile tab");
    }

    private SettingActivity settings(MainActivity main) {
        // The right title image starts SettingActivity; the activity is opened from the started
        // intent itself so its extras and request match.
        profileTab(main).findViewById(R.id.btn_right_img).performClick();
        settingsRequest = nextStarted(SettingActivity.class);
        return open(SettingActivity.class, settingsRequest);
    }

    private ChangePasswordActivity changePassword(MainActivity main) {
        tap(settings(main), R.id.tv_change_password);
        return follow(ChangePasswordActivity.class);
    }

    private BillingDetailsActivity billing(MainActivity main) {
        profileTab(main).findViewById(R.id.rl_more).performClick();
        tap(follow(ProfileMoreActivity.class), R.id.tv_billing_details);
        return follow(BillingDetailsActivity.class);
    }

    /** What the user does runs while the school stand-in's store is held, so its answers wait as on a slow network; the user then leaves the app, and only then do the answers arrive. */
    private void answeredAfterLeaving(Runnable done) throws ReflectiveOperationException {
        // Holding the monitor of server.school() keeps the server from answering while the taps
        // run, so no answer can arrive until leaveApp has run and the block is left.
        synchronized (server.school()) {
            done.run();
            idle();
            leaveApp();
        }
        // After release the OkHttp dispatcher is polled until no call is running, and the last
        // idle runs the callbacks they posted, so the answers reach the app after it was left.
        okhttp3.Dispatcher requests = requests();
        waitUntil("the school's answers", () -> requests.runningCallsCount() == 0);
        idle();
    }

    /** A second between taps, as a user leaves (login taps within a second are taken as one). */
    private static void pause() {
        // idleFor advances the main looper's clock one second and runs whatever falls due in that
        // time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    private LoginForDevActivity loginScreen() {
        ThirdPartyLoginActivity first = open(ThirdPartyLoginActivity.class);
        tap(first, R.id.cb_policy);
        tap(first, R.id.iv_other_login);
        return follow(LoginForDevActivity.class);
    }

    /**
     * Each call rewrites all three fields before tapping, so one screen serves several cases in a
     * row.
     */
    private void fill(ChangePasswordActivity a, String old, String pwd, String again) {
        type(a, R.id.et_old_password, old);
        type(a, R.id.et_new_password, pwd);
        type(a, R.id.et_new_password_again, again);
        tap(a, R.id.btn_change_password);
    }

    private static String text(View v, int id) {
        // The found view is cast to TextView, so an id naming another kind of view throws
        // ClassCastException.
        return ((android.widget.TextView) v.findViewById(id)).getText().toString();
    }

    private School.Person person(String login) {
        // Linear search by userName; a login that is not stored fails the test with an
        // AssertionError naming it.
        for (School.Person p : server.school().persons()) {
            if (login.equals(p.userName)) return p;
        }
        throw new AssertionError(login);
    }

    private TIMUserProfile imProfile(String id) {
        // The IM answers through a callback, so the profile is held in a one-element array and
        // polled until set; onError fails the test with the SDK's description.
        TIMUserProfile[] got = new TIMUserProfile[1];
        TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(id), true, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> r) {
                // Only one id was asked for, so the first entry is that user's profile.
                got[0] = r.get(0);
            }
        });
        waitUntil("IM profile", () -> got[0] != null);
        return got[0];
    }

    /** A small solid PNG (the picker lists stored images). */
    private static void writePng(File f) throws IOException {
        f.getParentFile().mkdirs();
        int w = 64, h = 48;
        // 48 rows, each a filter byte 0 and 64 pixels of 3 bytes: 48 × 193 = 9264 bytes, every
        // non-filter byte 0x80, a uniform grey picture.
        byte[] raw = new byte[h * (w * 3 + 1)];
        for (int i = 0; i < raw.length; i++) raw[i] = (byte) (i % (w * 3 + 1) == 0 ? 0 : 0x80);
        // A default Deflater writes the zlib format that PNG image data uses; the output buffer
        // exceeds the input, so for this uniform data one deflate call takes the whole finished
        // stream.
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] z = new byte[raw.length + 64];
        int n = d.deflate(z);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG signature, then IHDR with width 64, height 48, bit depth 8, colour type 2 (RGB)
            // and zero compression, filter and interlace methods, then the data and an empty IEND.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", java.util.Arrays.copyOf(z, n));
            chunk(out, "IEND", new byte[0]);
        }
    }

    private static void chunk(FileOutputStream out, String type, byte[] data) throws IOException {
        // Chunk layout is 4-byte length, 4-byte ASCII type, data and 4-byte CRC, hence 12 +
        // data.length; for the 13-byte IHDR that is 25 bytes.
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(12 + data.length);
        b.putInt(data.length).put(type.getBytes(StandardCharsets.US_ASCII)).put(data);
        CRC32 crc = new CRC32();
        // The CRC covers type and data but not the length, so it starts at offset 4 and spans 4 +
        // data.length bytes, 17 for IHDR.
        crc.update(b.array(), 4, 4 + data.length);
        // ByteBuffer is big-endian by default, as PNG needs; the cast keeps the CRC's low 32 bits.
        b.putInt((int) crc.getValue());
        out.write(b.array());
    }
}
