/*
 * Robolectric tests of DataOperationActivity. record opens the screen for the signed-in user,
 * types a value into the nested value field and clicks save. stored reads the user's readings back
 * from ModelDataDao. The tests check three things: a typed value is stored in mmol/L and the
 * screen finishes, a date after today leaves the reading's time unchanged, and an empty value is
 * neither stored nor closes the screen.
 */
package com.mirelor.data.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.mirelor.R;
import com.mirelor.data.DataTestSupport;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.data.db.bean.ModelData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;

import server.StubServer;

/** A glucose value typed on the record screen is stored; a record with nothing in it is refused. */
@RunWith(RobolectricTestRunner.class)
public class ManualRecordTest {
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        user = DataTestSupport.signIn("Bob");
    }

    /** Opens the record screen as the record page does, types the value (mg/dL) and saves. */
    private DataOperationActivity record(String value) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataOperationActivity.class)
                .putExtra("currentSn", user.getString("sn"));
        DataOperationActivity activity = Robolectric.buildActivity(DataOperationActivity.class, intent).setup().get();
        // The value field is looked up inside the data_oper_value view that contains it.
        EditText valueEdit = (EditText) activity.findViewById(R.id.data_oper_value).findViewById(R.id.data_value);
        valueEdit.setText(value);
        activity.findViewById(R.id.data_operation_save).performClick();
        return activity;
    }

    private ArrayList<ModelData> stored() throws Exception {
        return ModelDataDao.getInstance(RuntimeEnvironment.getApplication()).queryData(user.getString("sn"), false);
    }

    @Test
    public void typedValueIsStored() throws Exception {
        DataOperationActivity activity = record("126");

        // The screen finishing after save shows that the record was accepted.
        assertTrue(activity.isFinishing());
        ArrayList<ModelData> data = stored();
        assertEquals(1, data.size());
        // 126 mg/dL is stored as about 7.0 mmol/L (126 / 18 = 7.0). The tolerance of 0.05 allows
        // for the exact conversion factor used.
        assertEquals(7.0f, data.get(0).getValue(), 0.05f);
    }

    @Test
    public void laterDayThisMonthIsRefused() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataOperationActivity.class)
                .putExtra("currentSn", user.getString("sn"));
        DataOperationActivity activity = Robolectric.buildActivity(DataOperationActivity.class, intent).setup().get();
        // The reading's time is captured before the date change so it can be compared afterwards.
        long time = activity.modelData.getDataTime();
        Calendar today = Calendar.getInstance();

        // The month is passed one higher than Calendar's zero-based month, and the day is
        // tomorrow.
        activity.onDateSet(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH) + 1, true);

        assertEquals(time, activity.modelData.getDataTime());
    }

    @Test
    public void emptyRecordIsRefused() throws Exception {
        DataOperationActivity activity = record("");

        // A screen that stays open with nothing stored shows that the empty record was refused.
        assertFalse(activity.isFinishing());
        assertEquals(0, stored().size());
    }
}
