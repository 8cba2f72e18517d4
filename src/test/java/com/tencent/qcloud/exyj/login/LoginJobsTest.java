package com.tencent.qcloud.exyj.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.imsdk.IMStandInAdmin;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.exyj.AppTestBase;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.SplashActivity;
import com.tencent.qcloud.exyj.main.MainActivity;
import com.tencent.qcloud.exyj.profile.BindingChildrenActivity;
import com.tencent.qcloud.exyj.views.LoadingDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginJobsTest extends AppTestBase {

    @After
    public void noWeChat() {
        System.clearProperty("wechat.openid");
    }

    private void toast(String expected) {
        waitUntil("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits past the one-second double-tap guard of the login buttons, then taps. */
    private void tapAgain(Activity a, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        tap(a, id);
    }

    private LoginForDevActivity loginScreen() {
        ThirdPartyLoginActivity first = open(ThirdPartyLoginActivity.class);
        tap(first, R.id.cb_policy);
        tap(first, R.id.iv_other_login);
        return follow(LoginForDevActivity.class);
    }

    /** J1: the splash waits 1500 ms, then opens the login screen; with a saved login it logs in to the IM and opens home. */
    @Test
    public void splashOpensLoginOrHomeAfterSavedLogin() {
        open(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(app).peekNextStartedActivity());
        nextStarted(ThirdPartyLoginActivity.class);

        tls().edit().putString("tencent.tls.ui.LOGIN_NAME", TEACHER)
                .putString("tencent.tls.ui.LOGIN_USERSIGN", IMStandInAdmin.userSig(TEACHER))
                .putBoolean("tencent.tls.ui.AUTOLOGIN", true).commit();
        open(SplashActivity.class);
        nextStarted(MainActivity.class);
        assertEquals(TEACHER, TIMManager.getInstance().getLoginUser());

        // a sig the IM refuses: back to the login screen
        TIMManager.getInstance().logout(null);
        tls().edit().putString("tencent.tls.ui.LOGIN_USERSIGN", "forged").commit();
        open(SplashActivity.class);
        nextStarted(ThirdPartyLoginActivity.class);
        assertEquals("", TIMManager.getInstance().getLoginUser());
    }

    /** J2: first launch shows privacy then agreement, then asks for storage; a bound WeChat open id logs in to home. */
    @Test
    public void consentThenWeChatLoginReachesHome() throws Exception {
        ThirdPartyLoginActivity first = open(ThirdPartyLoginActivity.class);
        privacyShown(first).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(tls().getBoolean("isfirst", true));
        assertNotNull(shadowOf(first).getLastRequestedPermission());

        System.setProperty("wechat.openid", "wx-teacher-wang");
        tap(first, R.id.iv_wx);
        toast("请先同意《隐私政策》与《用户协议》");
        tap(first, R.id.cb_policy);
        tapAgain(first, R.id.iv_wx);
        follow(MainActivity.class);
        assertEquals(TEACHER, TIMManager.getInstance().getLoginUser());
        assertEquals(TEACHER, UserInfo.getInstance().getAccount());
        assertEquals("wx-teacher-wang", tls().getString("wx_openid", ""));
        assertEquals("教师", tls().getString("tencent.tls.ui.LOGIN_USERTYPE", ""));
    }

    /** J2 declined: "不同意并退出" closes the app's login screen. */
    @Test
    public void decliningThePolicyExits() throws Exception {
        ThirdPartyLoginActivity first = open(ThirdPartyLoginActivity.class);
        privacyShown(first).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(first.isFinishing());
        assertTrue(tls().getBoolean("isfirst", true));
    }

    /** J3: account and password reach the home screen, with the school and the IM login stored; the password is not kept (one an earlier login kept is cleared). */
    @Test
    public void passwordLoginReachesHome() {
        tls().edit().putString("tencent.tls.ui.LOGIN_PASSWORD", PASSWORD).commit();
        signIn(TEACHER);
        assertEquals(TEACHER, UserInfo.getInstance().getAccount());
        assertTrue(tls().getBoolean("tencent.tls.ui.AUTOLOGIN", false));
        assertFalse(tls().contains("tencent.tls.ui.LOGIN_PASSWORD"));
    }

    /** J3 refusals: empty fields, an unknown account and a wrong password stay on the login screen. */
    @Test
    public void passwordLoginRefusals() {
        LoginForDevActivity login = loginScreen();
        tap(login, R.id.btn_login);
        toast("用户名密码不能为空");
        type(login, R.id.phonenumber, "13700000000");
        type(login, R.id.password, PASSWORD);
        tapAgain(login, R.id.btn_login);
        toast("暂无此人");
        type(login, R.id.phonenumber, TEACHER);
        type(login, R.id.password, "654321");
        tapAgain(login, R.id.btn_login);
        toast("用户名或密码错误");
        assertFalse(login.isFinishing());
        assertEquals("", TIMManager.getInstance().getLoginUser());
        assertFalse(tls().getBoolean("tencent.tls.ui.AUTOLOGIN", false));
    }

    /** J4: the SMS code the school stored resets the password; the new one then logs in. */
    @Test
    public void forgottenPasswordResetThenLogin() {
        LoginForDevActivity login = loginScreen();
        tap(login, R.id.tv_forget_password);
        ForgetPasswordActivity reset = follow(ForgetPasswordActivity.class);
        type(reset, R.id.et_username, PARENT);
        tap(reset, R.id.tv_verification_code);
        waitUntil("the SMS code", () -> server.smsCode(PARENT) != null);
        type(reset, R.id.et_verification_code, server.smsCode(PARENT));
        type(reset, R.id.et_put_password, "abc123");
        type(reset, R.id.et_putagain_password, "abc123");
        tap(reset, R.id.btn_change_password);
        toast("修改密码成功!");
        assertTrue(reset.isFinishing());

        type(login, R.id.phonenumber, PARENT);
        type(login, R.id.password, "abc123");
        tapAgain(login, R.id.btn_login);
        follow(MainActivity.class);
        assertEquals(PARENT, TIMManager.getInstance().getLoginUser());
    }

    /** J4 rules: phone format, password format and repeat, and a code the school did not send. */
    @Test
    public void passwordResetRefusals() {
        ForgetPasswordActivity reset = open(ForgetPasswordActivity.class);
        type(reset, R.id.et_username, "1390000000");
        tap(reset, R.id.tv_verification_code);
        toast("请输入正确的手机号!");
        type(reset, R.id.et_username, PARENT);
        type(reset, R.id.et_verification_code, "0");
        type(reset, R.id.et_put_password, "123456");
        tap(reset, R.id.btn_change_password);
        toast("密码格式不正确, 密码应为6-12位英文和数字的组合");
        type(reset, R.id.et_put_password, "abc123");
        type(reset, R.id.et_putagain_password, "abc124");
        tap(reset, R.id.btn_change_password);
        toast("与原来密码不符!");
        tap(reset, R.id.tv_verification_code);
        waitUntil("the SMS code", () -> server.smsCode(PARENT) != null);
        type(reset, R.id.et_putagain_password, "abc123");
        tap(reset, R.id.btn_change_password);
        toast("验证码错误");
        assertFalse(reset.isFinishing());
    }

    /** J5: an unknown WeChat id registers as a teacher with invitation and SMS code, is logged in on home and finds the team's one welcome. */
    @Test
    public void unknownWeChatRegistersNewTeacher() {
        System.setProperty("wechat.openid", "wx-new-teacher");
        ThirdPartyLoginActivity first = open(ThirdPartyLoginActivity.class);
        tap(first, R.id.cb_policy);
        tap(first, R.id.iv_wx);
        BindingChildrenActivity bind = follow(BindingChildrenActivity.class);
        assertEquals("wx-new-teacher", bind.getIntent().getStringExtra("uid"));

        String phone = "13800000009";
        type(bind, R.id.et_invitation_code, "A1B2C3");
        type(bind, R.id.et_tel, phone);
        tap(bind, R.id.tv_verification_code);
        waitUntil("the SMS code", () -> server.smsCode(phone) != null);
        type(bind, R.id.et_sms_verification_code, server.smsCode(phone));
        tapAgain(bind, R.id.tv_binding);
        follow(MainActivity.class);
        assertEquals("wx" + phone, TIMManager.getInstance().getLoginUser());
        assertEquals("欢迎加入示范实验小学", ShadowToast.getTextOfLatestToast());
        assertTrue(first.isFinishing());
        assertTrue(server.school().persons().stream().anyMatch(p -> p.openIds.contains("wx-new-teacher") && phone.equals(p.userName)));
        waitUntil("the team's welcome", () -> IMStandInAdmin.conversation("wx" + phone, TIMConversationType.C2C, "adminTeam").size() == 1);
        assertEquals("欢迎使用示范实验小学家校沟通",
                ((TIMTextElem) IMStandInAdmin.conversation("wx" + phone, TIMConversationType.C2C, "adminTeam").get(0).getElement(0)).getText());

        // the new account logs in again with the same WeChat
        TIMManager.getInstance().logout(null);
        ThirdPartyLoginActivity again = open(ThirdPartyLoginActivity.class);
        tap(again, R.id.cb_policy);
        tapAgain(again, R.id.iv_wx);
        follow(MainActivity.class);
        assertEquals("wx" + phone, TIMManager.getInstance().getLoginUser());
        assertEquals(1, IMStandInAdmin.conversation("wx" + phone, TIMConversationType.C2C, "adminTeam").size());
    }

    /** J5 refusals: a wrong invitation code, binding without the SMS code, and a student's code request without the ID number, which leaves the code button free. */
    @Test
    public void registrationRefusals() {
        BindingChildrenActivity bind = open(BindingChildrenActivity.class);
        type(bind, R.id.et_invitation_code, "ZZZZZZ");
        type(bind, R.id.et_tel, "13800000009");
        tap(bind, R.id.tv_binding);
        toast("邀请码无效");
        type(bind, R.id.et_invitation_code, "A1B2C3");
        tapAgain(bind, R.id.tv_binding);
        toast("短信验证码不能为空!");
        assertEquals("", TIMManager.getInstance().getLoginUser());

        tap(bind, R.id.iv_student);
        tap(bind, R.id.tv_verification_code);
        toast("身份证号/学号不能为空!");
        assertTrue(bind.findViewById(R.id.tv_verification_code).isEnabled());
        assertEquals("获取验证码", ((TextView) bind.findViewById(R.id.tv_verification_code)).getText().toString());
    }

    /** J5 same name: a parent picks the child in the "学生验证" chooser; cancel frees the screen, and confirm without a pick sends nothing, not even an earlier search's child. */
    @Test
    public void parentPicksChildAmongSameNames() throws Exception {
        reseed("\"mode\": \"1\"", "\"mode\": \"0\""); // a school where parents bind without an SMS code
        BindingChildrenActivity bind = open(BindingChildrenActivity.class);
        tap(bind, R.id.iv_patriarch);
        type(bind, R.id.et_invitation_code, "A1B2C3");
        type(bind, R.id.et_tel, "13900000009");
        type(bind, R.id.et_children_name, "李小明");
        tap(bind, R.id.tv_binding);
        toast("关系不能为空!");
        type(bind, R.id.et_relation, "爸爸");
        type(bind, R.id.et_children_name, "小");
        AlertDialog chooser = chooser(bind);
        chooser.findViewById(R.id.dialog_cancel_btn).performClick();
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDialog && d.isShowing()));

        chooser = chooser(bind);
        chooser.findViewById(R.id.dialog_sure_btn).performClick();
        assertTrue(chooser.isShowing());
        ((ViewGroup) chooser.findViewById(R.id.id_flowlayout)).getChildAt(1).performClick();
        chooser.findViewById(R.id.dialog_sure_btn).performClick();
        follow(MainActivity.class);
        assertEquals("wx13900000009", TIMManager.getInstance().getLoginUser());
        assertTrue(server.school().persons().stream().anyMatch(p -> "13900000009".equals(p.userName) && "20230102".equals(p.child)));
    }

    /** Taps 注册 (past the double-tap guard) and waits for the chooser of the students found. */
    private AlertDialog chooser(BindingChildrenActivity bind) {
        tapAgain(bind, R.id.tv_binding);
        waitUntil("the chooser", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The privacy page loads (no web engine here: its client is told it finished) and the dialog showing it appears. */
    private static AlertDialog privacyShown(ThirdPartyLoginActivity first) throws ReflectiveOperationException {
        java.lang.reflect.Field f = ThirdPartyLoginActivity.class.getDeclaredField("policyDialog");
        f.setAccessible(true);
        AlertDialog policy = (AlertDialog) f.get(first);
        WebView page = (WebView) shadowOf(policy).getView();
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertTrue(policy.isShowing());
        return policy;
    }
}
