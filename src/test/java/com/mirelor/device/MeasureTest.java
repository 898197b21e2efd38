package com.mirelor.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.data.DataTestSupport;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.test.TestResultActivity;
import com.mirelor.data.views.DataValueView;
import com.mirelor.foodsport.db.model.TimePoint;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import server.StubServer;

/**
 * When the meter service finishes a test, the result screen stores the reading the meter gave and shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureTest {
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        user = DataTestSupport.signIn("Fay");
    }

    @Test
    public void finishedTestIsStored() throws Exception {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        DeviceService service = Robolectric.buildService(DeviceService.class).create().get();
        // The result screen as the test screen opens it when the blood drop is taken (5003).
        Intent intent = new Intent(app, TestResultActivity.class)
                .putExtra("type", TimePoint.Time_Breakfast_Before.getPointId()).putExtra("exception", 0);
        TestResultActivity screen = Robolectric.buildActivity(TestResultActivity.class, intent).setup().get();

        // What the decoder does with a result frame of 6.2 mmol/L from a meter whose version
        // frame has not been read (deviceVer -1, as after it was plugged in).
        service.deviceVer = -1;
        service.glucose = 6.2f;
        service.setState(DeviceService.DeviceState.TEST_FINISH);

        DataTestSupport.waitFor(() -> {
            try {
                return ModelDataDao.getInstance(app).queryData(user.getString("sn"), false).size() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        ArrayList<ModelData> stored = ModelDataDao.getInstance(app).queryData(user.getString("sn"), false);
        assertEquals(6.2f, stored.get(0).getValue(), 0.01f);
        assertTrue(stored.get(0).getTimePoint() == TimePoint.Time_Breakfast_Before);
        // The result shows in the screen's ring.
        assertTrue(((DataValueView) screen.findViewById(R.id.data_test_result_value)).getValueView().isShown());
    }

    @Test
    public void finishedResultStaysAfterRotation() throws Exception {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        DeviceService service = Robolectric.buildService(DeviceService.class).create().get();
        Intent intent = new Intent(app, TestResultActivity.class)
                .putExtra("type", TimePoint.Time_Breakfast_Before.getPointId()).putExtra("exception", 0);
        ActivityController<TestResultActivity> controller = Robolectric.buildActivity(TestResultActivity.class, intent).setup();
        service.deviceVer = -1;
        service.glucose = 6.2f;
        service.setState(DeviceService.DeviceState.TEST_FINISH);
        DataTestSupport.waitFor(() -> controller.get().findViewById(R.id.data_test_result_progress).getVisibility() == View.GONE);
        String shown = ((DataValueView) controller.get().findViewById(R.id.data_test_result_value)).getValueView().getText().toString();
        assertTrue(shown, shown.length() > 0);

        // Turning the phone rebuilds the screen; the finished result must still show, not the spinner.
        controller.recreate();
        TestResultActivity screen = controller.get();
        assertEquals(shown, ((DataValueView) screen.findViewById(R.id.data_test_result_value)).getValueView().getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.data_test_result_progress).getVisibility());
    }
}
