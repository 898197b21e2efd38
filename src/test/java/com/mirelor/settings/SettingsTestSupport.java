package com.mirelor.settings;

import android.app.Application;
import android.content.Intent;

import com.mirelor.user.UserTestSupport;
import com.mirelor.user.db.UserDbManager;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** What the settings, reminder and pen tests share: the app's modules started as after the splash. */
public final class SettingsTestSupport {
    private SettingsTestSupport() {
    }

    /** Grants READ_PHONE_STATE and sends the splash's broadcast, so AppContext starts its modules. */
    public static void boot() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        app.sendBroadcast(new Intent("READ_PHONE_STATE_PERMISSION_SUCCESS"));
        ShadowLooper.idleMainLooper();
    }

    /** Signs a new account in as the phone's only active user, then boots, so the start's sync is the user's. */
    public static JSONObject bootAndSignIn(String name) throws Exception {
        UserTestSupport.start();
        JSONObject me = UserTestSupport.signIn(name, "secret1");
        UserDbManager.getInstance(RuntimeEnvironment.getApplication()).switchActivedUser(me.getString("sn"), false);
        boot();
        return me;
    }
}
