/*
 * Starts the factory reset guide's recovery search and follows its one-minute countdown on the
 * main looper. After the button, the OTA flag is set and the searching panel shows. After 30
 * seconds the counter reads 29, and after 31 more the state shows the timeout and a dialog with a
 * retry button.
 */
package com.mirelor.insulink;

import android.view.View;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.mybledemo.main.BLETestService;
import com.mirelor.settings.SettingsTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The factory reset guide searches for the pen in recovery and times out after a minute. */
@RunWith(RobolectricTestRunner.class)
public class PenRecoveryTest {

    @Before
    public void setUp() throws Exception {
        SettingsTestSupport.bootAndSignIn("wim");
    }

    @Test
    public void recoverySearchesThenOffersARetry() {
        PenPlayer.adapterOn();
        InsulinkRecoveryActivity a = Robolectric.buildActivity(InsulinkRecoveryActivity.class).setup().get();
        a.findViewById(R.id.btn_recovery).performClick();
        assertTrue(BLETestService.OTA_NEW_VERSION);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_recovering).getVisibility());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        // The first tick runs at once, then one a second: 60 - 1 - 30.
        assertEquals("29", ((TextView) a.findViewById(R.id.progress_text)).getText().toString());
        // 31 more seconds bring the total to 61, just past the minute, so the timeout has fired.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertEquals(a.getString(R.string.search_time_out), ((TextView) a.findViewById(R.id.state)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.retry_button) != null);
    }
}
