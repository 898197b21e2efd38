/*
 * Checks that a headset-plug broadcast, sent once the app has started and its sync service is
 * running, brings up a prompt window. The prompt's right button must start TestActivity and remove
 * the prompt. Settings are stored before the start, and the broadcast waits for the service,
 * because the plug listener comes up only with it.
 */
package com.mirelor.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.data.test.TestActivity;
import com.mirelor.main.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** The meter plugged into the audio jack brings up the prompt to test. */
@RunWith(RobolectricTestRunner.class)
public class PlugTest {

    @Test
    public void pluggedMeterOffersTheTest() throws Exception {
        StartSupport.fresh();
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        AppSettings.getInstance(app).setVersionCode(7);
        AppSettings.getInstance(app).setUserAgreePrivacyPolicy("", true);
        // The start sends the first sync, which starts SyncService and its plug listener.
        StartSupport.run(StartSupport.open(StartSupport.boot()), a -> StartSupport.syncServiceRunning());

        // ACTION_HEADSET_PLUG with state 1 and microphone 1 reports a headset with a microphone
        // plugged in. Idling the main looper lets the receiver run and add its window before the
        // windows are read.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 1));
        ShadowLooper.idleMainLooper();
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> windows = wm.getViews();
        // The prompt is taken to be the view added last to the window manager; if no window was
        // added, this get fails with an index error and the test fails.
        View prompt = windows.get(windows.size() - 1);
        prompt.findViewById(R.id.plug_right_button).performClick();

        Intent test = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), test.getComponent().getClassName());
        // The same window manager is read again, so the click must have removed the very view it
        // was made on.
        assertFalse(wm.getViews().contains(prompt));
    }
}
