/*
 * Exercises contacts added by hand after a user is signed in and a StubServer is running.
 * addContact opens the add screen from SettingsTestInfrom through a two-button dialog, and type
 * fills in a name and a number on a SettingsAddContact and presses save. The tests then read the
 * screen's result intent or result code, the NoticeDao rows keyed by the user's sn and the number
 * or email, and the server's contacts entry keyed by the user's id. A refused save leaves no
 * result intent, and an accepted save sets RESULT_OK. The email screen SettingsAddEmial is driven
 * the same way, by hand.
 */
package com.mirelor.settings.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;

import com.mirelor.R;
import com.mirelor.common.ui.views.EditWithIcon;
import com.mirelor.main.StartSupport;
import com.mirelor.settings.SettingsTestSupport;
import com.mirelor.settings.db.NoticeDao;
import com.mirelor.settings.db.bean.ModelSettingNotice;
import com.mirelor.user.UserTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A phone contact added by hand is checked, stored, listed and uploaded to the
 * server; a bad or repeated number is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsNoticeTest {
    private StubServer server;
    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        me = SettingsTestSupport.bootAndSignIn("nora");
        server = StubServer.start();
    }

    /**
     * Clicks the add button and picks the dialog's top button. It checks that the started intent
     * targets SettingsAddContact and returns it; the caller starts that screen itself.
     */
    private Intent addContact(SettingsTestInfrom inform) {
        inform.findViewById(R.id.settings_add_contacts_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Button) dialog.findViewById(R.id.two_button_dialog_top_button)).performClick();
        Intent next = shadowOf(inform).getNextStartedActivity();
        assertEquals(SettingsAddContact.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Each call builds a fresh SettingsAddContact from the intent, so reusing one intent opens a
     * new screen for each save. The returned screen lets the caller check its result.
     */
    private static SettingsAddContact type(Intent intent, String name, String mobile) {
        SettingsAddContact add = Robolectric.buildActivity(SettingsAddContact.class, intent).setup().get();
        ((EditWithIcon) add.findViewById(R.id.settings_add_contacts_name)).setText(name);
        ((EditWithIcon) add.findViewById(R.id.settings_add_contacts_mobile)).setText(mobile);
        add.findViewById(R.id.settings_save_add_contact).performClick();
        return add;
    }

    @Test
    public void addedContactIsListedAndUploaded() throws Exception {
        SettingsTestInfrom inform = Robolectric.buildActivity(SettingsTestInfrom.class).setup().get();
        Intent open = addContact(inform);
        // A number that is no mobile number is refused; the screen stays.
        assertNull(shadowOf(type(open, "Grandma", "12345")).getResultIntent());
        // The same intent opens a second screen, this time with the valid mobile number
        // 13800138000.
        SettingsAddContact add = type(open, "Grandma", "13800138000");
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        String sn = me.getString("sn");
        // queryNotice finds the row by the user's sn and the number, which shows the save reached
        // the local database.
        assertNotNull(NoticeDao.getInstance(add).queryNotice(sn, "13800138000"));

        // Hands the add screen's result back to the settings screen, as onActivityResult would
        // receive it, so the list can show the new name.
        shadowOf(inform).receiveResult(open, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertTrue(UserTestSupport.texts(inform.findViewById(R.id.settings_message_list)).contains("Grandma"));
        // StartSupport.run keeps the app going until the server holds a contacts entry with a list
        // for this user's id. The test never calls the upload itself.
        StartSupport.run(inform, a -> server.store.find("contacts", "uid", me.optString("id")) != null
                && server.store.find("contacts", "uid", me.optString("id")).optJSONArray("list") != null);
        JSONArray list = server.store.find("contacts", "uid", me.optString("id")).getJSONArray("list");
        // The first list item's value is the number that was typed.
        assertEquals("13800138000", list.getJSONObject(0).optString("value"));
        // The server's "ok" clears the modified mark, so the next sync sends nothing again.
        StartSupport.waitFor(() -> !NoticeDao.getInstance(add).queryNotice(sn, "13800138000").isModified());
        // The same number a second time is refused and the first contact kept.
        assertNull(shadowOf(type(addContact(inform), "Other", "13800138000")).getResultIntent());
        // The refused second save left the first contact's name, Grandma, unchanged.
        assertEquals("Grandma", NoticeDao.getInstance(add).queryNotice(sn, "13800138000").getName());
    }

    @Test
    public void newNameIsSavedAfterARepeatedNumberIsRefused() throws Exception {
        // The add screen is opened directly from an intent, without going through
        // SettingsTestInfrom.
        Intent add = new Intent(RuntimeEnvironment.getApplication(), SettingsAddContact.class);
        // Adds two contacts: Anna on 13800138000 and Bert on 13800138001.
        type(add, "Anna", "13800138000");
        type(add, "Bert", "13800138001");
        NoticeDao db = NoticeDao.getInstance(RuntimeEnvironment.getApplication());
        String sn = me.getString("sn");
        // Putting Bert's stored notice in the notice extra opens the screen for editing. Changing
        // the number to Anna's must be refused.
        SettingsAddContact edit = type(new Intent(add).putExtra("notice", db.queryNotice(sn, "13800138001")), "Bertram", "13800138000");
        assertNull(shadowOf(edit).getResultIntent());
        ((EditWithIcon) edit.findViewById(R.id.settings_add_contacts_mobile)).setText("13800138001");
        edit.findViewById(R.id.settings_save_add_contact).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("Bertram", db.queryNotice(sn, "13800138001").getName());
    }

    @Test
    public void newNameIsSavedAfterARepeatedEmailIsRefused() throws Exception {
        Intent add = new Intent(RuntimeEnvironment.getApplication(), SettingsAddEmial.class);
        for (String name : new String[]{"anna", "bert"}) {
            SettingsAddEmial a = Robolectric.buildActivity(SettingsAddEmial.class, add).setup().get();
            ((EditWithIcon) a.findViewById(R.id.settings_add_contacts_name)).setText(name);
            ((EditWithIcon) a.findViewById(R.id.settings_add_contacts_email)).setText(name + "@example.com");
            a.findViewById(R.id.settings_save_add_contact).performClick();
        }
        NoticeDao db = NoticeDao.getInstance(RuntimeEnvironment.getApplication());
        String sn = me.getString("sn");
        // Edits Bert's notice: Anna's address is refused first, then Bert's own address saves the
        // name Bertram.
        SettingsAddEmial edit = Robolectric.buildActivity(SettingsAddEmial.class,
                new Intent(add).putExtra("notice", db.queryNoticeByEmail(sn, "bert@example.com"))).setup().get();
        ((EditWithIcon) edit.findViewById(R.id.settings_add_contacts_name)).setText("Bertram");
        ((EditWithIcon) edit.findViewById(R.id.settings_add_contacts_email)).setText("anna@example.com");
        edit.findViewById(R.id.settings_save_add_contact).performClick();
        assertNull(shadowOf(edit).getResultIntent());
        ((EditWithIcon) edit.findViewById(R.id.settings_add_contacts_email)).setText("bert@example.com");
        edit.findViewById(R.id.settings_save_add_contact).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("Bertram", db.queryNoticeByEmail(sn, "bert@example.com").getName());
    }
}
