/*
 * Checks that ActivityLauncher turns a view id into a started screen through the module routers
 * the app builds. setUp grants the phone permission, broadcasts its success so the modules start,
 * and gets the launcher. The test starts screens by id alone and by module name plus id, and
 * confirms that ids nobody claims start nothing.
 */
package com.mirelor.common.module;

import android.content.Intent;
import android.os.Bundle;

import com.mirelor.app.ActivityLauncher;
import com.mirelor.app.AppContext;
import com.mirelor.data.main.DataOperationActivity;
import com.mirelor.main.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A view id opens its screen, through the module routers AppContext builds. */
@RunWith(RobolectricTestRunner.class)
public class RoutingTest {
    private AppContext app;
    private ActivityLauncher launcher;

    @Before
    public void setUp() {
        StubServer.start();
        app = (AppContext) RuntimeEnvironment.getApplication();
        // The splash's permission step: the app's modules start once the phone permission is given.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        app.sendBroadcast(new android.content.Intent("READ_PHONE_STATE_PERMISSION_SUCCESS"));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The launcher is fetched after the looper has run, once the modules' routers exist.
        launcher = ActivityLauncher.getInstance(app);
    }

    @Test
    public void viewIdOpensItsScreenWithItsParameters_namedModuleOnlyItsOwn() {
        Bundle params = new Bundle();
        params.putString("FROM", "HOME");
        // Id 5001 maps to DataOperationActivity, and the Bundle's entries come through as extras
        // on the started intent.
        assertTrue(launcher.showActivity(5001, params));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DataOperationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("HOME", started.getStringExtra("FROM"));

        // With a module name given, only that module's router is asked; 12000 is one of "main"'s
        // ids.
        assertTrue(launcher.showActivity("main", 12000));
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // 5001 belongs to a module other than "main", so asking "main" for it returns false.
        assertFalse(launcher.showActivity("main", 5001));
        // An id no router claims returns false.
        assertFalse(launcher.showActivity(987654));
        // Both started screens were already taken off the queue, so null here shows the failed
        // calls started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
