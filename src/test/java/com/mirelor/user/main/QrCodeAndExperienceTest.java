/*
 * Covers the QR code and experience screens against StubServer after a sign-in. The QR test waits
 * until the app has stored a short address for the user's sn in AppSettings. It then checks that
 * the address ends with the code the server's short_urls row holds for that sn. The experience
 * tests set the user's points before the screen loads and feed one JSON rule straight into an
 * ExperienceAdapter to read the row it builds.
 */
package com.mirelor.user.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.user.UserTestSupport;
import com.mirelor.user.adapter.ExperienceAdapter;
import com.mirelor.user.adapter.ExperienceItem;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QrCodeAndExperienceTest {
    private StubServer server;
    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        server = UserTestSupport.start();
        me = UserTestSupport.signIn("amy", "secret1");
    }

    @Test
    public void myQrCodeIsMadeFromTheServersShortUrl() throws Exception {
        UserDimensionCode a = Robolectric.buildActivity(UserDimensionCode.class).setup().get();
        String sn = me.getString("sn");
        // The address is there only some time after setup, so the test polls until it is non-null
        // and non-empty.
        UserTestSupport.waitFor(() -> AppSettings.getInstance(a).getUserShortUrl(sn) != null
                && !AppSettings.getInstance(a).getUserShortUrl(sn).isEmpty());
        String code = server.store.find("short_urls", "sn", sn).getString("code");
        assertTrue(AppSettings.getInstance(a).getUserShortUrl(sn).endsWith("u/" + code));
    }

    @Test
    public void experiencePointsShowTheirLevel() throws Exception {
        // Set before the activity is built, so the screen reads 1500 points when it loads and
        // shows the level string for them.
        me.put("exp", 1500);
        UserExperience a = Robolectric.buildActivity(UserExperience.class).setup().visible().get();
        TextView level = (TextView) a.findViewById(R.id.user_experience_value_string);
        UserTestSupport.waitFor(() -> a.getString(R.string.level_type_2).contentEquals(level.getText()));
    }

    @Test
    public void experienceRuleWithPlainTextIsShown() throws Exception {
        UserExperience a = Robolectric.buildActivity(UserExperience.class).setup().get();
        ExperienceAdapter adapter = new ExperienceAdapter(a);
        adapter.setDataList(ExperienceItem.fromString("[{\"title\":\"Daily check\",\"num\":\"5\",\"info\":\"Log in, once a day\"}]"));
        // Passing no view to recycle and a bare FrameLayout as parent makes the adapter build a
        // fresh row.
        View row = adapter.getView(0, null, new FrameLayout(a));
        assertTrue(UserTestSupport.texts(row).contains("Log in, once a day"));
    }
}
