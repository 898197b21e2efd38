/*
 * Checks the bank card screen. With the card number empty, the save shows the empty-field hint and
 * writes nothing to doctor_auth. With all three fields filled, it saves "address:number:holder" on
 * the stub server and in the local authentication record, and a new screen shows the number again.
 */
package com.mirelor.doctor.account.main;

import android.widget.EditText;

import com.mirelor.R;
import com.mirelor.askdoctor.AskTestSupport;
import com.mirelor.doctor.DoctorFlavourApp;
import com.mirelor.doctor.account.db.AccountResolver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = DoctorFlavourApp.class)
public class BankCardTest {

    /**
     * Types the branch address, card number and holder into their fields, then presses save; an
     * empty string leaves that field blank.
     */
    private static void fill(DoctorAccountBankActivity a, String address, String number, String holder) {
        ((EditText) a.findViewById(R.id.doctor_account_income_bank_address_edit)).setText(address);
        ((EditText) a.findViewById(R.id.doctor_account_income_bank_number_edit)).setText(number);
        ((EditText) a.findViewById(R.id.doctor_account_income_bank_host_name_edit)).setText(holder);
        a.findViewById(R.id.doctor_account_income_bank_save_button).performClick();
    }

    @Test
    public void missingFieldSendsNothingThenAFullCardIsSavedAndShownAgain() throws Exception {
        StubServer server = StubServer.start();
        String sn = DoctorSupport.signIn("dr_wang").getString("sn");
        DoctorAccountBankActivity a = Robolectric.buildActivity(DoctorAccountBankActivity.class).setup().get();
        fill(a, "Main St branch", "", "Wang Li");
        // Running the main looper lets anything the click posted take place before the toast is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(a.getString(R.string.doctor_account_income_bank_empty_hint), ShadowToast.getTextOfLatestToast());
        // No doctor_auth row for the sn shows nothing reached the server for the incomplete card.
        assertNull(server.store.find("doctor_auth", "sn", sn));

        fill(a, "Main St branch", "6222020200112233", "Wang Li");
        AskTestSupport.waitFor(() -> a.getString(R.string.save_succeed).equals(ShadowToast.getTextOfLatestToast()));
        JSONObject auth = server.store.find("doctor_auth", "sn", sn);
        // The three fields are stored joined by colons, in the order address, number, holder.
        assertEquals("Main St branch:6222020200112233:Wang Li", auth.getString("bank"));
        assertEquals("Main St branch:6222020200112233:Wang Li",
                AccountResolver.getInstance(a).queryDoctorAuthenticationInfoBySn(sn).getBank());
        // A second screen built from scratch must read the saved card back into its number field.
        DoctorAccountBankActivity again = Robolectric.buildActivity(DoctorAccountBankActivity.class).setup().get();
        assertEquals("6222020200112233",
                ((EditText) again.findViewById(R.id.doctor_account_income_bank_number_edit)).getText().toString());
    }
}
