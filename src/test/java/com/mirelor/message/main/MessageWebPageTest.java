package com.mirelor.message.main;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.mirelor.R;
import com.mirelor.askdoctor.AskTestSupport;
import com.mirelor.common.messager.MessagerManager;
import com.mirelor.settings.SettingsTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.RichContentItem;
import io.rong.message.PublicServiceRichContentMessage;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageWebPageTest {

    /** A tapped article message opens its page in the message web screen. */
    @Test
    public void articleMessageOpensItsPage() throws Exception {
        StubServer.start();
        JSONObject me = AskTestSupport.signIn("ivy");
        JSONObject service = AskTestSupport.account("news");
        RongIMClient chat = RongIMClient.getInstance();
        chat.connect(service.getString("sn"), null);
        chat.sendMessage(Conversation.ConversationType.PRIVATE, me.getString("sn"), new PublicServiceRichContentMessage(
                new RichContentItem("Walking after meals", "http://example.org/walk")), null, null, null);
        Application app = RuntimeEnvironment.getApplication();
        SettingsTestSupport.boot();
        MessagerManager.getClient(app).connect(me.getString("sn"));
        AskTestSupport.waitFor(() -> me.optString("sn").equals(chat.getCurrentUserId()));

        RongIM.startConversation(app, Conversation.ConversationType.PRIVATE, service.getString("sn"), "news");
        MessageConversationActivity conversation = Robolectric.buildActivity(MessageConversationActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        AskTestSupport.waitFor(() -> AskTestSupport.texts(conversation.findViewById(R.id.rong_content)).contains("Walking after meals"));
        ListView messages = (ListView) find(conversation.findViewById(R.id.rong_content));
        messages.performItemClick(messages.getChildAt(0), 0, 0);
        Intent open = shadowOf(app).getNextStartedActivity();
        MessageWebViewActivity page = Robolectric.buildActivity(MessageWebViewActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.data_error_solve_web);
        assertEquals("http://example.org/walk", shadowOf(web).getLastLoadedUrl());
    }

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
