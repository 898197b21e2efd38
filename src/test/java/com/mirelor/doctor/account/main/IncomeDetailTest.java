/*
 * Checks the income detail screen's sums and its rules link. Two income rows for the user, 12.5
 * today and 7.5 on an older day, should show 20.00 in total and 12.50 for the day, both with two
 * decimals. The action-bar icon should start DoctorGeneralActivity, which opens without finishing.
 */
package com.mirelor.doctor.account.main;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.askdoctor.AskTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IncomeDetailTest {

    @Test
    public void showsTodayAndTotalIncome() throws Exception {
        StubServer server = StubServer.start();
        JSONObject me = AskTestSupport.signIn("dr_li");
        // Only the row dated with today's date should count toward the day income.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        server.store.insert("doctor_income", new JSONObject().put("sn", me.getString("sn"))
                .put("date", today).put("title", "Consultation").put("money", "12.5"));
        server.store.insert("doctor_income", new JSONObject().put("sn", me.getString("sn"))
                .put("date", "2020-01-05").put("title", "Consultation").put("money", "7.5"));
        DoctorAccountIncomeDetailActivity a =
                Robolectric.buildActivity(DoctorAccountIncomeDetailActivity.class).setup().get();
        TextView total = (TextView) a.findViewById(R.id.doctor_account_income_detail_total_income);
        // The total fills in after loading, so it is awaited: 12.5 plus 7.5 gives 20, shown as
        // 20.00. The day field is checked only after that.
        AskTestSupport.waitFor(() -> "20.00".equals(total.getText().toString()));
        assertEquals("12.50", ((TextView) a.findViewById(R.id.doctor_account_income_detail_day_income)).getText().toString());
    }

    @Test
    public void theIncomeRulesPageOpens() throws Exception {
        StubServer.start();
        AskTestSupport.signIn("dr_kong");
        DoctorAccountIncomeDetailActivity a =
                Robolectric.buildActivity(DoctorAccountIncomeDetailActivity.class).setup().get();
        ((ViewGroup) a.findViewById(R.id.action_bar_right_icons)).getChildAt(0).performClick();
        // The first right icon is expected to start the rules page as a plain activity, not for a
        // result.
        Intent rules = shadowOf(a).getNextStartedActivity();
        assertEquals(DoctorGeneralActivity.class.getName(), rules.getComponent().getClassName());
        // Building the page from that intent and finding it not finishing shows the intent is
        // enough to open it.
        assertFalse(Robolectric.buildActivity(DoctorGeneralActivity.class, rules).setup().get().isFinishing());
    }
}
