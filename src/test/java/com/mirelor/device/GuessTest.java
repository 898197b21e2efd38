/*
 * Robolectric tests of the guess flow for a signed-in user. The compare screen is opened as it is
 * for a 108 mg/dL guess. The service is then driven to TEST_FINISH with a set glucose, as its
 * decoder would leave it. The first test syncs and waits for the stub server to hold one guess row
 * with the guess and the reading in mmol/L. The second test seeds nine exact guesses for today and
 * checks that the tenth shows the daily limit text instead of points.
 */
package com.mirelor.device;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.mirelor.R;

import com.mirelor.app.AppContext;
import com.mirelor.data.DataModule;
import com.mirelor.data.DataTestSupport;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.data.db.bean.ModelGuess;
import com.mirelor.data.test.TestCompareActivity;
import com.mirelor.foodsport.db.model.TimePoint;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import server.StubServer;

/** A guess made before the test is compared with the meter's reading and sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class GuessTest {
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        user = DataTestSupport.signIn("Ida");
        // A new process: the module singleton of an earlier test holds that test's application.
        Field module = DataModule.class.getDeclaredField("sSingleton");
        module.setAccessible(true);
        // Clearing the static field makes the next getInstance build a new module for this test's
        // application.
        module.set(null, null);
    }

    @Test
    public void guessAndReadingReachServer() throws Exception {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        String sn = user.getString("sn");
        DeviceService service = Robolectric.buildService(DeviceService.class).create().get();
        // The compare screen as the test screen opens it for a guess of 108 mg/dL (6.0 mmol/L).
        Intent intent = new Intent(app, TestCompareActivity.class)
                .putExtra("type", TimePoint.Time_Breakfast_Before.getPointId()).putExtra("exception", 0)
                .putExtra("guess_value", 108d).putExtra("from_guess", true);
        Robolectric.buildActivity(TestCompareActivity.class, intent).setup();

        service.deviceVer = -1;
        // These fields set the reading, and setState then announces the finished test to the open
        // compare screen.
        service.glucose = 6.5f;
        service.setState(DeviceService.DeviceState.TEST_FINISH);
        // Runs the work posted to the main looper, so the compare screen handles the finished test
        // before the sync.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        DataModule.getInstance(app).onDoSync(5031, sn, false, true);
        // Polls the stub server until exactly one guess row has arrived for this user.
        DataTestSupport.waitFor(() -> StubServer.start().store.where("guesses", "uid", sn).length() == 1);
        JSONArray sent = StubServer.start().store.where("guesses", "uid", sn);
        // The 108 mg/dL guess is sent as 6.0 mmol/L (108 / 18 = 6.0), and the reading as 6.5.
        assertEquals(6.0, sent.getJSONObject(0).getDouble("guess"), 0.01);
        assertEquals(6.5, sent.getJSONObject(0).getDouble("test"), 0.01);
    }

    @Test
    public void tenthExactGuessOfTheDayGetsNoPoints() throws Exception {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        String sn = user.getString("sn");
        // Nine exact guesses made earlier today.
        for (int i = 0; i < 9; i++) {
            // Each seeded guess has the current time in seconds and a percent of 0, so it counts
            // as an exact guess made today.
            ModelGuess earlier = new ModelGuess();
            earlier.setUid(sn);
            earlier.setTime(System.currentTimeMillis() / 1000);
            earlier.setPercent(0f);
            ModelDataDao.getInstance(app).insertGuess(earlier);
        }
        DeviceService service = Robolectric.buildService(DeviceService.class).create().get();
        Intent intent = new Intent(app, TestCompareActivity.class)
                .putExtra("type", TimePoint.Time_Breakfast_Before.getPointId()).putExtra("exception", 0)
                .putExtra("guess_value", 108d).putExtra("from_guess", true);
        TestCompareActivity screen = Robolectric.buildActivity(TestCompareActivity.class, intent).setup().get();

        service.deviceVer = -1;
        // A reading of 6.0 equals the 6.0 guess, so this is the tenth exact guess and the one that
        // reaches the limit.
        service.glucose = 6.0f;
        service.setState(DeviceService.DeviceState.TEST_FINISH);
        // The tenth guess is stored once its result is shown.
        DataTestSupport.waitFor(() -> ModelDataDao.getInstance(app).queryGuessTodayAwardCount(sn, 0.02f) == 10);
        // The gold label shows the limit text instead of a points award.
        assertEquals(screen.getString(R.string.data_guess_result_limit),
                ((TextView) screen.findViewById(R.id.guess_gold)).getText().toString());
    }
}
