/*
 * Checks that readings move between the phone's database and StubServer's store, through the data
 * module's upload sync (5011) and through DataService.getDataInfos. Each test signs in a fresh
 * user and clears the DataModule singleton by reflection, so the module is built with this test's
 * application. Readings start from DataOperationActivity, from direct ModelDataDao inserts, or
 * from rows put straight into the server's readings table. The tests then compare what the store
 * holds after an upload with what the DAO holds after a download. A value typed in mg/dL is sent
 * and kept in mmol/L.
 */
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
import java.util.ArrayList;

import server.StubServer;

/**
 * A reading recorded on the phone reaches the server and comes back to an empty phone;
 * a friend's readings are fetched for the data tab.
 */
@RunWith(RobolectricTestRunner.class)
public class DataSyncTest {
    /**
     * The server's user record from signIn, holding sn, name and token; the sn is the readings'
     * uid on both sides.
     */
    private JSONObject user;
    private AppContext app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        user = DataTestSupport.signIn("Cleo");
        app = (AppContext) RuntimeEnvironment.getApplication();
        // A new process: the module singleton of an earlier test holds that test's application.
        Field module = DataModule.class.getDeclaredField("sSingleton");
        // Nulling the static sSingleton keeps the next DataModule.getInstance(app) from returning
        // a module that holds an earlier test's application and its database.
        module.setAccessible(true);
        module.set(null, null);
    }

    @Test
    public void readingGoesUpAndComesBack() throws Exception {
        String sn = user.getString("sn");
        Intent intent = new Intent(app, DataOperationActivity.class).putExtra("currentSn", sn);
        DataOperationActivity activity = Robolectric.buildActivity(DataOperationActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.data_oper_value).findViewById(R.id.data_value)).setText("144");
        // "144" is typed in the default mg/dL unit; 144 / 18 = 8.0 mmol/L, the value checked on
        // the server below.
        activity.findViewById(R.id.data_operation_save).performClick();

        // What the upload sync (5011) of the data module sends.
        assertTrue(DataModule.getInstance(app).onDoSync(5011, sn, false, true));
        // where returns the store's readings whose uid is sn; each keeps its glucose value under
        // data.B.value.
        JSONArray onServer = StubServer.start().store.where("readings", "uid", sn);
        assertEquals(1, onServer.length());
        assertEquals(8.0, onServer.getJSONObject(0).getJSONObject("data").getJSONObject("B").getDouble("value"), 0.05);

        // The phone loses its copy; the data log's loader asks the server for the newest readings.
        app.getContentResolver().delete(DataContract.DataTable.AUTHORITY_URI, "uid = ?", new String[]{sn});
        // Deleting with "uid = ?" removes only this user's rows; the size check confirms the phone
        // is empty before the download.
        assertEquals(0, ModelDataDao.getInstance(app).queryData(sn, false).size());
        long now = System.currentTimeMillis() / 1000;
        // The window, in seconds, runs from a day back to a minute ahead, so the reading just
        // saved falls inside it. The last argument is false for the signed-in user's own readings,
        // true in the friend test.
        assertTrue(DataService.getDataInfos(app, sn, user.getString("token"), LoadDataHandler.OPTION_DESC,
                now - 86400, now + 60, 60, false));

        // The download writes the reading back into the DAO, where queryData finds it again in
        // mmol/L.
        ArrayList<ModelData> back = ModelDataDao.getInstance(app).queryData(sn, false);
        assertEquals(1, back.size());
        assertEquals(8.0f, back.get(0).getValue(), 0.05f);
    }

    @Test
    public void readingAfterAPageOfPictureReadingsGoesUp() throws Exception {
        String sn = user.getString("sn");
        // A page (20) of readings whose pictures are still on the phone, then a plain reading.
        for (int i = 0; i <= 20; i++) {
            // i runs 0 to 20 inclusive, giving 21 readings: i 0 to 19 hold 6.0 and a local picture
            // path, and i = 20 is a plain 9.0. They lie 30 down to 10 hours back, one hour apart,
            // so the plain one is newest.
            ModelData data = new ModelData();
            data.setUid(sn);
            data.setValue(i < 20 ? 6.0f : 9.0f);
            data.setTimePoint(TimePoint.Time_Breakfast_Before);
            data.setDataTime(System.currentTimeMillis() - (30 - i) * 3600000L);
            if (i < 20) {
                data.setPics(new JSONArray().put(new JSONObject().put("url", "/sdcard/reading" + i + ".jpg")
                        .put("deleted", 0)).toString());
            }
            // setModified marks each reading for the upload sync to send.
            data.setModified(true);
            ModelDataDao.getInstance(app).insertData(data, false);
        }

        assertTrue(DataModule.getInstance(app).onDoSync(5011, sn, false, true));
        JSONArray onServer = StubServer.start().store.where("readings", "uid", sn);
        boolean plainSent = false;
        // Any reading on the server holding 9.0 proves the plain reading after the page of twenty
        // was sent; the message prints the whole array on failure.
        for (int i = 0; i < onServer.length(); i++) {
            plainSent |= Math.abs(onServer.getJSONObject(i).getJSONObject("data").getJSONObject("B").getDouble("value") - 9.0) < 0.05;
        }
        assertTrue(onServer.toString(), plainSent);
    }

    @Test
    public void friendsReadingsAreFetched() throws Exception {
        // A friend whose phone has sent a reading of 5.6 mmol/L an hour ago.
        String friend = DataTestSupport.signIn("Kim").getString("sn");
        // Kim's signIn made Kim the active user; signing the first user in again with the same
        // record keeps the sn and token.
        DataTestSupport.signIn(user.getString("name"), user);
        long time = System.currentTimeMillis() / 1000 - 3600;
        // Put straight into the store, stamped an hour back in seconds, so it falls inside the
        // fetch window below.
        StubServer.start().store.insert("readings", new JSONObject().put("uid", friend).put("did", "D" + time)
                .put("time", time).put("point", 1).put("_upid", 1)
                .put("data", new JSONObject().put("B", new JSONObject().put("value", 5.6))));
        // The relation runs from the user to Kim with state friend, so the user's token may fetch
        // Kim's readings.
        StubServer.start().store.insert("friend_relations", new JSONObject().put("from", user.getString("sn"))
                .put("to", friend).put("state", "friend"));

        long now = System.currentTimeMillis() / 1000;
        // Called with the friend's sn but the signed-in user's token, and true as the last
        // argument.
        assertTrue(DataService.getDataInfos(app, friend, user.getString("token"), LoadDataHandler.OPTION_DESC,
                now - 86400, now + 60, 60, true));

        ArrayList<ModelData> friends = ModelDataDao.getInstance(app).queryData(friend, false);
        assertEquals(1, friends.size());
        assertEquals(5.6f, friends.get(0).getValue(), 0.05f);
    }

    /** A meal whose food the server holds in grams (no unit) keeps its grams when the meal goes up again. */
    @Test
    public void foodGramsSurviveTheNextUpload() throws Exception {
        String sn = user.getString("sn");
        long time = System.currentTimeMillis() / 1000 - 3600;
        // The food row holds num 150 with unit 0, the grams case the test is about.
        StubServer.start().store.insert("readings", new JSONObject().put("uid", sn).put("did", "D" + time)
                .put("time", time).put("point", 2).put("_upid", 1)
                .put("data", new JSONObject().put("B", new JSONObject().put("value", 5.6))
                        .put("F", new JSONArray().put(new JSONObject().put("name", "Rice").put("num", 150)
                                .put("unit", 0).put("calorie", 174)))));
        long now = System.currentTimeMillis() / 1000;
        assertTrue(DataService.getDataInfos(app, sn, user.getString("token"), LoadDataHandler.OPTION_DESC,
                now - 86400, now + 60, 60, false));

        // The meal is edited on the phone, so the next upload sync sends it again.
        ModelData meal = ModelDataDao.getInstance(app).queryData(sn, false).get(0);
        // The food is read from the DAO and set on the meal before it is marked modified, so the
        // upload carries the food that came from the server.
        meal.setFoodList(ModelDataDao.getInstance(app).queryFood(meal, false));
        meal.markModify();
        ModelDataDao.getInstance(app).updateData(meal, false);
        assertTrue(DataModule.getInstance(app).onDoSync(5011, sn, false, true));
        JSONObject food = StubServer.start().store.where("readings", "uid", sn).getJSONObject(0)
                .getJSONObject("data").getJSONArray("F").getJSONObject(0);
        // Still 150 on the server: the grams were sent back unchanged.
        assertEquals(150, food.getInt("num"));
    }
}
