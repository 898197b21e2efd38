/*
 * Robolectric tests for the doctor screens: the cooperating list, the expert team, doctor details,
 * parcelling of those details, and consultation times. setUp signs in a user and makes sure two
 * doctors are in the StubServer store. The first has a high hot value, expert 1, a hospital, a
 * skill and free_time slots. The second has hot 1 and expert 0. Each test opens an activity, waits
 * with AskTestSupport.waitFor until its adapter or data field is filled, and then compares what
 * was loaded with those records.
 */
package com.mirelor.askdoctor.main;

import android.content.Intent;
import android.os.Parcel;
import android.widget.ListView;

import com.mirelor.R;
import com.mirelor.askdoctor.AskTestSupport;
import com.mirelor.askdoctor.main.bean.CooperationDoctor;
import com.mirelor.askdoctor.main.bean.DoctorDetail;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class DoctorsTest {
    /**
     * The fixed docId lets every test open the same stored doctor.
     */
    private static final String DOC_ID = "doctors-test-1";

    @Before
    public void setUp() throws Exception {
        StubServer server = StubServer.start();
        AskTestSupport.signIn("patient");
        // The store may still hold these doctors from an earlier test, so they are inserted only
        // when the first one is missing.
        if (server.store.find("doctors", "docId", DOC_ID) == null) {
            // free_time nests a key "1" whose object holds a mon slot and a thu slot. The times
            // test expects those two entries to become two rows.
            server.store.insert("doctors", new JSONObject().put("docId", DOC_ID).put("docSn", "docsn-test-1")
                    .put("docName", "Dr. Lin").put("docHos", "City Hospital").put("docTitle", "Chief")
                    .put("depart", "Endocrinology").put("hot", 1000).put("cooperate", 1).put("expert", 1)
                    .put("docSkill", "Type 1 diabetes")
                    .put("free_time", new JSONObject().put("1", new JSONObject()
                            .put("mon", new JSONArray().put("09:00-11:00")).put("thu", new JSONArray().put("14:00-16:00")))));
            // With hot 1 and expert 0, this doctor should list after the first one and stay out of
            // the expert team.
            server.store.insert("doctors", new JSONObject().put("docId", "doctors-test-2").put("docSn", "docsn-test-2")
                    .put("docName", "Dr. Ma").put("hot", 1).put("cooperate", 1).put("expert", 0));
        }
    }

    @Test
    public void cooperatingDoctorsAndExpertTeamAreListed() throws Exception {
        CooperationDoctorListActivity list = Robolectric.buildActivity(CooperationDoctorListActivity.class).setup().get();
        // At least two rows are awaited, because the store may hold other doctors as well.
        AskTestSupport.waitFor(() -> list.adapter.getCount() >= 2);
        // The test expects the doctor with hot 1000 to be first, ahead of the one with hot 1.
        assertEquals("Dr. Lin", ((CooperationDoctor) list.adapter.getItem(0)).getDocName());

        ExpertTeamActivity team = Robolectric.buildActivity(ExpertTeamActivity.class).setup().get();
        AskTestSupport.waitFor(() -> team.adapter.getCount() > 0);
        for (int i = 0; i < team.adapter.getCount(); i++) {
            // Every row of the expert team is checked, so a doctor with expert 0 must not appear
            // anywhere in it.
            assertNotEquals("Dr. Ma", ((CooperationDoctor) team.adapter.getItem(i)).getDocName());
        }
    }

    @Test
    public void doctorDetailsAreShown() throws Exception {
        Intent intent = new Intent().putExtra("docId", DOC_ID).putExtra("docName", "Dr. Lin");
        DoctorInformationActivity a = Robolectric.buildActivity(DoctorInformationActivity.class, intent).setup().get();
        // doctorData stays null until the detail reply is loaded, so the wait ends as soon as the
        // reply arrives.
        AskTestSupport.waitFor(() -> a.doctorData != null);
        assertEquals("City Hospital", a.doctorData.getDocHos());
        assertEquals("Type 1 diabetes", a.doctorData.getDocSkill());
    }

    @Test
    public void doctorDetailsComeBackFromAParcel() throws Exception {
        Intent intent = new Intent().putExtra("docId", DOC_ID).putExtra("docName", "Dr. Lin");
        DoctorInformationActivity a = Robolectric.buildActivity(DoctorInformationActivity.class, intent).setup().get();
        AskTestSupport.waitFor(() -> a.doctorData != null);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(a.doctorData, 0);
        // The data position is reset to 0 after writing, so the read starts at the written object.
        parcel.setDataPosition(0);
        // The typed readParcelable overload takes the class loader and the expected class, and
        // gives back a new Data object.
        DoctorDetail.Data back = parcel.readParcelable(DoctorDetail.Data.class.getClassLoader(), DoctorDetail.Data.class);
        assertEquals("Dr. Lin", back.getDocName());
        assertEquals("City Hospital", back.getDocHos());
    }

    @Test
    public void consultationTimesAreListedByWeekday() throws Exception {
        // FREE_CLASS under the "class" extra selects the free consultation times.
        Intent intent = new Intent().putExtra("docId", DOC_ID).putExtra("docName", "Dr. Lin")
                .putExtra("class", ConsultationTimeActivity.FREE_CLASS);
        ConsultationTimeActivity a = Robolectric.buildActivity(ConsultationTimeActivity.class, intent).setup().get();
        ListView times = a.findViewById(R.id.lv_consultation_time);
        AskTestSupport.waitFor(() -> times.getAdapter() != null && times.getAdapter().getCount() > 0);
        // Exactly 2 rows are expected, matching the mon and thu slots stored for this doctor.
        assertEquals(2, times.getAdapter().getCount());
    }
}
