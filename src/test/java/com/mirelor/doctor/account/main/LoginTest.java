package com.mirelor.doctor.account.main;

import com.mirelor.R;
import com.mirelor.askdoctor.AskTestSupport;
import com.mirelor.common.ui.views.EditWithIcon;
import com.mirelor.common.utils.StringUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertNull;

/**
 * The doctor's login. A right password ends in the doctor's authentication record, which the
 * login keeps in the doctor flavour's tables only (not in this build), so only the refusal runs.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void wrongPasswordIsRefusedByTheServer() throws Exception {
        StubServer server = StubServer.start();
        server.store.insert("users", new JSONObject().put("sn", "sn_dr_lin").put("name", "dr_lin")
                .put("pass", StringUtils.MD5("secret12")).put("token", "token_dr_lin"));
        DoctorAccountLoginActivity a = Robolectric.buildActivity(DoctorAccountLoginActivity.class).setup().get();
        ((EditWithIcon) a.findViewById(R.id.doctor_account_login_username)).setText("dr_lin");
        ((EditWithIcon) a.findViewById(R.id.doctor_account_login_password)).setText("secret13");
        a.findViewById(R.id.doctor_account_login_button).performClick();
        AskTestSupport.waitFor(() -> a.getString(R.string.user_login_3).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Shadows.shadowOf(a).peekNextStartedActivity());
    }
}
