/*
 * Robolectric test of the path from the measure screen to the guide video, run on a simulated
 * Wi-Fi connection. Tapping the guess area opens a dialog, and its rule link starts the web page.
 * The test then passes a video link straight to the page's WebViewClient and follows the started
 * intent into the player. Last, it checks the VideoView's path and that the player stays open.
 */
package com.mirelor.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.VideoView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.ui.activities.GeneralWebViewActivity;
import com.mirelor.data.DataTestSupport;
import com.mirelor.data.test.NEVideoPlayerActivity;
import com.mirelor.data.test.TestActivity;
import com.mirelor.settings.SettingsTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.URLEncoder;

import server.StubServer;

/** From the measure screen's guess rules page, the guide video plays. */
@RunWith(RobolectricTestRunner.class)
public class GuideVideoTest {
    @Before
    public void setUp() throws Exception {
        // The test screen's ripples animate for ever; frames wait for the clock the test moves.
        ShadowChoreographer.setPaused(true);
        StubServer.start();
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        SettingsTestSupport.boot();
        DataTestSupport.signIn("Vera");
        // On Wi-Fi, so the video plays without asking.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void guessRulesPagePlaysGuideVideo() throws Exception {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        // The meter service is built before the test screen, though the test keeps no reference to
        // it.
        Robolectric.buildService(DeviceService.class).create().get();
        TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();

        screen.findViewById(R.id.ll_guess).performClick();
        // The rule link lives in the dialog the guess tap opened, so it is found through the
        // latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.test_data_rule).performClick();
        Intent rules = shadowOf(app).getNextStartedActivity();
        assertEquals(GeneralWebViewActivity.class.getName(), rules.getComponent().getClassName());

        GeneralWebViewActivity page = Robolectric.buildActivity(GeneralWebViewActivity.class, rules).setup().get();
        WebView web = page.findViewById(R.id.shop_main_web);
        // The user taps the video link in the rules page; no meter is plugged in.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://example.org/" + URLEncoder.encode("糖护士猜一猜.mp4", "UTF-8"));
        // The intercepted link starts the player activity instead of loading in the web view.
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(NEVideoPlayerActivity.class.getName(), video.getComponent().getClassName());

        NEVideoPlayerActivity player = Robolectric.buildActivity(NEVideoPlayerActivity.class, video).setup().get();
        // The player's content root holds the VideoView as its first child.
        VideoView view = (VideoView) ((android.view.ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(video.getStringExtra("videoPath"), shadowOf(view).getVideoPath());
        // The path must end in a fixed encoded file name, which differs from the one in the tapped
        // link.
        assertTrue(shadowOf(view).getVideoPath().endsWith(URLEncoder.encode("健康猜一猜.mp4", "UTF-8")));
        assertFalse(player.isFinishing());
    }
}
