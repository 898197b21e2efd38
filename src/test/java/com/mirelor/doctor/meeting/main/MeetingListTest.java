/*
 * Signs a doctor in, inserts a meeting on StubServer and builds the main activity in steps, adding
 * an empty TabWidget between create and start. It then switches to the meetings tab, waits for the
 * meeting's subject in the fragment's list and checks the fragment is visible.
 */
package com.mirelor.doctor.meeting.main;

import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.TabWidget;

import com.mirelor.askdoctor.AskTestSupport;
import com.mirelor.doctor.main.ui.DoctorMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MeetingListTest {

    @Test
    public void meetingsTabListsTheServersMeetings() throws Exception {
        StubServer server = StubServer.start();
        AskTestSupport.signIn("dr_ma");
        server.store.insert("doc_meetings", new JSONObject().put("subject", "Diabetes forum 2026"));
        // Only create runs here, so the extra view can be added before start and resume.
        ActivityController<DoctorMainActivity> c = Robolectric.buildActivity(DoctorMainActivity.class).create();
        // Robolectric's TabHost looks for the message tab's TabWidget among the activity's views,
        // where the fragment's own views are not yet attached.
        TabWidget tabs = new TabWidget(c.get());
        // TabHost finds its widget by android.R.id.tabs, so this id must be used.
        tabs.setId(android.R.id.tabs);
        // Zero width and height keep the added widget from taking space.
        c.get().addContentView(tabs, new android.view.ViewGroup.LayoutParams(0, 0));
        DoctorMainActivity a = c.start().resume().visible().get();
        a.showTab(DoctorMeetingFragment.MAIN_FRAGMENT_INDEX);
        AskTestSupport.waitFor(() -> rows(meetings(a)).contains("Diabetes forum 2026"));
        assertTrue(meetings(a).isVisible());
    }

    /**
     * Returns the first DoctorMeetingFragment the support manager holds, or null while none has
     * been added.
     */
    private static DoctorMeetingFragment meetings(DoctorMainActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DoctorMeetingFragment) {
                return (DoctorMeetingFragment) f;
            }
        }
        return null;
    }

    private static String rows(DoctorMeetingFragment f) {
        // A missing fragment or list view gives a null adapter and an empty string, so the wait
        // polls instead of throwing.
        ListAdapter adapter = f == null || f.listView == null ? null : f.listView.getRefreshableView().getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.append(AskTestSupport.texts(adapter.getView(i, null, f.listView.getRefreshableView())));
        }
        return out.toString();
    }
}
