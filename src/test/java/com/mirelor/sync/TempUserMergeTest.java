/*
 * Checks that a reading recorded by a guest user moves to an account once that account logs in and
 * the merge is accepted. The account is inserted straight into the stub server's store with an MD5
 * password, then logged in through UserLoginActivity. The merge prompt appears over
 * SyncProgressActivity. Accepting it must leave the reading on the server under the account's sn
 * and remove the guest's local copy.
 */
package com.mirelor.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.ui.views.EditWithIcon;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.main.StartSupport;
import com.mirelor.main.ui.MainActivity;
import com.mirelor.main.ui.SyncProgressActivity;
import com.mirelor.user.main.UserLoginActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** A guest's readings become the account's after log in, on the server too. */
@RunWith(RobolectricTestRunner.class)
public class TempUserMergeTest {
    private StubServer server;
    private AppContext app;

    @Before
    public void setUp() {
        server = StartSupport.fresh();
        app = (AppContext) RuntimeEnvironment.getApplication();
    }

    @Test
    public void guestsReadingMergesIntoAccountAfterLogIn() throws Exception {
        AppSettings settings = AppSettings.getInstance(app);
        settings.setVersionCode(7);
        settings.setUserAgreePrivacyPolicy("", true);
        Activity screen = StartSupport.open(StartSupport.boot());
        assertTrue(screen instanceof MainActivity);
        // The app starts with a temporary active user, and its sn is kept so the guest's local
        // readings can be checked after the login replaces it.
        String guest = app.getActiveUser().getSn();
        assertTrue(app.getActiveUser().isTemp());
        StartSupport.record(guest, "126");
        // The password is stored as its MD5 hash, which the login with the plain text "secret1" is
        // expected to match.
        JSONObject amy = server.store.insert("users", new JSONObject().put("sn", "amy1").put("name", "amy")
                .put("pass", StringUtils.MD5("secret1")).put("token", "tok-amy"));

        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditWithIcon) login.findViewById(R.id.user_login_edit_username)).setText("amy");
        ((EditWithIcon) login.findViewById(R.id.user_login_edit_password)).setText("secret1");
        login.findViewById(R.id.user_login_button).performClick();
        // The wait ends only when the progress screen is in front and the latest dialog is showing
        // and has the two-button layout. An earlier dialog without that left button would not
        // satisfy it.
        screen = StartSupport.run(login, a -> a instanceof SyncProgressActivity && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.two_button_dialog_left_button_id) != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.merge_temp_data_alert), ((TextView) ask.findViewById(R.id.two_button_dialog_cotent_id)).getText().toString());
        // The left button is the choice that accepts the merge, as the following waits show.
        ask.findViewById(R.id.two_button_dialog_left_button_id).performClick();
        // The server moves the reading before it answers; the app drops the guest's copy when the answer arrives.
        StartSupport.run(screen, a -> server.store.where("readings", "uid", "amy1").length() == 1
                && ModelDataDao.getInstance(app).queryData(guest, false).isEmpty());
        // The moved reading's value sits at data.B.value in the server's record and must be 7.0
        // within 0.05.
        assertEquals(7.0, server.store.where("readings", "uid", "amy1").getJSONObject(0).getJSONObject("data").getJSONObject("B").getDouble("value"), 0.05);
        assertEquals(0, ModelDataDao.getInstance(app).queryData(guest, false).size());
    }
}
