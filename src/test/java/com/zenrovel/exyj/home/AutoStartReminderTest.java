package com.zenrovel.exyj.home;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.zenrovel.exyj.home.repo.AppSettingRepositoryPreference;
import com.zenrovel.exyj.home.vm.ExyjHomeViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J10: the auto-start reminder shows on the first run only, and never after "never remind". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoStartReminderTest {

    private ExyjHomeViewModel openHome() {
        return new ExyjHomeViewModel(new AppSettingRepositoryPreference(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void remindsOnFirstRunThenAlreadyRemindedThenNever() {
        ExyjHomeViewModel first = openHome();
        assertEquals(0, (int) first.getAutoStartStateObservable().getValue());
        assertEquals(1, (int) openHome().getAutoStartStateObservable().getValue());
        first.neverRemindAutoStart();
        assertEquals(2, (int) openHome().getAutoStartStateObservable().getValue());
    }
}
