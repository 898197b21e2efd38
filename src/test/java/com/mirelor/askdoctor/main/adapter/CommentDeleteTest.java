/*
 * Robolectric tests of CommentListAdapter against the stub server. setUp signs in a user, stores a
 * question and opens QuestionDetailActivity on it, so the adapter has a real host. One test
 * deletes the user's own comment and then another user's comment. It checks the first is removed
 * from both the list and the server store, while the second stays and a toast explains the
 * refusal. The other test checks which reply recipient a recycled row shows.
 */
package com.mirelor.askdoctor.main.adapter;

import android.content.Intent;

import com.google.gson.Gson;
import com.mirelor.askdoctor.AskTestSupport;
import com.mirelor.askdoctor.main.QuestionDetailActivity;
import com.mirelor.askdoctor.main.bean.QuestionListItem;
import com.mirelor.askdoctor.main.bean.UserCommentItem;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class CommentDeleteTest {
    private StubServer server;
    private JSONObject me;
    private CommentListAdapter adapter;
    private long qid;

    @Before
    public void setUp() throws Exception {
        // Starts the stub server whose store backs every insert and find in these tests.
        server = StubServer.start();
        me = AskTestSupport.signIn("commenter");
        JSONObject q = server.store.insert("questions", new JSONObject().put("sn", "someone").put("subject", "Thirsty at night")
                .put("content", "?").put("pic", "").put("pdate", 1));
        qid = q.getLong("id");
        // Built from the stored row's JSON, so the item carries the id the server assigned.
        QuestionListItem item = new Gson().fromJson(q.toString(), QuestionListItem.class);
        QuestionDetailActivity host = Robolectric.buildActivity(QuestionDetailActivity.class,
                new Intent().putExtra("item", (android.os.Parcelable) item).putExtra("type", 0)).setup().get();
        adapter = new CommentListAdapter(host);
    }

    private UserCommentItem comment(String sn, String text) throws Exception {
        // Stores a comment row tied to the question, then builds the item from only its id,
        // user_sn and content, with the id as a string.
        JSONObject c = server.store.insert("question_comments", new JSONObject().put("qid", qid).put("class", "1")
                .put("user_sn", sn).put("content", text).put("pdate", 2));
        return new Gson().fromJson(new JSONObject().put("id", c.getString("id")).put("user_sn", sn)
                .put("content", text).toString(), UserCommentItem.class);
    }

    @Test
    public void ownCommentIsDeletedOthersStay() throws Exception {
        UserCommentItem mine = comment(me.getString("sn"), "mine");
        UserCommentItem theirs = comment("someone", "theirs");
        adapter.addItems(new ArrayList<>(Arrays.asList(mine, theirs)), true);

        adapter.deleteComment(mine);
        // Deletion completes asynchronously, so the test waits until the list has shrunk to the
        // other comment.
        AskTestSupport.waitFor(() -> adapter.getDatas().size() == 1);
        assertEquals(null, server.store.find("question_comments", "id", mine.getId()));

        adapter.deleteComment(theirs);
        // The refusal is observed only through the latest toast text. The list size and the stored
        // row then show that nothing was removed.
        AskTestSupport.waitFor(() -> "Only your own comment can be deleted".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, adapter.getDatas().size());
        assertNotNull(server.store.find("question_comments", "id", theirs.getId()));
    }

    /** A row recycled for an anonymous reply names that reply's recipient, not the previous row's. */
    @Test
    public void recycledRowShowsTheAnonymousReplysOwnRecipient() throws Exception {
        Gson gson = new Gson();
        UserCommentItem toBob = gson.fromJson(new JSONObject().put("id", "1").put("user_sn", "ann").put("user", "Ann")
                .put("to_sn", "bob").put("to_user", "Bob").put("content", "Agreed").toString(), UserCommentItem.class);
        // An empty user name makes this reply the anonymous one.
        UserCommentItem toCid = gson.fromJson(new JSONObject().put("id", "2").put("user_sn", "x").put("user", "")
                .put("to_sn", "cid").put("to_user", "Cid").put("content", "Me too").toString(), UserCommentItem.class);
        adapter.addItems(new ArrayList<>(Arrays.asList(toBob, toCid)), true);

        // The row built for position 1 is passed back as convertView for position 2, so the second
        // row reuses the first row's views, as a scrolling list would.
        android.view.View row = adapter.getView(2, adapter.getView(1, null, null), null);
        // Expects Cid, the anonymous reply's own recipient, and not Bob, left over from the
        // recycled row.
        assertEquals("ReplyCid:Me too", ((android.widget.TextView) row.findViewById(com.mirelor.R.id.ask_doctor_question_detail))
                .getText().toString());
    }
}
