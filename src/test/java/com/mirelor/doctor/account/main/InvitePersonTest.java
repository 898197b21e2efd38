/*
 * Checks that the invited-people list shows only accounts invited under the signed-in user's sn.
 * One invite row links the user to one account and another links a different sn to a second
 * account, and only the first invitee's name may appear.
 */
package com.mirelor.doctor.account.main;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.mirelor.R;
import com.mirelor.askdoctor.AskTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InvitePersonTest {

    @Test
    public void listsOnlyThePeopleTheDoctorInvited() throws Exception {
        StubServer server = StubServer.start();
        JSONObject me = AskTestSupport.signIn("dr_tang");
        JSONObject invited = AskTestSupport.account("liu");
        JSONObject other = AskTestSupport.account("zhou");
        server.store.insert("doctor_invites", new JSONObject().put("sn", me.getString("sn")).put("invitee", invited.getString("sn")));
        // This row's inviter is not the user, so its invitee must stay out of the list.
        server.store.insert("doctor_invites", new JSONObject().put("sn", "someone_else").put("invitee", other.getString("sn")));
        DoctorAccountInvitePersonActivity a = Robolectric.buildActivity(DoctorAccountInvitePersonActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.common_simple_listview_id);
        AskTestSupport.waitFor(() -> rows(list).contains("liu"));
        assertTrue(!rows(list).contains("zhou"));
    }

    /**
     * Joins the texts of every row view the adapter builds, so the names can be checked as
     * substrings.
     */
    private static String rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.append(AskTestSupport.texts(adapter.getView(i, null, list)));
        }
        return out.toString();
    }
}
