/*
 * Walks from SettingsMainActivity to the about, terms, FAQ and guide screens using open. open
 * clicks a view, takes the next activity the application started, checks its class, and builds it
 * from that intent. The about screen must show the package's versionName. The terms screen loads
 * the English asset page containing "Terms of Service". The FAQ loads a web address carrying the
 * active user's access token. The guide's second page shows its title and a visible notice.
 */
package com.mirelor.settings.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.settings.SettingsTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The about, service terms, FAQ and use guide pages reached from the settings show their content. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    @Before
    public void setUp() throws Exception {
        // Signs in lena first, because the FAQ address needs the active user's token.
        SettingsTestSupport.bootAndSignIn("lena");
    }

    /** Clicks the view and starts the screen that the click opened. */
    private static Activity open(Activity from, int viewId, Class<? extends Activity> expected) {
        from.findViewById(viewId).performClick();
        // Reads the application's shadow, so it finds activities started from any screen, whether
        // settings or about.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    @Test
    public void aboutTermsFaqAndGuideShowTheirContent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingsMainActivity settings = Robolectric.buildActivity(SettingsMainActivity.class).setup().get();

        Activity about = open(settings, R.id.settings_about, SettingsAboutMirelor.class);
        // Read from the package manager, so the expected text follows the build's version name.
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals(app.getString(R.string.mirelor_current_version, version),
                ((TextView) about.findViewById(R.id.about_mirelor_version)).getText().toString());
        // The terms screen is reached from the about screen, not from the settings screen.
        Activity terms = open(about, R.id.about_mirelor_service_list, SettingsService.class);
        WebView termsPage = terms.findViewById(R.id.settings_service_webview);
        // The page is loaded from the app's assets, and the same asset file is then opened
        // directly to check its text.
        assertEquals("file:///android_asset/service_en.html", shadowOf(termsPage).getLastLoadedUrl());
        try (InputStream in = terms.getAssets().open("service_en.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Terms of Service"));
        }

        Activity faq = open(settings, R.id.settings_question, SettingsQuestion.class);
        String token = ((AppContext) app).getActiveUser().getAccessToken();
        // The token goes into the query as it stands, followed by url=qa.php.
        assertEquals("https://www.health.example/mobile/go.php?token=" + token + "&url=qa.php",
                shadowOf((WebView) faq.findViewById(R.id.settings_question_webview)).getLastLoadedUrl());

        Activity guide = open(settings, R.id.settings_use_help, SettingsUseGuide.class);
        ((ViewPager) guide.findViewById(R.id.use_guide_content)).setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.settings_use_guide_step2_title), ((TextView) guide.findViewById(R.id.use_guide_title)).getText().toString());
        TextView notice = guide.findViewById(R.id.use_guide_content_str1);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals(app.getString(R.string.notice_2), notice.getText().toString());
    }
}
