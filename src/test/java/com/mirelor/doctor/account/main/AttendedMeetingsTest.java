/*
 * Checks that the attended-meetings screen lists only meetings linked to the signed-in user by a
 * doc_meeting_attend row. Two meetings go into the store and one is linked; the test waits for the
 * linked subject to appear, then requires the other to be absent.
 */
package com.mirelor.doctor.account.main;

import android.widget.ListAdapter;

import com.mirelor.askdoctor.AskTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AttendedMeetingsTest {

    @Test
    public void listsOnlyTheMeetingsTheDoctorAttends() throws Exception {
        StubServer server = StubServer.start();
        JSONObject me = AskTestSupport.signIn("dr_qian");
        JSONObject went = server.store.insert("doc_meetings", new JSONObject().put("subject", "Diabetes forum 2026"));
        server.store.insert("doc_meetings", new JSONObject().put("subject", "Cardiology day"));
        // The attendance row pairs the user's sn with the store-assigned id of the first meeting
        // only.
        server.store.insert("doc_meeting_attend", new JSONObject().put("sn", me.getString("sn"))
                .put("mid", went.getString("id")));
        DoctorAccountAttendActivity a = Robolectric.buildActivity(DoctorAccountAttendActivity.class).setup().get();
        AskTestSupport.waitFor(() -> rows(a).contains("Diabetes forum 2026"));
        assertTrue(!rows(a).contains("Cardiology day"));
    }

    private static String rows(DoctorAccountAttendActivity a) {
        ListAdapter adapter = a.attendListView.getRefreshableView().getAdapter();
        StringBuilder out = new StringBuilder();
        // While the list has no adapter the loop adds nothing and the method returns an empty
        // string, so the wait keeps polling instead of failing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.append(AskTestSupport.texts(adapter.getView(i, null, a.attendListView.getRefreshableView())));
        }
        return out.toString();
    }
}
