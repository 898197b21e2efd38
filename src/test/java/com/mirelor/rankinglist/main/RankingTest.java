/*
 * Two tests on the ranking screens, backed by the server that UserTestSupport starts. setUp signs
 * in one account and creates a second with a larger "exp" and a real name. The first test checks
 * that the ranking adapter is ordered by exp, highest first, as read from the server's store. The
 * second checks that a user's profile leads to the friend request screen for that same user.
 */
package com.mirelor.rankinglist.main;

import android.content.Intent;

import com.mirelor.R;
import com.mirelor.message.db.bean.ModelFriend;
import com.mirelor.message.main.MessageFriendOperationActivity;
import com.mirelor.rankinglist.bean.ModelRanking;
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
public class RankingTest {
    private StubServer server;
    private JSONObject me;
    private JSONObject bob;

    @Before
    public void setUp() throws Exception {
        server = UserTestSupport.start();
        me = UserTestSupport.signIn("amy", "secret1").put("exp", 100);
        // The second account has exp 5000 against the signed-in account's 100, and its real name
        // is what the profile screen must show.
        bob = UserTestSupport.account("bob", "secret2").put("exp", 5000).put("real_name", "Bob B");
    }

    @Test
    public void rankingListPutsTheMostExperiencedFirst() throws Exception {
        RankingMainActivity a = Robolectric.buildActivity(RankingMainActivity.class).setup().get();
        // Waits until at least two entries have loaded, so both accounts can appear.
        UserTestSupport.waitFor(() -> a.adapter.getCount() >= 2);
        // previous starts at Integer.MAX_VALUE so the first entry always passes. Each later exp
        // may equal the one before but never exceed it: 5000 then 100 passes, while 100 then 5000
        // fails. optInt gives 0 when a stored user has no "exp".
        int previous = Integer.MAX_VALUE;
        boolean bobListed = false;
        for (int i = 0; i < a.adapter.getCount(); i++) {
            String sn = ((ModelRanking) a.adapter.getItem(i)).getDid();
            int exp = server.store.find("users", "sn", sn).optInt("exp");
            assertTrue(exp <= previous);
            previous = exp;
            // The |= keeps the flag true once the second account's sn has been seen at any
            // position.
            bobListed |= sn.equals(bob.getString("sn"));
        }
        assertTrue(bobListed);
    }

    @Test
    public void anotherUsersProfileLeadsToTheFriendRequest() throws Exception {
        Intent intent = new Intent().putExtra("uid", bob.getString("sn")).putExtra("name", "bob");
        RankingUser a = Robolectric.buildActivity(RankingUser.class, intent).setup().get();
        // The extra's name is "bob", so seeing "Bob B" shows the screen loaded the account's
        // real_name.
        UserTestSupport.waitFor(() -> UserTestSupport.texts(a.getWindow().getDecorView()).contains("Bob B"));
        a.findViewById(R.id.ranking_user_add).performClick();
        Intent next = UserTestSupport.nextStarted(a);
        assertEquals(MessageFriendOperationActivity.class.getName(), next.getComponent().getClassName());
        // The friend passed on must carry the same sn the profile was opened with.
        assertEquals(bob.getString("sn"), ((ModelFriend) next.getParcelableExtra("friend_key")).getDid());
    }
}
