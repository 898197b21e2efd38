/*
 * Checks that a push message arriving while the app is in the background is posted as a
 * notification, that tapping it opens the screen named in its action, and that the tap is reported
 * to the server. The test closes earlier screens, starts one web screen and stops it, then sends
 * the message through PushPlayer. It reads the notification posted under id 1111, taps the latest
 * notification, and checks the started intent. Last, it polls the server's user_events until the
 * tap is recorded.
 */
package com.mirelor.common.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.mirelor.app.AppContext;
import com.mirelor.common.net.ApiConfig;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.ui.activities.GeneralWebViewActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push message, with the app in the background, becomes a notification that opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private StubServer server;
    private AppContext app;

    @Before
    public void setUp() {
        server = StubServer.start();
        app = (AppContext) RuntimeEnvironment.getApplication();
        // The splash's permission step: the app's modules start once the phone permission is given.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        app.sendBroadcast(new android.content.Intent("READ_PHONE_STATE_PERMISSION_SUCCESS"));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @Test
    public void pushBecomesNotificationAndTapOpensTheActionsScreen() throws Exception {
        // One of the app's screens (the only one: earlier tests' screens are closed), gone to the background.
        AppManager.getAppManager().finishAllActivity();
        // Taking the activity through pause and stop leaves the app with no screen in the
        // foreground.
        Robolectric.buildActivity(GeneralWebViewActivity.class).setup().pause().stop();

        String page = ApiConfig.WEB_HOST + "news";
        // The "URL:" prefix names the screen to open, and push_id 41 is the number the tap report
        // later carries.
        JSONObject message = new JSONObject().put("action", "URL:" + page).put("push_id", 41)
                .put("title", "News").put("alert", "A new article").put("mirelor.noti.modname", "main");
        PushPlayer.push(message.toString());
        // Idling the main looper lets the receiver handle the broadcast before the notification is
        // read.
        ShadowLooper.idleMainLooper();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by id 1111.
        Notification notification = shadowOf(manager).getNotification(1111);
        assertEquals("News", shadowOf(notification).getContentTitle().toString());
        assertEquals("A new article", shadowOf(notification).getContentText().toString());

        assertTrue(PushPlayer.tapLatestNotification());
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(GeneralWebViewActivity.class.getName(), opened.getComponent().getClassName());
        // The intent's "url" extra is the page that followed "URL:" in the action.
        assertEquals(page, opened.getStringExtra("url"));

        // The tap is reported to the server.
        for (int i = 0; i < 100 && server.store.find("user_events", "message_id", 41) == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The stored event's message_id is the message's push_id.
        assertNotNull(server.store.find("user_events", "message_id", 41));
    }
}
