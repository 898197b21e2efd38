/*
 * Covers signing in and recovering a password against the test server. A correct login stores the
 * user with the server's token, a wrong password shows a dialog and stores nothing, and a lost
 * password is either mailed or reset with an SMS code. A last test checks that an input field with
 * a bottom border draws it. The names carry a System.nanoTime() suffix so each test works on a
 * name of its own.
 */
package com.mirelor.user.main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;

import com.mirelor.R;
import com.mirelor.common.ui.views.EditWithIcon;
import com.mirelor.user.UserTestSupport;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.User;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = UserTestSupport.start();
    }

    /**
     * Fills the name and password fields and presses login; the caller waits for the outcome.
     */
    private UserLoginActivity typeAndLogIn(String name, String password) {
        UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditWithIcon) a.findViewById(R.id.user_login_edit_username)).setText(name);
        ((EditWithIcon) a.findViewById(R.id.user_login_edit_password)).setText(password);
        a.findViewById(R.id.user_login_button).performClick();
        return a;
    }

    @Test
    public void loginWithNameAndPasswordStoresTheUser() throws Exception {
        String name = "amy" + System.nanoTime();
        JSONObject amy = UserTestSupport.account(name, "secret1");
        typeAndLogIn(name, "secret1");
        UserDbManager db = UserDbManager.getInstance(RuntimeEnvironment.getApplication());
        // The user appearing in the local database under its sn marks a finished login.
        UserTestSupport.waitFor(() -> db.queryUserBySn(amy.optString("sn")) != null);
        User user = db.queryUserBySn(amy.getString("sn"));
        // The stored token is the one the server issued.
        assertEquals(amy.getString("token"), user.getAccessToken());
        assertEquals(name, user.getName());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        String name = "bob" + System.nanoTime();
        JSONObject bob = UserTestSupport.account(name, "secret1");
        typeAndLogIn(name, "wrong-one");
        // A wrong password is reported in a dialog rather than a toast, and the user is never
        // stored.
        UserTestSupport.waitFor(() -> UserTestSupport.dialogText().contains("Wrong password"));
        assertNull(UserDbManager.getInstance(RuntimeEnvironment.getApplication()).queryUserBySn(bob.getString("sn")));
    }

    @Test
    public void lostPasswordIsSentToTheEmail() throws Exception {
        // cat is inserted straight into the store with an email and no password.
        server.store.insert("users", new JSONObject().put("sn", "c1").put("name", "cat").put("email", "cat@example.com"));
        // Nobody is signed in on the phone.
        ((com.mirelor.app.AppContext) RuntimeEnvironment.getApplication()).setActiveUser(null);
        ENUserFindPassActivity a = Robolectric.buildActivity(ENUserFindPassActivity.class).setup().get();
        ((EditWithIcon) a.findViewById(R.id.user_phone_register_edit)).setText("cat@example.com");
        a.findViewById(R.id.user_register_button).performClick();
        // The tip turning visible marks the request as done, and by then the server holds a mail
        // of kind find_password for the address.
        UserTestSupport.waitFor(() -> a.findViewById(R.id.tip).getVisibility() == View.VISIBLE);
        assertEquals("find_password", server.store.find("mails", "email", "cat@example.com").getString("kind"));
    }

    @Test
    public void lostPasswordIsResetWithThePhoneCode() throws Exception {
        JSONObject dan = UserTestSupport.account("dan" + System.nanoTime(), "secret1").put("mobile", "13700137000");
        ((com.mirelor.app.AppContext) RuntimeEnvironment.getApplication()).setActiveUser(null);
        com.mirelor.user.SmsInbox.register();
        // The typePage extra typeFindpass selects the flow this test drives, resetting a lost
        // password.
        UserCheckCodeActivity a = Robolectric.buildActivity(UserCheckCodeActivity.class,
                new android.content.Intent().putExtra("typePage", "typeFindpass")).setup().get();
        ((EditWithIcon) a.findViewById(R.id.ewi_phone_or_code)).setText("13700137000");
        a.findViewById(R.id.btn_check_code).performClick();
        // The code comes by SMS, and the screen fills it in.
        UserTestSupport.waitFor(() -> server.store.find("mobile_codes", "mobile", "13700137000") != null);
        String code = server.store.find("mobile_codes", "mobile", "13700137000").getString("code");
        UserTestSupport.waitFor(() -> code.equals(((EditWithIcon) a.findViewById(R.id.ewi_code)).getText()));
        ((EditWithIcon) a.findViewById(R.id.ewi_pwd)).setText("secret9");
        a.findViewById(R.id.btn_finish).performClick();
        // The new password reaches dan's record as the MD5 of secret9.
        UserTestSupport.waitFor(() -> com.mirelor.common.utils.StringUtils.MD5("secret9").equals(dan.optString("pass")));
    }

    @Test
    public void aFieldWithABottomBorderDrawsIt() {
        UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // A field built in code with lc16_borderPosition set to bottom.
        EditWithIcon field = new EditWithIcon(a, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.lc16_borderPosition, "bottom").build());
        FrameLayout row = new FrameLayout(a);
        row.addView(field, 300, 100);
        // Measured and laid out at exactly 300 by 100, so the row the border lands on is known.
        row.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 300, 100);
        List<Float> lineRows = new ArrayList<>();
        // The canvas records the startY of every drawLine call instead of drawing the line.
        row.draw(new Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lineRows.add(startY);
            }
        });
        // The bottom border is drawn on row 99, the last pixel row of a field 100 high.
        assertTrue(lineRows.contains(99f));
    }
}
