/*
 * Checks that a stored user behavior older than today is uploaded to the stub server's
 * "behave_logs" under the user's sn and then deleted locally. The row's modifyTime is set back
 * through the content resolver. The user module's worker is run directly, and the test waits until
 * the local query for "d1" is empty.
 */
package com.mirelor.user;

import android.content.ContentValues;

import com.mirelor.app.AppContext;
import com.mirelor.common.module.AppModule;
import com.mirelor.user.db.UserContract;
import com.mirelor.user.db.UserDbManager;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BehaviorUploadTest {

    @Test
    public void yesterdaysBehaviorsGoToTheServerAndAreDroppedHere() throws Exception {
        StubServer server = UserTestSupport.start();
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        String sn = UserTestSupport.signIn("dora", "secret1").getString("sn");
        UserDbManager db = UserDbManager.getInstance(app);
        long id = db.insertUserBehavior("d1");
        // Written yesterday: the upload takes the days before today.
        ContentValues yesterday = new ContentValues();
        // modifyTime is in seconds, so milliseconds are divided by 1000 and 2 * 24 * 3600 =
        // 172,800 seconds are taken off, which lands before today.
        yesterday.put("modifyTime", System.currentTimeMillis() / 1000 - 2 * 24 * 3600);
        app.getContentResolver().update(UserContract.UserBehaviorTable.AUTHORITY_URI, yesterday, "_id = " + id, null);
        for (AppModule m : app.getMods()) {
            if (m instanceof UserModule) {
                m.onDoWorker(6, sn, null);
            }
        }
        // An empty result for "d1" means the uploaded row was removed from the local table.
        UserTestSupport.waitFor(() -> db.queryUserBehaviors("d1", Long.MAX_VALUE).isEmpty());
        JSONArray logs = server.store.where("behave_logs", "sn", sn);
        // The first log row's "d1" text must contain the "$$" sequence; getJSONObject(0) throws if
        // no log was stored.
        assertTrue(logs.getJSONObject(0).getString("d1").contains("$$"));
    }
}
