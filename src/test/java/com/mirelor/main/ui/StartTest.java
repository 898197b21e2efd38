package com.mirelor.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import com.mirelor.R;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.main.ui.guard.GuardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Job 1: the splash leads to the guide on a first run and to the tab screen after it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        server.StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        AppSettings.getInstance(app).setUserAgreePrivacyPolicy("", true);
    }

    private Intent nextScreen() {
        ActivityController<FlashActivity> flash = Robolectric.buildActivity(FlashActivity.class).setup();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        return Shadows.shadowOf(flash.get()).getNextStartedActivity();
    }

    @Test
    public void firstRunOpensGuide() {
        Intent next = nextScreen();
        assertNotNull(next);
        assertEquals(GuardActivity.class.getName(), next.getComponent().getClassName());
        GuardActivity guard = Robolectric.buildActivity(GuardActivity.class, next).setup().get();
        assertNotNull(guard.findViewById(R.id.guard_pager));
    }

    @Test
    public void laterRunOpensMainTabs() {
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setVersionCode(7);
        Intent next = nextScreen();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
