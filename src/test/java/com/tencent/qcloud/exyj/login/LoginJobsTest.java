package com.tencent.qcloud.exyj.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.qcloud.exyj.AppTestBase;

import org.junit.Test;

public class LoginJobsTest extends AppTestBase {

    /** J3: account and password reach the home screen, with the school and the IM login stored. */
    @Test
    public void passwordLoginReachesHome() {
        signIn(TEACHER);
        assertEquals(TEACHER, UserInfo.getInstance().getAccount());
        assertTrue(tls().getBoolean("tencent.tls.ui.AUTOLOGIN", false));
    }
}
