package com.tencent.qcloud.exyj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.SchoolServer;

/**
 * The start (README): runs the app under Robolectric, its host here, with the school back-end
 * stand-in on this machine: ExyjApplication, then the launcher activity of the manifest, printing
 * each screen it reaches. With -Dstart.account and -Dstart.password it then logs in on the login
 * screens, and starts the app once more from the launcher to show the saved login.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        JUnitCore.main(AppStart.class.getName());
    }

    private Application app;

    @Test
    public void start() throws Exception {
        System.out.println("school back-end stand-in on 127.0.0.1:" + new SchoolServer().start(0));
        app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Activity screen = launch();
        String account = System.getProperty("start.account");
        if (account == null || account.isEmpty()) return;
        click(screen, R.id.cb_policy);
        click(screen, R.id.iv_other_login);
        screen = next();
        ((EditText) screen.findViewById(R.id.phonenumber)).setText(account);
        ((EditText) screen.findViewById(R.id.password)).setText(System.getProperty("start.password", ""));
        click(screen, R.id.btn_login);
        next();
        System.out.println("-- started again from the launcher, with the saved login:");
        launch();
    }

    /** The launcher activity of the manifest, then wherever it goes. */
    private Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        show(open(intent));
        return next();
    }

    private Activity next() {
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() == null) next = null; // a system screen (permissions)
            if (next == null) sleep();
        }
        if (next == null) throw new AssertionError("no screen follows");
        return show(open(next));
    }

    private Activity open(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private Activity show(Activity a) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        System.out.println("screen: " + a.getClass().getName());
        System.out.println(AppTestBase.shown(a.getWindow().getDecorView()).trim().replace('\n', '|'));
        return a;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
