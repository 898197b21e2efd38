package com.mirelor.reminder.main;

import android.app.AlarmManager;
import android.content.Context;

import com.mirelor.R;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.main.StartSupport;
import com.mirelor.reminder.db.ReminderManager;
import com.mirelor.reminder.db.bean.IconAction;
import com.mirelor.reminder.db.bean.ModelMonitorPlan;
import com.mirelor.settings.SettingsTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The monitor plan is switched on and a time point's clock
 * set; leaving the screen sends the plan to the server and sets the next alarm; picking a
 * monitoring method switches the plan on too.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorPlanTest {
    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        me = SettingsTestSupport.bootAndSignIn("tove");
    }

    @Test
    public void planIsSwitchedOnSyncedAndArmed() throws Exception {
        ActivityController<ReDetails> c = Robolectric.buildActivity(ReDetails.class).setup();
        ReDetails a = c.get();
        String sn = me.getString("sn");
        ArrayList<ModelMonitorPlan> plans = ReminderManager.getInstance(a).queryMonitorPlan(sn);
        assertTrue(plans.size() > 0);
        // The switch is on the screen, not pushed below it by the plan's time rows.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        a.findViewById(R.id.reminder_monitor_switcher).getLocationInWindow(at);
        assertTrue(at[1] < a.getWindow().getDecorView().getHeight());
        a.findViewById(R.id.reminder_monitor_switcher).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(AppSettings.getInstance(a).getMonitorEnable(sn, "mps"));
        // What a tap on the first day's clock icon in the plan list does.
        a.onMonitorStateChanged(plans.get(0), 0, IconAction.Icon_Clock);
        assertEquals(1, ReminderManager.getInstance(a).queryMonitorPlan(sn).get(0).getRepeated() & 1);

        c.pause();
        StubServer server = StubServer.start();
        AlarmManager alarms = (AlarmManager) a.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        StartSupport.run(a, x -> server.store.find("monitor_plans", "uid", me.optString("id")) != null
                && server.store.find("monitor_plans", "uid", me.optString("id")).has("mpi")
                && shadowOf(alarms).peekNextScheduledAlarm() != null);
        assertEquals("1", server.store.find("monitor_plans", "uid", me.optString("id")).getString("mps"));
        assertTrue(shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs() > System.currentTimeMillis());
        // Picking a monitoring method turns the switch on, and the plan with it.
        AppSettings.getInstance(a).setMonitorEnable(sn, "mps", false);
        a.selectMonitorUpdate(1);
        assertTrue(AppSettings.getInstance(a).getMonitorEnable(sn, "mps"));
    }
}
