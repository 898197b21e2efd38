/*
 * Follows a chat message from the sending client to the photo viewer under Robolectric. The friend
 * account sends an image and then a text to the signed-in account, and logs out. The conversation
 * list screen is then started, and the test taps its first row and then the first message,
 * checking the Intent at each step. setUp starts the server and prepares both accounts before each
 * test, and the test body relies on both. The recursive list helper finds the first ListView under
 * a container id, because the lists are reached from their containers.
 */
package com.mirelor.message.main;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.mirelor.R;
import com.mirelor.askdoctor.AskTestSupport;
import com.mirelor.user.main.UserMessageFrendsActivity;
import com.mirelor.settings.SettingsTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * TabHostShadow and its Spec take the place of Robolectric's TabHost shadows. NATIVE graphics mode
 * runs the PNG encoding and the viewer's decoded drawable through real image code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostShadow.class, TabHostShadow.Spec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagesTabTest {
    // The signed-in account; its "sn" is the chat id the messages go to and the id the client must
    // hold once the tab has connected.
    private JSONObject me;
    // The sending account; its "sn" is the id the chat client connects as before it sends.
    private JSONObject friend;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        me = AskTestSupport.signIn("erin");
        friend = AskTestSupport.account("finn");
    }

    // Depth-first search that returns the view itself if it is a ListView, else the first ListView
    // found among its children in child order. It returns null when nothing matches, and also for
    // a null view, because both instanceof tests are false then.
    private static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // The instanceof test in the loop condition ends the loop at once for a plain View, so
        // only groups are searched.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Signed in, the Messages tab connects and lists a friend's text; the friend's picture opens. */
    @Test
    public void friendsTextAndPictureShowOnTheMessagesTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getCacheDir(), "lunch.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RongIMClient chat = RongIMClient.getInstance();
        // Connecting as the friend makes the later messages come from that account, into a PRIVATE
        // conversation keyed by the signed-in user's sn.
        chat.connect(friend.getString("sn"), null);
        chat.sendMessage(Conversation.ConversationType.PRIVATE, me.getString("sn"),
                ImageMessage.obtain(Uri.fromFile(picture), null), null, null, null);
        chat.sendMessage(Conversation.ConversationType.PRIVATE, me.getString("sn"),
                TextMessage.obtain("Lunch at noon?"), null, null, null);
        // Logging out leaves the client free for the tab to connect as the signed-in user. Idling
        // the looper then runs the callbacks these calls posted.
        chat.logout();
        ShadowLooper.idleMainLooper();

        SettingsTestSupport.boot();
        UserMessageFrendsActivity tab = Robolectric.buildActivity(UserMessageFrendsActivity.class).setup().get();
        View root = tab.getWindow().getDecorView();
        // Polls until the text shows anywhere in the tab's views, that is, until the conversation
        // has been loaded and listed.
        AskTestSupport.waitFor(() -> AskTestSupport.texts(root).contains("Lunch at noon?"));
        // The client now holds the signed-in user's id, so the tab made its own connection after
        // the logout.
        assertEquals(me.getString("sn"), chat.getCurrentUserId());

        ListView conversations = list(tab.findViewById(R.id.contentLayout));
        // The single conversation is row 0; the click must start the conversation screen, which is
        // built from that Intent.
        conversations.performItemClick(conversations.getChildAt(0), 0, 0);
        Intent open = shadowOf(tab).getNextStartedActivity();
        MessageConversationActivity conversation = Robolectric.buildActivity(MessageConversationActivity.class, open).setup().get();
        ListView messages = list(conversation.findViewById(R.id.rong_content));
        // Two rows means both messages have loaded before the image row is tapped.
        AskTestSupport.waitFor(() -> messages.getChildCount() == 2);
        messages.performItemClick(messages.getChildAt(0), 0, 0);
        Intent photo = shadowOf(conversation).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        PhotoActivity viewer = Robolectric.buildActivity(PhotoActivity.class, photo).setup().get();
        assertEquals(Uri.fromFile(picture), viewer.localUri);
        // A non-null drawable shows the cached PNG was decoded into the viewer's ImageView.
        assertTrue(((ImageView) viewer.photoFragment.getView()).getDrawable() != null);
    }
}
