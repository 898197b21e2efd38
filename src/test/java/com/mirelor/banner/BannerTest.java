/*
 * Checks that the home page shows the banner the server offers and that tapping it opens that
 * banner's web page and reports the tap. The server's ad notices are replaced with one notice,
 * number 9, that is active for the next hour. Settings are stored before the app is booted and
 * MainActivity is opened. The test then clicks the banner image's parent, reads the next started
 * screen, and waits for one user_events row.
 */
package com.mirelor.banner;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.ui.activities.GeneralWebViewActivity;
import com.mirelor.main.StartSupport;
import com.mirelor.main.ui.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** The home page shows the server's banner, and a tap opens its page. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Test
    public void serversBannerShowsAndOpensItsPage() throws Exception {
        StubServer server = StartSupport.fresh();
        // Seconds, matching the notice's start_time and end_time.
        long now = System.currentTimeMillis() / 1000;
        server.store.delete("notices", "notice_target", "ad"); // the seed's banners give way to this one
        // The window runs from a minute ago to an hour ahead, so the notice is current whenever
        // the page loads during the test.
        server.store.insert("notices", new JSONObject().put("notice_id", 9).put("notice_pic", "")
                .put("notice_action", "https://example.com/offer").put("start_time", now - 60).put("end_time", now + 3600)
                .put("notice_location", "APP患者端首页 广告位").put("notice_target", "ad"));
        AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        // The version code and the privacy consent are written before StartSupport.boot(), so the
        // start reads them already set.
        settings.setVersionCode(7);
        settings.setUserAgreePrivacyPolicy("", true);
        MainActivity main = (MainActivity) StartSupport.open(StartSupport.boot());

        StartSupport.run(main, a -> main.findViewById(R.id.banner_image_id) != null);
        // The click goes to the image's parent view, not to banner_image_id itself.
        View banner = (View) main.findViewById(R.id.banner_image_id).getParent();
        banner.performClick();
        Intent page = StartSupport.nextScreen();
        assertEquals(GeneralWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The notice's notice_action is passed on unchanged as the "url" extra.
        assertEquals("https://example.com/offer", page.getStringExtra("url"));
        StartSupport.run(main, a -> server.store.table("user_events").length() == 1);
        // The event row's message_id is the notice's notice_id, 9.
        assertEquals(9, server.store.table("user_events").getJSONObject(0).getInt("message_id"));
    }
}
