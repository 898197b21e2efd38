package com.mirelor.doctor.account.main;

import com.mirelor.R;
import com.mirelor.askdoctor.AskTestSupport;
import com.mirelor.common.ui.views.EditWithIcon;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.doctor.main.ui.DoctorMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import server.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void rightPasswordOpensTheDoctorMainScreen() throws Exception {
        StubServer server = StubServer.start();
        server.store.insert("users", new JSONObject().put("sn", "sn_dr_lin").put("name", "dr_lin")
                .put("pass", StringUtils.MD5("secret12")).put("token", "token_dr_lin"));
        DoctorAccountLoginActivity a = Robolectric.buildActivity(DoctorAccountLoginActivity.class).setup().get();
        ((EditWithIcon) a.findViewById(R.id.doctor_account_login_username)).setText("dr_lin");
        ((EditWithIcon) a.findViewById(R.id.doctor_account_login_password)).setText("secret12");
        a.findViewById(R.id.doctor_account_login_button).performClick();
        AskTestSupport.waitFor(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(DoctorMainActivity.class.getName(),
                Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
