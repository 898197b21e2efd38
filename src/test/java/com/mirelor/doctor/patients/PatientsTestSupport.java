package com.mirelor.doctor.patients;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.doctor.account.db.AccountResolver;
import com.mirelor.doctor.account.db.bean.DoctorAuthenticationInfoBean;
import com.mirelor.doctor.main.ui.DoctorMainActivity;
import com.mirelor.doctor.patients.bean.ModelPatient;
import com.mirelor.sync.SyncService;
import com.mirelor.user.db.bean.User;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the doctor's patient and message tests share: a confirmed doctor signed in the way the
 * doctor login stores him, the app started as the doctor flavour, and patients of his.
 */
public final class PatientsTestSupport {
    private PatientsTestSupport() {
    }

    /**
     * A confirmed doctor of the server stand-in, signed in on the phone as LoginResponseCallback
     * and AuthenticationRequestListener store him.
     */
    public static JSONObject signInDoctor(String name) throws Exception {
        StubServer server = StubServer.start();
        String sn = UUID.randomUUID().toString().replace("-", "");
        JSONObject record = server.store.insert("users", new JSONObject().put("sn", sn).put("name", name)
                .put("identity", "doc").put("token", UUID.randomUUID().toString()));
        server.store.insert("doctor_auth", new JSONObject().put("sn", sn).put("name", name).put("confirmation", "1"));
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        User user = User.fromJSON(record);
        user.setActived(true);
        AccountResolver accounts = AccountResolver.getInstance(app);
        accounts.addAccount(user);
        app.setActiveUser(user);
        DoctorAuthenticationInfoBean auth = DoctorAuthenticationInfoBean.fromJSON(server.store.find("doctor_auth", "sn", sn));
        accounts.addDoctorAuthenticationInfo(auth);
        AppSettings.getInstance(app).setDoctorConfirmation(sn, true);
        return record;
    }


    private static int version;

    /**
     * A patient of the server stand-in related to the doctor, state "friend" (his patient) or
     * "request" (asks to become his patient), with that many glucose readings of the last hours.
     */
    public static JSONObject patient(JSONObject doctor, String name, String state, int readings) throws Exception {
        StubServer server = StubServer.start();
        String sn = UUID.randomUUID().toString().replace("-", "");
        JSONObject p = server.store.insert("users", new JSONObject().put("sn", sn).put("name", name)
                .put("token", UUID.randomUUID().toString()));
        server.store.insert("friend_relations", new JSONObject().put("from", sn).put("to", doctor.getString("sn"))
                .put("state", state).put("extra", "I am " + name).put("version", ++version));
        for (int i = 0; i < readings; i++) {
            server.store.insert("readings", new JSONObject().put("uid", sn).put("did", sn + i).put("point", 3)
                    .put("time", System.currentTimeMillis() / 1000 - i * 3600)
                    .put("data", new JSONObject().put("B", new JSONObject().put("value", 6.5))));
        }
        return p;
    }

    /**
     * Runs the main looper, and each SyncService start the app makes, until the condition holds;
     * fails after about thirty seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        ServiceController<SyncService> sync = null;
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper();
            Intent service;
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (SyncService.class.getName().equals(service.getComponent().getClassName())) {
                    sync = sync == null ? Robolectric.buildService(SyncService.class).create() : sync;
                    sync.withIntent(service).startCommand(0, i);
                }
            }
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The doctor's main screen, opened on its patients tab: the patient list (its context is the screen). */
    public static ListView patientsTab() {
        DoctorMainActivity main = Robolectric.buildActivity(DoctorMainActivity.class).setup().get();
        main.showTab(1);
        ShadowLooper.idleMainLooper();
        return ((PullToRefreshListView) main.findViewById(R.id.doctor_message_patients_list)).getRefreshableView();
    }

    /** The list position of the patient's row, or -1. */
    public static int row(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof ModelPatient && name.equals(((ModelPatient) item).getName())) {
                return i;
            }
        }
        return -1;
    }

    /** The screen that the activity (or the app) started last, opened; it must be of the given class. */
    public static <T extends Activity> T open(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        next = next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }
}
