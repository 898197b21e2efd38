/*
 * Robolectric tests that drive the doctor's patient card against a stub server. The first walks
 * from the patients tab through the card's action bar and the more-info screen to the remark
 * editor, then checks both the stored note and the refreshed list. The other two build the card of
 * a user the doctor has not stored directly from an Intent carrying a uid and a name, by way of
 * strangerCard. Each test starts its own StubServer before a doctor signs in and settings boot.
 */
package com.mirelor.doctor.patients.main;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mirelor.R;
import com.mirelor.settings.SettingsTestSupport;
import com.mirelor.askdoctor.AskTestSupport;
import com.mirelor.doctor.DoctorFlavourApp;
import com.mirelor.doctor.patients.PatientsTestSupport;
import com.mirelor.doctor.patients.navigation.PatientActivityRegistry;
import com.mirelor.message.main.TabHostShadow;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * A patient's card, its more info screen and the remark the doctor gives the patient there; the card
 * of a user who is not the doctor's patient.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoctorFlavourApp.class, shadows = {TabHostShadow.class, TabHostShadow.Spec.class})
public class PatientRemarkTest {

    @Test
    public void remarkTypedOnMoreInfoIsSavedAndListed() throws Exception {
        StubServer server = StubServer.start();
        JSONObject me = PatientsTestSupport.signInDoctor("dr_qin");
        JSONObject eve = PatientsTestSupport.patient(me, "eve", "friend", 0);
        SettingsTestSupport.boot();
        ListView list = PatientsTestSupport.patientsTab();
        // The list fills after the tab opens, so the row is awaited before its position is used
        // for the click; the position is the row index and the clicked view is left null.
        PatientsTestSupport.waitFor(() -> PatientsTestSupport.row(list, "eve") >= 0);
        list.performItemClick(null, PatientsTestSupport.row(list, "eve"), 0);

        // The card is opened from the list's own context, and the first icon in its action bar
        // leads on to the more-info screen.
        Activity card = PatientsTestSupport.open((Activity) list.getContext(), DoctorRankingUserActivity.class);
        ((ViewGroup) card.findViewById(R.id.action_bar_right_icons)).getChildAt(0).performClick();
        Activity more = PatientsTestSupport.open(card, PatitentMoreInfoActivity.class);
        more.findViewById(R.id.doctor_ranking_user_remark).performClick();
        // remarkEdit is read straight from the activity's field, and the first icon in this
        // screen's action bar submits the remark.
        DoctorPatientsRemarkActivity remark = PatientsTestSupport.open(more, DoctorPatientsRemarkActivity.class);
        remark.remarkEdit.setText("Eve type 2");
        ((ViewGroup) remark.findViewById(R.id.action_bar_right_icons)).getChildAt(0).performClick();

        // The store is awaited first so that the assertion below reads a row that already exists;
        // the note's patient field must equal the sn of the patient created above.
        PatientsTestSupport.waitFor(() -> server.store.find("doctor_patient_notes", "remarks", "Eve type 2") != null);
        assertEquals(eve.getString("sn"), server.store.find("doctor_patient_notes", "remarks", "Eve type 2").getString("patient"));
        // The same remark must then show up as text in the patients list, so the list is refreshed
        // after saving.
        PatientsTestSupport.waitFor(() -> AskTestSupport.texts(list).contains("Eve type 2"));
    }

    /**
     * The card of a user the doctor has not stored, as a question's asker opens it (the screens'
     * registry made by an earlier test, which keeps that test's context, is dropped).
     */
    private static ActivityController<DoctorRankingUserActivity> strangerCard(String sn) throws Exception {
        // The static field is cleared by reflection before sign-in and boot, so the card built
        // below uses a registry made in this test.
        ReflectionHelpers.setStaticField(PatientActivityRegistry.class, "singleton", null);
        PatientsTestSupport.signInDoctor("dr_lin");
        SettingsTestSupport.boot();
        // setup() runs the card through its lifecycle up to resumed, with the uid and name extras
        // as the asker's entry would pass them.
        return Robolectric.buildActivity(DoctorRankingUserActivity.class,
                new Intent().putExtra("uid", sn).putExtra("name", "ann")).setup();
    }

    @Test
    public void strangerStillAddedAfterCardResumes() throws Exception {
        StubServer server = StubServer.start();
        // This user exists on the server but is not stored as the doctor's patient, so the card
        // has to fetch their details itself.
        JSONObject ann = server.store.insert("users", new JSONObject().put("sn", "ann7").put("name", "ann"));
        ActivityController<DoctorRankingUserActivity> card = strangerCard(ann.getString("sn"));
        // patient is set once the details arrive; only after that is the pause and resume cycle
        // run, which is the case under test.
        PatientsTestSupport.waitFor(() -> card.get().patient != null);
        card.pause().resume();

        // After the resume, the send-message button must still lead to DoctorOperationActivity.
        card.get().findViewById(R.id.doctor_ranking_send_message).performClick();
        PatientsTestSupport.open(card.get(), DoctorOperationActivity.class);
    }

    @Test
    public void attentionTappedBeforeAnyDetailsLeavesNoWaiting() throws Exception {
        StubServer.start();
        // The server knows no such user, so no details come.
        ActivityController<DoctorRankingUserActivity> card = strangerCard("nobody9");
        // The tap comes while patient is still unset, and the loading dialog must not be left
        // showing.
        card.get().findViewById(R.id.doctor_ranking_user_special_attention).performClick();
        assertFalse(card.get().loadingDialog.isShowing());
    }
}
