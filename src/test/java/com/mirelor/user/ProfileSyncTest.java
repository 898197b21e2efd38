/*
 * Checks that a user sync copies profile fields from the server record into the local UserInfo.
 * The test grants READ_PHONE_STATE and announces it, signs in, and puts the profile fields on the
 * record signIn returned. It then calls onDoSync directly on the app's UserModule and reads the
 * result back by sn.
 */
package com.mirelor.user;

import com.mirelor.app.AppContext;
import com.mirelor.common.module.AppModule;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileSyncTest {

    @Test
    public void syncTakesTheProfileStoredOnTheServer() throws Exception {
        UserTestSupport.start();
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        // The permission is granted before the custom READ_PHONE_STATE_PERMISSION_SUCCESS
        // broadcast. Idling the main looper then lets its receivers run before the sign-in.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        app.sendBroadcast(new android.content.Intent("READ_PHONE_STATE_PERMISSION_SUCCESS"));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        JSONObject me = UserTestSupport.signIn("amy", "secret1");
        me.put("real_name", "Amy Lee").put("height", "165").put("weight", "58").put("diabetes", "2")
                .put("hospital", "City Hospital").put("info_code", "3");
        // The loop keeps the last UserModule in the app's module list; the call below needs at
        // least one.
        AppModule userModule = null;
        for (AppModule m : app.getMods()) {
            if (m instanceof UserModule) {
                userModule = m;
            }
        }
        userModule.onDoSync(2001, me.getString("sn"), false, false);
        UserInfo info = UserDbManager.getInstance(app).getUserInfoBySn(me.getString("sn"));
        assertEquals("Amy Lee", info.getRealName());
        // Server strings become typed fields: "165" is read back as height 165 and "2" as diabetes
        // type 2, while info_code stays the string "3".
        assertEquals(165, info.getHeight());
        assertEquals(2, info.getDmType());
        assertEquals("City Hospital", info.getHospital());
        assertEquals("3", info.getCode());
    }
}
