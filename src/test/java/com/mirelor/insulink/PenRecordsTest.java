package com.mirelor.insulink;

import android.content.Intent;

import com.mirelor.R;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.bean.ModelInsulinkPlan;
import com.mirelor.insulink.db.InsulinkPlanDao;
import com.mirelor.insulink.db.InsulinkRecordDao;
import com.mirelor.insulink1.InsulinkDataActivity;
import com.mirelor.main.StartSupport;
import com.mirelor.settings.SettingsTestSupport;
import com.mirelor.user.UserTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 13 job 4: an injection read from the pen is confirmed into the records and sent to the server. */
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
        pen.setUuid("C4:BE:84:00:11:33");
        pen.setInsulin("Glargine");
        pen.setType(1);
        InsulinkRecordDao.getInstance(RuntimeEnvironment.getApplication()).insertModelInsulink(sn, pen);
        // What BLETestService stores for a dose record read from the pen.
        ModelInsulinkPlan shot = new ModelInsulinkPlan();
        shot.setUid(sn);
        shot.setUuid(pen.getUuid());
        shot.setTime(System.currentTimeMillis() / 1000 - 600);
        shot.setPointName(TimePoint.getTimePointById(2).getName());
        shot.setDosePoint(2);
        shot.setDoseDose(8f);
        InsulinkPlanDao.getInstance(RuntimeEnvironment.getApplication()).insertInsulinkDataByType(shot, sn, pen.getUuid(), 1);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InsulinkDataActivity.class).putExtra("uuid", pen.getUuid());
        InsulinkDataActivity a = Robolectric.buildActivity(InsulinkDataActivity.class, intent).setup().get();
        assertTrue(UserTestSupport.texts(a.findViewById(R.id.mList)).contains("8"));
        a.findViewById(R.id.confirm).performClick();

        ArrayList<ModelData> records = ModelDataDao.getInstance(a).queryData(sn, false);
        assertEquals(1, records.size());
        assertEquals("Glargine", ((com.mirelor.foodsport.db.bean.ModelDrug) records.get(0).getDrugList().get(0)).getName());
        StubServer server = StubServer.start();
        StartSupport.run(a, x -> server.store.find("readings", "uid", sn) != null);
    }
}
