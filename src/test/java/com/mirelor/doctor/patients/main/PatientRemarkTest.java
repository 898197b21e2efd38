package com.mirelor.doctor.patients.main;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.mirelor.R;
import com.mirelor.askdoctor.AskTestSupport;
import com.mirelor.doctor.patients.bean.ModelPatient;
import com.mirelor.doctor.patients.dao.PatientDao;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PatientRemarkTest {

    @Test
    public void remarkReachesTheServer() throws Exception {
        StubServer server = StubServer.start();
        JSONObject me = AskTestSupport.signIn("dr_sun");
        JSONObject patient = AskTestSupport.account("zhang");
        server.store.insert("friend_relations", new JSONObject().put("from", patient.getString("sn"))
                .put("to", me.getString("sn")).put("state", "friend").put("version", 1));
        ModelPatient p = new ModelPatient();
        p.setUid(me.getString("sn"));
        p.setDid(patient.getString("sn"));
        p.setName("zhang");
        PatientDao.getInstance(RuntimeEnvironment.getApplication()).insertPatient(p);

        DoctorPatientsRemarkActivity a = Robolectric.buildActivity(DoctorPatientsRemarkActivity.class,
                new Intent().putExtra("uid", patient.getString("sn")).putExtra("name", "zhang")).setup().get();
        EditText edit = (EditText) a.findViewById(R.id.doctor_patients_remark_edit);
        edit.setText("Aunt Zhang");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AskTestSupport.waitFor(() -> "Aunt Zhang".equals(
                server.store.find("doctor_patient_notes", "patient", patient.optString("sn")) == null ? null
                        : server.store.find("doctor_patient_notes", "patient", patient.optString("sn")).optString("remarks")));
        assertEquals(me.getString("sn"),
                server.store.find("doctor_patient_notes", "patient", patient.getString("sn")).getString("doctor"));
    }
}
