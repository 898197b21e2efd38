/*
 * Checks that a doctor's profile sent through the app's router ends up on the doctor info screen.
 * The test starts the server and signs in. It packs a ModelFriend into a Bundle under
 * "doctor_info", with "showAll" set, and asks ActivityRouter to show it. It then takes the intent
 * the router started from the shadow application and builds UserDoctorInfo from that intent, so
 * the screen reads exactly what the router passed on.
 */
package com.mirelor.user.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.message.db.bean.ModelFriend;
import com.mirelor.user.UserTestSupport;
import com.mirelor.user.navigation.ActivityRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyDoctorTest {

    @Test
    public void myDoctorsProfileShowsWhatWasPassed() throws Exception {
        UserTestSupport.start();
        UserTestSupport.signIn("amy", "secret1");
        ModelFriend doctor = new ModelFriend();
        doctor.setHospital("City Hospital");
        doctor.setDepartment("Endocrinology");
        doctor.setTitle("Chief physician");
        doctor.setField("Type 1 diabetes in children");
        Bundle extras = new Bundle();
        extras.putParcelable("doctor_info", doctor);
        extras.putBoolean("showAll", true);
        // The test relies only on the router starting some activity that carries these extras,
        // which getNextStartedActivity then picks up.
        ActivityRouter.getInstance(RuntimeEnvironment.getApplication()).showActivity(2219, extras);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UserDoctorInfo a = Robolectric.buildActivity(UserDoctorInfo.class, intent).setup().get();
        // Hospital, title and field are compared as plain strings read back from the screen's text
        // views.
        assertEquals("City Hospital", ((TextView) a.findViewById(R.id.tv_hos)).getText().toString());
        assertEquals("Chief physician", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Type 1 diabetes in children", ((TextView) a.findViewById(R.id.user_doctor_info_of_field)).getText().toString());
    }
}
