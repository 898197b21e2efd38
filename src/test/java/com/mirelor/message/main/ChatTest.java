package com.mirelor.message.main;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.mirelor.R;
import com.mirelor.askdoctor.AskTestSupport;
import com.mirelor.common.messager.MessagerManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private JSONObject me;
    private JSONObject friend;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        me = AskTestSupport.signIn("carol");
        friend = AskTestSupport.account("dave");
    }

    private static <T extends View> T find(View view, Class<T> type, boolean last) {
        T found = type.isInstance(view) ? type.cast(view) : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T f = find(((ViewGroup) view).getChildAt(i), type, last);
                if (f != null && (found == null || last)) {
                    found = f;
                }
            }
        }
        return found;
    }

    @Test
    public void textTypedInAConversationIsSentToTheFriend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        app.sendBroadcast(new Intent("READ_PHONE_STATE_PERMISSION_SUCCESS"));
        MessagerManager.getClient(app).connect(me.getString("sn"));
        AskTestSupport.waitFor(() -> me.optString("sn").equals(RongIMClient.getInstance().getCurrentUserId()));

        RongIM.startConversation(app, Conversation.ConversationType.PRIVATE, friend.getString("sn"), "dave");
        Intent intent = shadowOf(app).getNextStartedActivity();
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(MessageConversationActivity.class.getName(), target.activityInfo.name);

        MessageConversationActivity chat = Robolectric.buildActivity(MessageConversationActivity.class, intent).setup().get();
        View content = chat.findViewById(R.id.rong_content);
        AskTestSupport.waitFor(() -> find(content, EditText.class, false) != null);
        find(content, EditText.class, false).setText("Lunch at noon?");
        find(content, Button.class, true).performClick();
        AskTestSupport.waitFor(() -> !RongIMClient.getInstance()
                .getMessages(Conversation.ConversationType.PRIVATE, friend.optString("sn")).isEmpty());
        Message sent = RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, friend.getString("sn")).get(0);
        assertEquals("Lunch at noon?", ((TextMessage) sent.getContent()).getContent());
    }
}
