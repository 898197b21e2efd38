/*
 * Robolectric tests of the chat screen driven through the Rong IM client, each in a private
 * conversation between two accounts that setUp creates afresh on a new StubServer. openChat boots
 * settings and waits until the client's current user is the signed-in account. It then lets RongIM
 * start the conversation, checks that the started Intent resolves to MessageConversationActivity,
 * and builds that activity from the same Intent. The find helper walks the inflated view tree to
 * reach inputs, buttons and lists. Assertions read back what the client holds as sent messages.
 */
package com.mirelor.message.main;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.mirelor.R;
import com.mirelor.askdoctor.AskTestSupport;
import com.mirelor.common.messager.MessagerManager;
import com.mirelor.settings.SettingsTestSupport;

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
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import server.StubServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * me is the signed-in sender and friend is the conversation partner; both are rebuilt before
     * each test.
     */
    private JSONObject me;
    private JSONObject friend;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        me = AskTestSupport.signIn("carol");
        friend = AskTestSupport.account("dave");
    }

    /**
     * Depth-first search that includes the root. With last false, only the first match in
     * pre-order is kept, because later matches replace found only while it is null. With last
     * true, each later match replaces it, giving the last match in pre-order. For example, if a
     * root has children A and B that both match, false returns A and true returns B. The result is
     * null when nothing matches.
     */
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

    private MessageConversationActivity openChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingsTestSupport.boot();
        // A conversation can only be started once the client is connected as the signed-in
        // account.
        AskTestSupport.waitFor(() -> me.optString("sn").equals(RongIMClient.getInstance().getCurrentUserId()));

        RongIM.startConversation(app, Conversation.ConversationType.PRIVATE, friend.getString("sn"), "dave");
        // Robolectric only records started activities, so the Intent that RongIM started is taken
        // and resolved through the package manager, which checks that the manifest routes it to
        // MessageConversationActivity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(MessageConversationActivity.class.getName(), target.activityInfo.name);

        MessageConversationActivity chat = Robolectric.buildActivity(MessageConversationActivity.class, intent).setup().get();
        // The conversation content fills rong_content later, so the wait lasts until an EditText
        // appears there.
        AskTestSupport.waitFor(() -> find(chat.findViewById(R.id.rong_content), EditText.class, false) != null);
        return chat;
    }

    @Test
    public void textTypedInAConversationIsSentToTheFriend() throws Exception {
        View content = openChat().findViewById(R.id.rong_content);
        find(content, EditText.class, false).setText("Lunch at noon?");
        // The send control is taken as the last Button in the tree, while the text field is the
        // first EditText.
        find(content, Button.class, true).performClick();
        AskTestSupport.waitFor(() -> !RongIMClient.getInstance()
                .getMessages(Conversation.ConversationType.PRIVATE, friend.optString("sn")).isEmpty());
        // get(0) is the message just sent, since the friend's conversation starts empty; the cast
        // checks that it went out as a TextMessage.
        Message sent = RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, friend.getString("sn")).get(0);
        assertEquals("Lunch at noon?", ((TextMessage) sent.getContent()).getContent());
        // Sending must also leave the client reporting a conversation list.
        assertTrue(MessagerManager.getClient(RuntimeEnvironment.getApplication()).hasConversationList());
    }

    /**
     * A group message (the doctor's patients picked, then sent to "-10000") reaches each of them,
     * and the send button's thread is not held 200 ms per recipient while it goes out.
     */
    @Test
    public void groupMessageReachesEachRecipientWithoutHoldingTheSender() throws Exception {
        openChat();
        List<String> sns = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            sns.add(AskTestSupport.account("patient" + i).getString("sn"));
        }
        // The recipients are handed over before the send to "-10000", and the clock brackets only
        // the send call.
        MessagerManager.getClient(RuntimeEnvironment.getApplication()).sendMangMessage(sns);
        // With six recipients, a 200 ms hold for each would total 1200 ms, while the bound below
        // allows under 600 ms, so holding the caller per recipient fails the test.
        long start = System.currentTimeMillis();
        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "-10000", TextMessage.obtain("Check your sugar"), null);
        long held = System.currentTimeMillis() - start;
        AskTestSupport.waitFor(() -> sns.stream().allMatch(sn ->
                !RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, sn).isEmpty()));
        // sns.get(5) is the last recipient, so the check covers the end of the list.
        assertEquals("Check your sugar", ((TextMessage) RongIMClient.getInstance()
                .getMessages(Conversation.ConversationType.PRIVATE, sns.get(5)).get(0).getContent()).getContent());
        assertTrue("send held " + held + " ms", held < 600);
    }

    /** On a phone set to Turkish, the conversation still opens: "private" names the type. */
    @Test
    public void conversationOpensOnATurkishPhone() throws Exception {
        java.util.Locale before = java.util.Locale.getDefault();
        java.util.Locale.setDefault(new java.util.Locale("tr", "TR"));
        try {
            openChat();
        } finally {
            java.util.Locale.setDefault(before);
        }
    }

    /** A picture picked from the album reaches the conversation and opens in PhotoActivity. */
    @Test
    public void pictureFromTheAlbumIsSentAndOpensInPhotoActivity() throws Exception {
        MessageConversationActivity chat = openChat();
        // The image plugin sits beside the text input, so the input's parent is scanned for the
        // child whose text is the plugin label; each child is cast to TextView, so a non-text
        // child would throw here.
        ViewGroup bar = (ViewGroup) find(chat.findViewById(R.id.rong_content), EditText.class, false).getParent();
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (chat.getString(R.string.rc_plugins_image).equals(String.valueOf(((android.widget.TextView) bar.getChildAt(i)).getText()))) {
                bar.getChildAt(i).performClick();
            }
        }
        // The click must start a pick Intent for a result, and that same Intent is answered later
        // through receiveResult.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A real 4x4 PNG is encoded so that its exact bytes can be compared with the file the
        // message keeps.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri album = Uri.parse("content://media/external/images/media/7");
        // The resolver shadow serves those bytes for the album Uri that the pick result returns.
        shadowOf(chat.getContentResolver()).registerInputStream(album, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(chat).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(album));
        String sn = friend.getString("sn");
        AskTestSupport.waitFor(() -> !RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, sn).isEmpty());
        Message sent = RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, sn).get(0);
        Uri kept = ((ImageMessage) sent.getContent()).getLocalUri();
        // The message's local Uri must name a file whose bytes match the encoded PNG byte for
        // byte.
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(new java.io.File(kept.getPath()).toPath()));

        ListView list = find(chat.findViewById(R.id.rong_content), ListView.class, false);
        // A count of 1 means the picture is the only row, and clicking it must start PhotoActivity
        // with the same local Uri.
        AskTestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent open = shadowOf(chat).getNextStartedActivity();
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, open).setup().get();
        assertEquals(kept, photo.localUri);
    }
}
