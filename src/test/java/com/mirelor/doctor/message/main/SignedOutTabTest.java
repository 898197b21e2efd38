/*
 * Checks that, with no doctor signed in, the doctor main screen hides the message tab's button. It
 * boots the settings, builds the activity and waits for the button to exist, then asserts that it
 * is GONE.
 */
package com.mirelor.doctor.message.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.doctor.DoctorFlavourApp;
import com.mirelor.doctor.main.ui.DoctorMainActivity;
import com.mirelor.doctor.patients.PatientsTestSupport;
import com.mirelor.message.main.TabHostShadow;
import com.mirelor.settings.SettingsTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** Signed out, the messages tab asks to log in (on Me) and shows no button: its code gives it no listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoctorFlavourApp.class, shadows = {TabHostShadow.class, TabHostShadow.Spec.class})
public class SignedOutTabTest {

    // Only SettingsTestSupport.boot runs before the screen is built, and no doctor is signed in,
    // so the tab comes up in its signed-out state.
    @Test
    public void signedOutTabShowsNoLogInButton() throws Exception {
        SettingsTestSupport.boot();
        DoctorMainActivity a = Robolectric.buildActivity(DoctorMainActivity.class).setup().get();
        // waitFor idles the main looper and runs any SyncService start until the view is inflated.
        // Without it, findViewById could still return null and the next line would throw instead
        // of failing the check.
        PatientsTestSupport.waitFor(() -> a.findViewById(R.id.message_unload_button) != null);
        assertEquals(View.GONE, a.findViewById(R.id.message_unload_button).getVisibility());
    }
}
