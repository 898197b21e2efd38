/*
 * Tests friend requests against the server's friend_relations rows. Each case starts the server,
 * signs in amy and creates zoe. The first case searches the internet scope by name, taps Add on
 * the single result, writes a message and sends it. It then checks the toast and a request row
 * from amy to zoe holding that message. The second case seeds a request from zoe on the server and
 * a matching pending row locally, then applies it through FriendOperationHelper. It waits until
 * both the server row and the local friend row show a friendship.
 */
package com.mirelor.message.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.askdoctor.AskTestSupport;
import com.mirelor.message.db.FriendDao;
import com.mirelor.message.db.bean.FriendType;
import com.mirelor.message.db.bean.ModelFriend;
import com.mirelor.message.search.FriendOperationHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {
    private StubServer server;
    private JSONObject me;
    private JSONObject other;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        me = AskTestSupport.signIn("amy");
        other = AskTestSupport.account("zoe");
    }

    @Test
    public void userFoundByNameGetsTheRequestWithItsMessage() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("search_scale", "search_internet")).setup().get();
        EditText key = search.findViewById(R.id.message_search_friend_search);
        // An upper-case fragment of the name zoe; the wait below expects exactly one row.
        key.setText("ZO");
        // Sending the search editor action stands in for the keyboard's search key, which is what
        // starts the query.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AskTestSupport.waitFor(() -> search.resultList.getChildCount() == 1);
        TextView add = find(search.resultList, "Add");
        add.performClick();
        // The request screen's intent is read from the application's queue, where the Add button's
        // start lands.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MessageFriendOperationActivity a = Robolectric.buildActivity(MessageFriendOperationActivity.class, next).setup().get();
        ((EditText) a.findViewById(R.id.message_friend_operation_content)).setText("I am Amy");
        a.findViewById(R.id.message_friend_operation_enter).performClick();
        // The screen finishes once the request has gone through, so the server row is checked only
        // after this.
        AskTestSupport.waitFor(a::isFinishing);
        assertEquals("Your friend request was sent", ShadowToast.getTextOfLatestToast());
        // The row is looked up by its from field, which is amy's sn.
        JSONObject r = server.store.find("friend_relations", "from", me.getString("sn"));
        assertEquals(other.getString("sn"), r.getString("to"));
        assertEquals("request", r.getString("state"));
        assertEquals("I am Amy", r.getString("extra"));
    }

    /**
     * Returns the first view, checking each view before its children, that is a TextView whose
     * text equals the given string; contentEquals compares the string against the view's
     * CharSequence text. Returns null if none matches.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void acceptedRequestMakesAFriendOnBothSides() throws Exception {
        server.store.insert("friend_relations", new JSONObject().put("from", other.getString("sn"))
                .put("to", me.getString("sn")).put("state", "request").put("version", 1));
        FriendDao dao = FriendDao.getInstance(RuntimeEnvironment.getApplication());
        // A local row from amy's side for zoe, marked as a request, so the helper has a pending
        // request to apply.
        ModelFriend bob = new ModelFriend();
        bob.setUid(me.getString("sn"));
        bob.setDid(other.getString("sn"));
        bob.setName("bob");
        bob.setIsRequest(true);
        dao.updateFriend(bob);

        // The handler runs on the main looper, which AskTestSupport.waitFor idles, so the helper's
        // posted results are handled while waiting.
        new FriendOperationHelper(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()), null)
                .execute("apply", other.getString("sn"));
        // r is fetched once, so the wait below passes only if the store changes this same row in
        // place.
        JSONObject r = server.store.find("friend_relations", "from", other.getString("sn"));
        AskTestSupport.waitFor(() -> "friend".equals(r.optString("state")));
        // The second wait checks the local side: the friend row for amy and zoe must turn into
        // FRIEND.
        AskTestSupport.waitFor(() -> dao.queryFriend(me.optString("sn"), other.optString("sn")).getFriendType() == FriendType.FRIEND);
    }
}
