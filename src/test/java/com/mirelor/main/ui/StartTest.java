/*
 * Tests where the splash leads depending on the stored state. Each case resets the shared
 * singletons first. With nothing stored, boot agrees to the policy dialog, and the splash opens
 * GuardActivity, whose last page offers login, register and a way into the app. Refusing the
 * policy closes the splash, and the agreement stays unset. Once a version code and an agreement
 * are stored, the splash opens MainActivity, and each of its three tabs shows its fragment.
 */
package com.mirelor.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.ui.views.MyFragmentTabHost;
import com.mirelor.main.StartSupport;
import com.mirelor.main.ui.guard.GuardActivity;
import com.mirelor.user.main.UserLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The splash leads to the guide on a first run and to the tab screen after it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        StartSupport.fresh();
    }

    @Test
    public void firstRunAgreesPolicyThenGuideLeadsOn() throws Exception {
        // boot() answers the privacy dialog with the agree button, so the agreement is stored
        // before the guide is reached.
        Intent next = StartSupport.boot();
        assertEquals(GuardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AppSettings.getInstance(RuntimeEnvironment.getApplication()).getUserAgreePrivacyPolicy(""));

        // The guide is built from the intent the splash started, so any extras it put there reach
        // GuardActivity.
        GuardActivity guard = Robolectric.buildActivity(GuardActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) guard.findViewById(R.id.guard_pager);
        // Going to page 3 and idling lets the pager finish the page change before the buttons on
        // that page are clicked.
        pager.setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        guard.findViewById(R.id.guide_login_button).performClick();
        // nextScreen takes started intents from the application's queue in order, so each click's
        // screen is read right after that click; reading later would return an earlier one.
        assertEquals(UserLoginActivity.class.getName(), StartSupport.nextScreen().getComponent().getClassName());
        guard.findViewById(R.id.guide_register_button).performClick();
        assertTrue(StartSupport.nextScreen().getComponent().getClassName().contains("RegisterActivity"));
        guard.findViewById(R.id.main_guide_frame4_top_text).performClick();
        assertEquals(MainActivity.class.getName(), StartSupport.nextScreen().getComponent().getClassName());
        assertTrue(guard.isFinishing());
    }

    @Test
    public void refusedPolicyClosesTheApp() throws Exception {
        // boot(R.id.disagree) returns null only when the splash finishes without starting a
        // screen, which is what a refusal should do.
        assertNull(StartSupport.boot(R.id.disagree));
        assertFalse(AppSettings.getInstance(RuntimeEnvironment.getApplication()).getUserAgreePrivacyPolicy(""));
    }

    @Test
    public void laterRunOpensMainTabs() throws Exception {
        AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        // This pairing is what boot needs to skip the guide and go straight to the tabs.
        settings.setVersionCode(7);
        settings.setUserAgreePrivacyPolicy("", true);
        Intent next = StartSupport.boot();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Built from the splash's own intent so MainActivity sees what the splash passed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        MyFragmentTabHost tabs = main.getmTabHost();
        String[] titles = {"Record", "Data", "More"};
        for (int i = 0; i < 3; i++) {
            // Robolectric's TabHost keeps each tab's indicator as a child of the host.
            TextView title = (TextView) tabs.getChildAt(2 + i).findViewById(R.id.main_tab_indicator_item);
            assertEquals(titles[i], title.getText().toString());
            // Nothing to count: the badge keeps the layout's invisible.
            assertEquals(android.view.View.INVISIBLE, tabs.getChildAt(2 + i).findViewById(R.id.main_tab_indicator_badge).getVisibility());
            // Switching tabs posts a fragment transaction; idling the looper lets it commit before
            // the visibility checks.
            tabs.setCurrentTab(i);
            ShadowLooper.idleMainLooper();
            // The fragment is looked up by the current tab's tag, so it is the one this switch
            // just showed.
            Fragment shown = tabs.getFragment(tabs.getCurrentTabTag());
            assertTrue(shown.isVisible());
            assertTrue(shown.getView().isShown());
        }
    }
}
