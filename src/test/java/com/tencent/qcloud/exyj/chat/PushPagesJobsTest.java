/*
 * Robolectric tests of the push entry path: MainActivity is opened with push extras, the test
 * follows it to the web page activity it starts, and then checks the URL the WebView loaded, its
 * mixed-content mode, and how its WebViewClient and WebChromeClient pass links and file picks on.
 * The helpers read shared Robolectric state (the application's queue of started activities and the
 * latest shown dialog), so each must run after the action that fills that state.
 */
package com.tencent.qcloud.exyj.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.qcloud.exyj.AppTestBase;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PushPagesJobsTest extends AppTestBase {

    /** J57: an old-style push ("家长请假") opened from the home screen loads the leave page; app links go to other apps. */
    @Test
    public void oldPushOpensItsPage() {
        signIn(PARENT);
        open(MainActivity.class, new Intent(app, MainActivity.class).putExtra("pushmark", "old").putExtra("type", "家长请假"));
        PushActivity page = follow(PushActivity.class);
        WebView web = page.findViewById(R.id.wv_webview);
        // The expected URL reads ipaddress and accountno from tls() after signIn, so it matches
        // only if the page built its URL from the same stored values.
        assertEquals("http://" + tls().getString("ipaddress", "") + "/app/webview/newschool/dzbpjz/leave.html?personname=李小明妈妈&accountno="
                + tls().getString("accountno", ""), shadowOf(web).getLastLoadedUrl());
        // Hands the WebViewClient a tel: link as if the page had navigated to it; the next check
        // expects an ACTION_VIEW intent carrying that same URI.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel://13800000001");
        assertEquals("tel://13800000001", started(Intent.ACTION_VIEW).getDataString());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
    }

    /** J58: a template push loads its page under its title; a photo picked for the page's file input goes back to it. */
    @Test
    public void templatePushPageWithPhotoUpload() {
        signIn(TEACHER);
        String url = "http://" + tls().getString("ipaddress", "") + "/app/template/grade.html?id=7";
        open(MainActivity.class, new Intent(app, MainActivity.class).putExtra("pushmark", "new").putExtra("type", "成绩通知").putExtra("url", url));
        PushServerActivity page = follow(PushServerActivity.class);
        WebView web = page.findViewById(R.id.wv_webview);
        assertEquals("成绩通知", text(page, R.id.tv_title));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("a secure page takes no plain-http script", WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // A one-slot array lets the lambda record the Uri[] the chrome client delivers, since a
        // lambda can only capture effectively final locals.
        Uri[][] got = new Uri[1][];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, v -> got[0] = v, null);
        choose("从相册选择");
        Intent chooser = started(Intent.ACTION_CHOOSER);
        Uri photo = Uri.parse("content://media/external/images/media/9");
        // Feeds a result for the chooser intent back to the activity, as if the picker had
        // returned the photo's content URI.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[]{photo}, got[0]);

        // An empty array rather than null, so the assertNull below proves the callback really was
        // called with null and not just left untouched.
        got[0] = new Uri[0];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, v -> got[0] = v, null);
        choose("拍照");
        assertNull("no camera app: the page gets nothing (S39)", got[0]);
    }

    /**
     * Drains the started-activity queue until an intent with this action turns up; intents ahead
     * of it are discarded, so a later call only sees activities started after the match. Throws if
     * the queue runs out first.
     */
    private Intent started(String action) {
        Intent i;
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            if (action.equals(i.getAction())) return i;
        }
        throw new AssertionError("nothing started for " + action);
    }

    /**
     * Clicks the view in the latest dialog whose text equals label, then idles so the click's
     * started intents and callbacks have happened before the test asserts.
     */
    private void choose(String label) {
        View b = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        assertTrue("no " + label, b != null);
        b.performClick();
        idle();
    }

    /**
     * Depth-first search for the first TextView whose text equals label exactly; contentEquals
     * compares any CharSequence, spanned text included. Returns null when nothing matches.
     */
    private static View find(View v, String label) {
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        }
        return null;
    }
}
