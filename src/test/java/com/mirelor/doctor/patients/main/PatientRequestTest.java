/*
 * Seeds two patients whose relation to the doctor is in the request state, then answers each
 * through the dialog that a row click opens. The right button accepts carl and the left one
 * refuses dina. Each answer is checked on the server, where state reads friend_relations, and in
 * the list.
 */
package com.mirelor.doctor.patients.main;

import android.widget.ListView;

import com.mirelor.R;
import com.mirelor.settings.SettingsTestSupport;
import com.mirelor.doctor.DoctorFlavourApp;
import com.mirelor.doctor.patients.PatientsTestSupport;
import com.mirelor.doctor.patients.bean.ModelPatient;
import com.mirelor.message.main.TabHostShadow;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** Patients' requests on the patients tab: the doctor takes one as his patient and refuses the other. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoctorFlavourApp.class, shadows = {TabHostShadow.class, TabHostShadow.Spec.class})
public class PatientRequestTest {

    @Test
    public void doctorAddsOnePatientAndRefusesTheOther() throws Exception {
        StubServer server = StubServer.start();
        JSONObject me = PatientsTestSupport.signInDoctor("dr_ma");
        JSONObject carl = PatientsTestSupport.patient(me, "carl", "request", 0);
        JSONObject dina = PatientsTestSupport.patient(me, "dina", "request", 0);
        SettingsTestSupport.boot();
        ListView list = PatientsTestSupport.patientsTab();
        // Both request rows must be loaded before their positions are looked up.
        PatientsTestSupport.waitFor(() -> PatientsTestSupport.row(list, "dina") >= 0 && PatientsTestSupport.row(list, "carl") >= 0);

        // Positions are looked up again before each click, because the list can change after an
        // answer.
        list.performItemClick(null, PatientsTestSupport.row(list, "carl"), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.message_info_dialog_right).performClick();
        // Accepted means the relation becomes friend and carl's row, still listed, now reports
        // isPatient.
        PatientsTestSupport.waitFor(() -> "friend".equals(state(server, carl))
                && ((ModelPatient) list.getItemAtPosition(PatientsTestSupport.row(list, "carl"))).isPatient());

        list.performItemClick(null, PatientsTestSupport.row(list, "dina"), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.message_info_dialog_left).performClick();
        // Refused means the relation becomes refused and dina's row leaves the list, so row
        // returns -1.
        PatientsTestSupport.waitFor(() -> "refused".equals(state(server, dina)) && PatientsTestSupport.row(list, "dina") < 0);
    }

    // Looks up the relation by the patient's sn in its from field. PatientsTestSupport.patient
    // made exactly one such row per patient, so the lookup has one row to return.
    private static String state(StubServer server, JSONObject patient) {
        return server.store.find("friend_relations", "from", patient.optString("sn")).optString("state");
    }
}
