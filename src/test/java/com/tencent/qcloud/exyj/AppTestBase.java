package com.tencent.qcloud.exyj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.exyj.login.LoginForDevActivity;
import com.tencent.qcloud.exyj.login.ThirdPartyLoginActivity;
import com.tencent.qcloud.exyj.main.MainActivity;
import com.tencent.qcloud.exyj.net.OkHttpManager;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.SchoolServer;

/**
 * Runs the app as it is joined: ExyjApplication from the manifest, the school back-end stand-in on
 * this machine (the JVM proxy points every HTTP request of the app at it) and the in-process IM
 * stand-in behind it, both reset to the seed for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** Seed accounts (stubs/server/seed.json); every password is 123456. */
    protected static final String TEACHER = "13800000001", TEACHER2 = "13800000002",
            PARENT = "13900000001", PARENT2 = "13900000002", PASSWORD = "123456", GROUP = "@TGS#1A0101";

    protected SchoolServer server;
    protected Application app;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startBackEnd() throws IOException, ReflectiveOperationException {
        // The double-tap guards keep the last tap time in a static that outlives each test's clock: start unguarded.
        for (Class<?> c : new Class<?>[]{com.tencent.qcloud.exyj.utils.IsFastClick.class, com.tencent.qcloud.exyj.uikit.utils.IsFastClick.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getType() == long.class && !java.lang.reflect.Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    f.setLong(null, Long.MIN_VALUE / 2);
                }
            }
        }
        server = new SchoolServer();
        server.start(0);
        app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void stopBackEnd() throws ReflectiveOperationException, InterruptedException {
        leaveApp();
        // Requests still in flight end here, so no late reply reaches the next test's main thread.
        Dispatcher requests = requests();
        requests.cancelAll();
        while (requests.runningCallsCount() > 0) Thread.sleep(10);
        // Snackbars queue in one manager for the JVM, which Robolectric keeps between tests: the next test starts with an empty one, as a new process would.
        java.lang.reflect.Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
        server.stop();
    }

    /** The app's HTTP requests (OkHttpManager's client), to wait for or end them. */
    protected static Dispatcher requests() throws ReflectiveOperationException {
        java.lang.reflect.Field client = OkHttpManager.class.getDeclaredField("client");
        client.setAccessible(true);
        return ((OkHttpClient) client.get(OkHttpManager.getInstance())).dispatcher();
    }

    /** The user backs out of the app: every screen opened so far is closed. */
    protected void leaveApp() {
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        opened.clear();
    }

    /** Lets the main thread run what is due, and answers from the stand-ins arrive, until cond holds (30 s at most: a loaded machine is slow). */
    protected void waitUntil(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <A extends Activity> A open(Class<A> cls, Intent intent) {
        ActivityController<A> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    protected <A extends Activity> A open(Class<A> cls) {
        return open(cls, new Intent(app, cls));
    }

    /** The next activity the app started, opened as the system would; fails if it is not of class cls. */
    protected <A extends Activity> A follow(Class<A> cls) {
        waitUntil("a start of " + cls.getSimpleName(), () -> peekStarted(cls));
        Intent next = shadowOf(app).getNextStartedActivity();
        return open(cls, next);
    }

    /** Drops started intents until one of class cls; true if there is one. */
    private boolean peekStarted(Class<?> cls) {
        Intent next;
        while ((next = shadowOf(app).peekNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) return true;
            shadowOf(app).getNextStartedActivity();
        }
        return false;
    }

    protected Intent nextStarted(Class<?> cls) {
        waitUntil("a start of " + cls.getSimpleName(), () -> peekStarted(cls));
        return shadowOf(app).getNextStartedActivity();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Every text the view tree shows, in order (for "shows X" checks). */
    protected static String shown(View v) {
        StringBuilder b = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(shown(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** Images the app has put into the phone's gallery (MediaStore) so far. */
    protected int galleryImages() {
        int n = 0;
        for (ShadowContentResolver.InsertStatement i : shadowOf(app.getContentResolver()).getInsertStatements()) {
            if (MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(i.getUri())) n++;
        }
        return n;
    }

    protected SharedPreferences tls() {
        return app.getSharedPreferences("tencent.tls.ui.TLS_SETTING", Context.MODE_PRIVATE);
    }

    protected SharedPreferences userInfo() {
        return app.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    /** J3 as a user does it: the login screen, "other login", account and password, then the home screen. */
    protected MainActivity signIn(String account) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // past the double-tap guards of an earlier sign-in
        ThirdPartyLoginActivity first = open(ThirdPartyLoginActivity.class);
        tap(first, R.id.cb_policy);
        tap(first, R.id.iv_other_login);
        LoginForDevActivity login = follow(LoginForDevActivity.class);
        type(login, R.id.phonenumber, account);
        type(login, R.id.password, PASSWORD);
        tap(login, R.id.btn_login);
        MainActivity main = follow(MainActivity.class);
        assertEquals(account, TIMManager.getInstance().getLoginUser());
        return main;
    }

    /** Restarts the school stand-in on a copy of the seed with one change. */
    protected void reseed(String from, String to) throws IOException {
        String seed = new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), StandardCharsets.UTF_8);
        assertTrue(seed.contains(from));
        File copy = File.createTempFile("seed", ".json");
        copy.deleteOnExit();
        Files.write(copy.toPath(), seed.replace(from, to).getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = new SchoolServer(copy);
        server.start(0);
    }
}
