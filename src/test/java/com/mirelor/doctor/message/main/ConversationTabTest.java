/*
 * Signs a doctor in with a patient, connects to RongIMClient as that patient, sends the doctor a
 * private text and logs out. It then boots, sets up the main activity, waits for the patient's
 * name and message on screen, and checks the title shows the doctor's name.
 */
package com.mirelor.doctor.message.main;

import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.settings.SettingsTestSupport;
import com.mirelor.askdoctor.AskTestSupport;
import com.mirelor.doctor.DoctorFlavourApp;
import com.mirelor.doctor.main.ui.DoctorMainActivity;
import com.mirelor.doctor.patients.PatientsTestSupport;
import com.mirelor.message.main.TabHostShadow;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;

/** The messages tab: a confirmed doctor's conversations, with what a patient wrote him. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoctorFlavourApp.class, shadows = {TabHostShadow.class, TabHostShadow.Spec.class})
public class ConversationTabTest {

    @Test
    public void patientsMessageShowsOnTheMessagesTab() throws Exception {
        JSONObject me = PatientsTestSupport.signInDoctor("dr_gao");
        JSONObject gus = PatientsTestSupport.patient(me, "gus", "friend", 0);
        RongIMClient chat = RongIMClient.getInstance();
        // Connecting with the patient's sn makes the message that follows come from the patient.
        chat.connect(gus.getString("sn"), null);
        chat.sendMessage(Conversation.ConversationType.PRIVATE, me.getString("sn"),
                TextMessage.obtain("Sugar is 12 today"), null, null, null);
        // Logging out before the doctor's screen is built ends the patient's session.
        chat.logout();
        SettingsTestSupport.boot();
        DoctorMainActivity a = Robolectric.buildActivity(DoctorMainActivity.class).setup().get();
        // The name and the message are expected as adjacent texts, which texts joins with a
        // newline.
        PatientsTestSupport.waitFor(() -> AskTestSupport.texts(a.getWindow().getDecorView()).contains("gus\nSugar is 12 today"));
        // The title is "Dr. " followed by the name the doctor signed in with.
        assertEquals("Dr. dr_gao", ((TextView) a.findViewById(R.id.action_bar_title)).getText().toString());
    }
}
