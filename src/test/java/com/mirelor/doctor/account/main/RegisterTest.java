/*
 * Covers doctor registration on StubServer. The first test enters a phone number, asks for a code
 * and reads the code the server stored. It then moves to the second screen with the intent the
 * first started, enters a name and matching passwords, and checks the stored user, the local
 * active user and the authentication screen started next. The second test builds the second screen
 * directly with mobile and code extras and checks that mismatched passwords only raise a toast.
 */
package com.mirelor.doctor.account.main;

import android.content.Intent;
import android.widget.EditText;

import com.mirelor.R;
import com.mirelor.settings.SettingsTestSupport;
import com.mirelor.askdoctor.AskTestSupport;
import com.mirelor.common.ui.views.EditWithIcon;
import com.mirelor.doctor.DoctorFlavourApp;
import com.mirelor.doctor.account.db.AccountResolver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = DoctorFlavourApp.class)
public class RegisterTest {

    @Test
    public void phoneCodeThenNameAndPasswordRegisterTheDoctor() throws Exception {
        StubServer server = StubServer.start();
        SettingsTestSupport.boot();
        DoctorAccountRegisterActivity first = Robolectric.buildActivity(DoctorAccountRegisterActivity.class).setup().get();
        ((EditWithIcon) first.findViewById(R.id.user_phone_register_title)).setText("13800138000");
        first.findViewById(R.id.check_code_get_again).performClick();
        // The code is read back from the server's store instead of being fixed, so the test
        // follows whatever code the server generated.
        AskTestSupport.waitFor(() -> server.store.find("mobile_codes", "mobile", "13800138000") != null);
        String code = server.store.find("mobile_codes", "mobile", "13800138000").getString("code");
        ((EditText) first.findViewById(R.id.check_code_input_phone_code)).setText(code);
        first.findViewById(R.id.register_next_step_button).performClick();
        // peek leaves the intent queued, so the wait can poll it; getNextStartedActivity then
        // takes it off the queue to pass it on.
        AskTestSupport.waitFor(() -> Shadows.shadowOf(first).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(first).getNextStartedActivity();
        assertEquals(DoctorAccountRegisterOverActivity.class.getName(), next.getComponent().getClassName());

        // Building from the captured intent carries the first screen's extras into this one.
        DoctorAccountRegisterOverActivity over = Robolectric.buildActivity(DoctorAccountRegisterOverActivity.class, next).setup().get();
        ((EditText) over.findViewById(R.id.doctor_account_register_over_name)).setText("dr_feng");
        ((EditText) over.findViewById(R.id.doctor_account_register_over_password)).setText("secret12");
        ((EditText) over.findViewById(R.id.doctor_account_register_over_password_again)).setText("secret12");
        over.findViewById(R.id.doctor_account_register_over_button).performClick();
        // The wait ends only once a user is active locally, so the server record is read after
        // registration finished.
        AskTestSupport.waitFor(() -> AccountResolver.getInstance(over).getActiveUser() != null);
        JSONObject user = server.store.find("users", "name", "dr_feng");
        assertEquals("13800138000", user.getString("mobile"));
        // optString with a null fallback returns null when "token" is missing, which makes
        // assertNotNull fail.
        assertNotNull(user.optString("token", null));
        assertEquals(user.getString("sn"), AccountResolver.getInstance(over).getActiveUser().getSn());
        // The application-level queue is checked here, not the activity's, for the screen started
        // after registration.
        assertEquals(DoctorAccountAuthenticationActivity.class.getName(), Shadows.shadowOf(RuntimeEnvironment
                .getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void differingPasswordsAreNotSent() throws Exception {
        StubServer server = StubServer.start();
        // Mobile and code are given as extras, so the phone step is skipped and no code request
        // happens.
        DoctorAccountRegisterOverActivity over = Robolectric.buildActivity(DoctorAccountRegisterOverActivity.class,
                new Intent().putExtra("mobile", "13900139000").putExtra("code", "000000")).setup().get();
        ((EditText) over.findViewById(R.id.doctor_account_register_over_name)).setText("dr_chen");
        ((EditText) over.findViewById(R.id.doctor_account_register_over_password)).setText("secret12");
        ((EditText) over.findViewById(R.id.doctor_account_register_over_password_again)).setText("secret13");
        over.findViewById(R.id.doctor_account_register_over_button).performClick();
        // Idling the main looper lets any posted toast show before it is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(over.getString(R.string.doctor_account_register_password_differ),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The store is checked at once with no wait, so this shows no user exists right after the
        // click.
        org.junit.Assert.assertNull(server.store.find("users", "name", "dr_chen"));
    }
}
