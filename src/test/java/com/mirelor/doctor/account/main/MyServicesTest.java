/*
 * Drives the doctor's services screens on StubServer, and the setTime helper clicks a row's time
 * view and confirms the TimePickerDialog it opens. The test picks the second phone price and
 * checks it in AccountResolver. After leaving the screen it waits for the price on the server. It
 * then builds the consultation-times activity from the intent the services screen started, adds a
 * slot and sets its start and end. Finally it checks the week data on the server and locally.
 */
package com.mirelor.doctor.account.main;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.mirelor.R;
import com.mirelor.askdoctor.AskTestSupport;
import com.mirelor.doctor.DoctorFlavourApp;
import com.mirelor.doctor.account.db.AccountResolver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My services: the phone consultation price and the hospital consultation times. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoctorFlavourApp.class)
public class MyServicesTest {

    /** Clicks the view of the list's row at the position, then sets the time picker it opens. */
    private static void setTime(ExpandableListView list, int row, int view, int hour, int minute) {
        // Running the posted main-thread work first makes sure the rows are laid out; getChildAt
        // returns null for a position with no attached child.
        ShadowLooper.idleMainLooper();
        list.getChildAt(row).findViewById(view).performClick();
        // The cast assumes the click opened a TimePickerDialog as the newest dialog.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // updateTime only moves the picker; the positive button is what hands the time to the
        // dialog's listener.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void thePhonePriceAndATimeSlotReachTheServer() throws Exception {
        StubServer server = StubServer.start();
        String sn = DoctorSupport.signIn("dr_li").getString("sn");
        DoctorAccountMyServiceActivity s = Robolectric.buildActivity(DoctorAccountMyServiceActivity.class).setup().get();
        s.findViewById(R.id.twi_doctor_tel_advisory).performClick();
        // The index picked and the array index read on the next line must stay equal, since the
        // stored price is compared with that array entry.
        DoctorSupport.pick(1);
        String price = s.getResources().getStringArray(R.array.doctor_tel_price)[1];
        assertEquals(price, AccountResolver.getInstance(s).getDocAdvisoryInfoBySn(sn, "1").getPrice());
        s.findViewById(R.id.twi_doctor_hospital_advisory_time).performClick();
        // This intent is kept and used to build the advisory activity later, so that activity gets
        // whatever extras the services screen put in it.
        Intent times = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        s.onBackPressed();
        // The null check comes first because find returns null until the record exists, and
        // calling optString on null would throw inside the wait.
        AskTestSupport.waitFor(() -> server.store.find("doctor_service", "sn", sn) != null
                && price.equals(server.store.find("doctor_service", "sn", sn).optString("price")));

        DoctorServiceAdvisoryActivity t = Robolectric.buildActivity(DoctorServiceAdvisoryActivity.class, times).setup().get();
        // The type "3" record must be present locally before the list rows are touched.
        AskTestSupport.waitFor(() -> AccountResolver.getInstance(t).getDocAdvisoryInfoBySn(sn, "3") != null);
        ShadowLooper.idleMainLooper();
        t.timeListView.getChildAt(0).findViewById(R.id.btn_doctor_add_action).performClick();
        // The slot's times are set on row 1, the row that follows the one whose add button was
        // clicked.
        setTime(t.timeListView, 1, R.id.tv_start_time, 9, 0);
        // Hour 9 and minute 0, then hour 11 and minute 30, are expected to come out as
        // "09:00~11:30": zero-padded, joined by a tilde, under "mon".
        setTime(t.timeListView, 1, R.id.tv_end_time, 11, 30);
        t.onBackPressed();
        AskTestSupport.waitFor(() -> server.store.find("doctor_free_time", "sn", sn).has("data"));
        // "data" holds the week as a JSON string, so it is parsed a second time.
        JSONObject week = new JSONObject(server.store.find("doctor_free_time", "sn", sn).getString("data"));
        assertEquals("[\"09:00~11:30\"]", week.getJSONArray("mon").toString());
        assertEquals("[\"09:00~11:30\"]", AccountResolver.getInstance(t).getDocAdvisoryInfoBySn(sn, "3").getMon());
    }
}
