/*
 * Signs a doctor in with a patient whose new-data count is 3, boots and opens the patients tab,
 * and waits until both PatientDao and the list show that patient. It then clicks the row's data
 * button and checks three things: the data activity's fragment got the patient's sn and name, and
 * the stored mark now reads "0".
 */
package com.mirelor.doctor.data;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.mirelor.R;
import com.mirelor.settings.SettingsTestSupport;
import com.mirelor.doctor.DoctorFlavourApp;
import com.mirelor.doctor.patients.PatientsTestSupport;
import com.mirelor.doctor.patients.bean.ModelPatient;
import com.mirelor.doctor.patients.dao.PatientDao;
import com.mirelor.message.main.TabHostShadow;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * A patient's data, opened from the patients tab: the data screen gets the patient and the
 * patient's new-data mark clears. (What DataFragment shows for a patient is in its doctor branch,
 * which this build's flavour check turns off.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoctorFlavourApp.class, shadows = {TabHostShadow.class, TabHostShadow.Spec.class})
public class PatientDataTest {

    @Test
    public void patientsDataOpensAndClearsTheNewDataMark() throws Exception {
        JSONObject me = PatientsTestSupport.signInDoctor("dr_he");
        JSONObject fay = PatientsTestSupport.patient(me, "fay", "friend", 3);
        SettingsTestSupport.boot();
        ListView list = PatientsTestSupport.patientsTab();
        PatientDao patients = PatientDao.getInstance(list.getContext());
        // Both conditions are needed: the click needs the row in the list, and the final "0" check
        // means something only if "3" was stored first. row returns a negative value while the
        // name is absent.
        PatientsTestSupport.waitFor(() -> {
            ModelPatient p = patients.queryPatient(me.optString("sn"), fay.optString("sn"));
            return p != null && "3".equals(p.getNewData()) && PatientsTestSupport.row(list, "fay") >= 0;
        });
        // getView with a null convertView builds a fresh row view, and clicking its button reaches
        // the listener the adapter set on it.
        list.getAdapter().getView(PatientsTestSupport.row(list, "fay"), null, list)
                .findViewById(R.id.doctor_message_patients_item_data_id).performClick();

        // The cast assumes the list's context is the hosting activity.
        DoctorPatientDataActivity data = PatientsTestSupport.open((Activity) list.getContext(), DoctorPatientDataActivity.class);
        Bundle args = data.getSupportFragmentManager().findFragmentById(R.id.doctor_patients_data_contain).getArguments();
        assertEquals(fay.getString("sn"), args.getString("did"));
        assertEquals("fay", args.getString("name"));
        // The patient is queried again after the click, so the value comes from the store and not
        // from the earlier object.
        assertEquals("0", patients.queryPatient(me.getString("sn"), fay.getString("sn")).getNewData());
    }
}
