/*
 * Checks the doctor login against a stub server user whose password is stored as an MD5 hash. A
 * wrong password shows the refusal toast and starts nothing. The right one finishes the login
 * screen, starts DoctorMainActivity, copies the server's doctor_auth data into the local record
 * and makes the user active. A second test logs in with a password that contains a space.
 */
package com.mirelor.doctor.account.main;

import android.content.Intent;

import com.mirelor.R;
import com.mirelor.settings.SettingsTestSupport;
import com.mirelor.askdoctor.AskTestSupport;
import com.mirelor.common.ui.views.EditWithIcon;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.doctor.DoctorFlavourApp;
import com.mirelor.doctor.account.db.AccountResolver;
import com.mirelor.doctor.account.db.bean.DoctorAuthenticationInfoBean;
import com.mirelor.doctor.main.ui.DoctorMainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The doctor's login, in the doctor flavour's application. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoctorFlavourApp.class)
public class LoginTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server holding this user, whose password is kept only as its MD5
        // hash.
        server = StubServer.start();
        server.store.insert("users", new JSONObject().put("sn", "sn_dr_lin").put("name", "dr_lin")
                .put("pass", StringUtils.MD5("secret12")).put("token", "token_dr_lin"));
        SettingsTestSupport.boot();
    }

    @Test
    public void wrongPasswordIsRefusedThenTheRightOneKeepsTheAuthenticationAndOpensTheMainScreen() throws Exception {
        // The authentication row gives the login data to copy; its hospital and gesture are
        // checked in the local record afterwards.
        server.store.insert("doctor_auth", new JSONObject().put("sn", "sn_dr_lin").put("name", "Lin Mei")
                .put("hospital", "City Hospital").put("gesture", "[\"1001\",\"1005\",\"1009\",\"1006\"]")
                .put("confirmation", 1).put("code", 3));
        DoctorAccountLoginActivity a = Robolectric.buildActivity(DoctorAccountLoginActivity.class).setup().get();
        ((EditWithIcon) a.findViewById(R.id.doctor_account_login_username)).setText("dr_lin");
        ((EditWithIcon) a.findViewById(R.id.doctor_account_login_password)).setText("secret13");
        a.findViewById(R.id.doctor_account_login_button).performClick();
        // The refusal shows as the user_login_3 toast, and with no activity started the screen
        // stays on the login.
        AskTestSupport.waitFor(() -> a.getString(R.string.user_login_3).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).peekNextStartedActivity());

        ((EditWithIcon) a.findViewById(R.id.doctor_account_login_password)).setText("secret12");
        a.findViewById(R.id.doctor_account_login_button).performClick();
        // The screen finishing marks a successful login, and only then is the started intent read.
        AskTestSupport.waitFor(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DoctorMainActivity.class.getName(), next.getComponent().getClassName());
        AccountResolver db = AccountResolver.getInstance(a);
        DoctorAuthenticationInfoBean auth = db.queryDoctorAuthenticationInfoBySn("sn_dr_lin");
        assertEquals("City Hospital", auth.getHospital());
        // The gesture text must arrive unchanged from the server row.
        assertEquals("[\"1001\",\"1005\",\"1009\",\"1006\"]", auth.getGesture());
        assertEquals("dr_lin", db.getActiveUser().getName());
        // The intent the login started must open the main screen without it finishing at once.
        assertFalse(DoctorSupport.openMain(next).isFinishing());
    }

    @Test
    public void aPasswordWithASpaceLogsInAsItWasRegistered() throws Exception {
        // This user's hash is of the password with its space, so the login succeeds only if the
        // typed text is hashed unchanged.
        server.store.insert("users", new JSONObject().put("sn", "sn_dr_sun").put("name", "dr_sun")
                .put("pass", StringUtils.MD5("my pass12")).put("token", "token_dr_sun"));
        DoctorAccountLoginActivity a = Robolectric.buildActivity(DoctorAccountLoginActivity.class).setup().get();
        ((EditWithIcon) a.findViewById(R.id.doctor_account_login_username)).setText("dr_sun");
        ((EditWithIcon) a.findViewById(R.id.doctor_account_login_password)).setText("my pass12");
        a.findViewById(R.id.doctor_account_login_button).performClick();
        AskTestSupport.waitFor(a::isFinishing);
        // The active user keeps the hash of the password as typed, space included.
        assertEquals(StringUtils.MD5("my pass12"), AccountResolver.getInstance(a).getActiveUser().getPassword());
    }
}
