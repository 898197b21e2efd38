/*
 * Seeds a doctor with three patients on the stub server, opens the patients tab and checks the
 * list three ways. The names helper flattens the adapter's patient rows into one string. The list
 * first sorts by test count, highest first. The first left action-bar icon then sorts it by name,
 * and a search for "be" narrows it.
 */
package com.mirelor.doctor.patients.main;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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

import server.StubServer;

import static org.junit.Assert.assertEquals;

/** The patients tab: the doctor's patients, by their tests of the last days or by name, and found by name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoctorFlavourApp.class, shadows = {TabHostShadow.class, TabHostShadow.Spec.class})
public class PatientListTest {

    @Test
    public void patientsShowByTestsByNameAndFound() throws Exception {
        JSONObject me = PatientsTestSupport.signInDoctor("dr_wu");
        PatientsTestSupport.patient(me, "anna", "friend", 2);
        PatientsTestSupport.patient(me, "ben", "friend", 5);
        // zoe's sn is kept so that her relation row can be found and changed below.
        JSONObject zoe = PatientsTestSupport.patient(me, "zoe", "friend", 1);
        // zoe is bound as the server's staff publish a patient: a relation without a version.
        StubServer.start().store.find("friend_relations", "from", zoe.getString("sn")).remove("version");
        SettingsTestSupport.boot();
        ListView list = PatientsTestSupport.patientsTab();
        // Readings of 5, 2 and 1 give the first order ben, anna, zoe. The wait covers the sync
        // that brings the patients in.
        PatientsTestSupport.waitFor(() -> names(list).equals("ben 5 tests,anna 2 tests,zoe 1 tests,"));
        // The last adapter position renders the summary: 3 patients and 2 + 5 + 1 = 8 tests.
        assertEquals("3 patients, 8 tests", ((TextView) list.getAdapter().getView(list.getCount() - 1, null, list)).getText().toString());

        // The list's context is the doctor's main activity, whose first left action-bar icon
        // switches the list to name order.
        Activity main = (Activity) list.getContext();
        ((ViewGroup) main.findViewById(R.id.action_bar_left_icons)).getChildAt(0).performClick();
        // The list is now alphabetical: anna, ben, zoe. It is checked without a wait, so the
        // re-sort must take effect on the click itself.
        assertEquals("anna 2 tests,ben 5 tests,zoe 1 tests,", names(list));

        EditText search = (EditText) main.findViewById(R.id.doctor_message_patients_search_edit);
        search.setText("be");
        // The filter runs on the IME search action after the text is set. "be" matches only ben.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("ben 5 tests,", names(list));
    }

    /** Name and test count of each row. */
    private static String names(ListView list) {
        // Goes through the adapter rather than the ListView, skips any item that is not a
        // ModelPatient, and appends "name N tests," with a trailing comma for each patient, as the
        // expected strings spell it.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ModelPatient) {
                out.append(((ModelPatient) item).getName()).append(' ').append(((ModelPatient) item).getNum()).append(" tests,");
            }
        }
        return out.toString();
    }
}
