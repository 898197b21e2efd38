/*
 * Runs two sync scenarios against the stub server returned by StartSupport.fresh. The first test
 * registers an account through the guide, the register, check-code and profile screens, then
 * checks that a reading recorded by hand is uploaded. It then deletes the local copy and checks
 * that a manual sync downloads it again. The second test checks that a boot-completed broadcast
 * starts SyncService with a sync-all request for the active user.
 */
package com.mirelor.sync;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.ui.views.EditWithIcon;
import com.mirelor.data.db.DataContract;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.main.StartSupport;
import com.mirelor.main.ui.MainActivity;
import com.mirelor.main.ui.guard.GuardActivity;
import com.mirelor.user.main.ENUserCheckCodeActivity;
import com.mirelor.user.main.ENUserRegisterActivity;
import com.mirelor.user.main.UserSelectAge;
import com.mirelor.user.main.UserSelectGender;
import com.mirelor.user.main.UserSelectHealthState;
import com.mirelor.user.main.UserSelectHeightWeight;
import com.mirelor.user.main.UserShowBMI;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import server.StubServer;

/** A new account's reading goes to the server and comes back. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    private StubServer server;
    private AppContext app;

    @Before
    public void setUp() {
        server = StartSupport.fresh();
        app = (AppContext) RuntimeEnvironment.getApplication();
    }

    @Test
    public void registeredUsersReadingReachesServerAndComesBack() throws Exception {
        GuardActivity guard = Robolectric.buildActivity(GuardActivity.class, StartSupport.boot()).setup().get();
        ((ViewPager) guard.findViewById(R.id.guard_pager)).setCurrentItem(3);
        guard.findViewById(R.id.guide_register_button).performClick();
        Activity screen = StartSupport.run(guard, a -> a instanceof ENUserRegisterActivity);
        ((EditWithIcon) screen.findViewById(R.id.user_phone_register_edit)).setText("cleo@example.com");
        screen.findViewById(R.id.user_register_button).performClick();
        screen = StartSupport.run(screen, a -> a instanceof ENUserCheckCodeActivity);
        ((EditWithIcon) screen.findViewById(R.id.ewi_name)).setText("cleopatra");
        ((EditWithIcon) screen.findViewById(R.id.ewi_pwd)).setText("secret12");
        ((EditWithIcon) screen.findViewById(R.id.ewi_pwd_again)).setText("secret12");
        screen.findViewById(R.id.btn_finish).performClick();
        screen = StartSupport.run(screen, a -> a instanceof UserSelectGender);
        screen.findViewById(R.id.btn_woman).performClick();
        // Each profile screen is awaited in order, and Next is pressed on all of them but the
        // health-state screen. That last one is finished through its two grids and buttons below.
        for (Class<?> step : new Class<?>[]{UserSelectAge.class, UserSelectHeightWeight.class, UserShowBMI.class, UserSelectHealthState.class}) {
            screen = StartSupport.run(screen, step::isInstance);
            if (step != UserSelectHealthState.class) {
                screen.findViewById(R.id.btn_next_step).performClick();
            }
        }
        // The diabetes-type grid and the treatment grid each get their first item picked, with the
        // time button pressed in between, before Finish leads to MainActivity.
        pick((GridView) screen.findViewById(R.id.gv_tnblx_items));
        screen.findViewById(R.id.btn_select_time).performClick();
        pick((GridView) screen.findViewById(R.id.gv_zlfs_items));
        screen.findViewById(R.id.btn_finish).performClick();
        screen = StartSupport.run(screen, a -> a instanceof MainActivity);
        // The server's record for the name typed at check-code time must carry the same sn the app
        // now holds for its active user.
        JSONObject account = server.store.find("users", "name", "cleopatra");
        String sn = app.getActiveUser().getSn();
        assertEquals(account.getString("sn"), sn);

        // A reading recorded by hand goes up (the save and the network coming back ask for a sync).
        StartSupport.record(sn, "144");
        // A connectivity broadcast is one of the two sync triggers. The run ends only once the
        // stub server holds exactly one reading with this user's sn as uid.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StartSupport.run(screen, a -> server.store.where("readings", "uid", sn).length() == 1);

        // The phone loses its copy; a sync asked for by hand (UserInfoSetting's action 16) brings it back.
        app.getContentResolver().delete(DataContract.DataTable.AUTHORITY_URI, "uid = ?", new String[]{sn});
        UIBroadcastReceiver.sendBroadcast(screen, 16, null);
        screen = StartSupport.run(screen, a -> ModelDataDao.getInstance(app).queryData(sn, false).size() == 1);
        // The downloaded reading's value is compared with 8.0 within 0.05.
        assertEquals(8.0f, ModelDataDao.getInstance(app).queryData(sn, false).get(0).getValue(), 0.05f);
    }

    @Test
    public void phoneStartedSyncsTheActiveUser() throws Exception {
        AppSettings.getInstance(app).setVersionCode(7);
        AppSettings.getInstance(app).setUserAgreePrivacyPolicy("", true);
        StartSupport.open(StartSupport.boot());
        ShadowApplication phone = Shadows.shadowOf(app);
        // The loop drains every service the start itself queued, so the next started service can
        // only come from the boot broadcast.
        while (phone.getNextStartedService() != null) {
            // what the start itself asked for
        }
        // Idling the main looper runs the boot receiver, which must queue exactly the SyncService
        // intent read next.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        Intent sync = phone.getNextStartedService();
        assertEquals(SyncService.class.getName(), sync.getComponent().getClassName());
        // The request travels as a Parcelable extra under "sync2.requestparam". Its event and user
        // sn show which sync was asked for and for whom.
        SyncRequestParam request = sync.getParcelableExtra("sync2.requestparam");
        assertEquals(SyncEvents.EVENT_SYNC_ALL, request.getEventId());
        assertEquals(app.getActiveUser().getSn(), request.getUserSn());
    }

    /** Taps the first item of the grid. */
    private static void pick(GridView grid) {
        // getChildAt(0) is the first laid-out child, so the grid must already be laid out;
        // position 0 and id 0 are passed to the click listener.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
    }
}
