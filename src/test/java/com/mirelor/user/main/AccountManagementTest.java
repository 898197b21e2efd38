/*
 * Drives the account screens of a signed-in user against the test server and checks the server's
 * records after each action. It covers a new user name, a name already held by another account
 * being refused, a password change that needs the old password, binding a phone with an SMS code,
 * switching to a stored account, and what the account page shows. Each test signs amy in afresh in
 * setUp, then reads the returned record to see what the server changed.
 */
package com.mirelor.user.main;

import android.app.Dialog;
import android.widget.EditText;

import com.mirelor.R;
import com.mirelor.common.ui.views.EditWithIcon;
import com.mirelor.user.UserTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountManagementTest {
    private StubServer server;
    /**
     * The record the store returned for amy; the tests read it after the screens act, expecting it
     * to carry the server's changes.
     */
    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        // start() runs first so the network client and launchers it resets are built anew for this
        // test's application before any screen opens.
        server = UserTestSupport.start();
        me = UserTestSupport.signIn("amy", "secret1");
    }

    @Test
    public void newUserNameReachesTheServer() throws Exception {
        UserChangeUsername a = Robolectric.buildActivity(UserChangeUsername.class).setup().get();
        ((EditWithIcon) a.findViewById(R.id.user_reset_username_content)).setText("amy_new" + System.nanoTime() % 100000);
        a.findViewById(R.id.user_reset_username_finish).performClick();
        // The screen finishing signals that the server accepted the name, so the record is read
        // only after that.
        UserTestSupport.waitFor(a::isFinishing);
        assertTrue(me.getString("name").startsWith("amy_new"));
    }

    @Test
    public void takenUserNameIsRefused() throws Exception {
        // bob holds the very name the test then asks for, so the server has a clash to refuse.
        UserTestSupport.account("bob", "secret2");
        UserChangeUsername a = Robolectric.buildActivity(UserChangeUsername.class).setup().get();
        ((EditWithIcon) a.findViewById(R.id.user_reset_username_content)).setText("bob");
        a.findViewById(R.id.user_reset_username_finish).performClick();
        UserTestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("taken"));
        // The refusal leaves amy's record under its old name.
        assertEquals("amy", me.getString("name"));
    }

    @Test
    public void passwordChangeNeedsTheOldPassword() throws Exception {
        // The first attempt gives a wrong old password, so the change must be refused.
        UserChangePassword wrong = changePassword("not-mine", "secret9");
        UserTestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Wrong password"));
        // The stored password is the MD5 of the plain text, so comparing with MD5("secret1") shows
        // the wrong attempt changed nothing.
        assertEquals(com.mirelor.common.utils.StringUtils.MD5("secret1"), me.getString("pass"));
        // The same new password with the right old one goes through, and the screen finishes.
        UserChangePassword right = changePassword("secret1", "secret9");
        UserTestSupport.waitFor(right::isFinishing);
        assertEquals(com.mirelor.common.utils.StringUtils.MD5("secret9"), me.getString("pass"));
    }

    /**
     * Fills the old password and the new one twice, matching, so only the old password decides the
     * outcome, then submits; the caller waits for the result.
     */
    private UserChangePassword changePassword(String old, String next) {
        UserChangePassword a = Robolectric.buildActivity(UserChangePassword.class).setup().get();
        ((EditText) a.findViewById(R.id.user_reset_password_before_password)).setText(old);
        ((EditText) a.findViewById(R.id.user_reset_password_new_password)).setText(next);
        ((EditText) a.findViewById(R.id.user_reset_password_new_password_again)).setText(next);
        a.findViewById(R.id.user_reset_password_reset_button).performClick();
        return a;
    }

    @Test
    public void phoneIsBoundWithTheSmsCode() throws Exception {
        UserChangeMobile a = Robolectric.buildActivity(UserChangeMobile.class).setup().get();
        ((EditWithIcon) a.findViewById(R.id.user_change_mobile_input)).setText("13800138000");
        a.findViewById(R.id.user_change_mobile_submit).performClick();
        // Submitting first asks for confirmation in a dialog, and its left button sends the code
        // request.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.three_button_dialog_left_button).performClick();
        // The server keeps the code it sent in mobile_codes under the number, and the test reads
        // it from there.
        UserTestSupport.waitFor(() -> server.store.find("mobile_codes", "mobile", "13800138000") != null);
        String code = server.store.find("mobile_codes", "mobile", "13800138000").getString("code");
        // Step 2 is the code-entry stage, and the code field is filled only once it is reached.
        UserTestSupport.waitFor(() -> a.step == 2);
        ((EditWithIcon) a.findViewById(R.id.user_change_mobile_code)).setText("0000");
        // The made-up code "0000" is tried first and must be refused with a toast before the real
        // code is given.
        a.findViewById(R.id.user_change_mobile_submit).performClick();
        UserTestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Wrong verification code"));
        ((EditWithIcon) a.findViewById(R.id.user_change_mobile_code)).setText(code);
        a.findViewById(R.id.user_change_mobile_submit).performClick();
        UserTestSupport.waitFor(a::isFinishing);
        // The number lands on amy's server record.
        assertEquals("13800138000", me.getString("mobile"));
    }

    @Test
    public void storedAccountIsSwitchedToWithItsSavedPassword() throws Exception {
        JSONObject bob = UserTestSupport.account("bob" + System.nanoTime() % 100000, "secret2");
        // A local user row for bob with a saved password but no access token.
        com.mirelor.user.db.bean.User stored = new com.mirelor.user.db.bean.User();
        stored.setSn(bob.getString("sn"));
        stored.setName(bob.getString("name"));
        stored.setPassword(com.mirelor.common.utils.StringUtils.MD5("secret2"));
        stored.setLoginType(com.mirelor.user.db.bean.LoginType.MIRELOR);
        com.mirelor.user.db.UserDbManager db = com.mirelor.user.db.UserDbManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        db.addUser(stored);
        UserChangAccount a = Robolectric.buildActivity(UserChangAccount.class).setup().get();
        android.view.ViewGroup list = (android.view.ViewGroup) a.findViewById(R.id.user_account_list);
        // Clicks each row of the account list whose text begins with bob's name.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (UserTestSupport.texts(list.getChildAt(i)).startsWith(bob.getString("name"))) {
                list.getChildAt(i).performClick();
            }
        }
        // The wait needs an active user to exist and that user to be bob.
        UserTestSupport.waitFor(() -> db.getActivedUser() != null && bob.optString("sn").equals(db.getActivedUser().getSn()));
        // Bob's local row had no token, so a token equal to the server's shows the switch signed
        // in with the saved password.
        assertEquals(bob.getString("token"), db.getActivedUser().getAccessToken());
    }

    @Test
    public void accountPageShowsWhatTheServerHolds() throws Exception {
        // Set on the server record before the page opens: pass_exp 1 and a QQ entry under third,
        // which the page should show as a changed password and a bound QQ.
        me.put("pass_exp", 1).put("third", new JSONObject().put("QQ", "qq-openid"));
        UserAccountManager a = Robolectric.buildActivity(UserAccountManager.class).setup().get();
        String changed = a.getString(R.string.user_account_rewrite_already);
        // The password row shows the already-changed text once the server's reply arrives, while
        // the user name row still offers a change now.
        UserTestSupport.waitFor(() -> UserTestSupport.texts(a.findViewById(R.id.user_account_reset_password)).contains(changed));
        assertTrue(UserTestSupport.texts(a.findViewById(R.id.user_account_reset_username)).contains(a.getString(R.string.user_account_rewrite_now)));
        // Only QQ appears under third, so QQ reads as bound and Sina does not.
        assertTrue(a.safeInfo.isBound_qq() && !a.safeInfo.isBound_sina());
    }
}
