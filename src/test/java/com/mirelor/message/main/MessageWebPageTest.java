/*
 * Tests a followed service's article in the conversation screen. After sign-in, boot and a Rong
 * connection, the code waits until the local friend table holds the DMTalk service with its
 * description. It then opens the public-service conversation, waits for the article's text, and
 * taps the list's first row. The resulting intent must carry the service's title, and
 * MessageWebViewActivity must load the seed page from the server.
 */
package com.mirelor.message.main;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.mirelor.R;
import com.mirelor.askdoctor.AskTestSupport;
import com.mirelor.common.messager.MessagerManager;
import com.mirelor.message.db.FriendDao;
import com.mirelor.message.db.bean.ModelFriend;
import com.mirelor.settings.SettingsTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageWebPageTest {

    /** Signed in, the article of the followed service arrives; tapped, it opens its page under the service's name. */
    @Test
    public void followedServicesArticleOpensItsPage() throws Exception {
        StubServer.start();
        JSONObject me = AskTestSupport.signIn("ivy");
        Application app = RuntimeEnvironment.getApplication();
        SettingsTestSupport.boot();
        // The connection is made for ivy's sn so the service's messages reach this account.
        MessagerManager.getClient(app).connect(me.getString("sn"));
        // The service row arrives after sign-in and connection, so it is polled for; the extra
        // text shows the service's details were stored, not only its id.
        AskTestSupport.waitFor(() -> {
            ModelFriend service = FriendDao.getInstance(app).queryFriend(me.optString("sn"), "DMTalk");
            return service != null && "Tips and news from the Mirelor team".equals(service.getExtra());
        });

        RongIM.startConversation(app, Conversation.ConversationType.PUBLIC_SERVICE, "DMTalk", "DMTalk");
        // The conversation intent is taken from the application's queue, where
        // RongIM.startConversation leaves it.
        MessageConversationActivity conversation = Robolectric.buildActivity(MessageConversationActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        AskTestSupport.waitFor(() -> AskTestSupport.texts(conversation.findViewById(R.id.rong_content)).contains("Five habits"));
        ListView messages = (ListView) find(conversation.findViewById(R.id.rong_content));
        // The article is the list's first visible child, clicked at position 0.
        messages.performItemClick(messages.getChildAt(0), 0, 0);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("Mirelor service", open.getStringExtra("title"));
        MessageWebViewActivity page = Robolectric.buildActivity(MessageWebViewActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.data_error_solve_web);
        // The loaded address is the server's base address followed by the seed page path.
        assertEquals(StubServer.start().baseUrl + "seed/dmtalk-habits.html", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Returns the first ListView in the tree, checking each view before its children, or null if
     * there is none.
     */
    private static android.view.View find(android.view.View view) {
        if (view instanceof ListView) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
