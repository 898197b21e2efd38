/*
 * Runs a family invite end to end on one phone. amy invites bob by his mobile number, bob is then
 * signed in as the active user, sees the invite in his message centre and agrees, and the server
 * records the link. The server's invite record is kept across both halves so its state can be
 * checked after the agreement.
 */
package com.mirelor.user.main;

import android.content.Intent;
import android.widget.EditText;

import com.mirelor.R;
import com.mirelor.user.UserTestSupport;
import com.mirelor.user.db.bean.MessageBean;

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
public class FamilyTest {
    private StubServer server;
    private JSONObject amy;
    private JSONObject bob;

    @Before
    public void setUp() throws Exception {
        server = UserTestSupport.start();
        amy = UserTestSupport.signIn("amy", "secret1");
        // bob gets a mobile number on his server record, which is how amy's invite finds him.
        bob = UserTestSupport.account("bob", "secret2").put("mobile", "13900000001");
    }

    @Test
    public void invitedFamilyMemberSeesTheMessageAndAgrees() throws Exception {
        UserBoundHomeActivity invite = Robolectric.buildActivity(UserBoundHomeActivity.class).setup().get();
        ((EditText) invite.findViewById(R.id.search_phone_number)).setText("13900000001");
        invite.findViewById(R.id.invite_family).performClick();
        // The invite is stored with amy's sn under from and bob's under to.
        UserTestSupport.waitFor(() -> server.store.find("family_invites", "from", amy.optString("sn")) != null);
        JSONObject sent = server.store.find("family_invites", "from", amy.getString("sn"));
        assertEquals(bob.getString("sn"), sent.getString("to"));

        // Signing bob in makes him the active user, so the screens that follow act as him.
        UserTestSupport.signIn(bob, "secret2");
        UserMessageCenterActivity center = Robolectric.buildActivity(UserMessageCenterActivity.class).setup().get();
        UserTestSupport.waitFor(() -> center.messages.size() == 1);
        MessageBean message = center.messages.get(0);
        // The invite reaches bob as a message whose link carries BINDREQUEST.
        assertTrue(message.getLink().contains("BINDREQUEST"));

        // The message is handed to the invite screen with the request and a to value of
        // family_invite_request.
        Intent open = new Intent().putExtra("bound_request", message).putExtra("to", "family_invite_request");
        UserInviteFamilyActivity a = Robolectric.buildActivity(UserInviteFamilyActivity.class, open).setup().get();
        a.findViewById(R.id.btn_agree).performClick();
        // Agreeing sets the invite's state to 1 and adds a family row with bob as fsn and amy as
        // sn.
        UserTestSupport.waitFor(() -> sent.optInt("state") == 1);
        assertEquals(amy.getString("sn"), server.store.find("family", "fsn", bob.getString("sn")).getString("sn"));
    }
}
