package com.mirelor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.data.db.DataContract;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.insulink.DataService;
import com.mirelor.data.main.DataOperationActivity;
import com.mirelor.data.main.LoadDataHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import server.StubServer;

/** Job 6: a reading recorded on the phone reaches the server and comes back to an empty phone. */
@RunWith(RobolectricTestRunner.class)
public class DataSyncTest {
    private JSONObject user;
    private AppContext app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        user = DataTestSupport.signIn("Cleo");
        app = (AppContext) RuntimeEnvironment.getApplication();
    }

    @Test
    public void readingGoesUpAndComesBack() throws Exception {
        String sn = user.getString("sn");
        Intent intent = new Intent(app, DataOperationActivity.class).putExtra("currentSn", sn);
        DataOperationActivity activity = Robolectric.buildActivity(DataOperationActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.data_oper_value).findViewById(R.id.data_value)).setText("144");
        activity.findViewById(R.id.data_operation_save).performClick();

        // What the upload sync (5011) of the data module sends.
        assertTrue(DataModule.getInstance(app).onDoSync(5011, sn, false, true));
        JSONArray onServer = StubServer.start().store.where("readings", "uid", sn);
        assertEquals(1, onServer.length());
        assertEquals(8.0, onServer.getJSONObject(0).getJSONObject("data").getJSONObject("B").getDouble("value"), 0.05);

        // The phone loses its copy; the data log's loader asks the server for the newest readings.
        app.getContentResolver().delete(DataContract.DataTable.AUTHORITY_URI, "uid = ?", new String[]{sn});
        assertEquals(0, ModelDataDao.getInstance(app).queryData(sn, false).size());
        long now = System.currentTimeMillis() / 1000;
        assertTrue(DataService.getDataInfos(app, sn, user.getString("token"), LoadDataHandler.OPTION_DESC,
                now - 86400, now + 60, 60, false));

        ArrayList<ModelData> back = ModelDataDao.getInstance(app).queryData(sn, false);
        assertEquals(1, back.size());
        assertEquals(8.0f, back.get(0).getValue(), 0.05f);
    }
}
