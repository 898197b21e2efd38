package com.mirelor.insulink;

import android.app.Dialog;
import android.content.Intent;

import com.mirelor.R;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.db.InsulinkRecordDao;
import com.mirelor.main.StartSupport;
import com.mirelor.settings.SettingsTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A newly connected pen gets its pen type and insulin, is saved and bound on the server. */
@RunWith(RobolectricTestRunner.class)
public class DosePlanTest {
    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        me = SettingsTestSupport.bootAndSignIn("yara");
    }

    @Test
    public void penTypeAndInsulinAreSaved() throws Exception {
        String sn = me.getString("sn");
        ModelInsulink found = new ModelInsulink();
        found.setUid(sn);
        found.setUuid("C4:BE:84:00:11:44");
        found.setBeVersion("1.0.0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InsulinkPlanActivity.class)
                .putExtra("from", "connect").putExtra("insulink", found);
        InsulinkPlanActivity a = Robolectric.buildActivity(InsulinkPlanActivity.class, intent).setup().get();
        // The pen type dialog opens by itself; then the insulin is picked on the wheel.
        ShadowDialog.getLatestDialog().findViewById(R.id.type_one).performClick();
        a.findViewById(R.id.select_insulin).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        wheel.findViewById(R.id.wheel_dialog_sure).performClick();
        // The first dose row: its time point on the wheel, its dose typed.
        android.view.View row = a.findViewById(R.id.list_container);
        ((com.mirelor.common.ui.views.IconWithTextbg) row.findViewById(R.id.left_layout)).getTextView().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.wheel_dialog_sure).performClick();
        android.widget.EditText dose = ((com.mirelor.common.ui.views.IconWithTextbg) row.findViewById(R.id.right_layout)).getmEdit();
        dose.requestFocus();
        dose.setText("8");
        a.findViewById(R.id.confirmButton).performClick();
        assertTrue(a.isFinishing());

        ModelInsulink saved = InsulinkRecordDao.getInstance(a).queryModelInsulinkByUUid(sn, found.getUuid(), false);
        assertEquals(1, saved.getType());
        assertFalse(saved.getInsulin().isEmpty());
        StubServer server = StubServer.start();
        // Sent and acknowledged: the server's version is kept and the pen is no longer marked modified.
        StartSupport.run(a, x -> !InsulinkRecordDao.getInstance(a).queryModelInsulinkByUUid(sn, found.getUuid(), false).isModified());
        assertEquals(saved.getInsulin(), server.store.find("insulinks", "uuid", found.getUuid()).optString("insulin"));
        assertTrue(saved.getDose(), saved.getDose().contains("8"));
    }
}
