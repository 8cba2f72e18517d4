/*
 * Opens the login screen and fires the second clickable span in its policy text directly, since
 * Robolectric performs no touch hit-testing on text. It then follows the started
 * PolicyWebViewActivity and checks its title and the address its WebView loaded.
 */
package com.tencent.qcloud.exyj.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.qcloud.exyj.AppTestBase;
import com.tencent.qcloud.exyj.R;

import org.junit.Test;

public class PolicyPageJobsTest extends AppTestBase {

    /** J56: 《用户协议》 on the login screen opens the agreement page under its title. */
    @Test
    public void policyLinkOpensTitledPage() {
        ThirdPartyLoginActivity login = open(ThirdPartyLoginActivity.class);
        TextView policy = login.findViewById(R.id.tv_policy);
        // Collects every ClickableSpan across the whole text, and the test relies on index 1 being
        // the agreement link.
        ClickableSpan[] links = ((Spanned) policy.getText()).getSpans(0, policy.getText().length(), ClickableSpan.class);
        links[1].onClick(policy);
        PolicyWebViewActivity page = follow(PolicyWebViewActivity.class);
        assertEquals("用户协议", text(page, R.id.base_title));
        WebView web = page.findViewById(R.id.wv_webview);
        assertEquals("http://www.campus-im.example:8080/Pos/html_ui/DZBP/IMESchool/useragreement.html", shadowOf(web).getLastLoadedUrl());
    }
}
