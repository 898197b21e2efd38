package com.mirelor.doctor.patients.main;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mirelor.R;
import com.mirelor.settings.SettingsTestSupport;
import com.mirelor.doctor.DoctorFlavourApp;
import com.mirelor.doctor.patients.PatientsTestSupport;
import com.mirelor.message.main.TabHostShadow;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The patients tab opened offline: once the phone is online again, a pull brings the patients.
 * (Its own class: the app's singletons keep the Application of the first test of a class.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoctorFlavourApp.class, shadows = {TabHostShadow.class, TabHostShadow.Spec.class})
public class PatientListOfflineTest {

    @Test
    public void patientsOpenedOfflineComeWithAPullOnceOnline() throws Exception {
        JSONObject me = PatientsTestSupport.signInDoctor("dr_lu");
        PatientsTestSupport.patient(me, "cai", "friend", 0);
        SettingsTestSupport.boot();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ListView list = PatientsTestSupport.patientsTab();
        // The sync the tab asks for runs to its end, offline.
        PatientsTestSupport.waitFor(() -> true);
        for (int i = 0; i < 2; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
        }

        shadowOf(cm).setActiveNetworkInfo(online);
        ((PullToRefreshListView) ((Activity) list.getContext()).findViewById(R.id.doctor_message_patients_list)).setRefreshing();
        PatientsTestSupport.waitFor(() -> PatientsTestSupport.row(list, "cai") >= 0);
    }
}
