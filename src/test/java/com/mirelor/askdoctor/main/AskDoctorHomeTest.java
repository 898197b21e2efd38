/*
 * Robolectric tests for the question lists of the ask-doctor screens. setUp starts StubServer and
 * signs in one user. It then stores one question from another account and one from the signed-in
 * user. Each test opens a screen and polls with AskTestSupport.waitFor until the
 * QuestionListFragment adapters hold the expected subjects, then checks what must be absent.
 * shown() is the one way the tests read the lists, joining the subjects of the matching fragments.
 */
package com.mirelor.askdoctor.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.mirelor.R;
import com.mirelor.askdoctor.AskTestSupport;
import com.mirelor.askdoctor.main.bean.QuestionListItem;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AskDoctorHomeTest {
    private StubServer server;
    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        me = AskTestSupport.signIn("patient");
        // The second account is never signed in, so its question must show in the shared lists but
        // not under my questions.
        JSONObject other = AskTestSupport.account("neighbour");
        question(other, "Insulin before dinner");
        question(me, "Feet feel cold");
    }

    /**
     * Questions go straight into the server store, with pdate in whole seconds.
     */
    private void question(JSONObject user, String subject) throws Exception {
        server.store.insert("questions", new JSONObject().put("sn", user.getString("sn"))
                .put("userName", user.getString("name")).put("subject", subject).put("content", subject + "?")
                .put("pic", "").put("pdate", System.currentTimeMillis() / 1000));
    }

    /** The subjects the question lists of the screen hold, the lists of one type if type >= 0. */
    private static String shown(FragmentActivity a, int type) {
        // Only fragments whose adapter is already set are read, so a list that has not loaded yet
        // adds nothing and the waits keep polling.
        StringBuilder out = new StringBuilder();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof QuestionListFragment && ((QuestionListFragment) f).adapter != null
                    && (type < 0 || ((QuestionListFragment) f).type == type)) {
                for (QuestionListItem item : ((QuestionListFragment) f).adapter.getDatas()) {
                    out.append(item.getSubject()).append('\n');
                }
            }
        }
        return out.toString();
    }

    @Test
    public void homeListsTheQuestions() throws Exception {
        FragmentActivity a = Robolectric.buildActivity(AskDoctorMainActivity.class).setup().get();
        // Once the other account's subject appears, the test expects the signed-in user's question
        // to have come in the same load, so it is checked without another wait.
        AskTestSupport.waitFor(() -> shown(a, -1).contains("Insulin before dinner"));
        assertTrue(shown(a, -1).contains("Feet feel cold"));
    }

    @Test
    public void pullingDownShowsAQuestionAskedSince() throws Exception {
        FragmentActivity a = Robolectric.buildActivity(AskDoctorMainActivity.class).setup().get();
        AskTestSupport.waitFor(() -> shown(a, 0).contains("Feet feel cold"));
        // This question is stored after the first load, so it can only appear after a refresh.
        question(me, "Sugar high after sport");
        // Every fragment on this screen is cast to QuestionListFragment, so a fragment of another
        // type would make the cast throw.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            ((QuestionListFragment) f).listView.setRefreshing();
        }
        AskTestSupport.waitFor(() -> shown(a, 0).contains("Sugar high after sport"));
    }

    @Test
    public void searchShowsOnlyMatchingQuestions() throws Exception {
        QuestionSearchActivity a = Robolectric.buildActivity(QuestionSearchActivity.class).setup().get();
        EditText edit = a.findViewById(R.id.message_search_friend_search);
        edit.setText("insulin");
        // onEditorAction is called directly with the search action and a null key event, as the
        // keyboard's search key would trigger it.
        a.onEditorAction(edit, EditorInfo.IME_ACTION_SEARCH, null);
        AskTestSupport.waitFor(() -> shown(a, -1).contains("Insulin before dinner"));
        // The lower-case query must match "Insulin before dinner" and must leave out the other
        // subject.
        assertFalse(shown(a, -1).contains("Feet feel cold"));
    }

    @Test
    public void myQuestionsShowsOnlyMine() throws Exception {
        FragmentActivity a = Robolectric.buildActivity(MyQuestionActivity.class).setup().get();
        // Only lists whose type equals QuestionListFragment.MY_INDEX are read.
        AskTestSupport.waitFor(() -> shown(a, QuestionListFragment.MY_INDEX).contains("Feet feel cold"));
        assertFalse(shown(a, QuestionListFragment.MY_INDEX).contains("Insulin before dinner"));
    }
}
