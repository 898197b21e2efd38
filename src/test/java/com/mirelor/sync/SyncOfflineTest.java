/*
 * Drives a sync asked for by hand while the phone has no active network. It checks that the
 * progress screen closes itself and that the "not connected" toast is shown. The main screen is
 * opened first, and only then is the network taken away.
 */
package com.mirelor.sync;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.main.StartSupport;
import com.mirelor.main.ui.SyncProgressActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The sync's error path: a sync asked for by hand with no network. */
@RunWith(RobolectricTestRunner.class)
public class SyncOfflineTest {
    private AppContext app;

    @Before
    public void setUp() {
        StartSupport.fresh();
        app = (AppContext) RuntimeEnvironment.getApplication();
    }

    @Test
    public void syncAskedForWithoutNetworkSaysSoAndCloses() throws Exception {
        AppSettings.getInstance(app).setVersionCode(7);
        AppSettings.getInstance(app).setUserAgreePrivacyPolicy("", true);
        Activity main = StartSupport.open(StartSupport.boot());
        // A null active NetworkInfo on the shadow ConnectivityManager makes the device look
        // offline to any connectivity check that follows.
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        UIBroadcastReceiver.sendBroadcast(main, 16, null);
        // The progress screen must have been opened by the broadcast and already be finishing when
        // the run returns it.
        Activity progress = StartSupport.run(main, a -> a instanceof SyncProgressActivity);
        assertTrue(progress.isFinishing());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.network_not_connected_tips)));
    }
}
