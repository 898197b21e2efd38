package com.mirelor.message.main;

import android.support.v4.app.FragmentTabHost;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mirelor.R;
import com.mirelor.askdoctor.AskTestSupport;
import com.mirelor.message.FriendModule;
import com.mirelor.message.db.FriendDao;
import com.mirelor.message.db.bean.FriendType;
import com.mirelor.user.main.UserMessageFrendsActivity;
import com.mirelor.settings.SettingsTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.stream.IntStream;

import server.StubServer;


@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostShadow.class, TabHostShadow.Spec.class})
public class FriendsTabTest {

    /** The Messages screen fetches the friends the server holds; the Friends tab lists them. */
    @Test
    public void friendsTabListsTheServersFriends() throws Exception {
        StubServer server = StubServer.start();
        JSONObject me = AskTestSupport.signIn("gina");
        JSONObject friend = AskTestSupport.account("hugo");
        server.store.insert("friend_relations", new JSONObject().put("from", friend.getString("sn"))
                .put("to", me.getString("sn")).put("state", "friend").put("version", 1));
        SettingsTestSupport.boot();

        UserMessageFrendsActivity tab = Robolectric.buildActivity(UserMessageFrendsActivity.class).setup().get();
        ((FragmentTabHost) tab.findViewById(R.id.message_tab_host)).getTabWidget().getChildAt(1).performClick();
        // The screen asks for the friend list half a second after it shows.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        ListView list = ((PullToRefreshListView) tab.findViewById(R.id.message_friend_list)).getRefreshableView();
        // The seed's users are recommended above the friends: each row is read, not only those on screen.
        AskTestSupport.waitFor(() -> IntStream.range(0, list.getCount())
                .anyMatch(i -> AskTestSupport.texts(list.getAdapter().getView(i, null, list)).contains("hugo")));
        // Signed in, the guest's Log in button is not shown.
        org.junit.Assert.assertFalse(tab.findViewById(R.id.message_unload_button).isShown());
    }

    /** The refresh by version fetches every changed friend, also past the first page of 100. */
    @Test
    public void refreshByVersionKeepsEveryChangedFriend() throws Exception {
        StubServer server = StubServer.start();
        JSONObject me = AskTestSupport.signIn("ivan");
        for (int i = 1; i <= 150; i++) {
            server.store.insert("friend_relations", new JSONObject().put("from", AskTestSupport.account("f" + i).getString("sn"))
                    .put("to", me.getString("sn")).put("state", "friend").put("version", i));
        }
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        try {
            FriendModule.getInstance(app).onDoSync(4, me.getString("sn"), false, false);
            org.junit.Assert.assertEquals(150, FriendDao.getInstance(app).queryFriends(me.getString("sn"), FriendType.FRIEND).size());
        } finally {
            // The module singleton holds this test's application; a later test starts its own.
            org.robolectric.util.ReflectionHelpers.setStaticField(FriendModule.class, "sSingleton", null);
        }
    }
}
