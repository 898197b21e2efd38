/*
 * Robolectric tests for asking a question. type() opens AskQuestionActivity, fills in the title
 * and detail, and clicks the send button without waiting. Each test then polls or idles the main
 * looper before checking the StubServer store, the latest toast or the picture adapter. Pictures
 * are added through the static list ImageUtils.drr before the screen uses it. Because signIn
 * creates a new account with a random sn for each test, questions filtered by that sn come only
 * from the current test.
 */
package com.mirelor.askdoctor.main;

import android.widget.EditText;

import com.mirelor.R;
import com.mirelor.askdoctor.AskTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AskQuestionTest {
    private StubServer server;
    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        me = AskTestSupport.signIn("asker");
    }

    private AskQuestionActivity type(String title, String detail) {
        // setup() runs the activity through create, start and resume, so its views exist before
        // the fields are filled.
        ActivityController<AskQuestionActivity> c = Robolectric.buildActivity(AskQuestionActivity.class).setup();
        AskQuestionActivity a = c.get();
        ((EditText) a.findViewById(R.id.ask_question_title)).setText(title);
        ((EditText) a.findViewById(R.id.ask_question_detail)).setText(detail);
        a.findViewById(R.id.new_question).performClick();
        return a;
    }

    @Test
    public void askedQuestionReachesTheServerAndClosesTheScreen() throws Exception {
        AskQuestionActivity a = type("Morning highs", "My sugar is high every morning");
        // The screen finishing is taken as the sign that the upload is done, and the store is read
        // only after that.
        AskTestSupport.waitFor(a::isFinishing);
        JSONArray mine = server.store.where("questions", "sn", me.getString("sn"));
        // Exactly one question is expected, because the sn is new for this test.
        assertEquals(1, mine.length());
        assertEquals("Morning highs", mine.getJSONObject(0).getString("subject"));
    }

    @Test
    public void questionAskedWithAPictureShowsItInItsDetail() throws Exception {
        java.io.File file = java.io.File.createTempFile("pic", ".jpg");
        // An 8 by 8 JPEG is written to a temp file. Its width of 8 is checked later, to tell this
        // decoded picture apart from any other drawable.
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, new java.io.FileOutputStream(file));
        // drr is static and read by the new screen, so the path must be added before type() opens
        // it.
        com.mirelor.askdoctor.main.addpicture.ImageUtils.drr.add(file.getPath());
        AskQuestionActivity a = type("Swollen foot", "See the picture");
        AskTestSupport.waitFor(a::isFinishing);
        JSONObject q = server.store.where("questions", "sn", me.getString("sn")).getJSONObject(0);
        // Gson turns the stored record into a QuestionListItem, which is then handed to the detail
        // screen as a Parcelable extra.
        com.mirelor.askdoctor.main.bean.QuestionListItem item = new com.google.gson.Gson().fromJson(q.toString(), com.mirelor.askdoctor.main.bean.QuestionListItem.class);
        QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, new android.content.Intent()
                .putExtra("item", (android.os.Parcelable) item).putExtra("type", 0)).setup().get();
        // The picture grid sits in the list's header view, not in the activity layout.
        android.widget.GridView pictures = (android.widget.GridView) detail.headerView.findViewById(R.id.gv_question_pic);
        // The picture shows in the question's head, as the server hands it back (frames come as time passes).
        com.mirelor.user.UserTestSupport.waitFor(() -> pictures.getHeight() > 0 && pictures.getChildCount() == 1 && ((android.widget.ImageView) pictures.getChildAt(0)).getDrawable()
                instanceof android.graphics.drawable.BitmapDrawable && ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) pictures.getChildAt(0)).getDrawable()).getBitmap().getWidth() == 8);
    }

    @Test
    public void emptyTitleOrDetailIsRefusedWithAMessage() throws Exception {
        AskQuestionActivity a = type("", "text");
        // Idling runs the queued main-thread work, so the toast exists before its text is read.
        ShadowLooper.idleMainLooper();
        assertEquals(a.getString(R.string.ask_doctor_title_empty), ShadowToast.getTextOfLatestToast());
        a = type("title", "");
        ShadowLooper.idleMainLooper();
        assertEquals(a.getString(R.string.ask_doctor_detail_empty), ShadowToast.getTextOfLatestToast());
        // The sleep leaves time for any request that might have been sent, before the store is
        // checked for zero questions.
        Thread.sleep(300);
        assertEquals(0, server.store.where("questions", "sn", me.getString("sn")).length());
        // A refused question must leave the screen open.
        assertTrue(!a.isFinishing());
    }

    @Test
    public void deletingAPictureRemovesItFromTheQuestion() throws Exception {
        AskQuestionActivity a = Robolectric.buildActivity(AskQuestionActivity.class).setup().get();
        java.io.File file = java.io.File.createTempFile("pic", ".jpg");
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, new java.io.FileOutputStream(file));
        com.mirelor.askdoctor.main.addpicture.ImageUtils.drr.add(file.getPath());
        // update() makes the adapter read drr again, since the path was added after the screen was
        // set up.
        a.pictureAdapter.update();
        // The adapter shows one more cell than there are pictures: 1 picture gives 2 cells here,
        // and 0 pictures gives 1 after the delete.
        assertEquals(2, a.pictureAdapter.getCount());
        // A throwaway FrameLayout is the parent, so the cell can be inflated without attaching it
        // to the screen.
        android.view.View cell = a.pictureAdapter.getView(0, null, new android.widget.FrameLayout(a));
        cell.findViewById(R.id.item_image_delete).performClick();
        // The delete button must remove the path from the static list itself, not only from the
        // screen.
        assertEquals(0, com.mirelor.askdoctor.main.addpicture.ImageUtils.drr.size());
        assertEquals(1, a.pictureAdapter.getCount());
    }
}
