/*
 * Robolectric tests of the More tab and of its ImageWithText rows, run after the user test support
 * starts, settings boot and a user signs in. One test selects the More tab on MainActivity, checks
 * the signed-in name on the user card, then clicks each entry in a table of view ids paired with
 * activity classes, building every started screen from its Intent. The others build a bare
 * ImageWithText with at most one attribute and check the left tip's color or size, or the
 * placeholder shown while a remote image loads.
 */
package com.mirelor.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.ui.views.ImageWithText;
import com.mirelor.data.Statistic.DataSettingsActivity;
import com.mirelor.insulink.ConnectInsulinkActivity;
import com.mirelor.main.ui.MainActivity;
import com.mirelor.reminder.main.DrugPlanActivity;
import com.mirelor.reminder.main.ReDetails;
import com.mirelor.settings.main.SettingsAboutMirelor;
import com.mirelor.settings.main.SettingsMainActivity;
import com.mirelor.settings.main.SettingsQuestion;
import com.mirelor.settings.main.SettingsTestInfrom;
import com.mirelor.settings.main.SettingsUseGuide;
import com.mirelor.user.UserTestSupport;
import com.mirelor.user.main.AddAssaySheetActivity;
import com.mirelor.user.main.UserChangAccount;
import com.mirelor.user.main.UserHealthInfo;
import com.mirelor.user.main.UserInfoSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The More tab shows the user's card, and its entries each open their screen. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

    @Before
    public void setUp() throws Exception {
        UserTestSupport.start();
        SettingsTestSupport.boot();
        UserTestSupport.signIn("mara", "secret1");
    }

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getmTabHost().setCurrentTab(MoreFragment.MAIN_FRAGMENT_INDEX);
        // Idling the main looper runs the work posted by the tab switch, so the tab's views exist
        // before they are searched.
        ShadowLooper.idleMainLooper();
        assertTrue(UserTestSupport.texts(main.findViewById(R.id.login_user_self_card)).contains("mara"));
        // Starts made during setup are cleared, so each getNextStartedActivity below returns what
        // the matching click started.
        shadowOf(main).clearNextStartedActivities();
        // Each row pairs a clickable view id with the activity it must start; a new entry needs
        // both, and the second column must be an Activity class for the cast below.
        Object[][] entries = {{R.id.iv_setting1, SettingsMainActivity.class}, {R.id.account_manager, UserChangAccount.class},
                {R.id.medication_plan, DrugPlanActivity.class}, {R.id.settings_detection_reminder, ReDetails.class},
                {R.id.connect_to_insulink, ConnectInsulinkActivity.class}, {R.id.settings_question, SettingsQuestion.class},
                {R.id.settings_use_help, SettingsUseGuide.class}, {R.id.settings_about, SettingsAboutMirelor.class},
                {R.id.settings_send_to_friend, SettingsTestInfrom.class}, {R.id.setting_sugar_target, DataSettingsActivity.class},
                {R.id.helth, UserHealthInfo.class}, {R.id.login_user_self_card, UserInfoSetting.class},
                {R.id.sheet, AddAssaySheetActivity.class}};
        for (Object[] entry : entries) {
            main.findViewById((Integer) entry[0]).performClick();
            // The looper is idled after each click because a click may post its start instead of
            // making it at once.
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(main).getNextStartedActivity();
            // The resource entry name is the failure message, so a click that started nothing
            // names its own entry.
            assertNotNull(main.getResources().getResourceEntryName((Integer) entry[0]), next);
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) entry[1], next).setup().get();
            // Building each screen through setup checks that it can be created from the Intent as
            // launched.
            assertNotNull(screen.getWindow().getDecorView());
        }
    }

    @Test
    public void rowTipsTakeTheTextColorTheLayoutGives() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The color is given as a resource reference, so the row must resolve @color to the color
        // value itself.
        ImageWithText row = new ImageWithText(main, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.iwt22_leftTipsTextColor, "@color/RGB_ED5565").build());
        assertEquals(main.getResources().getColor(R.color.RGB_ED5565),
                ((TextView) row.findViewById(R.id.tv_left_tips)).getCurrentTextColor());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void rowTipsTakeTheTextSizeTheLayoutGives() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageWithText row = new ImageWithText(main, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.iwt23_leftTipsTextSize, "@dimen/px_to_dip_22").build());
        // Under xhdpi a dip equals 2 pixels, so a size applied as raw units would miss the pixel
        // offset; getTextSize returns pixels as a float, compared with zero tolerance.
        assertEquals(main.getResources().getDimensionPixelOffset(R.dimen.px_to_dip_22),
                ((TextView) row.findViewById(R.id.tv_left_tips)).getTextSize(), 0f);
    }

    @Test
    public void rowImageAtASecureAddressLoadsFromTheNetwork() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageWithText row = new ImageWithText(main, Robolectric.buildAttributeSet().build());
        // Nothing answers on port 1 of the loopback address, so the drawable read at once is the
        // placeholder.
        row.setLeftImage("https://127.0.0.1:1/head.png", R.drawable.more_default_avatar, R.drawable.more_default_avatar);
        // The placeholder shows while the image loads.
        BitmapDrawable shown = (BitmapDrawable) row.getImageView().getDrawable();
        assertNotNull(shown.getBitmap());
        // The resource id ties the shown bitmap to the placeholder itself, not just to any bitmap.
        assertEquals(R.drawable.more_default_avatar, shadowOf(shown).getCreatedFromResId());
    }
}
