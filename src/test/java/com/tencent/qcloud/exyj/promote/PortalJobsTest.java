package com.tencent.qcloud.exyj.promote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tencent.qcloud.exyj.AppTestBase;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.main.MainActivity;
import com.tencent.qcloud.exyj.profile.RechargeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PortalJobsTest extends AppTestBase {

    /** J55: the portal tab loads the parent's school page; the page's ConsumerPay opens the top-up, which shows the balance and never pays. */
    @Test
    public void portalLoadsSchoolPageAndPayOpensUnpaidTopUp() {
        MainActivity main = signIn(PARENT);
        WebView web = portal(main);
        String url = shadowOf(web).getLastLoadedUrl();
        // Only the fixed prefix and the parent's known uuid are checked; the account number
        // between them is not.
        assertTrue(url, url.startsWith("http://" + tls().getString("ipaddress", "") + "/app/webview/newschool/dzbpjz/jiazhang.html?accountno="));
        assertTrue(url, url.endsWith("&PersonUUID=P-P001"));
        assertEquals("a secure page takes no plain-http script", WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yy://ConsumerPay/");
        RechargeActivity pay = follow(RechargeActivity.class);
        waitUntil("card balance", () -> "150.00".equals(text(pay, R.id.tv_card_balance)));
        type(pay, R.id.et_amount, "20");
        tap(pay, R.id.btn_pay);
        // Typing 20 must reach the server as 2000, the amount in hundredths; the payment never
        // completes, so after idle the balance is still 150.00.
        waitUntil("unpaid", () -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.school().log.contains("GetWXPayInfo P-P001 2000"));
        idle();
        assertEquals("150.00", text(pay, R.id.tv_card_balance));
        // 0.001 is refused before any request, so the toast is checked at once.
        type(pay, R.id.et_amount, "0.001");
        tap(pay, R.id.btn_pay);
        assertEquals("请输入正确的充值金额", ShadowToast.getTextOfLatestToast());
    }

    /** J55: tel: and sms: links go to the dialler and the messages app; other links load in the page. */
    @Test
    public void portalLinks() {
        MainActivity main = signIn(TEACHER);
        WebView web = portal(main);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/dzbpjs/universityteacher.html?accountno="));
        // tel: and sms: links must become ACTION_DIAL and ACTION_SENDTO intents with the same URI,
        // while a plain server page loads in the WebView itself.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:13800000002");
        Intent dial = started(Intent.ACTION_DIAL);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "sms:13800000002");
        assertEquals("sms:13800000002", started(Intent.ACTION_SENDTO).getDataString());
        String next = "http://" + tls().getString("ipaddress", "") + "/app/webview/newschool/dzbpjs/notice.html";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next);
        assertEquals(next, shadowOf(web).getLastLoadedUrl());
    }

    /** J55: a file input offers camera and album; the album's pick goes back to the page, and with no camera app the page gets nothing (S39). */
    @Test
    public void portalFileInput() {
        MainActivity main = signIn(PARENT);
        WebView web = portal(main);
        // got holds what the page receives, and answered tells a null answer apart from no answer
        // at all.
        Uri[][] got = new Uri[1][];
        boolean[] answered = new boolean[1];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, v -> { got[0] = v; answered[0] = true; }, null);
        choose("从相册选择");
        Intent chooser = started(Intent.ACTION_CHOOSER);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The chooser result goes to MainActivity, which hosts the fragment; the page must get
        // exactly the one picked URI.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[]{photo}, got[0]);

        answered[0] = false;
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, v -> { got[0] = v; answered[0] = true; }, null);
        choose("拍照");
        // With no camera app the callback is still called, with null, so the page is not left
        // waiting.
        assertTrue(answered[0]);
        assertNull(got[0]);
    }

    private WebView portal(MainActivity main) {
        // The fragment is looked up without switching tabs; its WebView is returned, and
        // AssertionError is thrown when no PromoteFragment is present.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PromoteFragment) return f.getView().findViewById(R.id.wv_webview);
        }
        throw new AssertionError("no portal tab");
    }

    /** The next started intent with this action (earlier ones are dropped). */
    private Intent started(String action) {
        Intent i;
        // Each call consumes queued intents until one with this action appears, so skipped ones
        // are gone for later calls.
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            if (action.equals(i.getAction())) return i;
        }
        throw new AssertionError("nothing started for " + action);
    }

    /** Taps the sheet button with this label. */
    private void choose(String label) {
        // The most recent dialog's decor view is searched, and idle after the click runs what the
        // click posted.
        Dialog sheet = ShadowDialog.getLatestDialog();
        View b = find(sheet.getWindow().getDecorView(), label);
        assertTrue("no " + label, b != null);
        b.performClick();
        idle();
    }

    private static View find(View v, String label) {
        // Depth-first in child order, returning the first TextView whose text equals the label;
        // contentEquals compares with any CharSequence, so styled text matches too, and null means
        // no match.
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
