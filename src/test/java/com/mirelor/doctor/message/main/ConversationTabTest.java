package com.mirelor.doctor.message.main;

import android.widget.TabWidget;

import com.mirelor.R;
import com.mirelor.askdoctor.AskTestSupport;
import com.mirelor.doctor.main.ui.DoctorMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

/**
 * The messages tab. The conversation list is for doctors whose authentication is confirmed, which
 * the app keeps in the doctor flavour's tables (not in this build); an unconfirmed doctor gets the
 * note instead.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationTabTest {

    @Test
    public void unconfirmedDoctorSeesTheUnauthorizedNote() throws Exception {
        StubServer.start();
        AskTestSupport.signIn("dr_gao");
        ActivityController<DoctorMainActivity> c = Robolectric.buildActivity(DoctorMainActivity.class).create();
        // Robolectric's TabHost looks for the message tab's TabWidget among the activity's views,
        // where the fragment's own views are not yet attached.
        TabWidget tabs = new TabWidget(c.get());
        tabs.setId(android.R.id.tabs);
        c.get().addContentView(tabs, new android.view.ViewGroup.LayoutParams(0, 0));
        DoctorMainActivity a = c.start().resume().visible().get();
        AskTestSupport.waitFor(() -> AskTestSupport.texts(a.getWindow().getDecorView())
                .contains(a.getString(R.string.default_unauthorized)));
    }
}
