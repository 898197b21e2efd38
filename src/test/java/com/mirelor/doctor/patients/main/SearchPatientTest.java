/*
 * Signs a doctor in, adds two accounts on the stub server and checks that searching for zhang on
 * the patient search screen lists zhang wei but not li na. The rows helper joins the texts of
 * every row view the adapter builds.
 */
package com.mirelor.doctor.patients.main;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mirelor.R;
import com.mirelor.askdoctor.AskTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchPatientTest {

    @Test
    public void typedNameFindsMatchingPatients() throws Exception {
        StubServer.start();
        AskTestSupport.signIn("dr_luo");
        AskTestSupport.account("zhang wei");
        AskTestSupport.account("li na");
        DoctorSearchPatientActivity a = Robolectric.buildActivity(DoctorSearchPatientActivity.class).setup().get();
        EditText input = (EditText) a.findViewById(R.id.message_search_friend_search);
        input.setText("zhang");
        // The search runs on the IME search action, after the text is set.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = (ListView) a.findViewById(R.id.doctor_message_patient_search_list);
        AskTestSupport.waitFor(() -> rows(list).contains("zhang wei"));
        // This is checked only after zhang wei shows, so a missing li na means the filter worked,
        // not that the list is still empty.
        assertTrue(!rows(list).contains("li na"));
    }

    private static String rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row view is built fresh with no recycled view, so rows off screen are counted
            // too.
            out.append(AskTestSupport.texts(adapter.getView(i, null, list)));
        }
        return out.toString();
    }
}
