/*
 * Checks the question detail screen against a StubServer that holds one question by another
 * account and one doctor comment on it. setUp seeds both rows, turns the stored question into the
 * QuestionListItem the screen is opened with, and starts QuestionDetailActivity. The first test
 * reads the loaded detail. The second posts a comment through the reply box and checks both the
 * server row and the adapter row. The third drives the static picture list ImageUtils.drr through
 * PictureDeleteCallback.
 */
package com.mirelor.askdoctor.main;

import android.content.Intent;

import com.google.gson.Gson;
import com.mirelor.R;
import com.mirelor.askdoctor.AskTestSupport;
import com.mirelor.askdoctor.main.addpicture.ImageUtils;
import com.mirelor.askdoctor.main.bean.QuestionListItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class QuestionDetailTest {
    private StubServer server;
    private JSONObject me;
    private QuestionDetailActivity activity;
    private long qid;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        me = AskTestSupport.signIn("reader");
        JSONObject asker = AskTestSupport.account("asker");
        // The question is written by "asker", not by the signed-in "reader", so a comment the
        // reader posts is the only stored row carrying the reader's sn; pdate is in seconds.
        JSONObject q = server.store.insert("questions", new JSONObject().put("sn", asker.getString("sn"))
                .put("userName", "asker").put("subject", "Dizzy after exercise").put("content", "Why?")
                .put("pic", "").put("pdate", System.currentTimeMillis() / 1000));
        qid = q.getLong("id");
        // A class "0" row from "doc1"; the first test expects this row back as the first entry of
        // getDocReply().
        server.store.insert("question_comments", new JSONObject().put("qid", qid).put("class", "0")
                .put("user_sn", "doc1").put("user", "Dr. Wu").put("content", "Eat before you run").put("pdate", 1));
        // Gson maps the stored row's JSON keys, including the generated id, onto the bean the
        // screen receives.
        QuestionListItem item = new Gson().fromJson(q.toString(), QuestionListItem.class);
        // The cast picks the Parcelable overload of putExtra, so the bean travels in the intent
        // under "item".
        Intent intent = new Intent().putExtra("item", (android.os.Parcelable) item).putExtra("type", 0);
        activity = Robolectric.buildActivity(QuestionDetailActivity.class, intent).setup().get();
    }

    @Test
    public void detailShowsTheQuestionAndTheDoctorsAnswer() throws Exception {
        // Only one doctor comment is stored, so a count above one means the answer adapter holds
        // more than that single reply row.
        AskTestSupport.waitFor(() -> activity.questionDetail != null && activity.doctorAnswerAdapter.getCount() > 1);
        assertEquals("Dizzy after exercise", activity.questionDetail.getSubject());
        assertEquals("Eat before you run", activity.questionDetail.getDocReply().get(0).getContent());
    }

    @Test
    public void postedCommentReachesTheServerAndTheList() throws Exception {
        AskTestSupport.waitFor(() -> activity.questionDetail != null);
        // The header's comment entry is clicked before text goes into replyEdit and the send
        // button is pressed.
        activity.headerView.findViewById(R.id.ll_comment).performClick();
        activity.replyEdit.setText("Same for me");
        activity.findViewById(R.id.bt_reply).performClick();
        AskTestSupport.waitFor(() -> activity.commentAdapter.getCount() > 1);
        // The server's rows are filtered by the reader's sn, which leaves out the doctor's "doc1"
        // row.
        JSONArray comments = server.store.where("question_comments", "user_sn", me.getString("sn"));
        assertEquals(1, comments.length());
        assertEquals("Same for me", comments.getJSONObject(0).getString("content"));
        assertEquals(qid, comments.getJSONObject(0).getLong("qid"));
        // A comment that answers nobody shows as typed, with no reply prefix.
        android.view.View row = activity.commentAdapter.getView(1, null, null);
        assertEquals("Same for me", ((android.widget.TextView) row.findViewById(R.id.ask_doctor_question_detail)).getText().toString());
    }

    @Test
    public void deletingTheFirstOfThreeAttachedPicturesKeepsTheOtherTwo() throws Exception {
        AskTestSupport.waitFor(() -> activity.questionDetail != null);
        // ImageUtils.drr is static, so it is emptied before the test and again in finally, keeping
        // paths out of other tests.
        activity.clearPictureCache();
        try {
            for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
                java.io.File file = new java.io.File(activity.getCacheDir(), name);
                file.createNewFile();
                // Real empty files are created in the cache dir, and their paths are what the list
                // holds.
                ImageUtils.drr.add(file.getPath());
            }
            // The second and third paths are kept before the delete because removing index 0
            // shifts them down to 0 and 1.
            String second = ImageUtils.drr.get(1);
            String third = ImageUtils.drr.get(2);
            // What the picture grid's delete button calls with the first picture's path.
            new PictureDeleteCallback(activity).delete(ImageUtils.drr.get(0));
            // Deleting by the first path must leave exactly the other two, still in their order.
            assertEquals(java.util.Arrays.asList(second, third), ImageUtils.drr);
        } finally {
            activity.clearPictureCache();
        }
    }
}
