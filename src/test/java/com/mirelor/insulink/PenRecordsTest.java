/*
 * Covers a pen's dose records for a signed-in user. The first test stores a bound pen and lets
 * PenPlayer send it an 8-unit dose over the simulated Bluetooth link while the pen list and search
 * service run. It then opens the records screen, picks a time point from the popup and confirms,
 * checking the saved record and its upload to the stub server. The second test inserts two doses
 * directly through the plan DAO. It checks that ticking one row, then Select all, then merge
 * leaves one dose equal to their sum.
 */
package com.mirelor.insulink;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.data.DataTestSupport;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.bean.ModelInsulinkPlan;
import com.mirelor.insulink.db.InsulinkPlanDao;
import com.mirelor.insulink.db.InsulinkRecordDao;
import com.mirelor.insulink1.InsulinkDataActivity;
import com.mirelor.mybledemo.main.BLETestService;
import com.mirelor.main.StartSupport;
import com.mirelor.settings.SettingsTestSupport;
import com.mirelor.user.UserTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An injection read from the pen is confirmed into the records and sent to the server,
 *  under the time point picked on the records screen. */
@RunWith(RobolectricTestRunner.class)
public class PenRecordsTest {
    private String sn;

    @Before
    public void setUp() throws Exception {
        sn = SettingsTestSupport.bootAndSignIn("xena").getString("sn");
    }

    @Test
    public void injectionIsRecordedAndSent() throws Exception {
        ModelInsulink pen = new ModelInsulink();
        pen.setUid(sn);
        pen.setUuid("C4BE84001133");
        pen.setInsulin("Glargine");
        pen.setType(1);
        // The stored uuid is the colon-free form of the address PenPlayer is given below, so both
        // name the same device.
        InsulinkRecordDao.getInstance(RuntimeEnvironment.getApplication()).insertModelInsulink(sn, pen);
        // The bound pen, in range, holds a dose of 8 units taken ten minutes ago; with My pens open,
        // the search service reads it from the pen.
        Robolectric.buildActivity(ConnectInsulinkListActivity.class).setup();
        PenPlayer.adapterOn();
        PenPlayer.bindGattService();
        // The adapter is switched on and the GATT service bound before the search service is
        // created; the pen holds one dose of 8 units taken ten minutes ago.
        new PenPlayer("C4:BE:84:00:11:33").inject(8, 10);
        Robolectric.buildService(BLETestService.class).create();
        // Two seconds of main-looper time let the pen's once-a-second advertisement and its
        // delayed GATT answers run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Polls until the plan table holds at least one dose for this pen's uuid.
        UserTestSupport.waitFor(() -> !InsulinkPlanDao.getInstance(RuntimeEnvironment.getApplication())
                .queryInsulinkData(sn, pen.getUuid(), false).isEmpty());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InsulinkDataActivity.class).putExtra("uuid", pen.getUuid());
        InsulinkDataActivity a = Robolectric.buildActivity(InsulinkDataActivity.class, intent).setup().get();
        // This only checks that an 8 appears somewhere in the list's text.
        assertTrue(UserTestSupport.texts(a.findViewById(R.id.mList)).contains("8"));
        // The row shows its point by its shown name; the person picks another from the popup.
        TextView point = a.findViewById(R.id.point);
        // The row's point must be the shown name of some TimePoint, so the check does not depend
        // on which point the screen picked by default.
        assertTrue(Arrays.stream(TimePoint.values()).anyMatch(p -> a.getString(p.getResId()).contentEquals(point.getText())));
        point.performClick();
        ListView points = ShadowDialog.getLatestDialog().findViewById(R.id.common_simple_listview_id);
        // The first item is kept before clicking it, so the saved record's time point can be
        // compared with what was actually picked.
        TimePoint picked = (TimePoint) points.getItemAtPosition(0);
        points.performItemClick(null, 0, 0);
        a.findViewById(R.id.confirm).performClick();

        ArrayList<ModelData> records = ModelDataDao.getInstance(a).queryData(sn, false);
        // Exactly one record must exist after confirming, and its first drug must carry the pen's
        // insulin name.
        assertEquals(1, records.size());
        assertEquals("Glargine", ((com.mirelor.foodsport.db.bean.ModelDrug) records.get(0).getDrugList().get(0)).getName());
        assertEquals(picked, records.get(0).getTimePoint());
        StubServer server = StubServer.start();
        // The condition given is a readings entry under this user's uid on the stub server.
        StartSupport.run(a, x -> server.store.find("readings", "uid", sn) != null);
    }

    @Test
    public void selectAllAfterOneRowMergesEachDoseOnce() throws Exception {
        String uuid = "C4BE84001144";
        ModelInsulink pen = new ModelInsulink();
        pen.setUid(sn);
        pen.setUuid(uuid);
        pen.setInsulin("Glargine");
        pen.setType(1);
        InsulinkRecordDao.getInstance(RuntimeEnvironment.getApplication()).insertModelInsulink(sn, pen);
        // Two doses read from the pen, 2 and 3 units.
        InsulinkPlanDao dao = InsulinkPlanDao.getInstance(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis() / 1000;
        for (int dose = 2; dose <= 3; dose++) {
            ModelInsulinkPlan plan = new ModelInsulinkPlan();
            plan.setUid(sn);
            plan.setUuid(uuid);
            // Dose 2 is placed 1200 seconds and dose 3 1800 seconds before now, both under the
            // breakfast-after point and type 1.
            plan.setTime(now - 600 * dose);
            plan.setDoseDose(dose);
            plan.setDosePoint(TimePoint.Time_Breakfast_After.getPointId());
            dao.insertInsulinkDataByType(plan, sn, uuid, 1);
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InsulinkDataActivity.class).putExtra("uuid", uuid);
        InsulinkDataActivity a = Robolectric.buildActivity(InsulinkDataActivity.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        // The edit button, found by its text, is pressed before any row can be ticked.
        DataTestSupport.withText(root, a.getString(R.string.edit)).performClick();
        // One row ticked, then "Select all", then merge.
        a.select((ModelInsulinkPlan) ((ListView) a.findViewById(R.id.mList)).getItemAtPosition(0));
        ((View) DataTestSupport.withText(root, a.getString(R.string.selectall)).getParent()).performClick();
        a.findViewById(R.id.merge).performClick();

        ArrayList<ModelInsulinkPlan> left = dao.queryInsulinkData(sn, uuid, false);
        assertEquals(1, left.size());
        // One dose remains with 2 + 3 = 5 units; counting the pre-ticked row twice would give 7.
        assertEquals(5f, left.get(0).getDoseDose(), 0.01f);
    }
}
