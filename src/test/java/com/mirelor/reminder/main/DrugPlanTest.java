/*
 * Walks a new drug plan through three screens and then checks the database and the server. The
 * plan list opens the editor, and the editor opens TabHostActivity as the drug picker. setUp boots
 * and signs in, then starts the server; the test uses the returned account's sn for the local
 * query and its id for the server lookup. Each screen is built on its own controller, so the
 * picker's and the editor's results are passed back by hand with receiveResult.
 */
package com.mirelor.reminder.main;

import android.content.Intent;

import com.mirelor.R;
import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.main.StartSupport;
import com.mirelor.reminder.db.ReminderManager;
import com.mirelor.reminder.db.bean.ModelDrugPlan;
import com.mirelor.settings.SettingsTestSupport;
import com.mirelor.study.act.TabHostActivity;
import com.mirelor.user.UserTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A drug plan with a weekday and a drug is saved, listed and sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class DrugPlanTest {
    private StubServer server;
    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        me = SettingsTestSupport.bootAndSignIn("sven");
        server = StubServer.start();
    }

    @Test
    public void newPlanIsSavedListedAndSynced() throws Exception {
        DrugPlanActivity list = Robolectric.buildActivity(DrugPlanActivity.class).setup().get();
        list.findViewById(R.id.reminder_drug_plan_add).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        ReminderDrugPlanActivity edit = Robolectric.buildActivity(ReminderDrugPlanActivity.class, open).setup().get();
        edit.findViewById(R.id.reminder_drug_plan_monday).performClick();

        // The drug comes from the library picker, as the user ticks it there.
        edit.findViewById(R.id.reminder_drug_plan_add_drug).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        TabHostActivity picker = Robolectric.buildActivity(TabHostActivity.class, pick).setup().get();
        // The library's drugs are listed by name.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.widget.ListView drugs = picker.findViewById(R.id.datalist);
        assertTrue(drugs.getChildAt(0).findViewById(R.id.tv_left).isShown());
        // The drug that setRedNum marks as chosen under "Drugs"; its name "Metformin" is what the
        // database and the server checks look for.
        StorageBean drug = new StorageBean();
        drug.setDid(7701);
        drug.setType(3);
        drug.setName("Metformin");
        drug.setGeneralname("Metformin");
        drug.setStorageClass("Drugs");
        drug.setValue("1");
        picker.setRedNum(drug, "Drugs", true);
        picker.findViewById(R.id.btn_finish).performClick();
        // The picker's result code and Intent go back to the editor together with the Intent that
        // opened the picker.
        shadowOf(edit).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // Completing the plan saves it; the local query by sn must then find exactly one plan,
        // with the Monday bit set and Metformin as its first drug.
        edit.findViewById(R.id.reminder_drug_plan_complete).performClick();
        Intent saved = shadowOf(edit).getResultIntent();
        ArrayList<ModelDrugPlan> plans = ReminderManager.getInstance(edit).queryDrugPlan(me.getString("sn"), false);
        assertEquals(1, plans.size());
        assertEquals(1, plans.get(0).getRepeated() & 1);
        assertEquals("Metformin", plans.get(0).getDrugList().get(0).getName());

        // The plan list receives the editor's result Intent and must then list one plan.
        shadowOf(list).receiveResult(open, 0, saved);
        // -1 is used when the view is not a ListView, which also fails the check.
        assertEquals(1, list.findViewById(R.id.reminder_drug_plan_list) instanceof android.widget.ListView
                ? ((android.widget.ListView) list.findViewById(R.id.reminder_drug_plan_list)).getAdapter().getCount() : -1);
        // Polls until the server store holds a drug_plans record for this account's id that
        // carries a "list" array.
        StartSupport.run(list, a -> server.store.find("drug_plans", "uid", me.optString("id")) != null
                && server.store.find("drug_plans", "uid", me.optString("id")).optJSONArray("list") != null);
        String sent = server.store.find("drug_plans", "uid", me.optString("id")).getJSONArray("list").toString();
        // On failure, the message shows the JSON that was sent.
        assertTrue(sent, sent.contains("Metformin"));
    }
}
