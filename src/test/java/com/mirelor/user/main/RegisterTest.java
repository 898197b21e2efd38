/*
 * Runs the e-mail registration flow against StubServer. ENUserRegisterActivity checks the address
 * with the server. It then either goes on to ENUserCheckCodeActivity with the address or shows a
 * dialog naming it. ENUserCheckCodeActivity takes a name and password and refuses a name already
 * taken. Each test seeds the server store or an account first, fills the EditWithIcon fields and
 * clicks, then polls until the answer shows.
 */
package com.mirelor.user.main;

import android.content.Intent;

import com.mirelor.R;
import com.mirelor.common.ui.views.EditWithIcon;
import com.mirelor.user.UserTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = UserTestSupport.start();
    }

    @Test
    public void newEmailGoesOnToNameAndPassword() throws Exception {
        ENUserRegisterActivity a = Robolectric.buildActivity(ENUserRegisterActivity.class).setup().get();
        ((EditWithIcon) a.findViewById(R.id.user_phone_register_edit)).setText("new.user@example.com");
        a.findViewById(R.id.user_register_button).performClick();
        // A one-slot array, because a lambda cannot assign a local variable; it keeps the intent
        // the wait finds for the asserts below.
        Intent[] next = new Intent[1];
        UserTestSupport.waitFor(() -> (next[0] = UserTestSupport.nextStarted(a)) != null);
        assertEquals(ENUserCheckCodeActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("new.user@example.com", next[0].getStringExtra("phoneNumber"));
    }

    @Test
    public void usedEmailIsRefusedWithAMessage() throws Exception {
        // Seeds a user holding this address so the server reports it as taken.
        server.store.insert("users", new JSONObject().put("sn", "used1").put("name", "used").put("email", "used@example.com"));
        ENUserRegisterActivity a = Robolectric.buildActivity(ENUserRegisterActivity.class).setup().get();
        ((EditWithIcon) a.findViewById(R.id.user_phone_register_edit)).setText("used@example.com");
        a.findViewById(R.id.user_register_button).performClick();
        UserTestSupport.waitFor(() -> UserTestSupport.dialogText().contains("used@example.com"));
        // A refused address must start no next screen.
        assertEquals(null, UserTestSupport.nextStarted(a));
    }

    @Test
    public void usedNameIsRefusedWithAMessage() throws Exception {
        UserTestSupport.account("bobby", "secret1");
        // Opens the check code screen as the register step for a new address.
        Intent intent = new Intent().putExtra("typePage", "typeRegister").putExtra("phoneNumber", "bob2@example.com");
        ENUserCheckCodeActivity a = Robolectric.buildActivity(ENUserCheckCodeActivity.class, intent).setup().get();
        ((EditWithIcon) a.findViewById(R.id.ewi_name)).setText("bobby");
        ((EditWithIcon) a.findViewById(R.id.ewi_pwd)).setText("secret1");
        ((EditWithIcon) a.findViewById(R.id.ewi_pwd_again)).setText("secret1");
        a.findViewById(R.id.btn_finish).performClick();
        UserTestSupport.waitFor(() -> UserTestSupport.dialogText().contains("bobby"));
        // Exactly one user named bobby remains, so the refusal created no second account.
        assertTrue(server.store.where("users", "name", "bobby").length() == 1);
    }
}
