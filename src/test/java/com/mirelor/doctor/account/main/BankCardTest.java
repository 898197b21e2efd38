package com.mirelor.doctor.account.main;

import android.widget.EditText;

import com.mirelor.R;
import com.mirelor.askdoctor.AskTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class BankCardTest {
    private StubServer server;
    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        me = AskTestSupport.signIn("dr_wang");
    }

    private DoctorAccountBankActivity fill(String address, String number, String holder) {
        DoctorAccountBankActivity a = Robolectric.buildActivity(DoctorAccountBankActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.doctor_account_income_bank_address_edit)).setText(address);
        ((EditText) a.findViewById(R.id.doctor_account_income_bank_number_edit)).setText(number);
        ((EditText) a.findViewById(R.id.doctor_account_income_bank_host_name_edit)).setText(holder);
        a.findViewById(R.id.doctor_account_income_bank_save_button).performClick();
        return a;
    }

    @Test
    public void missingFieldSendsNothing() throws Exception {
        DoctorAccountBankActivity a = fill("Main St branch", "", "Wang Li");
        ShadowLooper.idleMainLooper();
        assertEquals(a.getString(R.string.doctor_account_income_bank_empty_hint), ShadowToast.getTextOfLatestToast());
        assertNull(server.store.find("doctor_auth", "sn", me.getString("sn")));
    }
}
